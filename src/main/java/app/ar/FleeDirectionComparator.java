/*
 * Orders the flee directions the game channel tries (unit horizontal vectors), best first:
 * directions whose 1.9 m target stays inside the pet's allowed area come first, then those
 * pointing most directly away from the camera.
 */
package app.ar;

import java.util.Comparator;

public final class FleeDirectionComparator implements Comparator<Vec3> {
    private final ArPlatformView view;
    private final Vec3 camera;

    public FleeDirectionComparator(ArPlatformView view, Vec3 camera) {
        this.view = view;
        this.camera = camera;
    }

    private float score(Vec3 direction) {
        Vec3 from = view.position;
        Vec3 away = from.subtract(camera).horizontal().normalize();
        boolean inside = view.isInsideArc(from.add(direction.scale(1.9f)));
        return (inside ? 2.0f : 0.0f) + direction.dot(away);
    }

    @Override
    public int compare(Vec3 a, Vec3 b) {
        return Float.compare(score(b), score(a));
    }
}

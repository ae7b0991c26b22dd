/*
 * PetCareSystem.pickPoint's answer: the index of the surface point a screen ray hits (-1 for none)
 * and the ray itself, its origin and unit direction in world space (vectors, read back with a
 * cast).
 */
package picking;

public final class RayHit {
    public final int index;
    public final Object origin;
    public final Object direction;

    public RayHit(int index, Object origin, Object direction) {
        this.index = index;
        this.origin = origin;
        this.direction = direction;
    }
}

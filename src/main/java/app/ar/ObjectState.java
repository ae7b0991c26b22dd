/*
 * Mutable per-object record holding a node, several Vec3 poses and motion values. The constructor
 * stores the given poses, source, tag and lock flag. It then fills the remaining fields with
 * defaults.
 */
package app.ar;

public final class ObjectState {
    public boolean active;
    public float angle;
    public int count;
    public Float bounce;
    public boolean visible;
    public boolean elevated;
    public float distance;
    public boolean enabled;
    public float speed;
    public M5.r_2 node;
    public Vec3 anchorPose;
    public Vec3 endPose;
    public Vec3 idlePose;
    /**
     * lastPose, source, tag and locked are final. Every other field may be reassigned after
     * construction.
     */
    public final Vec3 lastPose;
    public final float source;
    public final String tag;
    public final boolean locked;
    public S4.e startPose;
    public Vec3 gravity;
    public float restPose;
    public Vec3 threshold;
    public Vec3 lifetime;
    public float stepSize;
    public float weight;
    public Vec3 homePose;
    public Vec3 velocity;
    public Vec3 targetPose;

    public ObjectState(M5.r_2 node, Vec3 anchorPose, Vec3 endPose, Vec3 idlePose, Vec3 lastPose, float source, String tag, boolean locked) {
        this.node = node;
        this.anchorPose = anchorPose;
        this.endPose = endPose;
        this.idlePose = idlePose;
        this.lastPose = lastPose;
        this.source = source;
        this.tag = tag;
        this.locked = locked;
        this.startPose = new S4.e();
        // The one zero vector is shared by gravity, threshold, lifetime, velocity and targetPose.
        Vec3 zero = Vec3.ZERO;
        this.gravity = zero;
        // restPose starts at Float.MAX_VALUE, so any finite value compared against it is smaller.
        this.restPose = Float.MAX_VALUE;
        this.threshold = zero;
        this.lifetime = zero;
        this.stepSize = 0.055f;
        this.weight = 1.0f;
        // homePose starts as the same Vec3 reference as anchorPose. Reassigning anchorPose later
        // leaves homePose unchanged.
        this.homePose = anchorPose;
        this.velocity = zero;
        this.targetPose = zero;
    }
}

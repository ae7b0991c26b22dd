/*
 * Mutable per-object record holding a node, several Vec3 poses and motion values. The constructor
 * stores the given poses, source, tag and lock flag. It then fills the remaining fields with
 * defaults.
 */
package app.ar;

import dev.romainguy.kotlin.math.Quaternion;
import io.github.sceneview.node.SphereNode;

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
    public SphereNode node;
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
    public Quaternion startPose;
    public Vec3 gravity;
    public float restPose;
    public Vec3 threshold;
    public Vec3 lifetime;
    public float stepSize;
    public float weight;
    public Vec3 homePose;
    public Vec3 velocity;
    public Vec3 targetPose;

    // The flight's own names (the view's updateShot, finishCurve, the capture animation and the
    // router's ThrownBall): one record, the ball or ring in slot activeRing (router thrownBall).
    /** Shown position: basePosition plus the sinusoidal curve offset. Also the curve's origin. */
    public Vec3 position;
    /** Position without the curve offset, integrated from velocity. */
    public Vec3 basePosition;
    /** Launch point. */
    public final Vec3 origin;
    public Vec3 lastPosition;
    public Vec3 acceleration;
    /** Peak sideways offset, scaled by sin(π·time/duration) until duration (also called spin). */
    public Vec3 curveOffset;
    public float curveStrength;
    public float duration;
    public float time;
    public int bounces;
    public Quaternion rotation;
    public final Vec3 spinAxis;
    public final float spinRate;
    public Vec3 wobbleAxis;
    public final String quality;
    public final Boolean curve;
    public boolean bubble;
    /** Ball radius, or the ring's current scale. */
    public float radius;
    public float closestDistance;
    public Vec3 closestOffset;
    public Vec3 closestTarget;
    public Float dodgeAt;
    public boolean dodged;
    public boolean blocked;
    public float blockedAt;
    public boolean finished;
    /** Set by the router: the planned aim (the plan's side axis, also the spin axis). */
    public Vec3 target;

    public ObjectState(SphereNode node, Vec3 anchorPose, Vec3 endPose, Vec3 idlePose, Vec3 lastPose, float source, String tag, boolean locked) {
        this.node = node;
        this.anchorPose = anchorPose;
        this.endPose = endPose;
        this.idlePose = idlePose;
        this.lastPose = lastPose;
        this.source = source;
        this.tag = tag;
        this.locked = locked;
        this.startPose = new Quaternion(0.0f, 0.0f, 0.0f, 1.0f);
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
        this.position = anchorPose;
        this.basePosition = anchorPose;
        this.origin = anchorPose;
        this.lastPosition = anchorPose;
        this.acceleration = endPose;
        this.velocity = idlePose;
        this.spinAxis = lastPose;
        this.spinRate = source;
        this.quality = tag;
        this.curve = locked;
        this.curveOffset = zero;
        this.wobbleAxis = zero;
        this.rotation = this.startPose;
        this.radius = this.stepSize;
        this.closestDistance = Float.MAX_VALUE;
        this.closestOffset = zero;
        this.closestTarget = anchorPose;
        this.target = lastPose;
    }

    // The same fields under the names finishCurve (spin, curveDuration, elapsed, curveOrigin),
    // the capture animation (scale, inBubble, resting) and the router (isBubble, wobble) use.
    public Vec3 getSpin() { return curveOffset; }
    public void setSpin(Vec3 v) { curveOffset = v; }
    public Vec3 getWobble() { return wobbleAxis; }
    public void setWobble(Vec3 v) { wobbleAxis = v; }
    public boolean isBubble() { return bubble; }
    /** The router's escapeTime is the flight time at which the pet dodges (dodgeAt; null = none). */
    public Float getEscapeTime() { return dodgeAt; }
    public void setEscapeTime(Float t) { dodgeAt = t; }
    public void setBubble(boolean b) { bubble = b; }

}

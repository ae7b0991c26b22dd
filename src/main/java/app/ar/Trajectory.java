/*
 * The throw plan of ArPlatformView.computeTrajectory (the router's planThrow), also the aim
 * preview's jump plan (evaluateTarget's planJump). Built from the launch point, launch velocity,
 * constant acceleration (gravity plus the sideways curve pull), flight time, curved flag, side
 * axis, aim-assist homing strength, whether assist bent the aim, bubble flag, radius, and the peak
 * sideways offset shown along a straight throw (scaled by sin(π·t/duration)).
 *
 * Names the callers use: the aim preview reads position, velocity, control (= acceleration), drag
 * (= homing), span (= duration), heading (= the offset), curved and clearance (= radius); the
 * router reads start, control, end (= the launch velocity), target (= the side axis, the ball's
 * spin axis), curved, duration, radius, spin (= the offset), wobble (= the side axis) and assisted.
 */
package app.ar;

public final class Trajectory {
    public final Vec3 position;
    public final Vec3 start;
    public final Vec3 velocity;
    public final Vec3 end;
    public final Vec3 control;
    public final float duration;
    public final float span;
    public final boolean curved;
    public final Vec3 side;
    public final Vec3 target;
    public final Vec3 wobble;
    public final float drag;
    public final boolean assisted;
    public final boolean bubble;
    public final float radius;
    public final float clearance;
    public final Vec3 spin;
    public final Vec3 heading;

    public Trajectory(Vec3 launchPos, Vec3 velocity, Vec3 acceleration, float duration, boolean curved, Vec3 side,
            float assist, boolean assisted, boolean bubble, float radius, Vec3 spin) {
        this.position = launchPos;
        this.start = launchPos;
        this.velocity = velocity;
        this.end = velocity;
        this.control = acceleration;
        this.duration = duration;
        this.span = duration;
        this.curved = curved;
        this.side = side;
        this.target = side;
        this.wobble = side;
        this.drag = assist;
        this.assisted = assisted;
        this.bubble = bubble;
        this.radius = radius;
        this.clearance = radius;
        this.spin = spin;
        this.heading = spin;
    }
}

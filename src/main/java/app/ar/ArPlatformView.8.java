/*
 * Drives an augmented-reality scene shown to Flutter as a platform view. The scene holds a body
 * that hops about, a thrown ball or bubble, and the capture, wobble, flee, breakout and bounce
 * sequences that follow a hit. Each sequence depends only on currentTime minus a stored start
 * time, so updateAnimations can run once per frame and rebuild node poses from scratch without
 * adding up deltas. A start-time field holds -1 while its sequence is idle, and each sequence
 * resets its own field when it ends. Progress goes out through sendEvent, while the obstacle,
 * range and screen checks limit where the body may go and computeTrajectory solves the throw.
 */
package app.ar;

import L3.A6_2;
import L3.Y6_2;
import L3.x5_2;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import com.google.android.filament.Engine;
import com.google.android.filament.MaterialInstance;
import io.flutter.plugin.platform.PlatformView;
import java.util.ArrayList;
import java.util.HashMap;
import util.VectorMath;

/**
 * The animations split the body across three nodes: world positions go to bodyNode, a
 * vertical-only hop offset goes to offsetNode, and a uniform fade factor goes to scaleNode.
 * getBodyPosition recombines the first two.
 */
public final class ArPlatformView implements PlatformView, androidx.lifecycle.t_2 {
    public float aimAssist;
    public float currentTime;
    public long lastUpdateTime;
    public float angleOffset;
    public boolean followsTouch;
    public float aimRadius;
    public boolean captureArmed;
    public boolean isJumping;
    public Hop hop;
    public boolean boosted;
    public boolean isActive;
    public M5.f_2 aimMarker;
    public M5.f_2 landingMarker;
    public boolean hidden;
    public boolean trajectoryVisible;
    public M5.o_2 markerNode;
    public boolean aimed;
    public M5.n_2 modelNode;
    public ObjectState activeRing;
    public final Y4.c_2 arContext;
    public final W2.i_2 channel;
    public final FrameLayout container;
    public final ArSession session;
    public final HashMap objectMap;
    public final HashMap nodeMap;
    public float height;
    public float hopInterval;
    public CaptureState state;
    public Vec3 targetPos;
    public Vec3 lastTargetPos;
    public float hopProgress;
    public float nextHopTime;
    public float bodyRadius;
    public String currentAnim;
    public String hintText;
    public final Vec3 focusPoint;
    public final Vec3 focusDirection;
    public final float ballRadius;
    /**
     * Start of the wobble timeline, or -1 when idle. The capture step backdates it by 0.62 so the
     * wobble enters its timeline partway through.
     */
    public float wobbleStartTime;
    public Vec3 bodyStart;
    public Vec3 hoverPos;
    public Vec3 restPos;
    public Vec3 wobbleAxis;
    /**
     * Number of wobbles. The wobble timeline lasts 1.3 + 0.85 * wobbleCount seconds, so 0 ends it
     * at 1.3.
     */
    public final int wobbleCount;
    /**
     * Highest wobble index already reported. An event fires only when an index exceeds it.
     */
    public int lastWobbleIndex;
    /**
     * Start of the flee timeline, or -1 when idle. It is cleared only once 1.15 seconds have
     * passed.
     */
    public float fleeTime;
    public Vec3 fleeStart;
    public Vec3 fleeDirection;
    public float breakTime;
    public float bounceTime;
    public float reachScale;
    public float boostFactor;
    public final ArrayList obstacles;
    public float cachedScale;
    public final ArrayList particles;
    public float fadeSpeed;
    public final ArrayList trajectoryDots;
    public final ArrayList landingDots;
    /**
     * Time the capture ring was hit, or -1 when idle. Breakout, bounce and flee use the same
     * sentinel convention in breakTime, bounceTime and fleeTime.
     */
    public float hitTime;
    public Vec3 captureStart;
    public Vec3 captureTarget;
    public float captureScale;
    public final Vec3 cameraOrigin;
    public final boolean cameraMode;
    public final ArController controller;
    public final v5.l_2 sceneView;
    public final M5.o_2 rootNode;
    public final M5.o_2 bodyNode;
    public final M5.o_2 offsetNode;
    public final M5.o_2 scaleNode;
    public final M5.f_2 shadowNode;
    public final M5.f_2 glowNode;
    public final MaterialInstance ballMaterial;
    /**
     * Null while no floor height is known. Users then fall back to 0 for the flee shadow or
     * launchY - 1.3 for the trajectory aim.
     */
    public Float floorY;

    // Advances the capture, wobble, flee, breakout and bounce animations for the current frame.
    public final void updateAnimations() {
        // The five blocks below always run in this order within one call. The capture block can
        // finish by setting wobbleStartTime, and the wobble block then runs later in the same
        // call, so there is no idle frame between them.
        CaptureState currentState = state;
        CaptureState capturing = CaptureState.CAPTURING;
        M5.o_2 scale = scaleNode;
        M5.o_2 offset = this.offsetNode;
        M5.o_2 body = bodyNode;
        // Labelled so the finishing branch can skip the shared pose update at the end of the
        // capture step, because by then the ring node has been replaced.
        captureStep: {
            if (currentState == capturing) {
                float start = this.hitTime;
                if (start >= 0.0F) {
                    ObjectState ring = this.activeRing;
                    if (ring != null) {
                        float elapsed = currentTime - start;
                        Vec3 target = this.captureTarget;
                        float lift = VectorMath.easeInOut((elapsed - 0.35F) / 0.5F) * 0.3F;
                        float liftedX = target.x + 0.0F;
                        float liftedY = target.y + lift;
                        float liftedZ = target.z + 0.0F;
                        Vec3 lifted = new Vec3(liftedX, liftedY, liftedZ);
                        float fade;
                        // Capture timeline in seconds since hitTime: pull-in up to 0.35, pulse
                        // from 0.35 to 0.85, shrink and fade from 0.85 to 1.25, then the swap. The
                        // lift added to captureTarget starts at 0.35 and grows over 0.5 seconds to
                        // at most 0.3.
                        if (elapsed < 0.35F) {
                            // Pull the ring from where it was hit into the bubble.
                            float t = VectorMath.easeInOut(elapsed / 0.35F);
                            Vec3 from = this.captureStart;
                            ring.position = from.plus(this.captureTarget.minus(from).times(t));
                            M5.o_2 ringNode = ring.node;
                            float startScale = ring.scale;
                            float size = m5.h.a(this.captureScale, startScale, t, startScale);
                            ringNode.P(new S4.b_2(size, size, size));
                            fade = 1.0F;
                        } else if (!(elapsed < 0.85F)) {
                            float ballRadius = this.ballRadius;
                            if (!(elapsed < 1.25F)) {
                                // Capture finished: swap the ring for a ball and start the wobble sequence.
                                ring.position = lifted;
                                body.R(false);
                                M5.o_2 shadow = shadowNode;
                                if (shadow != null) {
                                    shadow.R(false);
                                }
                                spawnParticles(lifted, Palette.BUBBLE, 10, 0.6F);
                                MaterialInstance material = ballMaterial;
                                // The node swap needs ballMaterial. Without it the ring keeps its
                                // node and inBubble flag, but hitTime and wobbleStartTime are
                                // still moved on, so the sequence still continues.
                                if (material != null) {
                                    M5.r_2 oldNode = ring.node;
                                    M5.o_2 root = rootNode;
                                    root.I(oldNode);
                                    // A failure in ring.node.l() goes to x5_2.a and is not
                                    // propagated, so the new ball node is still built and
                                    // attached.
                                    try {
                                        ring.node.l();
                                    } catch (Throwable e) {
                                        x5_2.a(e);
                                    }
                                    Engine engine = sceneView.getEngine();
                                    float radius = this.ballRadius;
                                    M5.r_2 ballNode = new M5.r_2(engine, radius, 0, 0, material, 92);
                                    ballNode.N(ring.position.toFloat3());
                                    root.k(ballNode);
                                    ring.node = ballNode;
                                    ring.inBubble = false;
                                    ring.scale = ballRadius;
                                }
                                this.hitTime = -1.0F;
                                // Backdating by 0.62 makes the wobble block see elapsed 0.62
                                // straight away. That skips its move to hoverPos and its body fade
                                // (0.08 to 0.58) and starts at the drop from hoverPos to restPos.
                                this.wobbleStartTime = currentTime - 0.62F;
                                break captureStep;
                            }
                            // t runs from 0 to 1 over the 0.4 seconds from 0.85 to 1.25. At
                            // elapsed 1.05, for example, the eased argument is 0.5.
                            float t = VectorMath.easeInOut((elapsed - 0.85F) / 0.4F);
                            ring.position = lifted;
                            M5.o_2 ringNode = ring.node;
                            float captureScale = this.captureScale;
                            float size = m5.h.a(ballRadius, captureScale, t, captureScale);
                            ringNode.P(new S4.b_2(size, size, size));
                            // The 0.001 floor keeps the scale factor passed to scaleNode above
                            // zero even at the end of the fade.
                            fade = Math.max(0.001F, 1.0F - t);
                        } else {
                            ring.position = lifted;
                            M5.o_2 ringNode = ring.node;
                            float captureScale = this.captureScale;
                            // Pulses 3% either way around captureScale at 14 rad/s, about 2.2
                            // cycles per second.
                            float size = ((float) Math.sin(elapsed * 14.0F) * 0.03F + 1.0F) * captureScale;
                            ringNode.P(new S4.b_2(size, size, size));
                            fade = 1.0F;
                        }
                        ring.node.N(ring.position.toFloat3());
                        // The body sits 0.45 of height below the lifted point, scaled by fade, so
                        // it closes in on the ring as fade drops from 1 toward 0.001.
                        float bodyLift = height * 0.45F * fade;
                        body.N(lifted.minus(new Vec3(0.0F, bodyLift, 0.0F)).toFloat3());
                        offset.N(new S4.b_2(0.0F, 0.0F, 0.0F));
                        scale.P(new S4.b_2(fade, fade, fade));
                        M5.o_2 shadow = shadowNode;
                        if (shadow != null) {
                            shadow.R(fade > 0.3F);
                        }
                    }
                }
            }
        }
        CaptureState stateNow = state;
        CaptureState capturingNow = CaptureState.CAPTURING;
        R5.u_2 emptyMap = R5.u_2.a;
        if (stateNow == capturingNow) {
            float wobbleStart = this.wobbleStartTime;
            if (wobbleStart >= 0.0F) {
                ObjectState ring = this.activeRing;
                if (ring != null) {
                    // Wobble timeline in seconds: a linear move to hoverPos until 0.18, a hold
                    // until 0.62, a fall to restPos with t squared (slow then fast) until 0.98, a
                    // 0.06 bounce shaped as a half sine until 1.14, then rest.
                    float elapsed = currentTime - wobbleStart;
                    Vec3 pos;
                    if (elapsed < 0.18F) {
                        Vec3 from = ring.position;
                        pos = from.plus(hoverPos.minus(from).times(Math.min(1.0F, elapsed / 0.18F)));
                    } else if (elapsed < 0.62F) {
                        pos = hoverPos;
                    } else if (elapsed < 0.98F) {
                        float t = (elapsed - 0.62F) / 0.36F;
                        Vec3 from = hoverPos;
                        pos = from.plus(restPos.minus(from).times(t * t));
                    } else if (elapsed < 1.14F) {
                        Vec3 rest = restPos;
                        float bounce = (float) Math.sin((elapsed - 0.98F) / 0.16F * 3.1415927F) * 0.06F;
                        float x = rest.x + 0.0F;
                        float y = rest.y + bounce;
                        float z = rest.z + 0.0F;
                        pos = new Vec3(x, y, z);
                    } else {
                        pos = restPos;
                    }
                    ring.position = pos;
                    ring.node.N(pos.toFloat3());
                    // Between 0.08 and 0.58 the body moves from bodyStart to 0.3 of height below
                    // hoverPos while its scale fades by the same eased t.
                    if (elapsed >= 0.08F && elapsed < 0.58F) {
                        float t = VectorMath.easeInOut((elapsed - 0.08F) / 0.5F);
                        Vec3 from = bodyStart;
                        Vec3 hover = hoverPos;
                        float bodyLift = height * 0.3F;
                        body.N(from.plus(hover.minus(new Vec3(0.0F, bodyLift, 0.0F)).minus(bodyStart).times(t)).toFloat3());
                        float fade = Math.max(0.001F, 1 - t);
                        scale.P(new S4.b_2(fade, fade, fade));
                        offset.N(new S4.b_2(0.0F, 0.0F, 0.0F));
                        M5.o_2 shadow = shadowNode;
                        if (shadow != null) {
                            shadow.R(fade > 0.3F);
                        }
                    } else if (elapsed >= 0.58F && body.v()) {
                        body.R(false);
                        M5.o_2 shadow = shadowNode;
                        if (shadow != null) {
                            shadow.R(false);
                        }
                        spawnParticles(hoverPos, Palette.BUBBLE, 10, 0.6F);
                    }
                    float tilt = 0.0F;
                    int index = 0;
                    int count;
                    while (true) {
                        count = wobbleCount;
                        if (index >= count) {
                            break;
                        }
                        // Wobble i runs from 1.3 + 0.85i for 0.45 seconds. With wobbleCount 3 the
                        // windows start at 1.3, 2.15 and 3.0, with 0.4-second gaps between them.
                        float wobbleAt = index * 0.85F + 1.3F;
                        if (elapsed >= wobbleAt && elapsed < wobbleAt + 0.45F) {
                            // The check against lastWobbleIndex keeps repeated frames inside one
                            // window from sending the same index again.
                            if (lastWobbleIndex < index) {
                                lastWobbleIndex = index;
                                Integer boxedIndex = index;
                                sendEvent("wobble", R5.x_2.c(new Q5.g_2("index", boxedIndex)));
                            }
                            // One full sine period across the window, peaking at 0.45 radians.
                            // Outside every window tilt stays 0, so the rotation built from it has
                            // a zero angle.
                            tilt = (float) Math.sin((elapsed - wobbleAt) / 0.45F * 2 * 3.1415927F) * 0.45F;
                        }
                        index++;
                    }
                    ring.node.O(VectorMath.axisAngle(wobbleAxis, tilt));
                    // After the loop, count holds wobbleCount. Completion comes 0.4 seconds after
                    // the last window closes: with 3 wobbles the last window ends at 3.45 and the
                    // state becomes CAPTURED at 3.85.
                    if (elapsed >= count * 0.85F + 1.3F) {
                        state = CaptureState.CAPTURED;
                        this.wobbleStartTime = -1.0F;
                        sendEvent("wobbleDone", emptyMap);
                    }
                }
            }
        }
        // Flee timeline: a first hop to 0.9 along fleeDirection until 0.4, a second hop to 1.9
        // until 0.85, a fade in place until 1.15, then the fled report.
        float fleeStartTime = fleeTime;
        fleeStep: {
            if (fleeStartTime >= 0.0F) {
                float elapsed = currentTime - fleeStartTime;
                Vec3 start = fleeStart;
                Vec3 pos;
                float hopY;
                float fade;
                if (elapsed < 0.4F) {
                    float t = elapsed / 0.4F;
                    pos = start.plus(fleeDirection.times(VectorMath.easeInOut(t) * 0.9F));
                    float arc = 1.2F * t;
                    // The arc (1 - t) * 1.2t peaks at t = 0.5 with height 0.3. The second hop's
                    // factor 1.4 gives a peak of 0.35.
                    hopY = (1 - t) * arc;
                    fade = 1.0F;
                } else if (!(elapsed < 0.85F)) {
                    // Reached only when elapsed >= 0.85. The inner test separates the fade from
                    // the end of the sequence.
                    if (!(elapsed < 1.15F)) {
                        body.R(false);
                        M5.o_2 shadow = shadowNode;
                        if (shadow != null) {
                            shadow.R(false);
                        }
                        fleeTime = -1.0F;
                        Q5.g_2[] eventArgs = new Q5.g_2[2];
                        // Checks the same end point the body holds during the fade. The first
                        // value of the returned pair is read as Boolean and the second as Number.
                        Q5.g_2 screenCheck = checkOnScreen(fleeStart.plus(fleeDirection.times(1.9F)));
                        Boolean onScreen = (Boolean) screenCheck.a;
                        float side = ((Number) screenCheck.b).floatValue();
                        eventArgs[0] = new Q5.g_2("onScreen", onScreen);
                        Double sideValue = (double) side;
                        eventArgs[1] = new Q5.g_2("side", sideValue);
                        sendEvent("fled", R5.x_2.d(eventArgs));
                        break fleeStep;
                    }
                    pos = start.plus(fleeDirection.times(1.9F));
                    fade = Math.max(0.001F, 1 - (elapsed - 0.85F) / 0.3F);
                    hopY = 0.0F;
                } else {
                    float t = (elapsed - 0.4F) / 0.45F;
                    pos = start.plus(fleeDirection.times(VectorMath.easeInOut(t) * 1.0F + 0.9F));
                    float arc = t * 1.4F;
                    hopY = (1 - t) * arc;
                    fade = 1.0F;
                }
                body.N(pos.toFloat3());
                offset.N(new S4.b_2(0.0F, hopY, 0.0F));
                scale.P(new S4.b_2(fade, fade, fade));
                // Skips the heading update for a near-zero direction, where atan2 of two tiny
                // components would give an arbitrary yaw.
                if (fleeDirection.length() > 0.01F) {
                    Vec3 up = new Vec3(0.0F, 1.0F, 0.0F);
                    Vec3 direction = fleeDirection;
                    body.O(VectorMath.axisAngle(up, (float) Math.atan2(direction.x, direction.z)));
                }
                M5.o_2 shadow = shadowNode;
                if (shadow != null) {
                    float x = pos.x;
                    Float floor = floorY;
                    // Puts the shadow 0.012 above floorY, or above 0 when no floor is known, at
                    // the body's current x and z.
                    float y = (floor != null ? floor.floatValue() : 0.0F) + 0.012F;
                    float z = pos.z;
                    shadow.N(new S4.b_2(x, y, z));
                }
            }
        }
        float breakStart = breakTime;
        if (breakStart >= 0.0F) {
            float elapsed = currentTime - breakStart;
            // For 0.25 seconds the ring shakes about wobbleAxis at 60 rad/s (about 9.5 Hz) by up
            // to 0.35 radians before it breaks.
            if (elapsed < 0.25F) {
                ObjectState ring = this.activeRing;
                if (ring != null) {
                    ring.node.O(VectorMath.axisAngle(wobbleAxis, (float) Math.sin(elapsed * 60) * 0.35F));
                }
            } else {
                ObjectState ring = this.activeRing;
                if (ring != null) {
                    // The ball breaks out of the bubble and hops back to its target.
                    spawnParticles(ring.position, -1, 18, 1.4F);
                    removeOverlayNode();
                    Vec3 rest = restPos;
                    float x = rest.x;
                    float y = targetPos.y;
                    float z = rest.z;
                    // The hop starts from restPos horizontally but at targetPos height, so it is a
                    // level hop back to targetPos.
                    Vec3 from = new Vec3(x, y, z);
                    body.N(from.toFloat3());
                    body.R(true);
                    float now = currentTime;
                    Vec3 to = targetPos;
                    hop = new Hop(now, 0.5F, 0.35F, from, to);
                    hopProgress = 0.0F;
                    isJumping = true;
                    state = CaptureState.PLACED;
                    nextHopTime = currentTime + hopInterval;
                    sendEvent("brokeOut", emptyMap);
                }
                // Reset even when activeRing is null, so the breakout is attempted only once per
                // breakTime.
                breakTime = -1.0F;
            }
        }
        float bounceStart = bounceTime;
        if (bounceStart >= 0.0F) {
            ObjectState ring = this.activeRing;
            if (ring == null) {
                bounceTime = -1.0F;
            } else {
                float elapsed = currentTime - bounceStart;
                if (elapsed < 0.5F) {
                    M5.o_2 ringNode = ring.node;
                    Vec3 rest = restPos;
                    // A half-sine hop peaking 0.18 above restPos at 0.25 seconds. The spin of 8
                    // rad/s turns the ring through 4 radians over the 0.5 seconds.
                    float bounce = (float) Math.sin(elapsed / 0.5F * 3.1415927F) * 0.18F;
                    float x = rest.x + 0.0F;
                    float y = rest.y + bounce;
                    float z = rest.z + 0.0F;
                    ringNode.N(new Vec3(x, y, z).toFloat3());
                    ring.node.O(VectorMath.axisAngle(new Vec3(0.0F, 1.0F, 0.0F), elapsed * 8));
                } else {
                    // Ends on restPos exactly, so the last frame of the sine leaves no leftover
                    // offset.
                    ring.node.N(restPos.toFloat3());
                    bounceTime = -1.0F;
                }
            }
        }
    }

    /**
     * Reads positions from bodyNode and offsetNode. Only offsetNode's y is used, because the
     * animations write only a vertical hop there, and 0.45 of height is added to reach a point
     * inside the body.
     */
    public final Vec3 getBodyPosition() {
        S4.b_2 bodyPos = bodyNode.n();
        S4.b_2 offsetPos = offsetNode.n();
        float x = bodyPos.a;
        float baseY = bodyPos.b + offsetPos.b;
        float y = height * 0.45F + baseY;
        float z = bodyPos.c;
        return new Vec3(x, y, z);
    }

    // Checks the straight segment between two points on the XZ plane against every obstacle.
    public final boolean isPathClear(Vec3 from, Vec3 to) {
        float fromX = from.x;
        float fromZ = from.z;
        float toX = to.x;
        float toZ = to.z;
        // The body only needs 60% of its radius clear along the path, and obstacle radii are
        // shrunk by 0.25 below. Paths are therefore more forgiving than isPointClear.
        float clearance = bodyRadius * 0.6F;
        ArrayList list = obstacles;
        float dx = toX - fromX;
        float dz = toZ - fromZ;
        float lengthSq = dz * dz + dx * dx;
        if (!list.isEmpty()) {
            int size = list.size();
            int index = 0;
            while (index < size) {
                Object item = list.get(index);
                index++;
                Obstacle obstacle = (Obstacle) item;
                float t;
                // A segment shorter than 0.001 in length counts as the point from, which avoids
                // dividing by a near-zero lengthSq.
                if (lengthSq < 1e-06F) {
                    t = 0.0F;
                } else {
                    float projX = (obstacle.x - fromX) * dx;
                    // The dot product of the obstacle offset with the segment, divided by
                    // lengthSq, is the projection parameter of the nearest point. It is passed
                    // through Y6_2.b with the bounds 0 and 1.
                    t = Y6_2.b(((obstacle.z - fromZ) * dz + projX) / lengthSq, 0.0F, 1.0F);
                }
                float offX = dx * t + fromX - obstacle.x;
                float offZ = t * dz + fromZ - obstacle.z;
                // Example: obstacle radius 0.5 and bodyRadius 0.4 give limit 0.25 + 0.24 = 0.49.
                // Obstacles of radius 0.25 or less add nothing beyond the clearance.
                float limit = Math.max(0.0F, obstacle.radius - 0.25F) + clearance;
                // Squared distances are compared, with no square root, and the test is strict, so
                // exactly touching the limit still counts as clear.
                if (offZ * offZ + offX * offX < limit * limit) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public final View getView() {
        return container;
    }

    public final boolean isPointClear(Vec3 pos) {
        float x = pos.x;
        float z = pos.z;
        // Here the 0.25 slack comes off the body radius, and the obstacle radius counts in full.
        // Obstacle radius 0.5 with bodyRadius 0.4 gives limit 0.5 + 0.15 = 0.65.
        float margin = Math.max(0.0F, bodyRadius - 0.25F);
        ArrayList list = obstacles;
        if (!list.isEmpty()) {
            int size = list.size();
            int index = 0;
            while (index < size) {
                Object item = list.get(index);
                index++;
                Obstacle obstacle = (Obstacle) item;
                float offX = x - obstacle.x;
                float offZ = z - obstacle.z;
                float limit = obstacle.radius + margin;
                if (offZ * offZ + offX * offX < limit * limit) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Both conditions must hold: from must pass isPlacementValid, and a PathTracer built on this
     * view must find a clear path. An invalid start returns false without building a tracer.
     */
    public final boolean canReach(Vec3 from, Vec3 to) {
        if (isPlacementValid(from)) {
            PathTracer tracer = new PathTracer(this);
            boolean clear;
            try {
                clear = tracer.hasClearPath(from, to);
            } catch (Throwable e) {
                // A6_2.a receives the tracer together with the thrown error before the error is
                // rethrown. On success it receives null instead.
                try {
                    throw e;
                } finally {
                    A6_2.a(tracer, e);
                }
            }
            A6_2.a(tracer, null);
            if (clear) {
                return true;
            }
        }
        return false;
    }

    /**
     * The sprite is attached to rootNode after R(false) is called on it. The caller keeps the
     * returned reference, because the sprite is not stored here.
     */
    public final M5.f_2 createBitmapSprite(Bitmap bitmap) {
        M5.f_2 sprite = new M5.f_2(sceneView.getMaterialLoader(), bitmap, new S4.b_2(1.0F, 0.0F, 1.0F), null, null, 1016);
        sprite.R(false);
        rootNode.k(sprite);
        return sprite;
    }

    /**
     * Does nothing unless trajectoryVisible is set, and it also clears aimed. Every entry in
     * trajectoryDots and landingDots must be an M5.r_2, or the casts throw.
     */
    public final void hideTrajectory() {
        if (trajectoryVisible) {
            trajectoryVisible = false;
            aimed = false;
            ArrayList dots = this.trajectoryDots;
            int size = dots.size();
            int index = 0;
            while (index < size) {
                Object dot = dots.get(index);
                index++;
                ((M5.r_2) dot).R(false);
            }
            ArrayList landing = this.landingDots;
            int landingSize = landing.size();
            int landingIndex = 0;
            while (landingIndex < landingSize) {
                Object dot = landing.get(landingIndex);
                landingIndex++;
                ((M5.r_2) dot).R(false);
            }
            M5.o_2 aim = this.aimMarker;
            if (aim != null) {
                aim.R(false);
            }
            M5.o_2 landingNode = this.landingMarker;
            if (landingNode != null) {
                landingNode.R(false);
            }
        }
    }

    /**
     * Example: height 1 and bodyRadius 0.5 give max(0.42, 0.45) = 0.45. With reachScale 1 and a
     * boosted boostFactor of 1.5, the hit radius is 0.675.
     */
    public final float getHitRadius() {
        return Math.max(height * 0.42F, bodyRadius * 0.9F) * reachScale * (boosted ? boostFactor : 1.0F);
    }

    // True when the body centre projects inside the screen, leaving a small margin at the edges.
    public final boolean isOnScreen(Vec3 pos, ScreenProjector projector) {
        float x = pos.x;
        float y = pos.y;
        // Projects the point half the body's height above pos. A null projection counts as off
        // screen.
        float[] screen = projector.project(x, height * 0.5F + y, pos.z);
        if (screen != null) {
            float screenX = screen[0];
            if (0.04F <= screenX && screenX <= 0.96F) {
                float screenY = screen[1];
                if (0.04F <= screenY && screenY <= 0.96F) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * In camera mode only the horizontal distance from cameraOrigin counts, and it must lie in [1,
     * 7]. A point 0.5 away is rejected for being too close.
     */
    public final boolean isInRange(Vec3 pos) {
        if (cameraMode) {
            float distance = pos.minus(cameraOrigin).flat().length();
            if (!(1.0F <= distance) || !(distance <= 7.0F)) {
                return false;
            }
        } else {
            // The offset is flattened to the ground plane. The distance > 0.01 test protects the
            // division below. The ratio is a true cosine only when focusDirection is a unit
            // vector.
            Vec3 offset = pos.minus(focusPoint).flat();
            float distance = offset.length();
            // Must lie within 45 degrees of the focus direction.
            if (!(distance > 0.01F) || !(offset.dot(focusDirection) / distance >= 0.7071F)) {
                return false;
            }
        }
        return true;
    }

    // Builds the throw from in front of the camera, bending it towards the body by the aim assist.
    public final Trajectory computeTrajectory(float power, float steer, float curve, boolean bubble, float charge) {
        Vec3 cameraPos = getCameraPosition();
        Vec3 forward = getForward();
        Vec3 flatForward = forward.flat().normalized();
        // Launches from 0.28 along the camera's forward vector and 0.12 below that point.
        Vec3 ahead = cameraPos.plus(forward.times(0.28F));
        Vec3 launchPos = new Vec3(ahead.x + 0.0F, ahead.y + -0.12F, ahead.z + 0.0F);
        Vec3 bodyPos = getBodyPosition();
        Vec3 toBody = bodyPos.minus(launchPos).flat().normalized();
        float bodyAngle = (float) Math.acos(VectorMath.clamp(flatForward.dot(toBody), -1.0F, 1.0F));
        float launchY = launchPos.y;
        Vec3 aimPoint;
        // The body is aimed at directly only when it lies within 0.75 radians (about 43 degrees)
        // of the flat forward direction. Otherwise the aim is 3 units straight ahead, 0.2 above
        // the floor.
        if (bodyAngle < 0.75F) {
            aimPoint = bodyPos;
        } else {
            Vec3 straightAhead = launchPos.plus(flatForward.times(3.0F));
            Float floor = floorY;
            aimPoint = straightAhead.withY((floor != null ? floor.floatValue() : launchY - 1.3F) + 0.2F);
        }
        // steer is clamped to [-1, 1] and turns the aim by up to 0.42 radians about the vertical,
        // with the sign reversed. Power scales only the horizontal part: 0.35 gives 0.5, 1.0 gives
        // 1, and 2.7 would give 2 but is capped at 1.8.
        Vec3 horizontal = VectorMath.rotateY(aimPoint.minus(launchPos).flat(), -VectorMath.clamp(steer, -1.0F, 1.0F) * 0.42F)
                .times(power < 0.7F ? VectorMath.clamp(power / 0.7F, 0.3F, 1.0F) : power > 1.35F ? VectorMath.clamp(power / 1.35F, 1.0F, 1.8F) : 1.0F);
        // Distance is measured after power scaling and has a floor of 0.3. For d = 3, a bubble
        // takes clamp(2.0) = 2.0 seconds and a ball takes 0.645 seconds.
        float distance = Math.max(horizontal.length(), 0.3F);
        float duration;
        if (bubble) {
            duration = VectorMath.clamp(0.2F * distance + 1.4F, 1.4F, 2.2F);
        } else {
            duration = 0.075F * distance + 0.42F;
        }
        Vec3 side = VectorMath.perpendicular(horizontal.normalized());
        // Bubbles fall gently at 1.2. A ball with |curve| of at least 0.6 also gets a sideways
        // acceleration of up to 3.2 along side, and it is then flagged as curved.
        Vec3 gravity = new Vec3(0.0F, bubble ? -1.2F : -9.8F, 0.0F);
        boolean assisted = false;
        boolean curved;
        if (!bubble && Math.abs(curve) >= 0.6F) {
            gravity = gravity.plus(side.times(VectorMath.clamp(curve, -1.0F, 1.0F) * 3.2F));
            curved = true;
        } else {
            curved = false;
        }
        float halfTimeSq = duration * 0.5F * duration;
        // Solves displacement = v*T + g*T^2/2 for v. halfTimeSq is T^2/2, so the unassisted throw
        // reaches the aim height and the scaled, steered horizontal offset at time T.
        Vec3 velocity = horizontal.withY(aimPoint.y - launchY).minus(gravity.times(halfTimeSq)).div(duration);
        float assist = aimAssist;
        if (bubble) {
            assist = Math.max(assist, 0.6F);
        }
        if (assist > 0.0F) {
            float offAngle = (float) Math.acos(VectorMath.clamp(horizontal.normalized().dot(toBody), -1.0F, 1.0F)) * 180.0F / 3.1415927F;
            // Full weight applies within 15 degrees of the body. Beyond that it falls off linearly
            // over (assist + 0.5) * 30 degrees. With assist 0.5 and 30 degrees off, the weight is
            // (1 - 15/30) * 0.5 = 0.25.
            float weight = (offAngle <= 15.0F ? 1.0F
                    : VectorMath.clamp(1.0F - (offAngle - 15.0F) / ((assist + 0.5F) * 30.0F + 15.0F - 15.0F), 0.0F, 1.0F)) * assist;
            if (weight > 0.01F) {
                // This velocity, solved with the same equation, lands exactly on bodyPos at time
                // T. The result is blended toward it by weight, and assisted is set only when the
                // two velocities differ by more than 0.15.
                Vec3 assistedVelocity = bodyPos.minus(launchPos).minus(gravity.times(halfTimeSq)).div(duration);
                if (assistedVelocity.minus(velocity).length() > 0.15F) {
                    assisted = true;
                }
                velocity = velocity.plus(assistedVelocity.minus(velocity).times(weight));
            }
        }
        // A bubble's radius grows with charge clamped to [0, 1], from 0.12 up to 0.25. A ball uses
        // ballRadius.
        float radius = bubble ? VectorMath.clamp(charge, 0.0F, 1.0F) * 0.13F + 0.12F : ballRadius;
        // Curved throws carry no spin. Other throws spin about the axis perpendicular to flat
        // forward, with a size of 0.08 per unit of distance, limited to between 0.08 and 0.3.
        Vec3 spin = curved ? Vec3.ZERO : VectorMath.perpendicular(flatForward).times(VectorMath.clamp(distance * 0.08F, 0.08F, 0.3F));
        return new Trajectory(launchPos, velocity, gravity, duration, curved, side, assist, assisted, bubble, radius, spin);
    }
}

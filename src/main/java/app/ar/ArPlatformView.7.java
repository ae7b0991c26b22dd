/*
 * Animates a hopping creature model in an AR or preview scene and emits named events about what it
 * does through sendEvent. Each frame, update reads the viewer position from getCameraPosition and
 * advances timed behaviours: hatching, peeking, touch-path hops, random wander hops, alert, dance,
 * bounce, hazard shake and eating. It then writes the combined result into the root, offset and
 * scale nodes and a flat ground sprite. Each behaviour keeps its start time in a field compared
 * against currentTime, and a negative value means it is not running. A null hop arc means the
 * model is grounded, and most new behaviour waits for that.
 */
package app.ar;

import android.graphics.Color;
import arcore.ArFrameSource;
import collections.EmptyMaps;
import collections.MapUtils;
import com.google.android.filament.MaterialInstance;
import com.google.ar.core.Camera;
import com.google.ar.core.Frame;
import com.google.ar.core.Pose;
import io.flutter.plugin.platform.PlatformView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import math.Quaternion;
import math.Vector3;
import messaging.Channel;
import node.ImageNode;
import node.SceneNode;
import node.SphereNode;
import plugin.ArContext;
import random.RandomSource;
import scene.SceneView;
import tuple.ValuePair;
import app.camera.util.MathUtils;

/**
 * All animation state is held in public mutable fields that update reads and rewrites every frame,
 * so a field changed elsewhere takes effect on the next update.
 */
public final class ArPlatformView implements PlatformView, androidx.lifecycle.t_2 {
    /**
     * Time at which the next peek begins; after each peek ends it is pushed 1.2 to 2.0 seconds
     * past the current time.
     */
    public float nextPeekTime;
    /**
     * Set 0.8 seconds after a peek begins; the peek ends once currentTime reaches it.
     */
    public float peekEndTime;
    /**
     * Smoothed 0 to 1 amount by which all model and sprite scales are reduced, through a factor of
     * max(0.001, 1 - burrowAmount).
     */
    public float burrowAmount;
    /**
     * In update this acts as a tempo in beats per minute: a positive value starts the dance bob
     * and blocks wander hops.
     */
    public float cameraDistance;
    public float danceStartTime;
    public float bounceStrength;
    public Vec3 cachedTarget;
    public SphereNode anchor;
    public Vec3 anchorPose;
    public String anchorId;
    public Quaternion cameraAnchor;
    /**
     * Clock that every start time and deadline is compared against; update reads it but does not
     * advance it.
     */
    public float currentTime;
    /**
     * In update this holds the smoothed yaw in radians, eased toward the heading each frame.
     */
    public float depthScale;
    public float aimRadius;
    public int counter;
    public float dotSpacing;
    /**
     * While true, update hops through the hazards waypoints and skips peeking and wandering.
     */
    public boolean followsTouch;
    public boolean canRelocate;
    /**
     * True while the hatch scale animation runs; cleared once hopProgress reaches 1.
     */
    public boolean hidden;
    /**
     * Active hop; null means grounded, and the peek, follow and wander branches only start a new
     * hop when it is null.
     */
    public HopArc arc;
    public boolean captureArmed;
    public float baseScale;
    public boolean isActive;
    public boolean isVisible;
    public SceneNode modelNode;
    public boolean arrowVisible;
    public String currentPose;
    public boolean burrowed;
    public final ArContext assetLoader;
    public final Channel channel;
    public final CameraLifecycleObserver lifecycleObserver;
    public final HashMap entityMap;
    public float hopInterval;
    public CaptureState state;
    public String groundType;
    /**
     * Ground position of the model, not of the viewer; update moves it only when a hop lands.
     */
    public Vec3 cameraPosition;
    /**
     * Home point that wander hops are leashed to.
     */
    public Vec3 targetPos;
    /**
     * Hatch progress from 0 to 1, advanced only while hidden.
     */
    public float hopProgress;
    /**
     * Earliest time for the next wander hop.
     */
    public float brokeOutTime;
    /**
     * Landing time that drives the 0.18 second squash.
     */
    public float lastLandTime;
    /**
     * Scales the ground sprite: its base width is boundsHalf times 2.7.
     */
    public float boundsHalf;
    public String statusText;
    public final Vec3 cameraOffset;
    public Vec3 anchorOffset;
    public boolean isAutoPlace;
    public String checkMode;
    public boolean curved;
    public float angleOffset;
    /**
     * Waypoint queue for touch following, consumed from the front one hop at a time.
     */
    public final ArrayList hazards;
    public float alertStartTime;
    public float darkUntil;
    public float bounceStartTime;
    /**
     * In update this is the start time of a 1.4 second crouch-and-shake, or negative when idle.
     */
    public float depthLimit;
    public float eatStartTime;
    public final Vec3 focusPoint;
    public final boolean cameraMode;
    public final boolean arMode;
    public final ArSession arSessionHolder;
    public final SceneView sceneView;
    public final SceneNode bodyNode;
    public final SceneNode rootNode;
    public final SceneNode offsetNode;
    /**
     * The root carries position and yaw, the offset node carries the vertical lift, and the scale
     * node carries squash and stretch, so each effect can change without disturbing the others.
     */
    public final SceneNode scaleNode;
    public final ImageNode bubbleNode;
    /**
     * Ground height for the sprite; null places it at height zero.
     */
    public Float cachedScale;

    /**
     * Direction the viewer looks. In camera mode it is -Z rotated by cameraAnchor. In non-AR mode
     * it is the unit vector from cameraOffset to anchorOffset. In AR mode it is the negated Z axis
     * of the display-oriented camera pose. Every path falls back to (0, 0, -1) when its source is
     * missing.
     */
    public final Vec3 getForward() {
        if (cameraMode) {
            Quaternion quaternion = cameraAnchor;
            if (quaternion != null) {
                return MathUtils.rotate(quaternion, new Vec3(0.0f, 0.0f, -1.0f));
            }
            return new Vec3(0.0f, 0.0f, -1.0f);
        } else if (!arMode) {
            Vec3 currentPos = anchorOffset;
            Vec3 lookTarget = cameraOffset;
            return currentPos.subtract(lookTarget).normalize();
        } else {
            ArFrameSource frameSource = arSessionHolder;
            Pose displayOrientedPose = null;
            Frame frame = frameSource != null ? frameSource.getFrame() : null;
            Camera g = frame != null ? frame.getCamera() : null;
            if (g != null) {
                displayOrientedPose = g.getDisplayOrientedPose();
            }
            if (displayOrientedPose == null) {
                return new Vec3(0.0f, 0.0f, -1.0f);
            }
            // A camera's view direction is along its negative Z axis, so the pose Z axis is
            // negated.
            float[] zAxis = displayOrientedPose.getZAxis();
            float x = zAxis[0];
            float f3 = zAxis[1];
            float f4 = zAxis[2];
            Vec3 forward = new Vec3(-x, -f3, -f4);
            return forward;
        }
    }

    /**
     * Per-frame animation step. It runs fully only while the root is visible in the PLACED or
     * FLYING state; otherwise it falls through and hides the sprite in IDLE or SEEKING. Several
     * effects write the lift y and the yaw wobble t. Jumps combine by taking the largest lift,
     * while wobbles add together.
     */
    public final void update(float dt) {
        if (rootNode.isVisible()) {
            CaptureState PLACED = CaptureState.PLACED;
            if (state == PLACED || state == CaptureState.FLYING) {
                float f2 = 1.0f;
                // The short-circuit means hopProgress only advances while hidden; at dt/0.5 per
                // frame the hatch takes half a second.
                if (hidden && !((hopProgress = Math.min(f2, hopProgress + (dt / 0.5f))) < f2)) {
                    hidden = false;
                }
                String currentPose2 = currentPose;
                if (currentPose2 != null && state == PLACED && !followsTouch) {
                    // Peek cycle: a peek lasts 0.8 seconds, then the next one starts 1.2 to 2.0
                    // seconds later. Event "peek" carries on true at the start and false at the
                    // end.
                    if (!burrowed && currentTime >= nextPeekTime) {
                        burrowed = true;
                        float f5 = currentTime;
                        peekEndTime = f5 + 0.8f;
                        if (currentPose2.equals("behind") && arc == null) {
                            Vec3 acc = cameraPosition;
                            // Same start and end point, so this is an in-place jump lasting 0.8
                            // seconds that peaks at 0.35.
                            arc = new HopArc(currentTime, 0.8f, 0.35f, acc, acc);
                        }
                        Boolean bool = Boolean.TRUE;
                        sendEvent("peek", MapUtils.singletonMap(new ValuePair("on", bool)));
                    } else if (burrowed && currentTime >= peekEndTime) {
                        burrowed = false;
                        float f4 = currentTime;
                        nextPeekTime = MathUtils.randomRange(1.2f, 2.0f) + f4;
                        Boolean bool2 = Boolean.FALSE;
                        sendEvent("peek", MapUtils.singletonMap(new ValuePair("on", bool2)));
                    }
                }
                float f6 = 0.45f;
                float f7 = 0.0f;
                // Target burrow: in the "burrow" pose it is 0.45 while peeking and 1 otherwise;
                // any other pose gives 0. The value then eases by min(1, dt*8) per frame; at dt
                // 1/60 it moves 13% of the remaining gap.
                float f8 = "burrow".equals(currentPose2) ? burrowed ? f6 : f2 : f7;
                burrowAmount = ((f8 - burrowAmount) * Math.min(f2, dt * 8.0f)) + burrowAmount;
                Vec3 playerPos = getCameraPosition();
                Vec3 hopDirection = null;
                if (followsTouch && state == PLACED && arc == null) {
                    if (!hidden) {
                        ArrayList firstOrNull = hazards;
                        // Takes the next waypoint off the queue, so each one is visited once.
                        Vec3 vec33 = (Vec3) (firstOrNull.isEmpty() ? null : firstOrNull.remove(0));
                        if (vec33 != null) {
                            float f15 = currentTime;
                            float f11 = 0.27f;
                            Vec3 acc3 = cameraPosition;
                            float f12 = 0.14f;
                            arc = new HopArc(f15, f11, f12, acc3, vec33);
                        } else {
                            // Path finished: the landing spot becomes the new home and the wander
                            // timer restarts. The alert jump then starts unless a pin cancels it.
                            followsTouch = false;
                            Vec3 acc2 = cameraPosition;
                            cachedTarget = acc2;
                            targetPos = acc2;
                            float f9 = currentTime;
                            float f10 = hopInterval;
                            brokeOutTime = f9 + (MathUtils.randomRange(0.7f, 1.2f) * f10);
                            alertStartTime = currentTime;
                            aimRadius = alertStartTime;
                            String pin = anchorId;
                            if (pin != null) {
                                anchorId = null;
                                alertStartTime = -1;
                                // A "treat" pin starts eating, a "hide" pin sends nothing, and any
                                // other pin sends an event under its own name with on-screen data
                                // from checkOnScreen.
                                if (pin.equals("treat")) {
                                    eatStartTime = currentTime;
                                } else if (!pin.equals("hide")) {
                                    Vec3 acc = cameraPosition;
                                    ValuePair onScreen = checkOnScreen(acc);
                                    Boolean bool3 = (Boolean) onScreen.first;
                                    Object side = Double.valueOf((double) ((Number) onScreen.second).floatValue());
                                    sendEvent(pin, MapUtils.mapOf(new ValuePair[]{new ValuePair("onScreen", bool3), new ValuePair("side", side)}));
                                }
                            } else {
                                if (canRelocate) {
                                    sendSpaceState("relocated");
                                    // Horizontal distance between the model and the viewer.
                                    Double distance = Double.valueOf((double) cameraPosition.subtract(getCameraPosition()).horizontal().length());
                                    ValuePair[] pairs = new ValuePair[]{new ValuePair("ground", groundType), new ValuePair("distance", distance), new ValuePair("free", Boolean.valueOf(isAutoPlace)), new ValuePair("check", checkMode), new ValuePair("relocated", Boolean.TRUE)};
                                    sendEvent("placed", MapUtils.mapOf(pairs));
                                } else {
                                    sendSpaceState("ok");
                                }
                            }
                        }
                    }
                }
                // Wander only when nothing else is running: no following, alert, hop, hatch, pose,
                // dance or eating, with the wander time reached and isVisible set.
                if (state == PLACED && !followsTouch && alertStartTime < 0 && arc == null && !hidden && currentTime >= brokeOutTime && isVisible && currentPose == null && cameraDistance <= 0 && eatStartTime < 0) {
                    Vec3 to = cameraPosition;
                    // The hop target is the current spot, shifted sideways in 40% of hops by up to
                    // 0.4, perpendicular to the line to the viewer.
                    if (RandomSource.DEFAULT.nextFloat() < 0.4f) {
                        Vec3 m = playerPos.subtract(cameraPosition).horizontal().normalize();
                        Vec3 negPerp = MathUtils.perpendicular(m).scale(MathUtils.randomRange(-0.4f, 0.4f));
                        to = to.add(negPerp);
                    }
                    Vec3 tangent = to.subtract(targetPos).horizontal();
                    float mag2 = tangent.length();
                    // Leash: a candidate more than 0.6 from home is replaced by the point 0.35
                    // from home toward it. With home at the origin and candidate (1,0,0), the
                    // target becomes (0.35,0,0).
                    if (mag2 > 0.6f) {
                        Vec3 colorVec = tangent.normalize().scale(0.35f);
                        Vec3 acc = targetPos;
                        to = acc.add(colorVec);
                    }
                    Vec3 resolved = to;
                    Vec3 walk = resolved.subtract(cameraPosition);
                    Vec3 stepVec = walk.horizontal();
                    float fLength = stepVec.length();
                    // Only real moves are tested; an unreachable target turns the hop into a jump
                    // in place.
                    if (fLength > 0.02f) {
                        if (!isReachable(resolved, cameraPosition)) {
                            resolved = cameraPosition;
                        }
                    }
                    float f15 = currentTime;
                    float hopHeight = MathUtils.randomRange(0.12f, 0.22f);
                    Vec3 targetPos2 = cameraPosition;
                    arc = new HopArc(f15, 0.42f, hopHeight, targetPos2, resolved);
                    float orientY = currentTime;
                    float f16 = hopInterval;
                    brokeOutTime = orientY + (MathUtils.randomRange(0.7f, 1.3f) * f16);
                }
                Vec3 pos = cameraPosition;
                HopArc hopArc = arc;
                float y = 0.0f;
                if (hopArc != null) {
                    Vec3 fromPos = hopArc.from;
                    Vec3 toPos = hopArc.to;
                    pos = toPos;
                    // Fraction of the hop elapsed; at 1 or more the model lands exactly on the end
                    // point.
                    float durationProgress = (currentTime - hopArc.t0) / hopArc.duration;
                    if (durationProgress >= 1.0f) {
                        cameraPosition = toPos;
                        arc = null;
                        lastLandTime = currentTime;
                        boolean followsFinish = followsTouch;
                        if (!followsFinish) {
                            // While following, the home is set when the whole path ends, not after
                            // each hop.
                            cachedTarget = toPos;
                        }
                    } else {
                        pos = fromPos.add(toPos.subtract(fromPos).scale(MathUtils.ease(durationProgress)));
                        // Parabolic lift 4h·p(1-p), peaking at h halfway; for h 0.2 and p 0.25 it
                        // gives 0.15.
                        float progress = (1 - durationProgress) * (4 * hopArc.height * durationProgress);
                        y = progress;
                        if (followsTouch) {
                            hopDirection = toPos.subtract(fromPos).horizontal();
                        }
                    }
                }
                float t = 0.0f;
                float f18 = alertStartTime;
                if (f18 >= 0) {
                    float fAlert = currentTime - f18;
                    if (fAlert >= 0.8f) {
                        alertStartTime = -1;
                    } else {
                        if (fAlert >= 0) {
                            if (fAlert < 0.45f) {
                                float f20 = fAlert / 0.45f;
                                y = Math.max(y, (1 - f20) * (f20 * 1.4f));
                            }
                            // Yaw wobble of one full cycle per 0.4 seconds, its amplitude falling
                            // linearly from 0.4 radians to 0 at 0.8 seconds; the lift peaks at
                            // 0.35 at 0.225 seconds.
                            t = (float) Math.sin(fAlert / 0.4f * 2 * 3.1415927f) * 0.4f * (1 - fAlert / 0.8f);
                        }
                    }
                }
                float tempo = cameraDistance;
                if (tempo > 0) {
                    // The angle advances by pi per beat, so |sin| bobs once per beat. At tempo
                    // 120, 0.25 seconds in, the angle is pi/2, giving lift 0.12 and wobble 0.35.
                    double danceAngle = (currentTime - danceStartTime) * tempo / 60.0f * 3.1415927f;
                    y = Math.max(y, Math.abs((float) Math.sin(danceAngle)) * 0.12f);
                    t = ((float) Math.sin(danceAngle)) * 0.35f + t;
                }
                if (bounceStartTime >= 0) {
                    float falloff = currentTime - bounceStartTime;
                    float offset = 0.4f;
                    if (falloff >= offset) {
                        bounceStartTime = -1;
                    } else {
                        float f26 = bounceStrength;
                        // Strong bounces jump up to strength*0.3+0.08 (0.38 for strength 1) at 0.2
                        // seconds; weaker ones wiggle through one sine cycle instead.
                        if (f26 > 0.5f) {
                            float jumpProgress = falloff / 0.4f;
                            y = Math.max(y, (1 - jumpProgress) * ((f26 * 0.3f + 0.08f) * 4 * jumpProgress));
                        } else {
                            t += (f26 * 0.12f + 0.06f) * (float) Math.sin(falloff / 0.4f * 2 * 3.1415927f);
                        }
                    }
                }
                float hAtGround = 0.0f;
                if (depthLimit >= 0) {
                    float fHazard = currentTime - depthLimit;
                    if (!(fHazard >= 1.4f)) {
                        // amt rises from 0 to 1 and back over 1.4 seconds; it scales both the
                        // crouch of up to 0.12 and the 5 rad/s yaw shake.
                        float amt = (float) Math.sin(fHazard / 1.4f * 3.1415927f);
                        hAtGround = amt * 0.12f;
                        t += (float) Math.sin(fHazard * 5.0f) * 0.15f * amt;
                    } else {
                        depthLimit = -1;
                    }
                }
                float f31 = 2;
                float f32 = 3.1415927f;
                // Breathing has a 1.6 second period: height swings by ±0.035 while width swings
                // the opposite way by 0.018.
                float breathing = (float) Math.sin((((currentTime * f31) * f32) / 1.6f));
                float f34 = 1.0f;
                float scale2 = (0.035f * breathing) + f34;
                float breathingWidth = f34 - (breathing * 0.018f);
                float landingGap = currentTime - lastLandTime;
                // Landing squash fades over 0.18 seconds; at the moment of landing, height drops
                // by 0.16 and width grows by 0.09.
                if (landingGap < 0.18f) {
                    float squish = 0.18f;
                    float squashProgress = landingGap / squish;
                    float bounce = f34 - squashProgress;
                    float mouth = scale2 - (0.16f * bounce);
                    float ears = breathingWidth + (bounce * 0.09f);
                    scale2 = mouth;
                    breathingWidth = ears;
                }
                if (arc != null) {
                    scale2 += 0.05f;
                    breathingWidth -= 0.025f;
                }
                float scaleZAtGround = breathingWidth;
                float scaleYAtGround = scale2;
                float f46 = scaleYAtGround - hAtGround;
                float f47 = eatStartTime;
                if (f47 >= 0) {
                    float eatT = currentTime - f47;
                    // After 1.2 seconds of eating the anchor is removed with a burst of six
                    // particles, capture is re-armed and "ate" is sent with an empty map.
                    if (eatT >= 1.2f) {
                        eatStartTime = -1;
                        Vec3 particleBase = anchorPose;
                        if (particleBase != null) {
                            int rgb = Color.rgb(230, 160, 70);
                            spawnParticles(particleBase, rgb, 6, 0.5f);
                        }
                        releaseAnchor();
                        captureArmed = true;
                        sendEvent("ate", EmptyMaps.INSTANCE);
                    } else {
                        float chew = (float) Math.sin((9.0f * eatT));
                        float jawY = Math.abs(chew);
                        f46 -= 0.14f * jawY;
                        scaleZAtGround += jawY * 0.07f;
                        SphereNode anchorNode = anchor;
                        if (anchorNode != null) {
                            float remain = f34;
                            float shrink = remain - (eatT / 1.2f);
                            // The anchor sphere shrinks linearly from 0.055 to a floor of 0.05
                            // times that; at eatT 0.6 it is 0.0275.
                            float layerStep = Math.max(0.05f, shrink) * 0.055f;
                            Vector3 orientLayers = new Vector3(layerStep, layerStep, layerStep);
                            anchorNode.setScale(orientLayers);
                        }
                    }
                }
                float hatchScale = f34;
                if (hidden) {
                    float f51 = MathUtils.clamp(hopProgress, 0.0f, 1.0f) - f34;
                    // The hatch curve starts at 0, floored at 0.001 so the scale never becomes
                    // zero, overshoots to about 1.088 at progress 0.5, and settles at 1.
                    float f52 = 1.70158f;
                    // ease-out-back on the hatch progress
                    hatchScale = Math.max(0.001f, f52 * f51 * f51 + ((f34 + f52) * f51 * f51 * f51 + f34));
                }
                float burrowScale = Math.max(0.001f, f34 - burrowAmount);
                float pulseX = scaleZAtGround * hatchScale * burrowScale;
                float yAvgPulse = f46 * hatchScale * burrowScale;
                Vector3 scale3 = new Vector3(pulseX, yAvgPulse, pulseX);
                scaleNode.setScale(scale3);
                Vec3 horizontalHeading;
                // While following, the model faces its hop direction; otherwise it faces the
                // viewer.
                if (hopDirection != null && hopDirection.length() > 0.01f) {
                    horizontalHeading = hopDirection;
                } else {
                    horizontalHeading = playerPos.subtract(pos);
                }
                Vec3 targetOrientation = horizontalHeading;
                float prevOrientation = depthScale;
                // atan2(x, z) gives the yaw about +Y that points the model's +Z at the heading.
                float minYaw = (float) Math.atan2(targetOrientation.x, targetOrientation.z);
                float orientSmoothing = 5.0f;
                // Turning eases at rate 10 while following and 5 otherwise, capped at 1 so a long
                // frame cannot overshoot.
                float decel = Math.min(f34, dt * (hopDirection != null ? 10.0f : orientSmoothing));
                float carefulDelta = minYaw - prevOrientation;
                // wrap the turn into [-pi, pi] so the shortest way round is taken
                while (carefulDelta > 3.1415927f) {
                    carefulDelta -= 6.2831855f;
                }
                // For example, a target of 3.0 from a previous yaw of -3.0 is a delta of 6.0,
                // which becomes -0.283.
                while (carefulDelta < -3.1415927f) {
                    carefulDelta += 6.2831855f;
                }
                depthScale = (carefulDelta * decel) + prevOrientation;
                rootNode.setPosition(pos.toVector3());
                Vec3 pivot = new Vec3(0.0f, 1.0f, 0.0f);
                float otherAngle = depthScale + t;
                rootNode.setRotation(MathUtils.axisAngle(pivot, otherAngle));
                Vector3 jumpOffset = new Vector3(0.0f, y, 0.0f);
                // The lift goes on the offset node so the root, and the sprite copied from pos,
                // stay on the ground.
                offsetNode.setPosition(jumpOffset);
                SceneNode iconEntity = bubbleNode;
                if (iconEntity != null) {
                    iconEntity.setVisible(isVisible);
                    float baseScale2 = 2.7f;
                    float finalScale = boundsHalf * baseScale2;
                    float spriteTiltScale = 1.6f;
                    // The sprite shrinks as the model rises, by 1 - 1.6y with a floor of 0.45; at
                    // y 0.2 the factor is 0.68.
                    float heightBonus = Math.max(0.45f, f34 - (y * spriteTiltScale));
                    float bigScale = heightBonus * finalScale;
                    float finalSpriteScale = bigScale * hatchScale * burrowScale;
                    Vector3 spriteScale = new Vector3(finalSpriteScale, 1.0f, finalSpriteScale);
                    iconEntity.setScale(spriteScale);
                    // The sprite follows the model's x and z but stays at ground height plus 0.012
                    // while the model jumps.
                    Vector3 newPos = new Vector3(pos.x, (cachedScale != null ? cachedScale.floatValue() : 0.0f) + 0.012f, pos.z);
                    iconEntity.setPosition(newPos);
                    return;
                }
                return;
            }
        }
        CaptureState state = this.state;
        CaptureState IDLE = CaptureState.IDLE;
        if (!(state == IDLE)) {
            state = this.state;
            CaptureState sS = CaptureState.SEEKING;
            if (!(state == sS)) {
                return;
            }
        }
        SceneNode bNode = bubbleNode;
        if (bNode != null) {
            bNode.setVisible(false);
        }
    }

    /**
     * Viewer position. It is focusPoint in camera mode and cameraOffset without AR; with AR it is
     * the display-oriented pose translation, or the origin when no frame or camera is available.
     */
    public final Vec3 getCameraPosition() {
        if (cameraMode) {
            return focusPoint;
        } else if (!arMode) {
            return cameraOffset;
        } else {
            ArFrameSource frameSource = arSessionHolder;
            Pose displayOrientedPose = null;
            Frame frame = frameSource != null ? frameSource.getFrame() : null;
            Camera g = frame != null ? frame.getCamera() : null;
            if (g != null) {
                displayOrientedPose = g.getDisplayOrientedPose();
            }
            if (displayOrientedPose == null) {
                return Vec3.ZERO;
            }
            float tx = displayOrientedPose.tx();
            float ty = displayOrientedPose.ty();
            float tz = displayOrientedPose.tz();
            Vec3 vec3 = new Vec3(tx, ty, tz);
            return vec3;
        }
    }

    public final void updateLightEstimate(FrameSnapshot fs) {
        // Fewer than 20 depth samples leave the estimate unchanged.
        if (fs.depthSampleCount >= 20) {
            float depthRatio = ((float) fs.semanticHitCount) / ((float) fs.depthSampleCount);
            float level = depthRatio * 0.4f;
            // Moving average that keeps 60% of the old value. With a ratio of 0.5 and a previous
            // value of 1.0, it becomes 0.8, which sets curved.
            dotSpacing = level + (dotSpacing * 0.6f);
            curved = dotSpacing < 0.85f;
        }
    }

    /**
     * Returns a color material cached in entityMap. The key is depth*31 plus the truncated
     * intensity*100; for example depth 2 and intensity 0.555 give key 117.
     */
    public final MaterialInstance getMaterial(float intensity, int depth) {
        Integer key = (depth * 31) + ((int) (100 * intensity));
        Map materials = entityMap;
        Object material = materials.get(key);
        if (material == null) {
            // On a cache miss one instance is created and stored, so later calls with the same key
            // reuse it.
            material = sceneView.getMaterialLoader().createColorInstance(depth, 0.0f, intensity, 0.3f);
            materials.put(key, material);
        }
        return (MaterialInstance) material;
    }
}

/*
 * Routes callbacks from the scene host by kind. Kind 0 reports a finished animation, kind 1
 * forwards care data, kind 2 aims the pet's gaze, kind 3 runs the per-frame update, and any other
 * kind posts an exception to the main handler. The per-frame path turns a nanosecond frame
 * timestamp into a clamped time step. It then reads AR camera state or eases the orbit camera and
 * lighting, and animates pending clears. After that it updates pet motion and care, toggles outfit
 * items, applies paw wobble, runs party effects, scales the sleep indicator and prunes spawned
 * items. All state lives on the shared SessionHost, so each tick changes fields that the next tick
 * reads.
 */
package app.ar;

import app.tasks.ErrorRunnable;
import kotlin.collections.CollectionsKt;
import app.camera.util.Easings;
import kotlin.ranges.RangesKt;
import kotlin.ResultKt;
import io.github.sceneview.node.LightNode;
import scene.SceneNode;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import math3d.Vector3;
import kotlin.jvm.functions.Function1;
import f6.Intrinsics;
import plugin.Lerp;
import io.github.sceneview.ar.ARSceneView;

import android.opengl.Matrix;
import android.util.Log;

import com.google.android.filament.Colors;
import com.google.android.filament.Material;
import com.google.android.filament.MaterialInstance;
import com.google.android.filament.TransformManager;
import com.google.ar.core.Frame;
import com.google.ar.core.Pose;

import java.util.Iterator;
import java.util.Map;

/**
 * One instance serves one callback role. The kind is fixed at construction and picks the branch in
 * invoke, and every branch reads and writes fields of the same host.
 */
public final class PetSceneAction implements Function1 {
    public final int kind;
    public final KidsPetView scene;

    public PetSceneAction(KidsPetView scene, int kind) {
        this.kind = kind;
        this.scene = scene;
    }

    @Override
    public final Object invoke(Object arg) {
        KidsPetView owner = this.scene;
        Unit done = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                // Kind 0 emits the finished animation name under the key anim. For example, a name
                // walk becomes an animDone event with the map {anim=walk}.
                String finished = (String) arg;
                Intrinsics.checkNotNullParameter("anim", finished);
                owner.sendEvent("animDone", MapsKt.mapOf(new Pair("anim", finished)));
                return done;
            case 1:
                Map<String, ?> command = (Map<String, ?>) arg;
                Intrinsics.checkNotNullParameter("it", command);
                // Kind 1 passes the received map through unchanged as the payload of a care event.
                owner.sendEvent("care", command);
                return done;
            case 2:
                Vector3 gaze = (Vector3) arg;
                // A non-null gaze supplies a ground point from its x and z. Null falls back to a
                // third argument: the AR camera position when AR is ready, or the virtual camera
                // eye otherwise.
                if (gaze != null) {
                    owner.petRenderer.lookAt(gaze.x, gaze.z, null);
                } else {
                    owner.petRenderer.lookAt(
                            null,
                            null,
                            owner.arReady ? owner.sceneOrigin : owner.cameraEye
                    );
                }
                return done;
            case 3:
                long frameNanos = (Long) arg;
                SmoothedTransform orbit = owner.cameraOrbit;
                SceneNode pet = owner.petNode;
                boolean live = owner.arReady;
                PetRenderer motion = owner.petRenderer;
                // Released or paused hosts skip the whole tick and leave lastStateTime untouched.
                // The first tick after resuming therefore measures the whole gap, which the clamp
                // below cuts to 0.05.
                if (!owner.released && !owner.paused) {
                    float step;
                    // The very first tick has no previous timestamp and uses a zero step.
                    if (owner.lastStateTime == 0L) {
                        step = 0f;
                    } else {
                        // Converts nanoseconds to seconds, capped at 0.05. Frames 16,700,000 ns
                        // apart give 0.0167, while a 200 ms stall still yields 0.05, so no
                        // subsystem advances more than 50 ms in one tick.
                        step = RangesKt.coerceIn((frameNanos - owner.lastStateTime) / 1_000_000_000f,
                                0f, 0.05f);
                    }
                    owner.lastStateTime = frameNanos;

                    // With AR running, read the camera pose from each new ARCore frame.
                    if (live) {
                        // AR elapsed time accumulates even while AR is suspended.
                        owner.arElapsed += step;
                        if (!owner.arSuspended) {
                            try {
                                ARSceneView arView = owner.arView;
                                Frame frame = arView != null ? arView.getFrame() : null;
                                // The timestamp check makes pose reading, tracking reports and
                                // placement run once per new camera frame, even when ticks outpace
                                // the camera. updateAnchor below runs on every tick that is not
                                // suspended.
                                if (frame != null && frame.getTimestamp() != owner.frameTime) {
                                    owner.frameTime = frame.getTimestamp();
                                    Pose cameraPose = frame.getCamera().getDisplayOrientedPose();
                                    owner.sceneOrigin = new Vector3(
                                            cameraPose.tx(), cameraPose.ty(), cameraPose.tz()
                                    );

                                    owner.reportTracking(frame);
                                    owner.trackPlacement(frame);
                                }
                                owner.updateAnchor();
                            } catch (Exception thrown) {
                                // Only the first AR exception is logged; tickCount keeps rising
                                // afterwards, so repeats stay silent.
                                if (owner.tickCount++ == 0) {
                                    Log.w("KidsPet", "AR: " + thrown);
                                }
                            }
                        }
                    } else {
                        // For the bed and bath presets the orbit target follows the pet.
                        boolean roomMode = Intrinsics.areEqual(owner.preset, "bed")
                                || Intrinsics.areEqual(owner.preset, "bath");
                        if (roomMode) {
                            Vector3 petPos = pet.getPosition();
                            Vector3 previous = owner.cameraTarget;
                            // The target counts as moved when none exists yet or when the pet's X
                            // plus Z offset from it reaches 0.01. For example, shifts of 0.006 and
                            // 0.005 sum to 0.011 and trigger a recompute, while smaller jitter
                            // leaves the camera alone.
                            boolean moved = previous == null
                                    || !(Math.abs(petPos.x - previous.x) + Math.abs(petPos.z - previous.z) < 0.01f);
                            if (moved) {
                                owner.cameraTarget = petPos;
                                // Only target, distance and height are copied from the preset
                                // camera; the orbit keeps its current yaw, pitch and fov.
                                SmoothedTransform target = owner.cameraForPreset(owner.preset);
                                orbit.targetX = target.targetX;
                                orbit.targetY = target.targetY;
                                orbit.targetZ = target.targetZ;
                                orbit.distance = target.distance;
                                orbit.height = target.height;
                                // maxDistance never drops below 3.2, even for presets with a
                                // shorter distance.
                                owner.maxDistance = Math.max(3.2f, target.distance);
                                // cameraTimer is the damping rate used in the easing below; values
                                // above 6 are lowered to 4.5 whenever the target moves.
                                if (owner.cameraTimer > 6f) {
                                    owner.cameraTimer = 4.5f;
                                }
                                owner.cameraDirty = true;
                            }
                        } else {
                            // Other presets clear the followed target, so the next switch into bed
                            // or bath always counts as moved.
                            owner.cameraTarget = null;
                        }

                        // Ease the camera toward its target with frame-rate independent damping.
                        if (owner.cameraDirty) {
                            // Blend factor for this tick. With step 0.0167 and cameraTimer 4.5, 1
                            // - exp(-0.075) is about 0.072. Because it grows with step, equal
                            // spans of time give the same total easing at any frame rate.
                            float lerp = 1f - (float) Math.exp(-step * owner.cameraTimer);
                            SmoothedTransform cur = owner.cameraDefault;
                            cur.targetX = Lerp.lerp(orbit.targetX, cur.targetX, lerp, cur.targetX);
                            cur.targetY = Lerp.lerp(orbit.targetY, cur.targetY, lerp, cur.targetY);
                            cur.targetZ = Lerp.lerp(orbit.targetZ, cur.targetZ, lerp, cur.targetZ);
                            cur.distance = Lerp.lerp(orbit.distance, cur.distance, lerp, cur.distance);
                            cur.yaw = Lerp.lerp(orbit.yaw, cur.yaw, lerp, cur.yaw);
                            cur.pitch = Lerp.lerp(orbit.pitch, cur.pitch, lerp, cur.pitch);
                            cur.fov = Lerp.lerp(orbit.fov, cur.fov, lerp, cur.fov);
                            cur.height = Lerp.lerp(orbit.height, cur.height, lerp, cur.height);
                            // Convergence measure summing every field gap. fov is weighted by
                            // 0.01, so an fov gap of 0.005 adds only 0.00005.
                            float delta = Math.abs(orbit.targetX - cur.targetX)
                                    + Math.abs(orbit.targetY - cur.targetY)
                                    + Math.abs(orbit.targetZ - cur.targetZ)
                                    + Math.abs(orbit.distance - cur.distance)
                                    + Math.abs(orbit.yaw - cur.yaw)
                                    + Math.abs(orbit.pitch - cur.pitch)
                                    + Math.abs(orbit.fov - cur.fov) * 0.01f
                                    + Math.abs(orbit.height - cur.height);
                            // Below the threshold the current transform snaps exactly to the
                            // orbit, and easing stops until cameraDirty is set again. updateCamera
                            // still runs on this final tick.
                            if (delta < 0.0001f) {
                                cur.copyFrom(orbit);
                                owner.cameraDirty = false;
                            }
                            owner.updateCamera();
                        }

                        // Blend the lighting toward its target along a smoothstep curve.
                        float blend = owner.lightBlend;
                        // lightBlend at or above 1 means the lighting transition has finished, so
                        // nothing is recomputed.
                        if (!(blend >= 1f)) {
                            float step2 = owner.lightFade;
                            // A non-positive fade completes in one tick. Otherwise each tick adds
                            // step/lightFade: lightFade 0.5 and step 0.05 add 0.1, so the blend
                            // finishes in ten ticks.
                            float advanced = step2 <= 0f ? 1f : Math.min(1f, blend + step / step2);
                            owner.lightBlend = advanced;
                            // Smoothstep maps 0.25 to 0.15625 and 0.5 to 0.5, so the change starts
                            // and ends gently.
                            float eased = advanced * advanced * (3f - 2f * advanced);
                            PoseTarget from = owner.currentLight;
                            PoseTarget to = owner.targetLight;
                            owner.lastLight = new PoseTarget(
                                    Lerp.lerp(to.radius, from.radius, eased, from.radius),
                                    Lerp.lerp(to.width, from.width, eased, from.width),
                                    Lerp.lerp(to.height, from.height, eased, from.height),
                                    KidsPetView.lerpVector(from.origin, to.origin, eased)
                            );
                            owner.applyLighting(owner.lastLight);
                            // From halfway on, setLightGroup is called every tick until the blend
                            // reaches 1.
                            if (owner.lightBlend >= 0.5f) {
                                owner.setLightGroup(owner.lightIndex);
                            }
                        }
                    }

                    // Move each item along its arc while shrinking it, removing it once it arrives.
                    if (!owner.pendingClears.isEmpty()) {
                        Iterator it = owner.pendingClears.iterator();
                        Intrinsics.checkNotNullExpressionValue("iterator(...)", it);
                        while (it.hasNext()) {
                            Petal petal = (Petal) it.next();
                            SceneNode node = petal.node;
                            // Progress grows by step/0.65 and is stored before being capped at 1,
                            // so each item finishes after about 0.65 s of summed steps.
                            float p = Math.min(1f, petal.progress = step / 0.65f + petal.progress);
                            float eased = p * p * (3f - 2f * p);
                            Vector3 fallen = KidsPetView.lerpVector(petal.start, petal.end, eased);
                            // The vertical arc 0.22·sin(πp) is zero at both ends and peaks at 0.22
                            // when p is 0.5.
                            float lift = 0.22f * (float) Math.sin(3.1415927f * p);
                            node.setPosition(new Vector3(fallen.x + 0f, fallen.y + lift, fallen.z + 0f));
                            Vector3 scale = petal.drift;
                            // The factor 1 - p² is 0.75 halfway through. The 0.001 floor keeps the
                            // scale above zero until the node is removed.
                            float shrink = Math.max(0.001f, 1f - p * p);
                            node.setScale(new Vector3(scale.x * shrink, scale.y * shrink, scale.z * shrink));
                            if (p >= 1f) {
                                try {
                                    // A failed removal is captured and discarded, so the node tree
                                    // is still destroyed and the entry still leaves the list.
                                    owner.sceneGraph.removeNode(node);
                                } catch (Throwable thrown) {
                                    ResultKt.createFailure(thrown);
                                }
                                KidsPetView.destroyNodeTree(node);
                                // Removing through the iterator allows deletion while the loop is
                                // running.
                                it.remove();
                            }
                        }
                    }

                    // Update the pet's motion.
                    try {
                        // Motion uses the AR camera position when live and the virtual eye
                        // otherwise, the same choice as the kind 2 gaze fallback.
                        Vector3 eye = live ? owner.sceneOrigin : owner.cameraEye;
                        motion.update(step, eye);
                    } catch (Exception thrown) {
                        // As with AR errors, only the first motion exception is logged.
                        if (owner.idleSteps++ == 0) {
                            Log.w("KidsPet", "motion.update: " + thrown);
                        }
                    }

                    // Advance the care system and record frame timing.
                    PetCareSystem care = owner.careSystem;
                    if (!care.released) {
                        // care.time uses the clamped step. The frame timing below uses
                        // System.nanoTime instead, so it records real gaps, including those longer
                        // than 50 ms.
                        care.duckTime += step;
                        long nowNanos = System.nanoTime();
                        long prevNanos = care.spareStamp;
                        // The first tick only stores a stamp. Later ticks add the gap in
                        // milliseconds to the total, increase the count and keep the largest gap.
                        if (prevNanos != 0L) {
                            float frameMs = (nowNanos - prevNanos) / 1_000_000f;
                            care.totalFrameTime += frameMs;
                            care.frameCount++;
                            if (frameMs > care.maxFrameTime) {
                                care.maxFrameTime = frameMs;
                            }
                        }
                        care.spareStamp = nowNanos;

                        try {
                            care.updatePhase(step);
                            care.updateIdleStates(step);
                            care.updateAnimations(step);
                            care.updateFoamMeshes();
                            // Spawning runs only while pointCount is positive; the other updates
                            // run every tick in this fixed order. An exception skips the rest of
                            // the sequence for that tick.
                            if (care.pointCount > 0) {
                                care.updateSpawn(step);
                            }
                            care.updateSplashes(step);
                            care.updateFlash(step);
                            care.updateBubbles(step);
                        } catch (Exception thrown) {
                            if (care.spareCount++ == 0) {
                                Log.w("KidsPet", "care: " + thrown);
                            }
                        }
                    }

                    if (!owner.lyingSlots.isEmpty()) {
                        // Items named in lyingSlots are shown only while the pet is settled and
                        // hidden otherwise. setEnabled is called only on a change, and names with
                        // no outfit entry are skipped.
                        boolean showIdle = motion.isSettled();
                        Iterator itr = owner.lyingSlots.iterator();
                        Intrinsics.checkNotNullExpressionValue("iterator(...)", itr);
                        while (itr.hasNext()) {
                            ConfigData entry = (ConfigData) owner.outfitItems.get((String) itr.next());
                            if (entry != null) {
                                SceneNode node = entry.scene;
                                if (node.isEnabled() != showIdle) {
                                    node.setEnabled(showIdle);
                                }
                            }
                        }
                    }

                    float[] scratch = owner.matrix;
                    float[] paw = owner.pawTransform;
                    if (paw != null) {
                        Triple offset = new Triple(motion.armRaise, motion.armTwist, motion.armWave);
                        // Comparing the wobble triple with the last applied one means the paw
                        // transform is rewritten only when the wobble changes.
                        if (!offset.equals(owner.cameraOffset)) {
                            owner.cameraOffset = offset;
                            TransformManager tm = owner.sceneView.getEngine().getTransformManager();
                            Intrinsics.checkNotNullExpressionValue("getTransformManager(...)", tm);
                            if (tm.hasComponent(owner.pawEntity)) {
                                // With all wobble values zero, the base paw matrix is applied
                                // unchanged.
                                boolean noWobble = motion.armRaise == 0f && motion.armTwist == 0f
                                        && motion.armWave == 0f;
                                if (noWobble) {
                                    tm.setTransform(tm.getInstance(owner.pawEntity), paw);
                                } else {
                                    // Rotate by the wobble around a tilted axis and around Z, then
                                    // multiply base·rot into the scratch buffer.
                                    Intrinsics.checkNotNullParameter("out", scratch);
                                    Matrix.setRotateM(
                                            motion.rotationA,
                                            0,
                                            motion.armRaise + motion.armTwist,
                                            -0.867f,
                                            -0.498f,
                                            0f
                                    );
                                    Matrix.setRotateM(motion.rotationB, 0, motion.armWave, 0f, 0f, 1f);
                                    // rotationC = rotationB·rotationA, so a vector is rotated
                                    // about the tilted axis first and about Z second.
                                    Matrix.multiplyMM(
                                            motion.rotationC,
                                            0,
                                            motion.rotationB,
                                            0,
                                            motion.rotationA,
                                            0
                                    );
                                    Matrix.multiplyMM(scratch, 0, paw, 0, motion.rotationC, 0);
                                    tm.setTransform(tm.getInstance(owner.pawEntity), scratch);
                                }
                                // The hand is visible exactly when there is no wobble.
                                owner.setHandVisible(noWobble);
                            }
                        }
                    }

                    owner.stepScaleAnim(step);

                    // Party effects and sleep-indicator scaling are split: party effects run only
                    // outside AR.
                    if (!live) {
                        SceneNode stage = owner.stage;
                        SceneNode disco = owner.partyNode;
                        if (disco != null) {
                            boolean active = Intrinsics.areEqual(owner.lightMode, "party");
                            // Intensity moves by 1/1.2 per second, reaching fully on or fully off
                            // after 1.2 s of steps. For example, a step of 0.05 changes it by
                            // about 0.042.
                            float target = active
                                    ? Math.min(1f, owner.partyIntensity + step / 1.2f)
                                    : Math.max(0f, owner.partyIntensity - step / 1.2f);
                            owner.partyIntensity = target;

                            // noArScene records whether the party node is attached to the stage.
                            // The node is added once when intensity rises above 0 and removed once
                            // when it fades back to 0.
                            if (target <= 0f) {
                                if (owner.noArScene) {
                                    try {
                                        stage.removeNode(disco);
                                    } catch (Throwable thrown) {
                                        ResultKt.createFailure(thrown);
                                    }
                                    owner.noArScene = false;
                                }
                            } else {
                                if (!owner.noArScene) {
                                    stage.addChild(disco);
                                    owner.noArScene = true;
                                }

                                // Pulse each party light's material color.
                                owner.zoomSpeed += step;
                                int index = 0;
                                for (MaterialEntry glow : owner.partyLights) {
                                    int current = index++;
                                    // Guard that raises an overflow error if the index counter
                                    // wraps negative.
                                    if (current < 0) {
                                        CollectionsKt.throwIndexOverflow();
                                        throw null;
                                    }
                                    // The pulse stays within 0..1, and each successive light lags
                                    // by 0.9 radians, so the peak travels along the list.
                                    float pulse = (0.5f + 0.5f
                                            * (float) Math.sin(owner.zoomSpeed * 6f - current * 0.9f));
                                    MaterialInstance mat = glow.material;
                                    Vector3 color = glow.size;
                                    // Cubing the pulse sharpens its peaks, so brightness runs from
                                    // 0.15 to 1.2 times partyIntensity. For example, a pulse of
                                    // 0.5 gives 0.15 + 1.05·0.125 ≈ 0.281.
                                    float brightness = (0.15f + 1.05f * pulse * pulse * pulse) * owner.partyIntensity;
                                    float red = color.x * brightness;
                                    float green = color.y * brightness;
                                    float blue = color.z * brightness;
                                    owner.meshFactory.getClass();
                                    Material material = mat.getMaterial();
                                    Intrinsics.checkNotNullExpressionValue("getMaterial(...)", material);
                                    // The color is written to baseColorFactor when the material
                                    // has it, otherwise to color. Materials with neither parameter
                                    // are left unchanged.
                                    if (material.hasParameter("baseColorFactor")) {
                                        mat.setParameter("baseColorFactor", Colors.RgbaType.LINEAR,
                                                red, green, blue, 1f);
                                    } else if (material.hasParameter("color")) {
                                        mat.setParameter("color", Colors.RgbaType.LINEAR,
                                                red, green, blue, 1f);
                                    }
                                }

                                // Circle the party lights and pulse their intensity.
                                int slot = 0;
                                for (LightNode emitter : owner.partyLightNodes) {
                                    int current = slot++;
                                    if (current < 0) {
                                        CollectionsKt.throwIndexOverflow();
                                        throw null;
                                    }
                                    // Successive lights are offset by 2.0944 radians, about a
                                    // third of a turn. They orbit an ellipse 0.95 wide in X and
                                    // 0.6 deep around Z -0.3, bobbing within 1.15±0.15 in Y.
                                    float angle = owner.zoomSpeed * 0.7f + (float) (2.0944f * current);
                                    float fx = (float) Math.cos(angle) * 0.95f;
                                    float fy = 1.15f + 0.15f
                                            * (float) Math.sin(owner.zoomSpeed * 1.3f + current);
                                    float fz = -0.3f + (float) Math.sin(angle) * 0.6f;
                                    emitter.setPosition(new Vector3(fx, fy, fz));
                                    // Each light's intensity swings between 15,000 and 30,000
                                    // times partyIntensity, with each light out of phase by 1.7
                                    // radians.
                                    emitter.setIntensity(
                                            owner.partyIntensity
                                                    * 30_000f
                                                    * (0.75f
                                                    + 0.25f
                                                    * (float) Math.sin(
                                                        current * 1.7f + owner.zoomSpeed * 3f
                                            ))
                                    );
                                }

                                // Bursts require party mode to be active, the host not away, and
                                // intensity of at least 0.6, so a fading party never spawns them.
                                if (active && !owner.away && !(owner.partyIntensity < 0.6f)) {
                                    owner.lightStrength -= step;
                                    if (!(owner.lightStrength > 0f)) {
                                        // lightStrength counts down in seconds, and each expiry
                                        // schedules the next burst 3.5 to 5.5 s later.
                                        owner.lightStrength = 3.5f + (float) (Math.random() * 2.0);
                                        // Half the bursts centre on the pet. The rest pick a
                                        // random x in [-0.8, 0.8) and z in [-0.6, 0.4).
                                        Vector3 spot = Math.random() < 0.5
                                                ? pet.getPosition()
                                                : new Vector3(
                                                    (float) (Math.random() * 1.6 - 0.8),
                                                    0f,
                                                    (float) (Math.random() * 1.0 - 0.6));

                                        motion.getClass();
                                        float cx = spot.x;
                                        float cz = spot.z;
                                        // Spawns twenty items jittered around the centre at a
                                        // height near 1.45. Colors cycle through the palette by i
                                        // modulo its length; with five colors, spawn 7 takes color
                                        // 2.
                                        for (int i = 0; i < 20; i++) {
                                            Vector3 up = PetRenderer.UP_AXIS;
                                            Vector3 origin = new Vector3(
                                                    cx + Easings.randomInRange(-0.35f, 0.35f),
                                                    1.45f + Easings.randomInRange(-0.08f, 0.08f),
                                                    cz + Easings.randomInRange(-0.25f, 0.25f)
                                            );
                                            int[] colors = SpriteArt.palette;
                                            motion.spawnMesh(
                                                    colors[i % colors.length],
                                                    true,
                                                    origin,
                                                    Easings.randomInRange(0.022f, 0.032f),
                                                    Easings.randomInRange(3.2f, 4.0f),
                                                    new ParticleInit(i, 0)
                                            );
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Scale the sleep indicator to the pet size.
                    SceneNode sleepNode = owner.sleepIndicator;
                    if (sleepNode != null) {
                        float size = owner.petSize();
                        // The factor shrinks as the anchor rises relative to the pet size. Size
                        // 0.4 with anchor y 0.2 gives a ratio of 0.5, a factor of 1 - 0.25 = 0.75,
                        // and 0.4·0.82·0.75 ≈ 0.246 before scale. The ratio caps at 0.8, so the
                        // factor never falls below 0.6, and the 0.05 divisor floor covers tiny
                        // sizes.
                        float height = Math.max(
                                size * 0.82f
                                        * (1f - Math.min(
                                            Math.max(0f, owner.anchorNode.getPosition().y) / Math.max(size, 0.05f),
                                            0.8f) * 0.5f)
                                        * owner.scale,
                                0.001f
                        );
                        // When asleep, X widens to 1.35 and Z narrows to 0.9 of the base height; Y
                        // stays at 1.
                        sleepNode.setScale(motion.mood.equals("asleep")
                                ? new Vector3(1.35f * height, 1f, 0.9f * height)
                                : new Vector3(height, 1f, height));
                    }

                    // Drop spawned items that no longer have a handle.
                    if (!owner.spawnedItems.isEmpty()) {
                        Iterator itr = owner.spawnedItems.values().iterator();
                        while (itr.hasNext()) {
                            // Entries whose handle is null are pruned through the iterator, so the
                            // map keeps only items that still have a handle.
                            if (((PropEntry) itr.next()).entry.handle == null) {
                                itr.remove();
                            }
                        }
                    }
                }
                return done;
            default:
                // Every kind other than 0 to 3 treats the argument as an exception and posts it to
                // mainHandler instead of handling it inside this callback.
                Exception failure = (Exception) arg;
                Intrinsics.checkNotNullParameter("e", failure);
                owner.mainHandler.post(new ErrorRunnable(owner, failure, 4));
                return done;
        }
    }

    /** invoke under the name PetCareSystem calls (stageListener.call(map), followListener.call(point)). */
    public final Object call(Object arg) {
        return invoke(arg);
    }
}

/*
 * Animates a pet scene node every frame and manages the short-lived visuals around it. update() is
 * the per-frame entry point. It clamps the time step and refreshes the mapping into the effects
 * node's space. It then advances walking and rest-spot movement and builds the body pose in
 * layers: the mood pose, the idle fidget, the current action, leftover fading poses and the walk
 * gait. Finally it writes the body and root transforms. Particles, held items and thought bubbles
 * live under effectsRoot and are advanced later in the same update. Sprites are either cached by
 * name or reference-counted, and dispose() frees everything once.
 */
package app.ar;

import app.camera.LambdaDispatcher;
import app.camera.MultiLambda;
import app.camera.PulseMath;

import app.camera.util.Easings;
import app.camera.util.ErrorLogger;
import app.camera.util.MatrixOps;
import app.camera.util.Transforms;

import dev.romainguy.kotlin.math.Float4;
import dev.romainguy.kotlin.math.Mat4;
import dev.romainguy.kotlin.math.Quaternion;
import math3d.Vector3;

import tuples.Pair2;
import collections.ArrayIterables;
import collections.CollectionExt;
import collections.MapUtils;

import io.github.sceneview.node.CubeNode;
import io.github.sceneview.node.MeshNode;
import io.github.sceneview.node.PlaneNode;
import scene.SceneNode;
import io.github.sceneview.node.SphereNode;

import io.github.sceneview.loaders.MaterialLoader;
import com.google.android.filament.TextureSampler;
import io.github.sceneview.texture.ImageTexture;

import kotlin.jvm.functions.Function1;
import random.RandomSource;
import random.RandomSourceImpl;
import plugin.Lerp;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import com.google.android.filament.Engine;
import com.google.android.filament.Material;
import com.google.android.filament.MaterialInstance;
import com.google.android.filament.Texture;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Drives the pet's procedural body animation: mood poses, one-shot actions, idle fidgets,
 * walking to and from a rest spot, held items, thought bubbles and particle effects.
 */
public final class PetRenderer {
    /**
     * Unit axes for composing rotations: yaw turns about UP_AXIS, roll about FORWARD_AXIS and
     * pitch about RIGHT_AXIS, for the body, particles, items and bubbles alike.
     */
    public static final Vector3 UP_AXIS;
    public static final Vector3 RIGHT_AXIS;
    public static final Vector3 FORWARD_AXIS;
    /**
     * Colour of the solid spheres spawned as orbiting flies while the mood is dirty.
     */
    public static final int OUTLINE_COLOR;
    /**
     * spawnCrumbs picks one of these at random for each solid crumb when it is given no sprite.
     */
    public static final int[] FUR_COLORS;
    /**
     * updateMood replaces any name outside this set with "ok", so mood stays one of these values
     * when it is set through that method.
     */
    public static final Set MOODS;
    // action name -> duration of one repetition in seconds
    public static final Object ACTION_DURATIONS;
    /**
     * Set only at the end of dispose(). Once it is true, update returns at once and the sprite,
     * particle and bubble creators return null or do nothing.
     */
    public boolean disposed;
    /**
     * The running idle fidget: its name (null when none), elapsed time and the time at the
     * previous frame, used for crossed trigger marks. idleParam carries a per-fidget value, such
     * as the look angle in radians or the hop height.
     */
    public String idleAction;
    public float idleTime;
    public float idlePrevTime;
    public float idleParam;
    /**
     * A non-null target means the pet is walking. This blocks idle fidgets, drives walkBlend
     * toward 1, and is cleared on arrival or when the root is moved from outside.
     */
    public WalkTarget walkTarget;
    /**
     * Where the pet walks to sleep, in the root's parent space, and the heading in radians it
     * turns to there. setRestSpot converts that heading from degrees.
     */
    public Vector3 restSpot;
    public float restHeading;
    // 0 free, 1 walking to the rest spot, 2 resting on it, 3 walking back from it
    public int moveState;
    /**
     * Moves linearly at one unit per second toward 1 while the rendered mood is asleep, and toward
     * 0 otherwise. Leaving the rest spot waits until it falls below 0.12, and isSettled treats
     * values above 0.55 as settled.
     */
    public float sleepAmount;
    /**
     * hasArms switches the highfive and wave body poses to their arm variants. The three arm
     * values are angles in degrees that update moves toward their targets at a capped rate per
     * second.
     */
    public boolean hasArms;
    public float armRaise;
    public float armTwist;
    public float armWave;
    /**
     * walkBlend eases toward 1 while a walk target exists and weights the gait pose. stepPhase
     * counts steps, and its fraction drives the gait. stepPhase is reset to 0 only when a walk
     * starts from a near standstill, so retargeting mid-stride keeps the rhythm.
     */
    public float walkBlend;
    public float stepPhase;
    /**
     * Receives the name of every action that ends, is cut off by a new action, or is unknown,
     * unless it was started as internal.
     */
    public ActionListener actionListener;
    /**
     * Heading to turn toward while not walking; null means no turn is pending. update clears it
     * once the remaining angle is under 0.003 radians.
     */
    public Float targetHeading;
    /**
     * Told when a walkTo request ends: on arrival, when the goal is already reached, or at once
     * when the pet is busy with the rest spot.
     */
    public WalkListener walkListener;
    /**
     * Running sum of clamped time steps. It drives the phases of breathing and the mood sways.
     */
    public float clock;
    /**
     * Optional engine override; engine() falls back to the root node's engine while this is null.
     */
    public Engine engine;
    public MaterialLoader materialFactory;
    /**
     * While true, no dirt, flies or sleep Zs are spawned, and existing orbiting flies are given a
     * quarter second to live.
     */
    public boolean effectsPaused;
    /**
     * Camera position in world space from the last update. lie, wave and highfive use it to turn
     * toward the viewer when they start.
     */
    public Vector3 cameraWorld;
    /**
     * The bubble currently shown, or null. A replaced or expired bubble moves to closingThoughts
     * to shrink away.
     */
    public ThoughtBubble thought;
    /**
     * actionTime accumulates across all repetitions. actionPrevTime is last frame's clamped time
     * and starts at -1, so trigger marks at time 0 count as crossed on the first frame.
     */
    public String currentAction;
    public float actionTime;
    public float actionPrevTime;
    /**
     * Counted down by the clamped step in update and never reset or read in this class.
     */
    public float emoteCooldown;
    public float soundCooldown;
    /**
     * True for actions started by this class, such as eating after an item reaches the mouth.
     * Their end is not reported to actionListener.
     */
    public boolean actionInternal;
    /**
     * Ever-growing counter whose value modulo 8 picks the small height step of each dirt splotch.
     */
    public int dirtSpawnCount;
    /**
     * root carries position and heading. body receives squash, stretch and tilt relative to root.
     * effectsRoot is the parent of every particle, item and bubble node, whose coordinates are in
     * effectsRoot's local space.
     */
    public final SceneNode root;
    public final SceneNode body;
    public final SceneNode effectsRoot;
    /**
     * Size unit: every body-relative distance, particle size and item motion is multiplied by this
     * value.
     */
    public float scale;
    /**
     * The requested mood. renderedMood is what the body actually shows and can differ while the
     * pet walks to its rest spot.
     */
    public String mood;
    /**
     * idlePose is rebuilt from renderedMood every frame. blendedPose is what was shown after the
     * mood blend. poseStart is a snapshot of blendedPose taken when a blend begins.
     */
    public final ParticleState idlePose;
    public final ParticleState blendedPose;
    public final ParticleState poseStart;
    /**
     * Runs from 0 to 1, advanced by step divided by blendDuration. Values below 1 also keep idle
     * fidgets from starting.
     */
    public float blendProgress;
    public float blendDuration;
    /**
     * The mood that a wake action returns to. setMood never stores asleep here.
     */
    public String previousMood;
    /**
     * Drawn once per instance, so each pet breathes at a slightly different rate and phase.
     */
    public final float breathRate;
    public final float breathOffset;
    /**
     * The final pose composed in each update and turned into the body transform.
     */
    public final ParticleState smoothedPose;
    /**
     * FadingPose entries that update blends out and removes when their duration has passed.
     */
    public final ArrayList tweens;
    /**
     * Length of one repetition in seconds; the whole action lasts actionDuration times
     * repeatCount.
     */
    public float actionDuration;
    public int repeatCount;
    public final ParticleState actionPose;
    public float idleDuration;
    public final ParticleState idleActionPose;
    /**
     * Countdowns in seconds that schedule look-arounds, mood fidgets and sneezes. They keep
     * decreasing below zero while the pet is busy, so the fidget fires as soon as it is free.
     */
    public float nextLookTimer;
    public float nextIdleTimer;
    public float nextSneezeTimer;
    /**
     * dirtTimer counts down to the next dirt splotches and sleepEffectTimer to the next Z. The Z
     * timer only runs while asleep once the blend is past 0.6.
     */
    public float dirtTimer;
    public float sleepEffectTimer;
    /**
     * Number of flies kept circling the head while dirty; setMood sets it to 2 or 3.
     */
    public int dirtFlyCount;
    /**
     * The mood the body shows. While asleep away from the rest spot it is "sleepy", so the pet
     * walks upright rather than lying on its side.
     */
    public String renderedMood;
    public final float[] rotationA;
    public final float[] rotationB;
    public final float[] rotationC;
    /**
     * Selects the gait: hopping steps of 0.36 s, or shuffling steps of 0.28 s.
     */
    public boolean walkHop;
    public final ParticleState walkPose;
    /**
     * Yaw of the root in radians. atan2(dx, dz) defines it, so 0 faces +Z and π/2 faces +X.
     */
    public float heading;
    /**
     * position is the pet's logical position in the root's parent space. appliedPosition is the
     * value last written to the root, which update compares against to detect moves made from
     * outside.
     */
    public Vector3 position;
    public Vector3 appliedPosition;
    /**
     * Captured once from the root and written back unchanged each frame.
     */
    public final Vector3 rootScale;
    /**
     * The last body transform written by update. bodyPoint reuses it so effects follow the
     * squashed and tilted body.
     */
    public Vector3 bodyOffset;
    public Quaternion bodyRotation;
    public Vector3 bodyScale;
    /**
     * Camera position in effectsRoot's local space, refreshed each update. Billboards and
     * landAndFaceCamera use it.
     */
    public Vector3 cameraLocal;
    /**
     * Maps the root's parent space into effectsRoot's local space. It is recomputed at the start
     * of every update.
     */
    public Mat4 rootToEffects;
    /**
     * Live particles, capped at 120 by spawnSprite and spawnSolid.
     */
    public final ArrayList particles;
    /**
     * Items keyed by id. A replacement with the same id is never removed by an older item's
     * cleanup, because removals check identity.
     */
    public final HashMap heldItems;
    /**
     * Items that are shrinking away after release. update destroys each one when its shrink
     * completes.
     */
    public final ArrayList releasedItems;
    /**
     * Bubbles that are shrinking away. Each is destroyed and its sprite reference dropped when
     * done.
     */
    public final ArrayList closingThoughts;
    /**
     * Persistent sprites drawn once by spriteFor and freed only by dispose.
     */
    public final HashMap spriteCache;
    /**
     * One coloured material instance per ARGB colour, shared by all solid particles of that
     * colour.
     */
    public final HashMap colorMaterials;

    static {
        // Durations are per repetition. update multiplies actionDuration by repeatCount to get the
        // full length.
        Pair2[] durations = new Pair2[34];
        UP_AXIS = new Vector3(0.0F, 1.0F, 0.0F);
        RIGHT_AXIS = new Vector3(1.0F, 0.0F, 0.0F);
        FORWARD_AXIS = new Vector3(0.0F, 0.0F, 1.0F);
        OUTLINE_COLOR = Color.rgb(40, 36, 34);
        FUR_COLORS = new int[]{Color.rgb(150, 100, 55), Color.rgb(190, 140, 80), Color.rgb(120, 80, 45)};
        MOODS = ArrayIterables.toSet(new String[]{"happy", "ok", "hungry", "sleepy", "bored", "dirty", "sick", "asleep"});
        durations[0] = new Pair2("happy", 0.9F);
        durations[1] = new Pair2("jump", 1.3F);
        durations[2] = new Pair2("spin", 1.4F);
        durations[3] = new Pair2("dance", 2.4F);
        durations[4] = new Pair2("roll", 1.6F);
        durations[5] = new Pair2("wave", 2.2F);
        durations[6] = new Pair2("sit", 3.4F);
        durations[7] = new Pair2("highfive", 1.8F);
        durations[8] = new Pair2("backflip", 1.8F);
        durations[9] = new Pair2("nod", 0.9F);
        durations[10] = new Pair2("shake", 0.9F);
        durations[11] = new Pair2("sorry", 1.6F);
        durations[12] = new Pair2("proud", 1.2F);
        durations[13] = new Pair2("laugh", 1.2F);
        durations[14] = new Pair2("yawn", 1.6F);
        durations[15] = new Pair2("stretch", 1.2F);
        durations[16] = new Pair2("eat", 1.6F);
        durations[17] = new Pair2("drink", 1.6F);
        durations[18] = new Pair2("wash_shake", 1.2F);
        durations[19] = new Pair2("sleep_in", 1.0F);
        durations[20] = new Pair2("wake", 1.2F);
        durations[21] = new Pair2("tickle", 1.0F);
        durations[22] = new Pair2("shiver", 1.0F);
        durations[23] = new Pair2("hide", 1.6F);
        durations[24] = new Pair2("peek", 1.2F);
        durations[25] = new Pair2("cheer", 1.2F);
        durations[26] = new Pair2("bow", 1.2F);
        durations[27] = new Pair2("sneeze", 0.9F);
        durations[28] = new Pair2("levelup", 1.6F);
        durations[29] = new Pair2("wiggle", 0.8F);
        durations[30] = new Pair2("hop", 0.5F);
        durations[31] = new Pair2("purr", 1.6F);
        durations[32] = new Pair2("giggle", 1.4F);
        durations[33] = new Pair2("lie", 4.6F);
        ACTION_DURATIONS = MapUtils.mapOf(durations);
    }

    /**
     * The initial heading and position come from the root's current transform, so the root should
     * be placed before this object is built. Timers start at random offsets.
     */
    public PetRenderer(SceneNode root, SceneNode body, SceneNode effectsRoot) {
        this.root = root;
        this.body = body;
        this.effectsRoot = effectsRoot;
        scale = 0.5F;
        mood = "ok";
        idlePose = new ParticleState();
        blendedPose = new ParticleState();
        poseStart = new ParticleState();
        blendProgress = 1.0F;
        blendDuration = 0.6F;
        previousMood = "ok";
        breathRate = Easings.randomRange(0.95F, 1.05F);
        breathOffset = Easings.randomRange(0.0F, 6.28F);
        smoothedPose = new ParticleState();
        tweens = new ArrayList<>();
        actionDuration = 1.0F;
        repeatCount = 1;
        actionPose = new ParticleState();
        idleDuration = 1.0F;
        idleActionPose = new ParticleState();
        nextLookTimer = Easings.randomRange(4.0F, 7.0F);
        nextIdleTimer = Easings.randomRange(3.0F, 6.0F);
        nextSneezeTimer = Easings.randomRange(7.0F, 10.0F);
        dirtTimer = 1.0F;
        sleepEffectTimer = 0.6F;
        dirtFlyCount = 2;
        renderedMood = "ok";
        rotationA = new float[16];
        rotationB = new float[16];
        rotationC = new float[16];
        walkHop = true;
        walkPose = new ParticleState();
        Quaternion rotation = root.rotation();
        // Recovers yaw from the root quaternion, assuming a pure rotation about Y. For q = (0, sin
        // h/2, 0, cos h/2), atan2(y, w) equals h/2. Example: a 90 degree heading gives y = w ≈
        // 0.707, atan2 gives π/4, and doubling yields π/2.
        heading = (float) Math.atan2(rotation.y, rotation.w) * 2.0F;
        // Both start at the root's position, so the first update does not mistake it for an
        // outside move and cancel anything.
        appliedPosition = position = root.position();
        rootScale = root.scale();
        bodyOffset = new Vector3(7, 0.0F, 0.0F, 0.0F);
        bodyRotation = new Quaternion();
        bodyScale = new Vector3(1.0F, 1.0F, 1.0F);
        cameraLocal = new Vector3(0.0F, 1.0F, 3.0F);
        rootToEffects = new Mat4(null, null, null, null, 15);
        particles = new ArrayList<>();
        heldItems = new HashMap<>();
        releasedItems = new ArrayList<>();
        closingThoughts = new ArrayList<>();
        spriteCache = new HashMap<>();
        colorMaterials = new HashMap<>();
    }

    // Adds one squash-hop-land bounce between start and start + length.
    public static void addBounce(PetRenderer renderer, float t, float start, float length, float amount, ParticleState pose, float depth) {
        // Three phases by progress through the window. The first 16% crouches by depth. From 16%
        // to 80% the pet is airborne, with height 4·amount·hop·(1−hop), which peaks at amount. The
        // last 20% squashes again on landing with a half sine. Example: start 0.4, length 0.2, t
        // 0.5 gives progress 0.5 and hop ≈ 0.53, so the height is about 0.996·amount.
        if (!(t < start) && !(t > start + length)) {
            float progress = (t - start) / length;
            if (progress < 0.16F) {
                pose.squash -= Easings.smoothstep(0.0F, 0.16F, progress) * depth;
                return;
            }
            if (progress < 0.8F) {
                float hop = (progress - 0.16F) / 0.64F;
                pose.offsetY = Lerp.addScaledDifference(1.0F, hop, amount * 4.0F * hop, pose.offsetY);
                float squash = pose.squash;
                // While airborne the squash stretches up by 0.7·depth·sin(π·hop). The crouch term
                // max(0, 1 − 6·hop)·depth fades out over the first sixth of the hop, so hop 0
                // continues the full crouch and hop 0.5 gives +0.7·depth.
                pose.squash = (0.7F * depth + 0.0F) * (float) Math.sin(3.1415927F * hop) - Math.max(0.0F, 1.0F - hop * 6.0F) * depth + squash;
                return;
            }
            pose.squash -= depth * (float) Math.sin((progress - 0.8F) * 3.1415927F / 0.2F);
        }
    }

    /**
     * A non-positive count selects the per-effect default; a positive count is capped at 60.
     * Examples: 0 returns fallback, 5 returns 5, 200 returns 60.
     */
    public static int clampCount(int count, int fallback) {
        if (count > 0) {
            return Math.min(count, 60);
        }
        return fallback;
    }

    /**
     * Entry for outside callers. The request is not internal, so actionListener hears when it
     * ends.
     */
    public static void playActionDefault(PetRenderer renderer, String name, int count) {
        renderer.playAction(count, name, false);
    }

    /**
     * Destroys children before the node, iterating over a list copy of node.children. Errors from
     * destroy are logged and swallowed, so one failing node does not stop the rest of the tree.
     */
    public static void destroyTree(SceneNode node) {
        for (SceneNode child : (List<SceneNode>) CollectionExt.toList((Iterable) node.children)) {
            destroyTree(child);
        }
        try {
            node.destroy();
            return;
        } catch (Throwable e) {
            ErrorLogger.capture(e);
            return;
        }
    }

    // True when the time mark was passed between the previous and the current frame.
    public static final boolean crossed(float previous, float now, float mark) {
        // The interval is half-open: a mark equal to previous is not crossed, but a mark equal to
        // now is, so each mark fires once as time rises. Example: previous 0.45 and now 0.52 with
        // mark 0.5 gives true; on the next frame previous is 0.52 and the result is false.
        return previous < mark && now >= mark;
    }

    /**
     * Converts to ARGB_8888, keeping the original if the copy returns null. It then scales down so
     * the longer side is at most 256, preserving the aspect ratio and keeping each side at least 1
     * pixel. Example: 1024×512 gives factor 0.25, so 256×128; a 200×100 bitmap is left alone.
     */
    public static Bitmap prepareBitmap(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig();
        Bitmap.Config argb = Bitmap.Config.ARGB_8888;
        if (config != argb) {
            Bitmap copy = bitmap.copy(argb, false);
            if (copy != null) {
                bitmap = copy;
            }
        }
        int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (max > 256) {
            float factor = 256.0F / max;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * factor)),
                    Math.max(1, (int) (bitmap.getHeight() * factor)), true);
        }
        return bitmap;
    }

    // Rotates the pose around its centre instead of its base while pitching by tilt + angle.
    public static void addFlip(ParticleState pose, float tilt, float angle) {
        // The offsets move the body so its midpoint at half height stays put while it pitches.
        // offsetY gains half of cos(tilt) − cos(tilt + angle), and offsetZ gains half of sin(tilt)
        // − sin(tilt + angle). Example: tilt 0 and angle π add 1.0 to offsetY, lifting the
        // upside-down body by its height. At angle 2π both offsets return to 0.
        float pitch = pose.pitch;
        float total = angle + tilt;
        pose.pitch = pitch + total;
        float offsetY = pose.offsetY;
        double tiltAngle = tilt;
        float cosTilt = (float) Math.cos(tiltAngle);
        double totalAngle = total;
        pose.offsetY = Lerp.addScaledDifference(cosTilt, (float) Math.cos(totalAngle), 0.5F, offsetY);
        float offsetZ = pose.offsetZ;
        pose.offsetZ = Lerp.addScaledDifference((float) Math.sin(tiltAngle), (float) Math.sin(totalAngle), 0.5F, offsetZ);
    }

    /**
     * Only acts while moveState is 0, so walking to, resting on or leaving the rest spot ignores
     * it. Explicit x and z take priority, and a missing one keeps the current coordinate.
     * Otherwise a world point is mapped into the root's parent space through the inverse parent
     * world transform. With no target at all, the heading target becomes 0.
     */
    public final void faceTowards(Float x, Float z, Vector3 worldPoint) {
        if (moveState == 0) {
            Float targetX;
            Float targetZ;
            if (x == null && z == null) {
                if (worldPoint != null) {
                    SceneNode parent = root.parent;
                    Float4 local = MatrixOps.inverse(parent != null ? parent.worldTransform() : new Mat4(null, null, null, null, 15))
                            .transform(new Float4(worldPoint.x, worldPoint.y, worldPoint.z, 1.0F));
                    targetX = local.x;
                    targetZ = local.z;
                } else {
                    targetX = null;
                    targetZ = null;
                }
            } else {
                targetX = x == null ? Float.valueOf(position.x) : x;
                targetZ = z == null ? Float.valueOf(position.z) : z;
            }
            Float newHeading;
            if (targetX != null && targetZ != null) {
                float dx = targetX - position.x;
                float dz = targetZ - position.z;
                // A target within 0.001 of the pet (squared distance under 1e-6) gives no usable
                // direction, so any pending heading is left as it was.
                if (dz * dz + dx * dx < 1e-06F) {
                    return;
                }
                newHeading = (float) Math.atan2(dx, dz);
            } else {
                newHeading = 0.0F;
            }
            targetHeading = newHeading;
            return;
        }
    }

    /**
     * Uploads the bitmap as a texture and binds it to the "texture" parameter of a new unlit
     * material instance. It records aspect as width over height, with height floored at 1. It
     * returns null with no factory, after dispose, or if any step throws. The caller owns the
     * result and frees it through releaseSprite.
     */
    public final SpriteAsset createSprite(Bitmap bitmap, boolean persistent) {
        MaterialLoader factory = this.materialFactory;
        if (factory != null && !disposed) {
            try {
                ImageTexture.Builder builder = new ImageTexture.Builder();
                ImageTexture.Builder.setBitmap(builder, bitmap);
                Texture texture = builder.build(engine());
                TextureSampler options = new TextureSampler();
                MaterialInstance instance = factory.createInstance((Material) factory.unlitMaterial.getValue());
                instance.setParameter("texture", texture, options);
                float aspect = (float) bitmap.getWidth() / Math.max(1, bitmap.getHeight());
                return new SpriteAsset(texture, instance, aspect, persistent);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public final void setMood(String mood, float blend) {
        // Setting the same mood again does nothing, so timers and the blend are not restarted.
        if (!mood.equals(this.mood)) {
            if (!this.mood.equals("asleep")) {
                previousMood = this.mood;
            }
            // The blend starts from what is currently shown, so a switch in the middle of a blend
            // continues smoothly. update restarts the same blend when renderedMood changes, also
            // from blendedPose.
            poseStart.copyFrom(blendedPose);
            blendProgress = 0.0F;
            blendDuration = blend;
            this.mood = mood;
            // Timers are re-rolled to shorter ranges than at construction, so the new mood's
            // fidgets and effects appear sooner.
            nextLookTimer = Easings.randomRange(2.0F, 5.0F);
            nextIdleTimer = Easings.randomRange(2.0F, 4.0F);
            nextSneezeTimer = Easings.randomRange(5.0F, 9.0F);
            dirtTimer = Easings.randomRange(0.5F, 1.5F);
            sleepEffectTimer = 0.9F;
            if (mood.equals("dirty")) {
                // nextInt(2) is 0 or 1, so a dirty pet keeps 2 or 3 flies.
                dirtFlyCount = RandomSource.DEFAULT.generator().nextInt(2) + 2;
            }
            if (mood.equals("asleep")) {
                // The sleeping pose must not be overlaid by a fidget, so any running fidget fades
                // out now.
                stopIdle();
            }
        }
    }

    /**
     * While the pet is busy with the rest spot, the request is not performed and the walk listener
     * hears at once that it ended. A goal within about 0.003 (squared distance under 1e-5) also
     * counts as reached immediately and clears any current walk.
     */
    public final void walkTo(float x, float z, float speed, boolean hop) {
        if (moveState != 0) {
            WalkListener listener = this.walkListener;
            if (listener != null) {
                listener.onWalkFinished();
                return;
            }
        } else {
            Vector3 from = this.position;
            float dx = x - from.x;
            float dz = z - from.z;
            if (!(dz * dz + dx * dx < 1e-05F)) {
                if (walkBlend < 0.05F) {
                    // The step phase is reset only when the gait has nearly faded, so retargeting
                    // during a walk keeps the stride continuous.
                    stepPhase = 0.0F;
                }
                // Speeds above 0.01 are capped at 5 and anything smaller becomes 0.6. Examples: 0
                // gives 0.6, 2 stays 2, 8 gives 5.
                walkTarget = new WalkTarget(x, z, speed > 0.01F ? Math.min(speed, 5.0F) : 0.6F);
                this.walkHop = hop;
                targetHeading = null;
                stopIdle();
                return;
            }
            walkTarget = null;
            WalkListener listener = this.walkListener;
            if (listener != null) {
                listener.onWalkFinished();
            }
        }
    }

    // Point in the deformed body's unit space, mapped into the effects space.
    public final Vector3 bodyPoint(float x, float y, float z) {
        // Applies the body transform last written by update (scale by unit and bodyScale, rotate,
        // offset), then the root yaw and position, then rootToEffects. The yaw step maps x to
        // x·cos + z·sin and z to z·cos − x·sin. Example: heading π/2 turns (0, 0, 1) into (1, 0,
        // 0).
        float unit = scale;
        Vector3 offset = this.bodyOffset;
        Vector3 currentScale = this.bodyScale;
        Vector3 rotated = Easings.rotate(bodyRotation, new Vector3(x * unit * currentScale.x, y * unit * currentScale.y, z * unit * currentScale.z));
        float px = offset.x + rotated.x;
        float py = offset.y + rotated.y;
        float pz = offset.z + rotated.z;
        Vector3 from = this.position;
        double angle = heading;
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        Vector3 turned = new Vector3(pz * sin + px * cos, py, pz * cos + -px * sin);
        float wx = from.x + turned.x;
        float wy = from.y + turned.y;
        float wz = from.z + turned.z;
        Float4 result = rootToEffects.transform(new Float4(wx, wy, wz, 1.0F));
        return new Vector3(result.x, result.y, result.z);
    }

    /**
     * Scale is size grown linearly from 1 to endScale over the lifetime, multiplied by an
     * easeOutBack pop-in during fadeIn and a smoothstep shrink over the last fadeOut seconds. An
     * optional twinkle sine at 25 radians per second multiplies it as well. Example: size 0.1,
     * endScale 1.5, lifetime 2 and age 1 give 0.125 before the fades.
     */
    public final void updateParticleTransform(SpriteParticle particle) {
        float age = particle.age;
        float aspect = particle.baseSize;
        float size = particle.sizeScale;
        float growth = particle.startSize - 1.0F;
        float particleScale = (Easings.clamp01(age / particle.lifetime) * growth + 1.0F) * size;
        float fadeIn = particle.endSize;
        if (age < fadeIn) {
            particleScale *= Easings.easeOutBack(age / fadeIn);
        }
        float remaining = particle.lifetime - age;
        float fadeOut = particle.bounce;
        if (remaining < fadeOut) {
            particleScale *= Easings.smoothstep(0.0F, fadeOut, remaining);
        }
        float twinkle = particle.fadeOut;
        float twinkled = twinkle > 0.0F ? particleScale * (twinkle * (float) Math.sin(25.0F * age + particle.windX) + 1.0F) : particleScale;
        // A particle still waiting on its delay gets the 0.0001 floor, so it stays invisible but
        // keeps a valid transform.
        float finalScale = Math.max(particle.spread > 0.0F ? 0.0F : twinkled, 0.0001F);
        Vector3 at = particle.position;
        // The wobble moves the particle on an ellipse: the full amplitude in x and 40% of it in z,
        // at wobbleFrequency turns per second offset by phase. The stored position is not changed.
        if (particle.fade > 0.0F) {
            float wobble = age * particle.friction * 2.0F * 3.1415927F + particle.windX;
            float x = at.x;
            double wobbleAngle = wobble;
            float wx = (float) Math.sin(wobbleAngle) * particle.fade + x;
            float y = at.y;
            float z = at.z;
            float wz = (float) Math.cos(wobbleAngle) * 0.4F * particle.fade + z;
            at = new Vector3(wx, y, wz);
        }
        // faceMode 0 billboards toward the camera with spin as roll. Mode 1 lies flat, spun about
        // the vertical. Any other mode rotates by axisAngle about the particle's axis and uses its
        // own scaleVector, which is how solid spheres and boxes are set up. Quad modes stretch x
        // by the sprite aspect.
        int mode = particle.variant;
        Quaternion rotation;
        Vector3 scaleVector;
        if (mode != 0) {
            if (mode != 1) {
                Vector3 axis = particle.color;
                rotation = Easings.axisAngle(particle.axisAngle, axis);
                Vector3 shape = particle.endColor;
                float sx = shape.x * finalScale;
                float sy = shape.y * finalScale;
                float sz = finalScale * shape.z;
                scaleVector = new Vector3(sx, sy, sz);
            } else {
                // lies flat on the ground
                Vector3 up = UP_AXIS;
                // Tips the upright quad down by 90 degrees about X so it faces up, then turns it
                // by spin about the vertical.
                rotation = Easings.multiply(Easings.axisAngle(particle.radius, up), Easings.axisAngle(-1.5707964F, RIGHT_AXIS));
                scaleVector = new Vector3(aspect * finalScale, finalScale, finalScale);
            }
        } else {
            rotation = faceCamera(particle.radius, at);
            scaleVector = new Vector3(aspect * finalScale, finalScale, finalScale);
        }
        particle.node.setTransform(Transforms.compose(at, rotation, scaleVector));
    }

    /**
     * Places the bubble above a head point at (0.1, 1, 0.1) in body units: 0.05 units up, bobbing
     * 0.02 units at 0.7 Hz. It billboards toward the camera with a ±3 degree rock at 0.5 Hz. The
     * size is floored at 0.0001 so a closed bubble still has a valid scale.
     */
    public final void updateBubbleTransform(ThoughtBubble bubble, float size) {
        float unit = scale;
        Vector3 head = bodyPoint(0.1F, 1.0F, 0.1F);
        float lift = unit * 0.02F * (float) Math.sin(bubble.age * 2.0F * 3.1415927F * 0.7F) + 0.05F * unit;
        Vector3 at = new Vector3(head.x + 0.0F, head.y + lift, head.z + 0.0F);
        Quaternion rotation = faceCamera((float) Math.sin(bubble.age * 2.0F * 3.1415927F * 0.5F) * 0.05235988F, at);
        float max = Math.max(size, 0.0001F);
        bubble.node.setTransform(Transforms.compose(at, rotation, new Vector3(max, max, max)));
    }

    /**
     * Builds a unit quad whose centre is offset by centerX and centerY from the node origin.
     * Particles pass 0, 0; the thought bubble passes an off-centre point. Picking, touching and
     * both shadow flags are turned off. Returns null if construction throws.
     */
    public final PlaneNode createQuad(SpriteAsset sprite, float centerX, float centerY) {
        try {
            PlaneNode quad = new PlaneNode(engine(), new Vector3(1.0F, 1.0F, 0.0F), new Vector3(centerX, centerY, 0.0F), new Vector3(0.0F, 0.0F, 1.0F),
                    sprite.material, 80);
            quad.selectable = false;
            quad.touchable = false;
            quad.renderableManager().setCastShadows(quad.renderableInstance(), false);
            quad.renderableManager().setReceiveShadows(quad.renderableInstance(), false);
            return quad;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A name missing from ACTION_DURATIONS ends at once: a non-internal request gets
     * onActionFinished immediately and nothing animates. Counts below 1 become 1. Note the
     * argument order: count, name, internal.
     */
    public final void playAction(int count, String name, boolean internal) {
        Float duration = (Float) ((Map) ACTION_DURATIONS).get(name);
        if (duration == null) {
            if (!internal) {
                ActionListener listener = this.actionListener;
                if (listener != null) {
                    listener.onActionFinished(name);
                }
            }
            return;
        }
        startAction(name, duration, Math.max(1, count), internal);
    }

    /**
     * Nine puffs ring the point at 40 degree steps with ±0.3 rad jitter, 0.12 units out and from
     * −0.15 to 0.25 units high. Sizes are 0.24 to 0.34 units and lifetimes 0.6 to 0.85 s, and
     * PuffSetup sets their motion per index. Six sparkles at the body follow.
     */
    public final void puffAt(Vector3 at) {
        float unit = scale;
        SpriteAsset puff = spriteFor("puff");
        for (int i = 0; i < 9; i++) {
            float angle = Easings.randomRange(-0.3F, 0.3F) + i * 2.0F * 3.1415927F / 9.0F;
            double direction = angle;
            float dx = (float) Math.cos(direction) * 0.12F * unit;
            float dy = Easings.randomRange(-0.15F, 0.25F) * unit;
            float dz = (float) Math.sin(direction) * 0.12F * unit;
            spawnSprite(puff, new Vector3(at.x + dx, at.y + dy, at.z + dz), Easings.randomRange(0.24F, 0.34F) * unit, Easings.randomRange(0.6F, 0.85F), 0,
                    new SparkSpriteInit(i, angle, unit));
        }
        emit("sparkle", 6, null);
    }

    // Point relative to the pet's root, ignoring body deformation, mapped into the effects space.
    public final Vector3 localPoint(float x, float y, float z) {
        // Uses the same yaw rotation as bodyPoint but skips body offset, tilt and squash, so the
        // point does not bob with breathing or actions. Example: heading 0 and scale 0.5 turn (0,
        // 0.6, 0.42) into a point 0.3 up and 0.21 ahead of position.
        float unit = scale;
        Vector3 from = this.position;
        float sx = x * unit;
        float sz = z * unit;
        double angle = heading;
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        Vector3 turned = new Vector3(sz * sin + sx * cos, y * unit, sz * cos + -sx * sin);
        float wx = from.x + turned.x;
        float wy = from.y + turned.y;
        float wz = from.z + turned.z;
        Float4 result = rootToEffects.transform(new Float4(wx, wy, wz, 1.0F));
        return new Vector3(result.x, result.y, result.z);
    }

    public final void updateMood(String mood) {
        // Unknown mood names fall back to ok before comparing, so an unknown name while ok changes
        // nothing.
        if (!MOODS.contains(mood)) {
            mood = "ok";
        }
        if (mood.equals(this.mood)) {
            return;
        }
        // Changes into or out of asleep blend over exactly one second; other changes pick a random
        // 0.4 to 0.8 seconds.
        setMood(mood, !mood.equals("asleep") && !this.mood.equals("asleep") ? Easings.randomRange(0.4F, 0.8F) : 1.0F);
    }

    /**
     * A null spot clears it. If the pet was walking to, resting on or leaving the spot, it drops
     * to the ground at its current x and z and becomes free at once, without calling the walk
     * listener. A new spot counts as changed when the summed axis differences exceed 0.01 or the
     * heading differs by more than 0.02 rad.
     */
    public final void setRestSpot(Vector3 spot, float headingDegrees, boolean snap) {
        boolean changed = false;
        if (spot == null) {
            restSpot = null;
            if (moveState != 0) {
                walkTarget = null;
                Vector3 from = this.position;
                float x = from.x;
                float z = from.z;
                // Rest spots may be raised; y 0 is the ground that leaveRestSpot and
                // landAndFaceCamera also return to.
                this.position = new Vector3(x, 0.0F, z);
                moveState = 0;
                return;
            }
        } else {
            float angle = headingDegrees * 0.017453292F;
            Vector3 previous = restSpot;
            if (previous != null) {
                float movedX = Math.abs(previous.x - spot.x);
                float movedXY = Math.abs(previous.y - spot.y) + movedX;
                if (Math.abs(previous.z - spot.z) + movedXY > 0.01F || Math.abs(Easings.wrapAngle(restHeading - angle)) > 0.02F) {
                    changed = true;
                }
            } else {
                changed = true;
            }
            restSpot = spot;
            restHeading = angle;
            // Snapping while asleep skips the walk and the blend: the pet is placed on the spot,
            // turned, and shown fully asleep at once.
            if (snap && this.mood.equals("asleep")) {
                walkTarget = null;
                walkBlend = 0.0F;
                this.position = spot;
                heading = angle;
                targetHeading = null;
                moveState = 2;
                renderedMood = "asleep";
                blendProgress = 1.0F;
                sleepAmount = 1.0F;
                return;
            }
            // Resting pets jump to a moved spot and turn to the new heading. Pets still walking
            // there restart the walk toward it.
            if (changed && moveState == 2) {
                this.position = spot;
                targetHeading = angle;
                return;
            }
            if (changed && moveState == 1) {
                goToRestSpot();
            }
        }
    }

    /**
     * Returns the cached persistent sprite or draws it once. The hand-drawn shapes use coordinates
     * on a 128-pixel square; the rainbow is 256 by 128. Unknown names, no factory, or a failed
     * upload return null and cache nothing, so a later call retries.
     */
    public final SpriteAsset spriteFor(String name) {
        HashMap cache = this.spriteCache;
        SpriteAsset cached = (SpriteAsset) cache.get(name);
        if (cached != null) {
            return cached;
        }
        if (materialFactory != null && !disposed) {
            Bitmap bitmap;
            switch (name) {
                case "exclaim":
                    bitmap = SpriteArt.INSTANCE.drawGlyph(SpriteArt.EXCLAIM_COLOR, "!");
                    break;
                case "question":
                    bitmap = SpriteArt.INSTANCE.drawGlyph(SpriteArt.QUESTION_COLOR, "?");
                    break;
                case "z":
                    bitmap = SpriteArt.INSTANCE.drawGlyph(SpriteArt.SLEEP_COLOR, "Z");
                    break;
                case "dirt":
                    {
                        SpriteArt art = SpriteArt.INSTANCE;
                        int color = SpriteArt.DIRT_COLOR;
                        bitmap = SpriteArt.newBitmap(art);
                        Canvas canvas = new Canvas(bitmap);
                        Path path = new Path();
                        // Each blob is a centre x, centre y and radius as fractions of 128. The
                        // six circles are merged into one outline, drawn first as a blurred
                        // half-transparent shadow and then as an opaque fill.
                        float[][] blobs = {{0.5F, 0.5F, 0.26F}, {0.32F, 0.42F, 0.14F}, {0.68F, 0.4F, 0.12F},
                                {0.64F, 0.66F, 0.15F}, {0.34F, 0.64F, 0.12F}, {0.8F, 0.56F, 0.06F}};
                        for (int i = 0; i < 6; i++) {
                            float[] blob = blobs[i];
                            Path circle = new Path();
                            circle.addCircle(blob[0] * 128.0F, blob[1] * 128.0F, blob[2] * 128.0F, Path.Direction.CW);
                            path.op(circle, Path.Op.UNION);
                        }
                        Paint shadow = new Paint(1);
                        shadow.setColor(Color.argb(150, Color.red(color), Color.green(color), Color.blue(color)));
                        shadow.setMaskFilter(new BlurMaskFilter(5.0F, BlurMaskFilter.Blur.NORMAL));
                        canvas.drawPath(path, shadow);
                        Paint fill = new Paint(1);
                        fill.setColor(color);
                        canvas.drawPath(path, fill);
                        break;
                    }
                case "drop":
                    {
                        SpriteArt art = SpriteArt.INSTANCE;
                        int color = SpriteArt.DROP_COLOR;
                        bitmap = SpriteArt.newBitmap(art);
                        Path path = new Path();
                        // The drop starts at a point near the top, curves out to both sides, and
                        // closes with a half-circle arc across the bottom between x 28.16 and
                        // 99.84.
                        path.moveTo(64.0F, 12.8F);
                        path.cubicTo(79.36F, 40.96F, 99.84F, 61.44F, 99.84F, 81.92F);
                        path.arcTo(new RectF(28.16F, 46.08F, 99.84F, 117.76F), 0.0F, 180.0F);
                        path.cubicTo(28.16F, 61.44F, 48.64F, 40.96F, 64.0F, 12.8F);
                        path.close();
                        SpriteArt.paintShape(art, new Canvas(bitmap), path, color, 0, 0.0F, 0.0F, 120);
                        break;
                    }
                case "foam":
                    bitmap = SpriteArt.INSTANCE.drawCloud(-1, Color.rgb(170, 215, 250));
                    break;
                case "gold":
                    bitmap = SpriteArt.INSTANCE.drawStar(SpriteArt.GOLD_COLOR);
                    break;
                case "puff":
                    bitmap = SpriteArt.INSTANCE.drawCloud(Color.rgb(240, 240, 246), Color.rgb(200, 200, 216));
                    break;
                case "ring":
                    bitmap = SpriteArt.INSTANCE.drawRing(SpriteArt.BUBBLE_COLOR);
                    break;
                case "star":
                    bitmap = SpriteArt.INSTANCE.drawStar(SpriteArt.STAR_COLOR);
                    break;
                case "gring":
                    bitmap = SpriteArt.INSTANCE.drawRing(SpriteArt.GOLD_COLOR);
                    break;
                case "heart":
                    {
                        SpriteArt art = SpriteArt.INSTANCE;
                        int color = SpriteArt.HEART_COLOR;
                        bitmap = SpriteArt.newBitmap(art);
                        Path path = new Path();
                        // The heart is two mirrored pairs of cubic curves meeting at the bottom
                        // point (64, 107.52) and the top notch (64, 40.96).
                        path.moveTo(64.0F, 107.52F);
                        path.cubicTo(20.48F, 79.36F, 10.24F, 51.2F, 25.6F, 33.28F);
                        path.cubicTo(40.96F, 15.36F, 58.88F, 23.04F, 64.0F, 40.96F);
                        path.cubicTo(69.12F, 23.04F, 87.04F, 15.36F, 102.4F, 33.28F);
                        path.cubicTo(117.76F, 51.2F, 107.52F, 79.36F, 64.0F, 107.52F);
                        path.close();
                        SpriteArt.paintShape(art, new Canvas(bitmap), path, color, 0, 0.0F, 0.0F, 120);
                        break;
                    }
                case "note0":
                    bitmap = SpriteArt.INSTANCE.drawNote(SpriteArt.QUESTION_COLOR);
                    break;
                case "note1":
                    bitmap = SpriteArt.INSTANCE.drawNote(SpriteArt.NOTE_COLOR);
                    break;
                case "note2":
                    bitmap = SpriteArt.INSTANCE.drawNote(SpriteArt.HEART_COLOR);
                    break;
                case "spark":
                    {
                        SpriteArt art = SpriteArt.INSTANCE;
                        int color = SpriteArt.SPARK_COLOR;
                        bitmap = SpriteArt.newBitmap(art);
                        Canvas canvas = new Canvas(bitmap);
                        // A four-pointed star: its tips lie 53.76 from the centre, and the
                        // quadratic control points 8.96 from the centre pull the sides inward. A
                        // white radial glow of radius 17.92 fading to transparent is drawn over
                        // the middle.
                        float center = 128.0F / 2;
                        Path path = new Path();
                        float near = center - 53.76F;
                        path.moveTo(center, near);
                        float innerHigh = center + 8.96F;
                        float innerLow = center - 8.96F;
                        float far = 53.76F + center;
                        path.quadTo(innerHigh, innerLow, far, center);
                        path.quadTo(innerHigh, innerHigh, center, far);
                        path.quadTo(innerLow, innerHigh, near, center);
                        path.quadTo(innerLow, innerLow, center, near);
                        path.close();
                        SpriteArt.paintShape(art, canvas, path, color, 0, 7.0F, 0.0F, 40);
                        Paint glow = new Paint(1);
                        glow.setShader(new RadialGradient(center, center, 17.92F, -1, Color.argb(0, 255, 255, 255),
                                Shader.TileMode.CLAMP));
                        canvas.drawCircle(center, center, 17.92F, glow);
                        break;
                    }
                case "steam":
                    bitmap = SpriteArt.INSTANCE.drawCloud(-1, Color.rgb(200, 222, 240));
                    break;
                case "rainbow":
                    {
                        SpriteArt art = SpriteArt.INSTANCE;
                        // Arcs are centred at (128, 122), near the bottom edge, and sweep 180
                        // degrees through the top, giving upper half circles. Six bands step
                        // inward 11 px from radius 112 with 11.8 px strokes so neighbours overlap
                        // slightly. The blurred white halo is 80 px wide at radius 84.5, covering
                        // radii from about 44 to 124 behind all bands.
                        bitmap = Bitmap.createBitmap(256, 128, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        int[] bands = {Color.rgb(255, 82, 82), Color.rgb(255, 160, 60), Color.rgb(255, 222, 70),
                                Color.rgb(90, 210, 110), Color.rgb(80, 170, 255), Color.rgb(150, 110, 255)};
                        float center = 256 / 2.0F;
                        Paint halo = new Paint(1);
                        halo.setStyle(Paint.Style.STROKE);
                        float width = 6 * 11.0F;
                        halo.setStrokeWidth(14.0F + width);
                        halo.setColor(Color.argb(140, 255, 255, 255));
                        halo.setMaskFilter(new BlurMaskFilter(6.0F, BlurMaskFilter.Blur.NORMAL));
                        float haloRadius = 112.0F - width / 2.0F + 5.5F;
                        canvas.drawArc(new RectF(center - haloRadius, 122.0F - haloRadius, center + haloRadius, haloRadius + 122.0F), 180.0F, 180.0F, false,
                                halo);
                        for (int i = 0; i < 6; i++) {
                            int band = bands[i];
                            float radius = 112.0F - i * 11.0F;
                            RectF oval = new RectF(center - radius, 122.0F - radius, center + radius, 122.0F + radius);
                            Paint stroke = new Paint(1);
                            stroke.setStyle(Paint.Style.STROKE);
                            stroke.setStrokeWidth(11.8F);
                            stroke.setColor(band);
                            canvas.drawArc(oval, 180.0F, 180.0F, false, stroke);
                        }
                        break;
                    }
                default:
                    return null;
            }
            // Marked persistent, so particles never count references to it and it is freed only by
            // dispose.
            SpriteAsset created = createSprite(bitmap, true);
            if (created != null) {
                cache.put(name, created);
                return created;
            }
        }
        return null;
    }

    /**
     * A running action is cut off: its pose is handed to fadeOut, weighted by how far it had eased
     * in over its first 0.15 s. Unless that action was internal, its listener is told it ended.
     * Any idle fidget also fades. The new action then starts from time 0, with actionPrevTime at
     * −1 so its marks at time 0 fire.
     */
    public final void startAction(String name, float duration, int repeats, boolean internal) {
        String previous = this.currentAction;
        ParticleState pose = actionPose;
        if (previous != null) {
            fadeOut(pose, Easings.smoothstep(0.0F, 0.15F, actionTime), 0.2F);
            this.currentAction = null;
            if (!this.actionInternal) {
                ActionListener listener = this.actionListener;
                if (listener != null) {
                    listener.onActionFinished(previous);
                }
            }
        }
        stopIdle();
        this.currentAction = name;
        this.actionDuration = duration;
        this.repeatCount = repeats;
        actionTime = 0.0F;
        actionPrevTime = -1.0F;
        this.actionInternal = internal;
        // Must follow the fadeOut above, which copied the old pose; resetting first would fade out
        // an empty pose.
        pose.reset();
        switch (name) {
            // Some actions have side effects when they start. sleep_in switches the mood to
            // asleep, and wake restores previousMood only if the pet is asleep. lie, wave and
            // highfive turn toward the last known camera, which faceTowards ignores unless
            // moveState is 0.
            case "sleep_in":
                setMood("asleep", 1.0F);
                return;
            case "lie":
                {
                    Vector3 camera = this.cameraWorld;
                    if (camera != null) {
                        faceTowards(null, null, camera);
                        return;
                    }
                    return;
                }
            case "wake":
                if (!mood.equals("asleep")) {
                    return;
                }
                setMood(previousMood, 1.0F);
                return;
            case "highfive":
            case "wave":
                break;
            default:
                return;
        }
        Vector3 camera = this.cameraWorld;
        if (camera != null) {
            faceTowards(null, null, camera);
        }
    }

    /**
     * The item is removed from heldItems only while that id still maps to this exact instance. A
     * second call does nothing, because removeAge is already set. Otherwise the item starts the
     * 0.25 s shrink run by updateItem, and four small puffs burst at 90 degree steps, 0.08 units
     * above its last position.
     */
    public final void releaseItem(HeldItem item) {
        String id = item.key;
        HashMap items = this.heldItems;
        if (items.get(id) == item) {
            items.remove(id);
        }
        if (!(item.removeAge >= 0.0F)) {
            item.removeAge = 0.0F;
            releasedItems.add(item);
            Vector3 last = item.lastPosition;
            float unit = scale;
            float x = last.x + 0.0F;
            float y = last.y + 0.08F * unit;
            float z = last.z + 0.0F;
            Vector3 at = new Vector3(x, y, z);
            SpriteAsset puff = spriteFor("puff");
            for (int i = 0; i < 4; i++) {
                float angle = Easings.randomRange(-0.4F, 0.4F) + i * 3.1415927F / 2.0F;
                spawnSprite(puff, at, Easings.randomRange(0.09F, 0.13F) * unit, Easings.randomRange(0.4F, 0.55F), 0, new SwirlSetup(2, angle, unit));
            }
        }
    }

    /**
     * idlePrevTime starts just below 0, so a mark at time 0 fires on the first frame. Nothing here
     * checks for a running action: update advances the fidget only when no action or walk is
     * active, and fades it out otherwise.
     */
    public final void startIdle(String name, float duration, float param) {
        idleAction = name;
        idleDuration = duration;
        idleTime = 0.0F;
        idlePrevTime = -0.0001F;
        idleParam = param;
        idleActionPose.reset();
    }

    public final void stopIdle() {
        if (idleAction == null) {
            return;
        }
        // Weight ramps in over the fidget's first 0.2 s, so a fidget cut off right after starting
        // leaves almost no trace; fadeOut drops weights under 0.02.
        float weight = Easings.smoothstep(0.0F, 0.2F, idleTime);
        fadeOut(idleActionPose, weight, 0.25F);
        idleAction = null;
    }

    public final void update(float dt, Vector3 camera) {
        if (!disposed) {
            float step;
            // NaN or negative steps count as 0, and steps are capped at 0.1 s, so after a stall
            // everything advances as if at most a tenth of a second passed.
            if (!Float.isNaN(dt) && !(dt < 0.0F)) {
                step = Math.min(dt, 0.1F);
            } else {
                step = 0.0F;
            }
            this.clock += step;
            // rootToEffects is the inverse of the effects node's world transform times the root
            // parent's world transform. It converts positions from the space where position lives
            // into the space where every particle, item and bubble is placed.
            Mat4 toEffects = MatrixOps.inverse(this.effectsRoot.worldTransform());
            SceneNode rootNode = root;
            SceneNode parent = rootNode.parent;
            rootToEffects = toEffects.times(parent != null ? parent.worldTransform() : new Mat4(null, null, null, null, 15));
            float cameraX = camera.x;
            float cameraY = camera.y;
            float cameraZ = camera.z;
            Float4 cameraInEffects = toEffects.transform(new Float4(cameraX, cameraY, cameraZ, 1.0F));
            float localX = cameraInEffects.x;
            float localY = cameraInEffects.y;
            float localZ = cameraInEffects.z;
            cameraLocal = new Vector3(localX, localY, localZ);
            this.cameraWorld = camera;
            // the root was moved from outside: take over its position
            Vector3 rootPosition = rootNode.position();
            // If the root no longer sits where it was last written (summed axis difference above
            // 0.001), the new position is adopted and any walk is dropped without calling the walk
            // listener.
            float movedX = Math.abs(rootPosition.x - appliedPosition.x);
            float movedXY = Math.abs(rootPosition.y - appliedPosition.y) + movedX;
            if (Math.abs(rootPosition.z - appliedPosition.z) + movedXY > 0.001F) {
                this.position = rootPosition;
                walkTarget = null;
            }
            emoteCooldown -= step;
            soundCooldown -= step;
            nextLookTimer -= step;
            nextIdleTimer -= step;
            nextSneezeTimer -= step;
            // Rest-spot policy. While asleep with a spot, a free or returning pet walks to it.
            // Once awake, a pet still walking there turns back at once, and a resting pet leaves
            // only after sleepAmount drops below 0.12.
            Vector3 spot = restSpot;
            if (spot != null) {
                boolean sleepsThere = spot != null && this.mood.equals("asleep");
                switch (moveState) {
                    case 1:
                        if (!sleepsThere) {
                            leaveRestSpot();
                        }
                        break;
                    case 2:
                        if (!sleepsThere && sleepAmount < 0.12F) {
                            leaveRestSpot();
                        }
                        break;
                    case 0:
                    case 3:
                        if (sleepsThere) {
                            goToRestSpot();
                        }
                        break;
                    default:
                        break;
                }
            }
            WalkTarget walk = walkTarget;
            if (walk == null) {
                // With no walk, the heading eases toward targetHeading, closing 7·step of the
                // wrapped remaining angle per frame, capped at all of it. Example at 60 fps: the
                // factor is about 0.117, so a 90 degree turn shrinks to about 79.5 degrees after
                // one frame.
                Float wanted = this.targetHeading;
                if (wanted != null) {
                    float turn = Easings.wrapAngle(wanted - this.heading);
                    float current = this.heading;
                    this.heading = Easings.wrapAngle(Math.min(1.0F, step * 7.0F) * turn + current);
                    if (Math.abs(turn) < 0.003F) {
                        this.targetHeading = null;
                    }
                }
            } else {
                // While walking, the heading turns toward the goal with factor 9·step. Speed ramps
                // in over the first 0.25 s of the walk. The advance is scaled by the cosine of the
                // remaining turn but never below 0.2 of it. Example: at speed 0.6 and 60 fps, a
                // straight walk covers 0.01 per frame; facing 120 degrees away, it covers 0.002.
                float goalZ = walk.endSize;
                float goalX = walk.tag;
                walk.elapsed += step;
                Vector3 from = this.position;
                float dx = goalX - from.x;
                float dz = goalZ - from.z;
                float distance = (float) Math.sqrt(dz * dz + dx * dx);
                float turn = Easings.wrapAngle((float) Math.atan2(dx, dz) - this.heading);
                float current = this.heading;
                this.heading = Easings.wrapAngle(Math.min(1.0F, 9.0F * step) * turn + current);
                float speed = walk.startSize;
                float rampedSpeed = Easings.smoothstep(0.0F, 0.25F, walk.elapsed) * speed;
                float advance = Math.max(0.2F, (float) Math.cos(turn)) * rampedSpeed * step;
                float phase = this.stepPhase;
                // Adds one step per 0.36 s in the hopping gait and one per 0.28 s in the shuffling
                // gait.
                this.stepPhase = step / (walkHop ? 0.36F : 0.28F) + phase;
                // Arrival snaps exactly to the goal when this frame's advance would reach it. The
                // 0.004 floor lets a pet already on the goal arrive while the ramped speed is
                // still 0.
                boolean arrived = distance <= Math.max(advance, 0.004F);
                float nextX;
                if (arrived) {
                    nextX = goalX;
                } else {
                    nextX = dx / distance * advance + this.position.x;
                }
                float nextZ;
                if (arrived) {
                    nextZ = goalZ;
                } else {
                    nextZ = dz / distance * advance + this.position.z;
                }
                float nextY = this.position.y;
                // hop up onto or down from the rest spot
                if (walk.hopLength > 0.0F && walk.distance > 0.0F) {
                    float remaining;
                    if (arrived) {
                        remaining = 0.0F;
                    } else {
                        float leftX = goalX - nextX;
                        float leftZ = goalZ - nextZ;
                        remaining = (float) Math.sqrt(leftZ * leftZ + leftX * leftX);
                    }
                    float total = walk.distance;
                    float travelled = total - remaining;
                    float hopProgress;
                    if (walk.hopAtEnd) {
                        float hop = walk.hopLength;
                        hopProgress = (travelled - (total - hop)) / hop;
                    } else {
                        hopProgress = travelled / walk.hopLength;
                    }
                    float hopT = Easings.clamp01(hopProgress);
                    float arc = (Math.abs(walk.endY - walk.startY) * 0.7F + 0.06F) * (float) Math.sin(hopT * 3.1415927F);
                    float startY = walk.startY;
                    float rise = walk.endY - startY;
                    nextY = arc + (Easings.smoothstep(0.0F, 1.0F, hopT) * rise + startY);
                }
                this.position = new Vector3(nextX, nextY, nextZ);
                if (arrived) {
                    walkTarget = null;
                    // arrivalAction 1 ends a walk to the rest spot: it snaps onto the spot and
                    // turns to restHeading, or frees the pet if the spot was cleared meanwhile.
                    // Action 2 ends the return walk by landing and facing the camera. Only plain
                    // walkTo walks, which keep other values, notify walkListener.
                    int action = walk.arrivalAction;
                    if (action != 1) {
                        if (action != 2) {
                            WalkListener listener = this.walkListener;
                            if (listener != null) {
                                listener.onWalkFinished();
                            }
                        } else {
                            landAndFaceCamera();
                        }
                    } else {
                        Vector3 rest = restSpot;
                        if (rest == null) {
                            moveState = 0;
                        } else {
                            this.position = rest;
                            moveState = 2;
                            this.targetHeading = restHeading;
                        }
                    }
                }
            }
            String shown;
            if (this.mood.equals("asleep") && restSpot != null && moveState != 2) {
                shown = "sleepy";
            } else {
                shown = this.mood;
            }
            boolean same = shown.equals(renderedMood);
            ParticleState start = this.poseStart;
            ParticleState blended = this.blendedPose;
            // A change in the shown mood restarts the blend from the current blended pose. Blends
            // that involve asleep take 1 s and others 0.6 s.
            if (!same) {
                start.copyFrom(blended);
                this.blendProgress = 0.0F;
                blendDuration = !shown.equals("asleep") && !renderedMood.equals("asleep") ? 0.6F : 1.0F;
                renderedMood = shown;
            }
            float sleepTarget;
            if (renderedMood.equals("asleep")) {
                sleepTarget = 1.0F;
            } else {
                sleepTarget = 0.0F;
            }
            float sleep = sleepAmount;
            // Moves linearly at one unit per second and never overshoots the target.
            sleepAmount = sleep < sleepTarget ? Math.min(sleepTarget, sleep + step) : Math.max(sleepTarget, sleep - step);
            String moodShown = renderedMood;
            ParticleState moodPose = idlePose;
            moodPose.reset();
            float time = this.clock;
            boolean asleep = moodShown.equals("asleep");
            float phaseOffset = this.breathOffset;
            // The sleeping pose rolls 80 degrees onto the side, shifts 0.45 across and 0.18 up in
            // body units, and breathes at 0.18 Hz with a 2.5% squash.
            if (asleep) {
                moodPose.roll = 1.3962634F;
                moodPose.offsetX = 0.45F;
                moodPose.offsetY = 0.18F;
                moodPose.squash = (float) Math.sin(time * 2.0F * 3.1415927F * 0.18F + phaseOffset) * 0.025F;
            } else {
                float rate;
                if (moodShown.equals("happy")) {
                    rate = 0.45F;
                } else if (moodShown.equals("sick")) {
                    rate = 0.18F;
                } else if (moodShown.equals("sleepy")) {
                    rate = 0.22F;
                } else {
                    rate = 0.3F;
                }
                // Breathing frequency is the mood rate times this pet's breathRate. Example: happy
                // at breathRate 1.0 is 0.45 Hz, a period of about 2.2 s, with a 1.5% squash.
                float frequency = breathRate * rate;
                float cycle = time * 2.0F * 3.1415927F;
                moodPose.squash = (float) Math.sin(frequency * cycle + phaseOffset) * 0.015F;
                switch (moodShown) {
                    case "hungry":
                        // Mood postures add fixed angles, such as 6 degrees of pitch for hungry
                        // and bored, plus slow sways and extra squash for sleepy and sick.
                        moodPose.pitch = 0.10471976F;
                        moodPose.squash -= 0.01F;
                        break;
                    case "sleepy":
                        moodPose.roll = (float) Math.sin(cycle * 0.12F) * 0.05235988F;
                        moodPose.pitch = ((float) Math.sin(cycle * 0.09F) * 1.5F + 3.0F) * 0.017453292F;
                        moodPose.squash -= 0.02F;
                        break;
                    case "sick":
                        moodPose.pitch = 0.06981317F;
                        moodPose.roll = (float) Math.sin(cycle * 0.2F) * 0.02617994F;
                        moodPose.squash -= 0.02F;
                        break;
                    case "bored":
                        moodPose.pitch = 0.10471976F;
                        moodPose.roll = (float) Math.sin(cycle * 0.15F) * 0.02617994F;
                        break;
                    case "happy":
                        moodPose.roll = (float) Math.sin(cycle * 0.5F) * 0.034906585F;
                        break;
                    default:
                        break;
                }
            }
            float progress = this.blendProgress;
            // Each channel moves from poseStart toward the freshly computed mood pose by a
            // smoothstep weight. Because the target is rebuilt every frame, breathing keeps going
            // during the blend.
            if (progress < 1.0F) {
                float weight = Easings.smoothstep(0.0F, 1.0F, this.blendProgress = Math.min(1.0F, step / blendDuration + progress));
                blended.offsetX = Lerp.addScaledDifference(moodPose.offsetX, start.offsetX, weight, start.offsetX);
                blended.offsetY = Lerp.addScaledDifference(moodPose.offsetY, start.offsetY, weight, start.offsetY);
                blended.offsetZ = Lerp.addScaledDifference(moodPose.offsetZ, start.offsetZ, weight, start.offsetZ);
                blended.pitch = Lerp.addScaledDifference(moodPose.pitch, start.pitch, weight, start.pitch);
                blended.yaw = Lerp.addScaledDifference(moodPose.yaw, start.yaw, weight, start.yaw);
                blended.roll = Lerp.addScaledDifference(moodPose.roll, start.roll, weight, start.roll);
                blended.squash = Lerp.addScaledDifference(moodPose.squash, start.squash, weight, start.squash);
                blended.width = Lerp.addScaledDifference(moodPose.width, start.width, weight, start.width);
                blended.pivotHeight = Lerp.addScaledDifference(moodPose.pivotHeight, start.pivotHeight, weight, start.pivotHeight);
            } else {
                blended.copyFrom(moodPose);
            }
            ParticleState pose = this.smoothedPose;
            pose.copyFrom(blended);
            String idle = idleAction;
            if (idle == null) {
                // A new fidget starts only when nothing else runs: no action, no walk, awake, and
                // the mood blend finished. A sick pet sneezes on its own timer before anything
                // else is considered.
                if (this.currentAction == null && walkTarget == null && !this.mood.equals("asleep") && !(this.blendProgress < 1.0F)) {
                    if (this.mood.equals("sick") && nextSneezeTimer <= 0.0F) {
                        nextSneezeTimer = Easings.randomRange(8.0F, 10.0F);
                        startIdle("sneeze", 0.9F, 0.0F);
                    } else {
                        pickIdle: {
                            if (nextIdleTimer <= 0.0F) {
                                // Each mood has its own fidget and re-arm range, and the labelled
                                // break skips the look check in the same frame. Moods without a
                                // fidget, such as ok and dirty, just re-arm 4 to 6 s and fall
                                // through to the look check.
                                switch (this.mood) {
                                    case "hungry":
                                        nextIdleTimer = Easings.randomRange(5.0F, 7.0F);
                                        startIdle("rumble", 0.4F, 0.0F);
                                        break pickIdle;
                                    case "sleepy":
                                        nextIdleTimer = Easings.randomRange(6.0F, 8.0F);
                                        startIdle("yawn", 1.6F, 0.0F);
                                        break pickIdle;
                                    case "sick":
                                        nextIdleTimer = Easings.randomRange(4.0F, 6.0F);
                                        startIdle("ishiver", 0.8F, 0.0F);
                                        break pickIdle;
                                    case "bored":
                                        nextIdleTimer = Easings.randomRange(4.5F, 7.0F);
                                        startIdle("sigh", 1.4F, 0.0F);
                                        break pickIdle;
                                    case "happy":
                                        nextIdleTimer = Easings.randomRange(5.0F, 8.0F);
                                        startIdle("ihop", 0.55F, Easings.randomRange(0.06F, 0.1F));
                                        break pickIdle;
                                    default:
                                        break;
                                }
                                nextIdleTimer = Easings.randomRange(4.0F, 6.0F);
                            }
                            if (nextLookTimer <= 0.0F) {
                                // Bored pets look around more often. Sleepy and sick pets take 2.8
                                // s per look instead of 2.2 s. The turn is 16 to 24 degrees to a
                                // random side.
                                nextLookTimer = this.mood.equals("bored") ? Easings.randomRange(2.5F, 4.5F) : Easings.randomRange(4.0F, 7.0F);
                                float lookDuration = !this.mood.equals("sleepy") && !this.mood.equals("sick") ? 2.2F : 2.8F;
                                RandomSourceImpl random = RandomSource.DEFAULT;
                                float side = RandomSource.DEFAULT.generator().nextBoolean() ? 1.0F : -1.0F;
                                startIdle("look", lookDuration, Easings.randomRange(16.0F, 24.0F) * side * 0.017453292F);
                            }
                        }
                    }
                }
            } else if (this.currentAction == null && walkTarget == null) {
                // Time is clamped to idleDuration so the last frame evaluates exactly at the end.
                // After that the pose is handed to fadeOut over 0.2 s instead of being cut off.
                float idleNow = Math.min(idleTime += step, idleDuration);
                ParticleState idleState = idleActionPose;
                idleState.reset();
                evaluateAction(idle, idleNow, idleDuration, idlePrevTime, idleParam, idleActionPose);
                idlePrevTime = idleNow;
                float weight = Easings.smoothstep(0.0F, 0.2F, idleTime);
                if (idleTime >= idleDuration) {
                    fadeOut(idleState, weight, 0.2F);
                    idleAction = null;
                } else {
                    pose.addWeighted(idleState, weight);
                }
            } else {
                // An action or walk that starts while a fidget runs fades the fidget out here.
                stopIdle();
            }
            String action = this.currentAction;
            if (action != null) {
                // elapsed spans all repetitions, and local is the time within the current one; the
                // last repetition absorbs any overflow. previousLocal is last frame's time only if
                // it fell in the same repetition, otherwise just below 0, so each repetition's
                // marks fire again. Example: duration 1.2, 3 repeats, elapsed 2.5 gives repetition
                // 2 and local 0.1; a previous time of 2.38 was in repetition 1, giving −0.0001.
                float elapsed = this.actionTime += step;
                float total = this.actionDuration * this.repeatCount;
                float clamped = Math.min(elapsed, total);
                float lastRepeat = this.repeatCount - 1;
                float repeat = Math.min((float) Math.floor(clamped / this.actionDuration), lastRepeat);
                float length = this.actionDuration;
                float local = clamped - repeat * length;
                float previous = this.actionPrevTime;
                float previousLocal = previous >= 0.0F && Math.min((float) Math.floor(previous / length), lastRepeat) == repeat ? this.actionPrevTime - repeat * this.actionDuration
                        : -0.0001F;
                ParticleState actionState = actionPose;
                actionState.reset();
                evaluateAction(action, local, this.actionDuration, previousLocal, 0.0F, actionPose);
                this.actionPrevTime = clamped;
                float actionNow = this.actionTime;
                // currentAction is cleared before the listener runs, so a playAction from the
                // callback starts fresh instead of cutting off and reporting this action again.
                if (actionNow >= total) {
                    fadeOut(actionState, Easings.smoothstep(0.0F, 0.15F, actionNow), 0.25F);
                    this.currentAction = null;
                    if (!this.actionInternal) {
                        ActionListener listener = this.actionListener;
                        if (listener != null) {
                            listener.onActionFinished(action);
                        }
                    }
                } else {
                    // The weight eases in over the first 0.15 s of the whole action, not of each
                    // repetition.
                    pose.addWeighted(actionState, Easings.smoothstep(0.0F, 0.15F, actionNow));
                }
            }
            // Each fading pose's weight falls from its stored value to 0 by smoothstep over its
            // duration, and the entry is removed once that time has passed.
            Iterator iterator = tweens.iterator();
            while (iterator.hasNext()) {
                EmitterSlot fading = (EmitterSlot) iterator.next();
                float fadeElapsed = fading.elapsed + step;
                fading.elapsed = fadeElapsed;
                float fadeDuration = fading.endSize;
                if (fadeElapsed >= fadeDuration) {
                    iterator.remove();
                    continue;
                }
                ParticleState fadingState = fading.particle;
                float fadeWeight = fading.startSize;
                pose.addWeighted(fadingState, (1.0F - Easings.smoothstep(0.0F, fadeDuration, fadeElapsed)) * fadeWeight);
            }
            String armAction = this.currentAction;
            // Arm angles are only animated for highfive and wave on a pet with arms; armTime is
            // the time within the current repetition.
            if (armAction == null || !hasArms || !armAction.equals("highfive") && !armAction.equals("wave")) {
                armAction = null;
            }
            float armTime;
            if (armAction != null) {
                armTime = this.actionTime % this.actionDuration;
            } else {
                armTime = 0.0F;
            }
            boolean armsBusy = armAction != null;
            float raise;
            if ("highfive".equals(armAction)) {
                // The highfive arm rises to 75 degrees between 0.3 and 0.7 s, dips 3 degrees for
                // the slap between 0.7 and 0.86 s, and lowers from 1.3 s over 0.4 s. The cube of
                // rising makes the raise start gently.
                float rising = 1.0F - Easings.clamp01((armTime - 0.3F) / 0.4F);
                float hold = (1.0F - Easings.easeInOut((armTime - 1.3F) / 0.4F)) * (1.0F - rising * rising * rising);
                raise = (75.0F - Easings.smoothstep(0.7F, 0.86F, armTime) * 3.0F) * hold;
            } else {
                raise = "wave".equals(armAction) ? 78.0F * Easings.raiseCurve(armTime) : 0.0F;
            }
            float twist;
            if ("highfive".equals(armAction)) {
                // The twist is one full sine cycle under a half-sine window between 0.66 and 1.34
                // s, scaled to about ±10 degrees; it is zero outside that window.
                float shake = (armTime - 0.66F) / 0.68F;
                twist = (!(shake <= 0.0F) && !(shake >= 1.0F)
                        ? (float) Math.sin(6.2831855F * shake) * (float) Math.sin(shake * 3.1415927F) : 0.0F) * -10.0F;
            } else {
                twist = 0.0F;
            }
            float wave;
            if ("wave".equals(armAction)) {
                // The wave arm does two full swings of ±22 degrees between 0.45 and 1.8 s under an
                // envelope, plus a 27 degree offset that follows raiseCurve.
                float swing = (float) Math.sin(Easings.clamp01((armTime - 0.45F) / 1.35F) * 12.566371F);
                wave = Easings.envelope(armTime, 0.45F, 1.8F, 0.2F) * swing * 22.0F + Easings.raiseCurve(armTime) * 27.0F;
            } else {
                wave = 0.0F;
            }
            // Rates are in degrees per second and are higher while an arm action runs. At 60 fps
            // the raise can change 20 degrees per frame while busy and 6 while returning.
            armRaise = Easings.moveTowards(armRaise, raise, (armsBusy ? 1200.0F : 360.0F) * step);
            armTwist = Easings.moveTowards(armTwist, twist, (armsBusy ? 600.0F : 120.0F) * step);
            armWave = Easings.moveTowards(armWave, wave, (armsBusy ? 900.0F : 240.0F) * step);
            float blend = this.walkBlend;
            float blendDelta = (walkTarget != null ? 1.0F : 0.0F) - blend;
            // The gait pose is only built while walkBlend is above 0.002, so a stopped pet adds
            // nothing.
            if ((this.walkBlend = Math.min(1.0F, step * 7.0F) * blendDelta + blend) > 0.002F) {
                ParticleState gait = this.walkPose;
                gait.reset();
                float stepCount = this.stepPhase;
                float stepFraction = stepCount - (float) Math.floor(stepCount);
                if (walkHop) {
                    // Hopping gait: the height is 0.28·f·(1−f), peaking at 0.07 mid-step, with
                    // squashes at take-off and landing. It adds 6 degrees of pitch and a roll
                    // whose sign alternates each step. The shuffling gait bobs up to 0.025 with 4
                    // degrees of pitch and a 6 degree alternating roll.
                    gait.offsetY = (1.0F - stepFraction) * (0.28F * stepFraction);
                    gait.squash = (float) Math.sin(stepFraction * 3.1415927F) * 0.05F - (1.0F - Easings.smoothstep(0.0F, 0.2F, stepFraction)) * 0.09F
                            - Easings.smoothstep(0.85F, 1.0F, stepFraction) * 0.09F;
                    gait.pitch = 0.10471976F;
                    gait.roll = (float) Math.sin(this.stepPhase * 3.1415927F) * 0.06981317F;
                } else {
                    gait.offsetY = Math.abs((float) Math.sin(stepFraction * 3.1415927F)) * 0.025F;
                    gait.pitch = 0.06981317F;
                    gait.roll = (float) Math.sin(this.stepPhase * 3.1415927F) * 0.10471976F;
                }
                pose.addWeighted(gait, this.walkBlend);
            }
            float unit = scale;
            // The vertical scale is floored at 0.35. Example: squash −0.2 gives squashY 0.8 and
            // preserve ≈ 1.118, so x and z widen about 12% and the volume stays about 1.
            float squashY = Math.max(0.35F, pose.squash + 1.0F);
            // keep the volume roughly constant while squashing
            float preserve = Math.min(1.2F, Math.max(0.82F, 1.0F / (float) Math.sqrt(squashY)));
            float widthXZ = Math.max(0.5F, pose.width + 1.0F) * preserve;
            float yaw = pose.yaw;
            Vector3 up = UP_AXIS;
            // Rotation is composed as yaw, then roll, then pitch.
            Quaternion yawRotation = Easings.axisAngle(yaw, up);
            Vector3 forward = FORWARD_AXIS;
            Quaternion rolled = Easings.multiply(yawRotation, Easings.axisAngle(pose.roll, forward));
            Vector3 right = RIGHT_AXIS;
            Quaternion rotation = Easings.multiply(rolled, Easings.axisAngle(pose.pitch, right));
            // The body turns about a point pivotHeight units up rather than about its base. The
            // offset subtracts the rotated pivot and adds it back unrotated, so that point stays
            // still. With pivotHeight 0 the body turns about its base.
            float pivotHeight = pose.pivotHeight * unit;
            Vector3 pivot = new Vector3(0.0F, pivotHeight, 0.0F);
            float ox = pose.offsetX * unit;
            float oy = pose.offsetY * unit;
            float oz = pose.offsetZ * unit;
            Vector3 rotatedPivot = Easings.rotate(rotation, pivot);
            float bx = ox + 0.0F - rotatedPivot.x;
            float by = oy + pivotHeight - rotatedPivot.y;
            float bz = oz + 0.0F - rotatedPivot.z;
            Vector3 newOffset = bodyOffset = new Vector3(bx, by, bz);
            bodyRotation = rotation;
            Vector3 newScale = bodyScale = new Vector3(widthXZ, squashY, widthXZ);
            body.setTransform(Transforms.compose(newOffset, rotation, newScale));
            // appliedPosition records what was written, so the next update can tell this write
            // apart from an outside move.
            rootNode.setTransform(Transforms.compose(appliedPosition = this.position, Easings.axisAngle(this.heading, up), rootScale));
            boolean paused = this.effectsPaused;
            ArrayList particles = this.particles;
            if (paused) {
                for (Object o : particles) {
                    SpriteParticle particle = (SpriteParticle) o;
                    // Orbiting flies are motion 2 with Float.MAX_VALUE lifetime. Giving them 0.25
                    // s more lets their fade-out shrink them away.
                    if (particle.count == 2 && particle.lifetime == Float.MAX_VALUE) {
                        particle.lifetime = particle.age + 0.25F;
                    }
                }
            } else {
                if (this.mood.equals("dirty")) {
                    // Every 2.6 to 3.4 s, one or two dirt splotches land. Flies are topped up to
                    // dirtFlyCount, and the loop stops as soon as a spawn fails, for example at
                    // the 120 particle cap.
                    if ((dirtTimer -= step) <= 0.0F) {
                        dirtTimer = Easings.randomRange(2.6F, 3.4F);
                        spawnDirt(RandomSource.DEFAULT.generator().nextInt(2) + 1, null);
                    }
                    int flies = 0;
                    for (Object o : particles) {
                        SpriteParticle particle = (SpriteParticle) o;
                        if (particle.count == 2 && particle.lifetime == Float.MAX_VALUE) {
                            flies++;
                        }
                    }
                    float flyScale = scale;
                    for (; flies < dirtFlyCount; flies++) {
                        Vector3 at = bodyPoint(0.0F, 1.1F, 0.0F);
                        SolidSpriteInit setup = new SolidSpriteInit(flyScale, 0);
                        if (spawnSolid(OUTLINE_COLOR, false, at, flyScale * 0.035F, Float.MAX_VALUE, setup) == null) {
                            break;
                        }
                    }
                } else {
                    // flies of a mood that is gone fade out soon
                    for (Object o : particles) {
                        SpriteParticle particle = (SpriteParticle) o;
                        if (particle.count == 2 && particle.lifetime == Float.MAX_VALUE) {
                            particle.lifetime = particle.age + 0.25F;
                        }
                    }
                }
                // The Z timer only counts down while asleep with the blend past 0.6, because the
                // condition short-circuits; after that, a Z rises every 1.4 s.
                if (this.mood.equals("asleep") && this.blendProgress >= 0.6F && (sleepEffectTimer -= step) <= 0.0F) {
                    sleepEffectTimer = 1.4F;
                    spawnZ(0.0F, null);
                }
            }
            // Particles move after the body transform is written, so head-following ones use this
            // frame's pose.
            updateParticles(step);
            HashMap items = this.heldItems;
            if (!items.isEmpty()) {
                Collection values = items.values();
                // Iterates over a copy because updateItem can remove entries through releaseItem.
                // An item that reports it is done is dropped only if its id still maps to it.
                for (Object o : CollectionExt.toList(values)) {
                    HeldItem item = (HeldItem) o;
                    String id = item.key;
                    if (!updateItem(item, step) && items.get(id) == item) {
                        items.remove(id);
                    }
                }
            }
            ArrayList released = this.releasedItems;
            // Walks backwards so removing by index does not skip the next entry.
            for (int i = released.size() - 1; i >= 0; i--) {
                HeldItem item = (HeldItem) released.get(i);
                if (!updateItem(item, step)) {
                    destroyTree(item.node);
                    released.remove(i);
                }
            }
            ThoughtBubble current = this.thought;
            ArrayList closing = closingThoughts;
            if (current != null) {
                // A current bubble that has begun closing moves to the closing list, and thought
                // becomes free for a new one.
                if (current.closeAge >= 0.0F) {
                    closing.add(current);
                    this.thought = null;
                } else {
                    updateBubble(current, step);
                }
            }
            for (int i = closing.size() - 1; i >= 0; i--) {
                ThoughtBubble bubble = (ThoughtBubble) closing.get(i);
                if (!updateBubble(bubble, step)) {
                    MeshNode node = bubble.node;
                    try {
                        node.destroy();
                    } catch (Throwable e) {
                        ErrorLogger.capture(e);
                    }
                    SpriteAsset sprite = bubble.sprite;
                    // The bubble held one reference to its own sprite; dropping it to zero frees
                    // the texture and material.
                    if (!sprite.persistent && --sprite.refCount <= 0) {
                        releaseSprite(sprite);
                    }
                    closing.remove(i);
                }
            }
        }
    }

    /**
     * Returns false once the bubble has finished closing. It pops in with easeOutBack over 0.3 s
     * to 0.7 units. After its duration, closeAge starts at 0 and later frames shrink it linearly
     * over 0.2 s.
     */
    public final boolean updateBubble(ThoughtBubble bubble, float dt) {
        float age = bubble.age += dt;
        float fullSize = scale * 0.7F;
        float closeAge = bubble.closeAge;
        float size;
        if (closeAge >= 0.0F) {
            float closing = Easings.clamp01((bubble.closeAge = closeAge + dt) / 0.2F);
            if (closing >= 1.0F) {
                return false;
            }
            size = (1.0F - closing) * fullSize;
        } else {
            size = Easings.easeOutBack(age / 0.3F) * fullSize;
            if (bubble.age >= bubble.source) {
                bubble.closeAge = 0.0F;
            }
        }
        updateBubbleTransform(bubble, size);
        return true;
    }

    public final void updateParticles(float dt) {
        float unit = scale;
        ArrayList particles = this.particles;
        // Walks backwards so expired entries can be removed by index. A delayed particle only
        // counts its delay down: its age and position stay fixed, and it keeps the near-zero scale
        // it got when spawned.
        for (int i = particles.size() - 1; i >= 0; i--) {
            SpriteParticle particle = (SpriteParticle) particles.get(i);
            float delay = particle.spread;
            if (delay > 0.0F) {
                particle.spread = delay - dt;
            } else if ((particle.age += dt) >= particle.lifetime) {
                SpriteParticle removed = (SpriteParticle) particles.remove(i);
                MeshNode node = removed.node;
                try {
                    node.destroy();
                } catch (Throwable e) {
                    ErrorLogger.capture(e);
                }
                SpriteAsset sprite = removed.sprite;
                // Only non-persistent sprites are counted. The last particle using one frees it.
                if (sprite != null && !sprite.persistent && --sprite.refCount <= 0) {
                    releaseSprite(sprite);
                }
            } else {
                int motion = particle.count;
                // Motion 1 hovers above the head and motion 2 orbits it. Any other motion is
                // ballistic: drag, then gravity, then a simple position step.
                if (motion != 1) {
                    if (motion != 2) {
                        float drag = particle.size;
                        if (drag > 0.0F) {
                            Vector3 velocity = particle.velocity;
                            // Drag is a linear damping factor 1 − drag·dt, floored at 0. Example:
                            // drag 2 at 60 fps keeps about 96.7% of the velocity each frame.
                            float keep = Math.max(0.0F, 1.0F - drag * dt);
                            float vx = velocity.x * keep;
                            float vy = velocity.y * keep;
                            float vz = velocity.z * keep;
                            particle.velocity = new Vector3(vx, vy, vz);
                        }
                        float gravity = particle.alpha;
                        if (gravity != 0.0F) {
                            Vector3 velocity = particle.velocity;
                            float vx = velocity.x;
                            float vy = velocity.y - gravity * dt;
                            float vz = velocity.z;
                            particle.velocity = new Vector3(vx, vy, vz);
                        }
                        Vector3 from = particle.position;
                        Vector3 velocity = particle.velocity;
                        float dx = velocity.x * dt;
                        float velocityY = velocity.y;
                        float dz = velocity.z * dt;
                        float nx = from.x + dx;
                        float ny = from.y + velocityY * dt;
                        float nz = from.z + dz;
                        particle.position = new Vector3(nx, ny, nz);
                        // collisionMode 0 ignores the floor, 1 bounces, 2 lands and vanishes
                        // within 0.15 s, and any other value sticks to the floor and stops moving
                        // and spinning.
                        int collision = particle.mode;
                        if (collision != 0) {
                            float floor = particle.fadeIn;
                            if (ny < floor) {
                                if (collision != 1) {
                                    if (collision != 2) {
                                        // stick to the floor
                                        particle.position = new Vector3(nx, floor, nz);
                                        particle.velocity = new Vector3(7, 0.0F, 0.0F, 0.0F);
                                        particle.alpha = 0.0F;
                                        particle.size = 0.0F;
                                        particle.brightness = 0.0F;
                                    } else {
                                        // land and vanish shortly after
                                        particle.position = new Vector3(nx, floor, nz);
                                        particle.velocity = new Vector3(7, 0.0F, 0.0F, 0.0F);
                                        particle.alpha = 0.0F;
                                        particle.lifetime = Math.min(particle.lifetime, particle.age + 0.15F);
                                    }
                                } else {
                                    // bounce, or slide once the bounce is too small
                                    particle.position = new Vector3(nx, floor, nz);
                                    Vector3 bounced;
                                    // Falling faster than 0.15 units per second bounces:
                                    // horizontal speed keeps 60% and the vertical reverses at 35%.
                                    // Slower impacts drop the vertical and keep 90% horizontal, a
                                    // slide. velocityY is this frame's speed after gravity.
                                    if (Math.abs(velocityY) > 0.15F * unit) {
                                        Vector3 hit = particle.velocity;
                                        float bx = hit.x * 0.6F;
                                        float by = -hit.y * 0.35F;
                                        float bz = hit.z * 0.6F;
                                        bounced = new Vector3(bx, by, bz);
                                    } else {
                                        Vector3 hit = particle.velocity;
                                        float bx = hit.x * 0.9F;
                                        float bz = hit.z * 0.9F;
                                        bounced = new Vector3(bx, 0.0F, bz);
                                    }
                                    particle.velocity = bounced;
                                    particle.brightness *= 0.7F;
                                }
                            }
                        }
                    } else {
                        // orbits the head
                        float angle = particle.orbitAngle;
                        // The orbit radius varies ±15% at 3.1 times the orbit rate, and the height
                        // wobbles 0.04 units at 2.7 times the rate, so flies do not trace a flat
                        // circle.
                        particle.orbitAngle = particle.wobble * dt + angle;
                        Vector3 center = bodyPoint(0.0F, 1.0F, 0.05F);
                        float baseRadius = particle.tilt;
                        float radius = ((float) Math.sin(particle.orbitAngle * 3.1F + particle.windX) * 0.15F + 1.0F) * baseRadius;
                        float centerX = center.x;
                        float ox = (float) Math.cos(particle.orbitAngle) * radius + centerX;
                        float height = center.y + particle.spinRate;
                        float oy = 0.04F * unit * (float) Math.sin(particle.orbitAngle * 2.7F + particle.windX) + height;
                        float centerZ = center.z;
                        float oz = radius * (float) Math.sin(particle.orbitAngle) + centerZ;
                        particle.position = new Vector3(ox, oy, oz);
                    }
                } else {
                    // hovers above the head
                    Vector3 head = bodyPoint(0.0F, 1.0F, 0.1F);
                    // Hovers 0.3 units above the head point, bobbing 0.02 units at 2 Hz.
                    float bob = 0.02F * unit * (float) Math.sin(particle.age * 4.0F * 3.1415927F + particle.windX) + 0.3F * unit;
                    float hx = head.x + 0.0F;
                    float hy = head.y + bob;
                    float hz = head.z + 0.0F;
                    particle.position = new Vector3(hx, hy, hz);
                }
                float spin = particle.radius;
                particle.radius = particle.jitter * dt + spin;
                float axisAngle = particle.axisAngle;
                particle.axisAngle = particle.brightness * dt + axisAngle;
                updateParticleTransform(particle);
            }
        }
    }

    /**
     * Returns false when the item is done: after its 0.25 s release shrink, or for eat when it
     * reaches the mouth. A released item stays at its last position and rotation, shrinks by 1 −
     * s² from its last scale, and rises 0.06 units. Otherwise motion selects an animation measured
     * from item.position; unknown motions only pop in over 0.35 s.
     */
    public final boolean updateItem(HeldItem item, float dt) {
        float previousAge = item.age;
        SceneNode node = item.node;
        Vector3 at = item.color;
        float age = previousAge + dt;
        item.age = age;
        float unit = scale;
        float removeAge = item.removeAge;
        if (removeAge >= 0.0F) {
            float shrink = Easings.clamp01((item.removeAge = removeAge + dt) / 0.25F);
            float size = Math.max(0.0001F, (1.0F - shrink * shrink) * item.lastScale);
            Vector3 last = item.lastPosition;
            float x = last.x + 0.0F;
            float y = last.y + unit * 0.06F * shrink;
            float z = last.z + 0.0F;
            node.setTransform(Transforms.compose(new Vector3(x, y, z), item.lastRotation, new Vector3(size, size, size)));
            if (!(shrink < 1.0F)) {
                return false;
            }
        } else {
            Quaternion rotation = new Quaternion();
            Vector3 scaleVector = new Vector3(1.0F, 1.0F, 1.0F);
            String motion = item.tag;
            Vector3 up = UP_AXIS;
            animate: {
                switch (motion) {
                    case "eat":
                        {
                            // flies to the mouth, then starts the eat action
                            float progress = Easings.clamp01(age / 0.5F);
                            // Travels to the mouth point over 0.5 s on an eased line with a
                            // 0.15-unit arc, shrinking to 30% and turning 3 radians. On arrival it
                            // destroys its own node and starts an internal eat action, so
                            // actionListener is not told.
                            Vector3 mouth = localPoint(0.0F, 0.62F, 0.42F);
                            float ease = Easings.smoothstep(0.0F, 1.0F, progress);
                            float mouthX = mouth.x;
                            float fromX = at.x;
                            float mouthY = mouth.y;
                            float fromY = at.y;
                            float mouthZ = mouth.z;
                            float fromZ = at.z;
                            float arc = unit * 0.15F * (float) Math.sin(progress * 3.1415927F);
                            at = new Vector3(fromX + (mouthX - fromX) * ease + 0.0F, fromY + (mouthY - fromY) * ease + arc,
                                    fromZ + (mouthZ - fromZ) * ease + 0.0F);
                            float size = Math.max(0.0001F, 1.0F - 0.7F * progress * progress);
                            scaleVector = new Vector3(size, size, size);
                            rotation = Easings.axisAngle(3.0F * progress, up);
                            if (progress >= 1.0F) {
                                destroyTree(node);
                                Float duration = (Float) ((Map) ACTION_DURATIONS).get("eat");
                                startAction("eat", duration != null ? duration.floatValue() : 1.6F, 1, true);
                                return false;
                            }
                            break animate;
                        }
                    case "drop":
                        {
                            // Falls from 0.9 units above its position as 1 − f² over 0.45 s while
                            // growing to full size. It then bounces twice, 0.1 units over 0.25 s
                            // and 0.035 units over 0.16 s; h·4·t·(1−t) peaks at h. The squish
                            // widens it up to 12% and flattens it up to 25%.
                            float grow = Math.min(1.0F, age / 0.12F + 0.3F);
                            scaleVector = new Vector3(grow, grow, grow);
                            if (age < 0.45F) {
                                float fall = age / 0.45F;
                                float x = at.x + 0.0F;
                                float y = at.y + (1.0F - fall * fall) * (unit * 0.9F);
                                float z = at.z + 0.0F;
                                at = new Vector3(x, y, z);
                                break animate;
                            }
                            float landed = age - 0.45F;
                            float height;
                            float t;
                            float bounce;
                            if (landed < 0.25F) {
                                height = unit * 0.1F * 4.0F;
                                t = landed / 0.25F;
                                bounce = height * t * (1.0F - t);
                            } else if (!(landed < 0.41F)) {
                                bounce = 0.0F;
                            } else {
                                t = (landed - 0.25F) / 0.16F;
                                height = unit * 0.035F * 4.0F;
                                bounce = height * t * (1.0F - t);
                            }
                            float x = at.x + 0.0F;
                            float y = at.y + bounce;
                            float z = at.z + 0.0F;
                            at = new Vector3(x, y, z);
                            float squish = Math.max(Easings.bump(landed, 0.0F, 0.12F), Easings.bump(landed, 0.25F, 0.1F) * 0.5F);
                            float wide = 0.12F * squish + 1.0F;
                            scaleVector = new Vector3(wide, 1.0F - squish * 0.25F, wide);
                            break animate;
                        }
                    case "roll":
                        {
                            // Rolls item.distance along direction, easing out cubically over 1.1
                            // s. The rolling angle is distance over the 0.12-unit radius, so it
                            // turns without slipping. Example: scale 0.5 and distance 0.3 give
                            // radius 0.06 and 5 radians in total.
                            float left = 1.0F - Easings.clamp01(age / 1.1F);
                            float radius = unit * 0.12F;
                            float travelled = item.distance * (1.0F - left * left * left);
                            Vector3 start = item.start;
                            float startX = start.x;
                            Vector3 direction = item.direction;
                            float rollX = direction.x * travelled + startX;
                            float rollY = at.y;
                            float startZ = start.z;
                            float rollZ = direction.z * travelled + startZ;
                            float grow = Math.min(1.0F, age / 0.15F + 0.2F);
                            scaleVector = new Vector3(grow, grow, grow);
                            Vector3 heading = item.direction;
                            float axisX = heading.z;
                            float axisZ = -heading.x;
                            float rollAngle = travelled / radius;
                            // The roll axis is direction turned 90 degrees in the ground plane,
                            // (z, −x). Dividing the half-angle sine by the axis length normalises
                            // the quaternion, and a zero direction gives no rotation.
                            float axisLength = (float) Math.sqrt(axisZ * axisZ + (0.0F * 0.0F + axisX * axisX));
                            if (axisLength < 1e-06F) {
                                rotation = new Quaternion();
                            } else {
                                double half = rollAngle / 2.0F;
                                float sinHalf = (float) Math.sin(half) / axisLength;
                                float cosHalf = (float) Math.cos(half);
                                rotation = new Quaternion(axisX * sinHalf, 0.0F * sinHalf, axisZ * sinHalf, cosHalf);
                            }
                            // Subtracting the rotated centre point and adding it back unrotated
                            // makes the item turn about its centre, one radius above the ground,
                            // instead of about its origin.
                            Vector3 rotatedPivot = Easings.rotate(rotation, new Vector3(0.0F, radius, 0.0F));
                            float x = rollX + 0.0F - rotatedPivot.x;
                            float y = rollY + radius - rotatedPivot.y;
                            float z = rollZ + 0.0F - rotatedPivot.z;
                            at = new Vector3(x, y, z);
                            break animate;
                        }
                    case "float":
                        {
                            // Pops in with easeOutBack, bobs 0.04 units at 0.7 Hz, turns 0.6 rad/s
                            // about the vertical, and rocks ±6 degrees at 0.5 Hz.
                            float grow = Math.max(0.0001F, Easings.easeOutBack(age / 0.3F));
                            scaleVector = new Vector3(grow, grow, grow);
                            float cycle = 2.0F * age * 3.1415927F;
                            float bob = unit * 0.04F * (float) Math.sin(cycle * 0.7F);
                            float x = at.x + 0.0F;
                            float y = at.y + bob;
                            float z = at.z + 0.0F;
                            at = new Vector3(x, y, z);
                            rotation = Easings.multiply(Easings.axisAngle(0.6F * age, up),
                                    Easings.axisAngle((float) Math.sin(cycle * 0.5F) * 0.10471976F, FORWARD_AXIS));
                            break animate;
                        }
                    case "throw":
                        {
                            // For the first 0.55 s it flies 0.9 units along direction on a
                            // parabola peaking 0.45 units above the ground, while the start height
                            // fades linearly to 0, spinning at 9 rad/s. It then rolls another 0.7
                            // units over 0.9 s with a 0.05-unit bump. The spin continues from
                            // 9·0.55 = 4.95 plus rolled distance over radius, so it does not jump
                            // at the change.
                            float reach = unit * 0.9F;
                            float radius = 0.12F * unit;
                            Vector3 ground;
                            if (age < 0.55F) {
                                // arc through the air
                                float t = age / 0.55F;
                                Vector3 start = item.start;
                                Vector3 direction = item.direction;
                                float along = reach * t;
                                float dx = direction.x * along;
                                float dz = direction.z * along;
                                float gx = start.x + dx;
                                float startY = start.y;
                                float gz = start.z + dz;
                                float rest = 1.0F - t;
                                ground = new Vector3(gx, unit * 0.45F * 4.0F * t * rest + startY * rest, gz);
                                item.spin = 9.0F * age;
                            } else {
                                // roll out on the ground
                                float rolled = age - 0.55F;
                                float left = 1.0F - Easings.clamp01(rolled / 0.9F);
                                float extra = 0.7F * unit * (1.0F - left * left);
                                Vector3 start = item.start;
                                Vector3 direction = item.direction;
                                float along = reach + extra;
                                float dx = direction.x * along;
                                float dz = direction.z * along;
                                float gx = start.x + dx;
                                float gz = start.z + dz;
                                float hop = Easings.bump(rolled, 0.0F, 0.18F) * (unit * 0.05F);
                                ground = new Vector3(gx, hop, gz);
                                item.spin = extra / radius + 4.9500003F;
                            }
                            Vector3 direction = item.direction;
                            float axisX = direction.z;
                            float axisZ = -direction.x;
                            float spin = item.spin;
                            float axisLength = (float) Math.sqrt(axisZ * axisZ + (0.0F * 0.0F + axisX * axisX));
                            if (axisLength < 1e-06F) {
                                rotation = new Quaternion();
                            } else {
                                double half = spin / 2.0F;
                                float sinHalf = (float) Math.sin(half) / axisLength;
                                float cosHalf = (float) Math.cos(half);
                                rotation = new Quaternion(axisX * sinHalf, 0.0F * sinHalf, axisZ * sinHalf, cosHalf);
                            }
                            Vector3 pivot = new Vector3(0.0F, radius, 0.0F);
                            float px = ground.x + 0.0F;
                            float py = ground.y + radius;
                            float pz = ground.z + 0.0F;
                            Vector3 rotatedPivot = Easings.rotate(rotation, pivot);
                            float x = px - rotatedPivot.x;
                            float y = py - rotatedPivot.y;
                            float z = pz - rotatedPivot.z;
                            at = new Vector3(x, y, z);
                            break animate;
                        }
                    default:
                        break;
                }
                float grow = Math.max(0.0001F, Easings.easeOutBack(age / 0.35F));
                scaleVector = new Vector3(grow, grow, grow);
            }
            // These values let releaseItem and the shrink start from exactly the last shown pose.
            // lastScale takes y, the axis the drop squish flattens.
            item.lastPosition = at;
            item.lastRotation = rotation;
            item.lastScale = scaleVector.y;
            node.setTransform(Transforms.compose(at, rotation, scaleVector));
            Float removeAfter = item.endAlpha;
            // Reaching removeAfter releases the item. It keeps returning true through the 0.25 s
            // shrink, and then the shrink branch returns false.
            if (removeAfter != null && age >= removeAfter) {
                releaseItem(item);
            }
        }
        return true;
    }

    /**
     * Creates a low-poly sphere or a unit box using one cached material per colour, made on first
     * use. A failure leaves no cache entry, so it is retried later. Nothing is created after
     * dispose or at 120 live particles, and null is returned.
     */
    public final SpriteParticle spawnSolid(int color, boolean box, Vector3 position, float size, float lifetime, Function1 setup) {
        boolean isDisposed = disposed;
        SpriteParticle effect = null;
        if (!isDisposed) {
            ArrayList particles = this.particles;
            if (particles.size() < 120) {
                Integer key = color;
                HashMap materials = colorMaterials;
                MaterialInstance instance = (MaterialInstance) materials.get(key);
                if (instance == null) {
                    MaterialLoader factory = this.materialFactory;
                    if (factory != null) {
                        try {
                            instance = factory.createColored(color, 0.0F, 0.7F, 0.3F);
                            materials.put(color, instance);
                        } catch (Exception e) {
                            instance = null;
                        }
                    } else {
                        instance = null;
                    }
                }
                if (instance != null) {
                    MeshNode node;
                    try {
                        if (box) {
                            node = new CubeNode(engine(), new Vector3(1.0F, 1.0F, 1.0F), instance);
                        } else {
                            node = new SphereNode(engine(), 0.5F, 6, 8, instance, 68);
                        }
                    } catch (Exception e) {
                        return effect;
                    }
                    node.selectable = false;
                    node.touchable = false;
                    node.renderableManager().setCastShadows(node.renderableInstance(), false);
                    node.renderableManager().setReceiveShadows(node.renderableInstance(), false);
                    effect = new SpriteParticle(node, 2, 1.0F);
                    effect.position = position;
                    effect.sizeScale = size;
                    effect.lifetime = lifetime;
                    // setup runs before the node is attached and its first transform is computed,
                    // so it can set velocity, delay, motion and shape fields.
                    setup.invoke(effect);
                    effectsRoot.addChild(node);
                    updateParticleTransform(effect);
                    particles.add(effect);
                }
            }
        }
        return effect;
    }

    /**
     * Each particle gets its own quad, but the sprite's material instance is shared. Only a
     * non-persistent sprite gains a reference, and only then does the effect remember it, so
     * updateParticles frees it after its last particle.
     */
    public final SpriteParticle spawnSprite(SpriteAsset sprite, Vector3 position, float size, float lifetime, int faceMode, Function1 setup) {
        if (sprite != null && !disposed) {
            ArrayList particles = this.particles;
            if (particles.size() < 120) {
                PlaneNode quad = createQuad(sprite, 0.0F, 0.0F);
                if (quad != null) {
                    SpriteParticle effect = new SpriteParticle(quad, faceMode, sprite.aspect);
                    effect.position = position;
                    effect.sizeScale = size;
                    effect.lifetime = lifetime;
                    setup.invoke(effect);
                    if (!sprite.persistent) {
                        sprite.refCount++;
                        effect.sprite = sprite;
                    }
                    effectsRoot.addChild(quad);
                    updateParticleTransform(effect);
                    particles.add(effect);
                    return effect;
                }
            }
        }
        return null;
    }

    /**
     * Ends a return from the rest spot: the pet drops to y 0, becomes free and turns toward the
     * camera. The camera is taken from effects space back into the root's parent space using the
     * inverse of the last rootToEffects.
     */
    public final void landAndFaceCamera() {
        Vector3 from = this.position;
        float x = from.x;
        float z = from.z;
        this.position = new Vector3(x, 0.0F, z);
        moveState = 0;
        Mat4 toParent = MatrixOps.inverse(rootToEffects);
        Vector3 camera = this.cameraLocal;
        float cameraX = camera.x;
        float cameraY = camera.y;
        float cameraZ = camera.z;
        Float4 local = toParent.transform(new Float4(cameraX, cameraY, cameraZ, 1.0F));
        float localX = local.x;
        Vector3 now = this.position;
        float dx = localX - now.x;
        float dz = local.z - now.z;
        if (dz * dz + dx * dx > 1e-06F) {
            targetHeading = (float) Math.atan2(dx, dz);
        }
    }

    /**
     * Billboard rotation in effects space: yaw toward the camera about UP_AXIS, then pitch about
     * RIGHT_AXIS by the negated elevation angle, then an optional roll about FORWARD_AXIS.
     * Example: a camera straight ahead at the same height gives pure yaw.
     */
    public final Quaternion faceCamera(float roll, Vector3 at) {
        Vector3 camera = this.cameraLocal;
        float dx = camera.x - at.x;
        float dy = camera.y - at.y;
        float dz = camera.z - at.z;
        Quaternion rotation = Easings.multiply(Easings.axisAngle((float) Math.atan2(dx, dz), UP_AXIS),
                Easings.axisAngle(-(float) Math.atan2(dy, (float) Math.sqrt(dz * dz + dx * dx)), RIGHT_AXIS));
        if (roll == 0.0F) {
            return rotation;
        }
        return Easings.multiply(rotation, Easings.axisAngle(roll, FORWARD_AXIS));
    }

    /**
     * Any current bubble starts closing and moves to the closing list; a null bitmap only does
     * that. The new cloud is a 256-pixel image of six merged circles plus two trailing tail
     * circles. A duration of 0 or less becomes 4 s.
     */
    public final void showThought(Bitmap bitmap, float duration) {
        ThoughtBubble current = this.thought;
        if (current != null) {
            if (current.closeAge < 0.0F) {
                current.closeAge = 0.0F;
            }
            closingThoughts.add(current);
        }
        this.thought = null;
        if (bitmap != null && !disposed) {
            SpriteArt art = SpriteArt.INSTANCE;
            Bitmap picture = prepareBitmap(bitmap);
            float size = 256;
            Bitmap cloud = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cloud);
            Path path = new Path();
            float[][] circles = {{0.33F, 0.44F, 0.2F}, {0.52F, 0.32F, 0.22F}, {0.7F, 0.42F, 0.2F}, {0.62F, 0.6F, 0.19F},
                    {0.4F, 0.62F, 0.19F}, {0.51F, 0.48F, 0.26F}};
            for (int i = 0; i < 6; i++) {
                float[] circle = circles[i];
                Path part = new Path();
                part.addCircle(circle[0] * size, circle[1] * size, circle[2] * size, Path.Direction.CW);
                path.op(part, Path.Op.UNION);
            }
            Path tail = new Path();
            Path.Direction direction = Path.Direction.CW;
            tail.addCircle(0.27F * size, 0.8F * size, 0.055F * size, direction);
            Path.Op op = Path.Op.UNION;
            path.op(tail, op);
            Path tailEnd = new Path();
            tailEnd.addCircle(0.18F * size, 0.92F * size, 0.032F * size, direction);
            path.op(tailEnd, op);
            SpriteArt.paintShape(art, canvas, path, -1, Color.rgb(196, 206, 228), 8.0F, 0.0F, 32);
            if (picture.getWidth() > 0 && picture.getHeight() > 0) {
                float box = 0.36F * size;
                // The picture is fitted into a square 36% of the cloud's size, centred at (0.515,
                // 0.47) of it. Example: a 256×128 picture inside a 92.16 box gets fit 0.36, so it
                // is drawn at 92.16×46.08.
                float fit = Math.min(box / picture.getWidth(), box / picture.getHeight());
                float width = picture.getWidth() * fit;
                float height = picture.getHeight() * fit;
                float centerX = 0.515F * size;
                float centerY = size * 0.47F;
                float halfWidth = width / 2.0F;
                float halfHeight = height / 2.0F;
                canvas.drawBitmap(picture, null,
                        new RectF(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight), new Paint(3));
            }
            SpriteAsset sprite = createSprite(cloud, false);
            if (sprite != null) {
                PlaneNode quad = createQuad(sprite, 0.32F, 0.42000002F);
                if (quad == null) {
                    // Nothing references the new sprite yet, so it is freed right away when the
                    // quad cannot be built.
                    releaseSprite(sprite);
                    return;
                }
                // The bubble owns exactly one reference. update frees the sprite when the bubble
                // finishes closing.
                sprite.refCount = 1;
                effectsRoot.addChild(quad);
                updateBubbleTransform(this.thought = new ThoughtBubble(quad, sprite, duration > 0.0F ? duration : 4.0F), 0.0F);
            }
        }
    }

    /**
     * Runs once. Sprites from particles and bubbles are gathered into a set so each is freed once,
     * whatever its count. Cached sprites and colour materials are freed after them. Each destroy
     * is guarded so one failure does not stop the rest, and disposed is set last.
     */
    public final void dispose() {
        if (disposed) {
            return;
        }
        HashSet sprites = new HashSet<>();
        ArrayList particles = this.particles;
        for (Object o : particles) {
            SpriteParticle particle = (SpriteParticle) o;
            MeshNode node = particle.node;
            try {
                node.destroy();
            } catch (Throwable e) {
                ErrorLogger.capture(e);
            }
            SpriteAsset sprite = particle.sprite;
            if (sprite != null) {
                sprites.add(sprite);
            }
        }
        particles.clear();
        HashMap items = this.heldItems;
        for (Object o : items.values()) {
            destroyTree(((HeldItem) o).node);
        }
        items.clear();
        ArrayList released = this.releasedItems;
        for (Object o : released) {
            destroyTree(((HeldItem) o).node);
        }
        released.clear();
        ThoughtBubble current = this.thought;
        ArrayList closing = closingThoughts;
        if (current != null) {
            closing.add(current);
        }
        this.thought = null;
        for (Object o : closing) {
            ThoughtBubble bubble = (ThoughtBubble) o;
            MeshNode node = bubble.node;
            try {
                node.destroy();
            } catch (Throwable e) {
                ErrorLogger.capture(e);
            }
            sprites.add(bubble.sprite);
        }
        closing.clear();
        for (Object o : sprites) {
            releaseSprite((SpriteAsset) o);
        }
        HashMap cache = this.spriteCache;
        for (Object o : cache.values()) {
            releaseSprite((SpriteAsset) o);
        }
        cache.clear();
        HashMap materials = colorMaterials;
        for (Object o : materials.values()) {
            MaterialInstance instance = (MaterialInstance) o;
            try {
                MaterialLoader factory = this.materialFactory;
                if (factory != null) {
                    factory.destroy(instance);
                }
            } catch (Throwable e) {
                ErrorLogger.capture(e);
            }
        }
        materials.clear();
        disposed = true;
    }

    /**
     * Destroys the material instance and then the texture, each in its own guard so one failing
     * does not skip the other. It neither checks refCount nor removes the sprite from spriteCache;
     * callers do that.
     */
    public final void releaseSprite(SpriteAsset sprite) {
        try {
            MaterialLoader factory = this.materialFactory;
            if (factory != null) {
                factory.destroy(sprite.material);
            }
        } catch (Throwable e) {
            ErrorLogger.capture(e);
        }
        try {
            engine().destroyTexture(sprite.texture);
        } catch (Throwable e) {
            ErrorLogger.capture(e);
        }
    }

    /**
     * Crumbs leave the mouth point. facing is the pet's forward direction turned by heading and
     * mapped into effects space. Each velocity combines 0.3 to 0.7 units ahead along facing, ±0.5
     * to the side along (facing.z, −facing.x), and 0.3 to 0.8 up. A given sprite gives billboards
     * at 2.6 times the size; otherwise fur-coloured solid spheres at 2 times.
     */
    public final void spawnCrumbs(int count, SpriteAsset sprite) {
        float unit = scale;
        Vector3 mouth = localPoint(0.0F, 0.6F, 0.42F);
        Vector3 forward = FORWARD_AXIS;
        Vector3 facing = toWorldDirection(Easings.rotateYaw(heading, forward));
        float facingZ = facing.z;
        float facingX = facing.x;
        for (int i = 0; i < count; i++) {
            float side = Easings.randomRange(-0.5F, 0.5F) * unit;
            float ahead = Easings.randomRange(0.3F, 0.7F) * unit;
            Vector3 velocity = new Vector3(facingZ * side + facingX * ahead, Easings.randomRange(0.3F, 0.8F) * unit, ahead * facingZ - side * facingX);
            float size = Easings.randomRange(0.025F, 0.035F) * unit;
            BurstSpriteInit setup = new BurstSpriteInit(velocity, unit, size, i);
            if (sprite != null) {
                spawnSprite(sprite, mouth, size * 2.6F, Easings.randomRange(1.2F, 1.6F), 0, setup);
            } else {
                RandomSourceImpl random = RandomSource.DEFAULT;
                int[] colors = FUR_COLORS;
                int length = colors.length;
                spawnSolid(colors[RandomSource.DEFAULT.generator().nextInt(length)], false, mouth, size * 2.0F, Easings.randomRange(1.2F, 1.6F), setup);
            }
        }
    }

    public final void spawnDirt(int count, SpriteAsset sprite) {
        float unit = scale;
        // Splotches lie flat (faceMode 1) on the ground near the feet, −0.35 to 0.35 across and
        // −0.15 to 0.4 ahead in body units. The lift cycles from 0.003 up to 0.0072 over eight
        // spawns.
        SpriteAsset dirt = sprite == null ? spriteFor("dirt") : sprite;
        for (int i = 0; i < count; i++) {
            Vector3 at = localPoint(Easings.randomRange(-0.35F, 0.35F), 0.0F, Easings.randomRange(-0.15F, 0.4F));
            // small height steps so overlapping splotches do not flicker
            float lift = dirtSpawnCount++ % 8 * 0.0006F + 0.003F;
            spawnSprite(dirt, new Vector3(at.x, at.y + lift, at.z), Easings.randomRange(0.1F, 0.18F) * unit, Easings.randomRange(1.6F, 2.2F), 1,
                    new ParticleInit(i, 1));
        }
    }

    /**
     * Drops start on a 0.25-unit ring around the body at a random height of 0.35 to 0.85 body
     * units. Each one's random angle and speed go to DropSetup, which sets its flight.
     */
    public final void spawnDrops(int count, SpriteAsset sprite) {
        float unit = scale;
        SpriteAsset drop = sprite == null ? spriteFor("drop") : sprite;
        for (int i = 0; i < count; i++) {
            float angle = Easings.randomRange(0.0F, 6.2831855F);
            float speed = Easings.randomRange(0.6F, 1.2F) * unit;
            Vector3 at = bodyPoint(0.0F, Easings.randomRange(0.35F, 0.85F), 0.0F);
            double direction = angle;
            float dx = (float) Math.cos(direction) * 0.25F * unit;
            float dz = (float) Math.sin(direction) * 0.25F * unit;
            spawnSprite(drop, new Vector3(at.x + dx, at.y + 0.0F, at.z + dz), Easings.randomRange(0.07F, 0.1F) * unit, Easings.randomRange(0.8F, 1.2F), 0,
                    new FountainSpriteInit(i, angle, speed, unit));
        }
    }

    /**
     * Dispatches an effect by name, and a given sprite replaces the default art for every particle
     * of it. Counts go through clampCount with per-effect defaults. exclaim, question, rainbow and
     * levelup ignore count, and unknown names do nothing.
     */
    public final void emit(String name, int count, SpriteAsset sprite) {
        SpriteAsset given = sprite;
        float unit = scale;
        switch (name) {
            case "sparkle":
                {
                    SpriteAsset spark = sprite == null ? spriteFor("spark") : given;
                    // Sparkles start on a random shell 0.6 to 1.0 times half a unit from the
                    // body's middle, so 0.3 to 0.5 units out.
                    Vector3 center = bodyPoint(0.0F, 0.5F, 0.0F);
                    int total = clampCount(count, 10);
                    for (int i = 0; i < total; i++) {
                        Vector3 direction = Easings.randomUnitVector();
                        float distance = Easings.randomRange(0.6F, 1.0F) * (unit * 0.5F);
                        float dx = direction.x * distance;
                        float dy = direction.y * distance;
                        float dz = direction.z * distance;
                        spawnSprite(spark, new Vector3(center.x + dx, center.y + dy, center.z + dz), Easings.randomRange(0.08F, 0.14F) * unit,
                                Easings.randomRange(0.8F, 1.2F), 0, new RiseSetup(i, 5, unit));
                    }
                    break;
                }
            case "crumbs":
                spawnCrumbs(clampCount(count, 8), sprite);
                return;
            case "exclaim":
                {
                    spawnSprite(sprite == null ? spriteFor("exclaim") : given, bodyPoint(0.0F, 1.0F, 0.1F), scale * 0.26F, 1.0F, 0, new MultiLambda(4));
                    return;
                }
            case "hearts":
                {
                    SpriteAsset heart = sprite == null ? spriteFor("heart") : given;
                    int total = clampCount(count, 6);
                    for (int i = 0; i < total; i++) {
                        spawnSprite(heart, bodyPoint(Easings.randomRange(-0.25F, 0.25F), Easings.randomRange(0.55F, 0.95F), Easings.randomRange(0.15F, 0.35F)),
                                Easings.randomRange(0.16F, 0.22F) * unit, Easings.randomRange(1.2F, 1.8F), 0, new RiseSetup(i, 2, unit));
                    }
                    break;
                }
            case "question":
                {
                    spawnSprite(sprite == null ? spriteFor("question") : given, bodyPoint(0.0F, 1.0F, 0.1F), scale * 0.26F, 1.2F, 0, new MultiLambda(4));
                    return;
                }
            case "confetti":
                {
                    int total = clampCount(count, 24);
                    float confettiScale = scale;
                    Vector3 origin = bodyPoint(0.0F, 1.05F, 0.05F);
                    for (int i = 0; i < total; i++) {
                        // Confetti velocity comes from spherical angles: a random azimuth, an
                        // elevation of 50 to 82 degrees and a speed of 1.6 to 2.6 units per
                        // second. Without a sprite the pieces are boxes whose colours cycle
                        // through CONFETTI_COLORS by index.
                        float yaw = Easings.randomRange(0.0F, 6.2831855F);
                        float pitch = Easings.randomRange(50.0F, 82.0F) * 0.017453292F;
                        float speed = Easings.randomRange(1.6F, 2.6F) * confettiScale;
                        double elevation = pitch;
                        double azimuth = yaw;
                        Vector3 velocity = new Vector3((float) Math.cos(azimuth) * (float) Math.cos(elevation) * speed,
                                (float) Math.sin(elevation) * speed, (float) Math.sin(azimuth) * (float) Math.cos(elevation) * speed);
                        TrailSpriteInit setup = new TrailSpriteInit(velocity, confettiScale, i);
                        if (sprite != null) {
                            spawnSprite(sprite, origin, confettiScale * 0.1F, Easings.randomRange(1.6F, 2.0F), 0, setup);
                        } else {
                            int[] colors = SpriteArt.CONFETTI_COLORS;
                            spawnSolid(colors[i % colors.length], true, origin, confettiScale * 0.07F, Easings.randomRange(1.6F, 2.0F), new LambdaDispatcher(6, setup));
                        }
                    }
                    break;
                }
            case "zzz":
                {
                    int total = clampCount(count, 3);
                    for (int i = 0; i < total; i++) {
                        // Each further Z is offset by another 0.35 s.
                        spawnZ(i * 0.35F, sprite);
                    }
                    break;
                }
            case "dirt":
                spawnDirt(clampCount(count, 6), sprite);
                return;
            case "levelup":
                spawnLevelUp(sprite);
                return;
            case "drops":
                spawnDrops(clampCount(count, 10), sprite);
                return;
            case "notes":
                {
                    int total = clampCount(count, 5);
                    for (int i = 0; i < total; i++) {
                        // Default art cycles through note0, note1 and note2 by index.
                        spawnSprite(sprite == null ? spriteFor("note" + i % 3) : given, bodyPoint(Easings.randomRange(-0.2F, 0.2F), 1.0F, 0.1F), unit * 0.15F,
                                Easings.randomRange(1.4F, 1.8F), 0, new RiseSetup(i, 4, unit));
                    }
                    break;
                }
            case "stars":
                {
                    SpriteAsset star = sprite == null ? spriteFor("star") : given;
                    Vector3 origin = bodyPoint(0.0F, 0.95F, 0.1F);
                    int total = clampCount(count, 6);
                    for (int i = 0; i < total; i++) {
                        // Stars fan out evenly around the circle, each jittered by ±0.3 rad.
                        float angle = Easings.randomRange(-0.3F, 0.3F) + i * 2.0F * 3.1415927F / total;
                        float rise = Easings.randomRange(0.3F, 0.9F);
                        float speed = Easings.randomRange(0.7F, 1.0F) * unit;
                        spawnSprite(star, origin, Easings.randomRange(0.13F, 0.18F) * unit, Easings.randomRange(1.0F, 1.4F), 0, new OrbitSpriteInit(angle, speed, rise));
                    }
                    break;
                }
            case "steam":
                {
                    SpriteAsset steam = sprite == null ? spriteFor("steam") : given;
                    int total = clampCount(count, 6);
                    for (int i = 0; i < total; i++) {
                        spawnSprite(steam, bodyPoint(Easings.randomRange(-0.3F, 0.3F), Easings.randomRange(0.6F, 1.0F), Easings.randomRange(-0.1F, 0.2F)), unit * 0.1F,
                                Easings.randomRange(1.5F, 2.0F), 0, new RiseSetup(i, 0, unit));
                    }
                    break;
                }
            case "bubbles":
                {
                    SpriteAsset ring = sprite == null ? spriteFor("ring") : given;
                    int total = clampCount(count, 10);
                    for (int i = 0; i < total; i++) {
                        spawnSprite(ring, bodyPoint(Easings.randomRange(-0.35F, 0.35F), Easings.randomRange(0.1F, 0.9F), Easings.randomRange(-0.1F, 0.35F)),
                                Easings.randomRange(0.06F, 0.14F) * unit, Easings.randomRange(1.2F, 2.0F), 0, new RiseSetup(i, 3, unit));
                    }
                    break;
                }
            case "rainbow":
                {
                    spawnSprite(sprite == null ? spriteFor("rainbow") : given, localPoint(0.0F, 1.25F, -0.05F), unit * 0.7F, 2.0F, 0, new MultiLambda(2));
                    return;
                }
            default:
                break;
        }
    }

    /**
     * A gold ring lies flat just above the ground at the pet's feet, always in the default art,
     * whatever sprite is passed. Eight gold pieces then swirl out from the chest at 45 degree
     * steps.
     */
    public final void spawnLevelUp(SpriteAsset sprite) {
        float unit = scale;
        Vector3 ground = localPoint(0.0F, 0.0F, 0.0F);
        spawnSprite(spriteFor("gring"), new Vector3(ground.x, ground.y + 0.006F, ground.z), 0.45F * unit, 1.1F, 1, new MultiLambda(3));
        Vector3 chest = bodyPoint(0.0F, 0.6F, 0.1F);
        SpriteAsset gold = sprite == null ? spriteFor("gold") : sprite;
        for (int i = 0; i < 8; i++) {
            float angle = Easings.randomRange(-0.2F, 0.2F) + i * 3.1415927F / 4.0F;
            spawnSprite(gold, chest, Easings.randomRange(0.12F, 0.16F) * unit, Easings.randomRange(1.2F, 1.6F), 0, new SwirlSetup(1, angle, unit));
        }
    }

    /**
     * Six small drops leave the nose, each with a random spread of ±0.45 and a speed of 1.2 to 1.8
     * units per second; SneezeSetup aims them along facing.
     */
    public final void spawnSneeze() {
        float unit = scale;
        Vector3 nose = localPoint(0.0F, 0.6F, 0.45F);
        Vector3 forward = FORWARD_AXIS;
        Vector3 facing = toWorldDirection(Easings.rotateYaw(heading, forward));
        SpriteAsset drop = spriteFor("drop");
        for (int i = 0; i < 6; i++) {
            float spread = Easings.randomRange(-0.45F, 0.45F);
            float speed = Easings.randomRange(1.2F, 1.8F) * unit;
            spawnSprite(drop, nose, Easings.randomRange(0.05F, 0.07F) * unit, Easings.randomRange(0.7F, 1.0F), 0, new SpriteOffsetInit(spread, speed, unit, facing));
        }
    }

    /**
     * One Z rises from beside the top of the head; delay is passed to SwirlSetup along with the
     * unit.
     */
    public final void spawnZ(float delay, SpriteAsset sprite) {
        float unit = scale;
        spawnSprite(sprite == null ? spriteFor("z") : sprite, bodyPoint(0.08F, 0.95F, 0.2F), unit * 0.09F, 1.6F, 0, new SwirlSetup(0, delay, unit));
    }

    /**
     * Wraps a caller's bitmap as a non-persistent sprite for one emit. If no particle took a
     * reference, because of an unknown name, the cap or dispose, it is freed here; otherwise the
     * last particle frees it.
     */
    public final void emitWithBitmap(String name, int count, Bitmap bitmap) {
        SpriteAsset sprite;
        if (bitmap != null) {
            sprite = createSprite(prepareBitmap(bitmap), false);
        } else {
            sprite = null;
        }
        emit(name, count, sprite);
        if (sprite != null && sprite.refCount <= 0) {
            releaseSprite(sprite);
        }
    }

    public final Engine engine() {
        Engine current = this.engine;
        return current == null ? root.engine : current;
    }

    // Adds the pose offsets of the named action at local time t; prevT detects crossed trigger marks.
    public final void evaluateAction(String name, float t, float duration, float prevT, float param, ParticleState pose) {
        // Every case adds to the pose rather than replacing it, so callers reset the pose first.
        // progress is t over duration clamped to 0..1, or 1 when duration is 0. Particle triggers
        // fire once per pass through crossed(prevT, t, mark).
        float zero = 0.0F;
        float progress;
        if (duration > 0.0F) {
            progress = Easings.clamp01(t / duration);
        } else {
            progress = 1.0F;
        }
        switch (name) {
            case "wash_shake":
                {
                    // Eight full yaw shakes of ±20 degrees with a matching roll under the
                    // envelope. Drops burst at 0.12 s and again at 0.6 s.
                    float envelope = Easings.envelope(t, 0.0F, duration, 0.12F);
                    float yaw = pose.getYaw();
                    double phase = progress * 16.0F * 3.1415927F;
                    pose.setYaw((float) Math.sin(phase) * 0.34906584F * envelope + yaw);
                    float roll = pose.getRoll();
                    pose.setRoll((float) Math.cos(phase) * 0.08726646F * envelope + roll);
                    pose.setSquash(pose.getSquash() - envelope * 0.03F);
                    if (crossed(prevT, t, 0.12F)) {
                        spawnDrops(10, null);
                    }
                    if (crossed(prevT, t, 0.6F)) {
                        spawnDrops(6, null);
                    }
                    return;
                }
            case "stretch":
                {
                    float envelope = Easings.envelope(t, 0.0F, duration, 0.4F);
                    pose.setSquash(envelope * 0.12F + pose.getSquash());
                    pose.setWidth(pose.getWidth() - envelope * 0.03F);
                    float roll = pose.getRoll();
                    float sway = (float) Math.sin(t * 2.0F * 3.1415927F * 6.0F) * 0.02617994F * envelope;
                    pose.setRoll(Easings.smoothstep(0.3F, 0.5F, t) * sway + roll);
                    return;
                }
            case "highfive":
                {
                    // With arms, the body only leans a few degrees while the arm does the work.
                    // Without arms, the whole body pitches up to 8 degrees and leans sideways to
                    // reach.
                    if (hasArms) {
                        float rising = Easings.smoothstep(0.0F, 0.3F, t);
                        float hold = (1.0F - Easings.smoothstep(1.35F, 1.75F, t)) * rising;
                        float slap = Easings.envelope(t, 0.7F, 1.35F, 0.2F);
                        pose.setPitch((slap * 4.0F + -7.0F * hold) * 0.017453292F + pose.getPitch());
                        pose.setRoll((hold * -5.0F - slap * 5.0F) * 0.017453292F + pose.getRoll());
                        float lift = pose.getLift();
                        pose.setLift(Easings.bump(t, 0.0F, 0.4F) * -0.02F - Easings.bump(t, 1.62F, 0.12F) * 0.012F + lift);
                        float squash = pose.getSquash();
                        pose.setSquash(Easings.bump(t, 0.02F, 0.3F) * -0.03F - Easings.bump(t, 1.64F, 0.09F) * 0.04F + squash);
                        return;
                    }
                    float rising = Easings.easeInOut((t - 0.1F) / 0.45F);
                    float reach = (1.0F - Easings.easeInOut((t - 1.05F) / 0.55F)) * rising;
                    pose.setPitch(-0.13962634F * reach + pose.getPitch());
                    pose.setRoll(-0.10471976F * reach + pose.getRoll());
                    pose.offsetX = reach * 0.025F + pose.offsetX;
                    pose.setLift(reach * 0.012F + pose.getLift());
                    pose.setSquash(PulseMath.add(t, 1.56F, 0.1F, -0.035F, pose.getSquash()));
                    return;
                }
            case "sleep_in":
                pose.setSquash(pose.getSquash() - Easings.easeIn(progress) * 0.04F);
                return;
            case "giggle":
                {
                    // Uses a fixed 1.4 s envelope, the table length of giggle. Roll shakes at 6
                    // Hz, and two notes pop at 0.7 s.
                    float envelope = Easings.envelope(t, 0.0F, 1.4F, 0.15F);
                    pose.setPitch(pose.getPitch() - 0.12217305F * envelope);
                    float roll = pose.getRoll();
                    pose.setRoll((float) Math.sin(37.699112F * t) * 0.08726646F * envelope + roll);
                    float yaw = pose.getYaw();
                    pose.setYaw((float) Math.sin(28.274334F * t + 1.0F) * 0.05235988F * envelope + yaw);
                    float lift = pose.getLift();
                    pose.setLift(Math.abs((float) Math.sin(15.707964F * t)) * 0.022F * envelope + lift);
                    float squash = pose.getSquash();
                    pose.setSquash((float) Math.sin(31.415928F * t) * 0.015F * envelope + squash);
                    if (crossed(prevT, t, 0.7F)) {
                        emit("notes", 2, null);
                        return;
                    }
                    return;
                }
            case "rumble":
                {
                    float envelope = Easings.envelope(t, 0.0F, duration, 0.08F);
                    float roll = pose.getRoll();
                    float cycle = t * 2.0F * 3.1415927F;
                    pose.setRoll((float) Math.sin(14.0F * cycle) * 0.04363323F * envelope + roll);
                    float width = pose.getWidth();
                    pose.setWidth((float) Math.sin(cycle * 18.0F) * 0.025F * envelope + width);
                    return;
                }
            // Both shiver variants jump past the switch to the shared code at the end.
            case "shiver":
                break;
            case "sneeze":
                {
                    // Pitches back up to 12 degrees while winding up until 0.45 s, snaps forward
                    // to 14 degrees between 0.45 and 0.53 s, and relaxes by 0.9 s. The droplets
                    // leave at 0.5 s.
                    float windUp = Easings.smoothstep(0.0F, 0.45F, t);
                    float inhale = (1.0F - Easings.smoothstep(0.45F, 0.53F, t)) * windUp;
                    float burst = Easings.smoothstep(0.45F, 0.53F, t);
                    float exhale = (1.0F - Easings.smoothstep(0.55F, 0.9F, t)) * burst;
                    pose.setPitch(0.2443461F * exhale + -0.20943952F * inhale + pose.getPitch());
                    pose.setSquash(inhale * 0.05F - exhale * 0.08F + pose.getSquash());
                    if (crossed(prevT, t, 0.5F)) {
                        spawnSneeze();
                        return;
                    }
                    return;
                }
            case "tickle":
                {
                    float envelope = Easings.envelope(t, 0.0F, duration, 0.1F);
                    float roll = pose.getRoll();
                    float cycle = t * 2.0F * 3.1415927F;
                    pose.setRoll((float) Math.sin(6.0F * cycle) * 0.13962634F * envelope + roll);
                    float squash = pose.getSquash();
                    pose.setSquash((float) Math.sin(cycle * 9.0F) * 0.04F * envelope + squash);
                    // Three back-to-back bounces of 0.33 s each, 0.03 high, on top of the fast
                    // roll wobble.
                    for (int i = 0; i < 3; i++) {
                        addBounce(this, t, 0.33F * i, 0.33F, 0.03F, pose, 0.05F);
                    }
                    return;
                }
            case "wiggle":
                {
                    float envelope = Easings.envelope(t, 0.0F, duration, 0.1F);
                    float roll = pose.getRoll();
                    pose.setRoll((float) Math.sin(8.0F * progress * 3.1415927F) * 0.13962634F * envelope + roll);
                    float width = pose.getWidth();
                    double phase = progress * 16.0F * 3.1415927F;
                    pose.setWidth((float) Math.sin(phase) * 0.04F * envelope + width);
                    pose.setSquash(pose.getSquash() - (float) Math.sin(phase) * 0.04F * envelope);
                    return;
                }
            case "bow":
                {
                    float pitch = pose.getPitch();
                    // Bends forward to 30 degrees over 0.4 s and straightens between 0.7 and 1.2
                    // s.
                    float bend = Easings.smoothstep(0.0F, 0.4F, t) * 0.5235988F;
                    pose.setPitch((1.0F - Easings.smoothstep(0.7F, 1.2F, t)) * bend + pitch);
                    pose.markChanged();
                    return;
                }
            case "eat":
                {
                    float chew = Math.max(0.0F, (float) Math.sin(progress * 8.0F * 3.1415927F));
                    float envelope = Easings.envelope(t, 0.0F, duration, 0.1F);
                    pose.setPitch(0.13962634F * chew * envelope + pose.getPitch());
                    pose.setSquash(pose.getSquash() - chew * 0.03F * envelope);
                    // Crumbs fly at 12% and 62% of the duration, which for the 1.6 s eat is 0.19 s
                    // and 0.99 s.
                    if (!crossed(prevT, t, duration * 0.12F) && !crossed(prevT, t, 0.62F * duration)) {
                        return;
                    }
                    spawnCrumbs(4, null);
                    return;
                }
            case "hop":
                {
                    Pair2 hop = Easings.hopCurve(progress);
                    float height = ((Number) hop.first).floatValue();
                    float squash = ((Number) hop.second).floatValue();
                    pose.setLift(height * 0.12F + pose.getLift());
                    pose.setSquash(pose.getSquash() + squash);
                    return;
                }
            case "lie":
                {
                    // Lies down between 0.12 and 0.67 s, rolling 80 degrees onto the side and
                    // shifting like the asleep pose. It breathes between 1.2 and 3.6 s and gets up
                    // from 3.95 s over 0.45 s.
                    float down = Easings.easeInOut((t - 0.12F) / 0.55F);
                    float lying = (1.0F - Easings.easeInOut((t - 3.95F) / 0.45F)) * down;
                    float breathing = Easings.envelope(t, 1.2F, 3.6F, 0.4F) * lying;
                    float roll = pose.getRoll();
                    pose.setRoll(1.3962634F * lying - (float) Math.sin((t - 1.2F) * 3.1415927F) * 0.05235988F * breathing + roll);
                    pose.offsetX = lying * 0.45F + pose.offsetX;
                    float lift = pose.getLift();
                    float raised = PulseMath.add(t, 0.7F, 0.2F, 0.015F, lying * 0.18F);
                    pose.setLift(Easings.bump(t, 4.0F, 0.3F) * 0.04F + raised + lift);
                    float squash = pose.getSquash();
                    float dip = Easings.smoothstep(0.0F, 0.12F, t) * -0.03F;
                    pose.setSquash(PulseMath.add(t, 4.3F, 0.15F, 0.03F,
                            (1.0F - Easings.smoothstep(0.15F, 0.3F, t)) * dip - Easings.bump(t, 0.64F, 0.1F) * 0.05F)
                            - Easings.bump(t, 4.45F, 0.08F) * 0.05F + squash);
                    pose.setWidth(PulseMath.add(t, 0.64F, 0.1F, 0.03F, pose.getWidth()));
                    return;
                }
            case "nod":
                {
                    float pitch = pose.getPitch();
                    float swing = (float) Math.sin(progress * 6.0F * 3.1415927F) * 0.17453292F;
                    pose.setPitch(Easings.envelope(t, 0.0F, duration, 0.1F) * swing + pitch);
                    return;
                }
            case "sit":
                {
                    // Settles into the seat between 0.1 and 0.34 s and tilts back about 28
                    // degrees. It bounces to a beat under the envelope from 0.55 to 2.95 s, and
                    // stands up between 2.92 and 3.28 s.
                    float settle = Easings.clamp01((t - 0.1F) / 0.24F);
                    float stay = 1.0F - Easings.easeInOut((t - 2.92F) / 0.36F);
                    float seated = settle * settle * stay;
                    float envelope = Easings.envelope(t, 0.55F, 2.95F, 0.3F);
                    float beat = t - 0.62F;
                    float baseTilt = PulseMath.add(t, 0.5F, 0.18F, 0.05235988F,
                            -0.4886922F * seated - Easings.bump(t, 0.34F, 0.16F) * 0.10471976F * stay);
                    float tilt = (float) Math.sin(10.681416F * beat) * 0.08726646F * envelope + baseTilt;
                    float pitch = pose.getPitch();
                    pose.setPitch(Easings.bump(t, 2.92F, 0.42F) * 0.13962634F + tilt + pitch);
                    float lift = pose.getLift();
                    float lifted = PulseMath.add(t, 0.36F, 0.2F, 0.025F, PulseMath.add(t, 0.0F, 0.2F, 0.03F, Easings.tiltLift(tilt) - seated * 0.08F));
                    float bounced = Math.abs((float) Math.sin(17.592918F * beat)) * 0.018F * envelope + lifted;
                    pose.setLift(Easings.bump(t, 3.0F, 0.28F) * 0.05F + bounced + lift);
                    float offsetZ = pose.offsetZ;
                    pose.offsetZ = Easings.tiltShift(tilt) + offsetZ;
                    float roll = pose.getRoll();
                    pose.setRoll((float) Math.sin(6.5973444F * beat) * 0.10471976F * envelope + roll);
                    float yaw = pose.getYaw();
                    pose.setYaw((float) Math.sin(3.7699115F * beat) * 0.12217305F * envelope + yaw);
                    float squash = pose.getSquash();
                    float plop = Easings.bump(t, 0.0F, 0.16F) * 0.04F - Easings.bump(t, 0.33F, 0.09F) * 0.07F;
                    pose.setSquash(PulseMath.add(t, 2.98F, 0.2F, 0.04F, (float) Math.sin(beat * 35.185837F) * 0.015F * envelope + plop)
                            - Easings.bump(t, 3.28F, 0.08F) * 0.05F + squash);
                    pose.setWidth(PulseMath.add(t, 0.33F, 0.09F, 0.03F, pose.getWidth()));
                    // Notes pop on three beats, at 0.55, 1.3 and 2.05 s.
                    if (!crossed(prevT, t, 0.55F) && !crossed(prevT, t, 1.3F) && !crossed(prevT, t, 2.05F)) {
                        return;
                    }
                    emit("notes", 2, null);
                    return;
                }
            case "hide":
                {
                    float cover = Easings.smoothstep(0.0F, 0.35F, t);
                    // Ducks and turns away over 0.35 s; from 1.1 s it comes back out with an
                    // overshooting easeOutBack over 0.5 s.
                    float hidden = (1.0F - (!(t < 1.1F) ? Easings.easeOutBack((t - 1.1F) / 0.5F) : zero)) * cover;
                    pose.setPitch(0.34906584F * hidden + pose.getPitch());
                    pose.setYaw(pose.getYaw() - 0.43633232F * hidden);
                    pose.offsetZ -= hidden * 0.18F;
                    pose.setSquash(pose.getSquash() - hidden * 0.03F);
                    return;
                }
            case "ihop":
                {
                    Pair2 hop = Easings.hopCurve(progress);
                    float height = ((Number) hop.first).floatValue();
                    float squash = ((Number) hop.second).floatValue();
                    pose.setLift(height * param + pose.getLift());
                    pose.setSquash(squash * 0.7F + pose.getSquash());
                    return;
                }
            case "jump":
                {
                    float crouchIn = Easings.smoothstep(0.0F, 0.2F, t);
                    float crouch = (1.0F - Easings.smoothstep(0.22F, 0.28F, t)) * crouchIn;
                    float air = Easings.clamp01((t - 0.26F) / 0.64F);
                    float lift = pose.getLift();
                    pose.setLift(Easings.bump(t, 1.0F, 0.18F) * 0.025F + (1.0F - air) * (1.44F * air) + lift);
                    float pitch = pose.getPitch();
                    float lean = 6.0F * crouch - Easings.bump(t, 0.35F, 0.45F) * 10.0F;
                    pose.setPitch((Easings.bump(t, 0.9F, 0.2F) * 4.0F + lean) * 0.017453292F + pitch);
                    pose.setRoll(PulseMath.add(t, 0.4F, 0.4F, 0.12217305F, pose.getRoll()));
                    float squash = pose.getSquash();
                    pose.setSquash(PulseMath.add(t, 0.72F, 0.18F, 0.03F, PulseMath.add(t, 0.24F, 0.22F, 0.07F, crouch * -0.045F))
                            - Easings.bump(t, 0.9F, 0.1F) * 0.07F + squash);
                    pose.setWidth(PulseMath.add(t, 0.9F, 0.1F, 0.03F, pose.getWidth()));
                    return;
                }
            case "look":
                {
                    float yaw = pose.getYaw();
                    // Turns by param over the first 20% of the duration, holds, and turns back
                    // between 70% and 95%. Example: over 2.2 s it turns during 0 to 0.44 s and
                    // back during 1.54 to 2.09 s.
                    float turn = Easings.smoothstep(0.0F, duration * 0.2F, t) * param;
                    pose.setYaw((1.0F - Easings.smoothstep(duration * 0.7F, 0.95F * duration, t)) * turn + yaw);
                    return;
                }
            case "peek":
                {
                    float envelope = Easings.envelope(t, 0.0F, duration, 0.3F);
                    pose.setRoll(0.34906584F * envelope + pose.getRoll());
                    pose.offsetX -= 0.06F * envelope;
                    pose.setYaw(envelope * 0.17453292F + pose.getYaw());
                    return;
                }
            case "purr":
                {
                    float envelope = Easings.envelope(t, 0.0F, 1.6F, 0.35F);
                    float cycle = t * 6.2831855F / 1.6F;
                    float rumble = 0.5F - (float) Math.cos(cycle * 2.0F) * 0.5F;
                    float roll = pose.getRoll();
                    pose.setRoll(((float) Math.sin(cycle) * 4.0F + 3.0F) * 0.017453292F * envelope + roll);
                    pose.setPitch(pose.getPitch() - 0.06981317F * envelope);
                    float yaw = pose.getYaw();
                    pose.setYaw((float) Math.sin(cycle + 0.6F) * 0.06981317F * envelope + yaw);
                    pose.setSquash(rumble * 0.025F * envelope + pose.getSquash());
                    pose.setWidth(rumble * 0.012F * envelope + pose.getWidth());
                    if (crossed(prevT, t, 0.75F)) {
                        emit("hearts", 2, null);
                        return;
                    }
                    return;
                }
            case "roll":
                {
                    float crouchIn = Easings.smoothstep(0.0F, 0.22F, t);
                    float crouch = (1.0F - Easings.smoothstep(0.28F, 0.38F, t)) * crouchIn;
                    float turn = Easings.clamp01((t - 0.3F) / 0.85F);
                    float lean = 12.0F * crouch - Easings.bump(t, 1.12F, 0.3F) * 7.0F;
                    // addFlip pitches a full turn between 0.3 and 1.15 s about the body's middle,
                    // with a crouch lean before and a bump after, while the lift arcs up to 0.24.
                    addFlip(pose, (Easings.bump(t, 1.38F, 0.22F) * 4.0F + lean) * 0.017453292F, Easings.easeInOut(turn) * 6.2831855F);
                    float lift = pose.getLift();
                    pose.setLift((float) Math.sin(Easings.clamp01((t - 0.26F) / 0.95F) * 3.1415927F) * 0.24F + lift);
                    float offsetZ = pose.offsetZ;
                    pose.offsetZ = (float) Math.sin(turn * 3.1415927F) * 0.08F + offsetZ;
                    float squash = pose.getSquash();
                    pose.setSquash(crouch * -0.04F - Easings.bump(t, 0.4F, 0.6F) * 0.03F - Easings.bump(t, 1.15F, 0.1F) * 0.07F + squash);
                    float width = pose.getWidth();
                    float spread = Easings.bump(t, 0.4F, 0.6F) * 0.03F;
                    pose.setWidth(Easings.bump(t, 1.15F, 0.1F) * 0.03F + spread + width);
                    return;
                }
            case "sigh":
                {
                    float breathIn = Easings.smoothstep(0.0F, 0.35F, t);
                    float held = (1.0F - Easings.smoothstep(0.6F, 1.4F, t)) * breathIn;
                    pose.setSquash(pose.getSquash() - held * 0.03F);
                    pose.setPitch(held * 0.05235988F + pose.getPitch());
                    return;
                }
            case "spin":
                {
                    float windIn = Easings.smoothstep(0.0F, 0.2F, t);
                    float windUp = (1.0F - Easings.smoothstep(0.22F, 0.42F, t)) * windIn;
                    float yaw = pose.getYaw();
                    // One full yaw turn between 0.22 and 1.0 s after a 22 degree wind-up the other
                    // way, lifted up to 0.08 during the turn.
                    float turn = Easings.easeInOut((t - 0.22F) / 0.78F) * 6.2831855F;
                    pose.setYaw((Easings.bump(t, 0.95F, 0.4F) * 14.0F + windUp * -22.0F) * 0.017453292F + turn + yaw);
                    pose.setLift(PulseMath.add(t, 0.25F, 0.72F, 0.08F, pose.getLift()));
                    pose.setRoll(PulseMath.add(t, 0.3F, 0.6F, 0.10471976F, pose.getRoll()));
                    float squash = pose.getSquash();
                    pose.setSquash(PulseMath.add(t, 0.25F, 0.3F, 0.05F, Easings.bump(t, 0.02F, 0.24F) * -0.04F)
                            - Easings.bump(t, 0.97F, 0.09F) * 0.06F + squash);
                    return;
                }
            case "wake":
                {
                    float envelope = Easings.envelope(t, 0.6F, duration, 0.25F);
                    pose.setSquash(0.1F * envelope + pose.getSquash());
                    pose.setPitch(pose.getPitch() - envelope * 0.08726646F);
                    return;
                }
            case "wave":
                {
                    float envelope = Easings.envelope(t, 0.05F, 2.15F, 0.35F);
                    float nudge = Easings.bump(t, 0.55F, 0.45F);
                    if (hasArms) {
                        pose.setPitch((nudge * 3.0F + -4.0F * envelope) * 0.017453292F + pose.getPitch());
                        pose.setRoll(envelope * -0.05235988F + pose.getRoll());
                        return;
                    }
                    pose.setPitch((nudge * 5.0F + -6.0F * envelope) * 0.017453292F + pose.getPitch());
                    pose.setRoll(-0.08726646F * envelope + pose.getRoll());
                    pose.setLift(envelope * 0.012F + pose.getLift());
                    return;
                }
            case "yawn":
                {
                    float opening = Easings.smoothstep(0.0F, 0.5F, t);
                    float open = (1.0F - Easings.smoothstep(0.9F, 1.4F, t)) * opening;
                    float closing = Easings.smoothstep(0.9F, 1.4F, t);
                    float close = (1.0F - Easings.smoothstep(1.4F, 1.6F, t)) * closing;
                    pose.setSquash(0.1F * open - close * 0.04F + pose.getSquash());
                    pose.setPitch(close * 0.05235988F + open * -0.10471976F + pose.getPitch());
                    return;
                }
            // Rises to 0.25 with overshoot by 0.5 s, bobs until 1.2 s and drops back by 1.45 s,
            // making two full turns between 0.1 and 1.2 s. Sparkles fire at 0.2 s, and the ring
            // and gold burst at 0.55 s.
            case "levelup":
                {
                    float lift = pose.getLift();
                    float rise;
                    if (t < 0.5F) {
                        rise = Easings.easeOutBack(t / 0.5F) * 0.25F;
                    } else if (t < 1.2F) {
                        rise = (float) Math.sin((t - 0.5F) * 6.2831855F / 0.7F) * 0.015F + 0.25F;
                    } else if (t < 1.45F) {
                        float fall = Easings.clamp01((t - 1.2F) / 0.25F);
                        rise = (1.0F - fall * fall * fall) * 0.25F;
                    } else {
                        rise = 0.0F;
                    }
                    pose.setLift(lift + rise);
                    float yaw = pose.getYaw();
                    pose.setYaw(Easings.easeInOut((t - 0.1F) / 1.1F) * 12.566371F + yaw);
                    float squash = pose.getSquash();
                    float dip = Easings.bump(t, 0.0F, 0.2F) * -0.05F;
                    pose.setSquash(Easings.envelope(t, 0.12F, 1.3F, 0.15F) * 0.06F + dip - Easings.bump(t, 1.45F, 0.1F) * 0.07F + squash);
                    pose.setWidth(PulseMath.add(t, 1.45F, 0.1F, 0.03F, pose.getWidth()));
                    if (crossed(prevT, t, 0.2F)) {
                        emit("sparkle", 10, null);
                    }
                    if (crossed(prevT, t, 0.55F)) {
                        spawnLevelUp(null);
                        return;
                    }
                    return;
                }
            case "cheer":
                {
                    // Three hops per repetition, each running through a full hopCurve cycle; happy
                    // does two with a sideways rock.
                    float beats = progress * 3.0F;
                    Pair2 hop = Easings.hopCurve(beats - (float) Math.floor(beats));
                    float height = ((Number) hop.first).floatValue();
                    float squash = ((Number) hop.second).floatValue();
                    pose.setLift(height * 0.15F + pose.getLift());
                    pose.setSquash(squash * 1.1F + pose.getSquash());
                    return;
                }
            case "dance":
                {
                    float landing = 0.0F;
                    // Three sways alternate sides, starting at 0.05, 0.5 and 0.95 s and lasting
                    // 0.45 s each, with a small landing squash at the end of each. A full spin
                    // follows from 1.4 to 2.0 s, then a pose from 2.0 to 2.4 s.
                    for (int i = 0; i < 3; i++) {
                        float beatStart = i * 0.45F + 0.05F;
                        float beat = (t - beatStart) / 0.45F;
                        float side;
                        if (i % 2 == 0) {
                            side = 1.0F;
                        } else {
                            side = -1.0F;
                        }
                        if (beat > 0.0F && beat < 1.0F) {
                            float sway = (float) Math.sin(beat * 3.1415927F);
                            pose.setLift(sway * 0.06F + pose.getLift());
                            pose.setRoll(0.19198622F * side * sway + pose.getRoll());
                            pose.setYaw(0.27925268F * side * sway + pose.getYaw());
                            pose.offsetX = side * 0.035F * sway + pose.offsetX;
                        }
                        landing -= Easings.bump(t, beatStart + 0.41F, 0.07F) * 0.05F;
                    }
                    float envelope = Easings.envelope(t, 2.0F, 2.4F, 0.12F);
                    float yaw = pose.getYaw();
                    pose.setYaw(Easings.easeInOut((t - 1.4F) / 0.6F) * 6.2831855F + yaw);
                    pose.setLift(PulseMath.add(t, 1.4F, 0.62F, 0.09F, pose.getLift()));
                    pose.setPitch(pose.getPitch() - 0.13962634F * envelope);
                    pose.setRoll(envelope * 0.10471976F + pose.getRoll());
                    float squash = pose.getSquash();
                    pose.setSquash(envelope * 0.04F + (PulseMath.add(t, 1.4F, 0.2F, 0.05F, landing) - Easings.bump(t, 2.0F, 0.08F) * 0.06F) + squash);
                    return;
                }
            case "drink":
                {
                    float envelope = Easings.envelope(t, 0.0F, duration, 0.3F);
                    float pitch = pose.getPitch();
                    pose.setPitch(((float) Math.sin(progress * 10.0F * 3.1415927F) * 3.0F + 15.0F) * 0.017453292F * envelope + pitch);
                    float squash = pose.getSquash();
                    float sip = envelope * 0.04F;
                    pose.setSquash(squash - sip);
                    pose.offsetZ += sip;
                    return;
                }
            case "happy":
                {
                    float beats = progress * 2.0F;
                    Pair2 hop = Easings.hopCurve(beats - (float) Math.floor(beats));
                    float height = ((Number) hop.first).floatValue();
                    float squash = ((Number) hop.second).floatValue();
                    pose.setLift(height * 0.18F + pose.getLift());
                    pose.setSquash(pose.getSquash() + squash);
                    float roll = pose.getRoll();
                    pose.setRoll((float) Math.sin(beats * 3.1415927F) * 0.08726646F + roll);
                    return;
                }
            case "laugh":
                {
                    for (int i = 0; i < 6; i++) {
                        addBounce(this, t, i * 0.2F, 0.2F, 0.04F, pose, 0.06F);
                    }
                    float envelope = Easings.envelope(t, 0.0F, duration, 0.12F);
                    float roll = pose.getRoll();
                    pose.setRoll((float) Math.sin(t * 2.0F * 3.1415927F * 2.5F) * 0.10471976F * envelope + roll);
                    pose.setPitch(pose.getPitch() - envelope * 0.08726646F);
                    return;
                }
            case "proud":
                {
                    float envelope = Easings.envelope(t, 0.0F, duration, 0.3F);
                    pose.setSquash(envelope * 0.08F + pose.getSquash());
                    pose.setPitch(pose.getPitch() - envelope * 0.13962634F);
                    return;
                }
            case "shake":
                {
                    float yaw = pose.getYaw();
                    float swing = (float) Math.sin(progress * 6.0F * 3.1415927F) * 0.2617994F;
                    pose.setYaw(Easings.envelope(t, 0.0F, duration, 0.1F) * swing + yaw);
                    return;
                }
            case "sorry":
                {
                    float envelope = Easings.envelope(t, 0.0F, duration, 0.3F);
                    pose.setPitch(0.2617994F * envelope + pose.getPitch());
                    pose.setSquash(pose.getSquash() - envelope * 0.05F);
                    float roll = pose.getRoll();
                    pose.setRoll((float) Math.sin(progress * 3.0F * 3.1415927F) * 0.06981317F * envelope + roll);
                    return;
                }
            case "ishiver":
                break;
            case "backflip":
                {
                    // A full backward turn between 0.34 and 1.24 s through addFlip, with the lift
                    // arcing up to 0.42 and a landing lean after 1.4 s.
                    float crouchIn = Easings.smoothstep(0.0F, 0.26F, t);
                    float crouch = (1.0F - Easings.smoothstep(0.3F, 0.38F, t)) * crouchIn;
                    float landing = Easings.envelope(t, 1.4F, 1.8F, 0.15F);
                    addFlip(pose, (PulseMath.add(t, 1.2F, 0.3F, 6.0F, 8.0F * crouch) - 7.0F * landing) * 0.017453292F,
                            Easings.easeInOut((t - 0.34F) / 0.9F) * -6.2831855F);
                    float lift = pose.getLift();
                    pose.setLift((float) Math.sin(Easings.clamp01((t - 0.3F) / 1.0F) * 3.1415927F) * 0.42F + lift);
                    float squash = pose.getSquash();
                    pose.setSquash(landing * 0.04F + (PulseMath.add(t, 0.32F, 0.2F, 0.06F, crouch * -0.05F) - Easings.bump(t, 0.5F, 0.6F) * 0.03F
                            - Easings.bump(t, 1.28F, 0.1F) * 0.07F) + squash);
                    float width = pose.getWidth();
                    float spread = Easings.bump(t, 0.5F, 0.6F) * 0.03F;
                    pose.setWidth(Easings.bump(t, 1.28F, 0.1F) * 0.03F + spread + width);
                    return;
                }
            default:
                return;
        }
        // shared by "shiver" and the weaker idle "ishiver"
        float strength;
        // shiver shakes at full strength and the idle ishiver at 70%: roll of 3 degrees times
        // strength at 12 Hz, width change at 15 Hz and a steady squash.
        if (name.equals("shiver")) {
            strength = 1.0F;
        } else {
            strength = 0.7F;
        }
        float envelope = Easings.envelope(t, 0.0F, duration, 0.12F);
        float roll = pose.getRoll();
        float cycle = t * 2.0F * 3.1415927F;
        pose.setRoll(strength * 3.0F * 0.017453292F * (float) Math.sin(12.0F * cycle) * envelope + roll);
        float width = pose.getWidth();
        pose.setWidth(0.02F * strength * (float) Math.sin(cycle * 15.0F) * envelope + width);
        pose.setSquash(pose.getSquash() - strength * 0.04F * envelope);
    }

    // Keeps a finished pose and blends it out over the given duration.
    public final void fadeOut(ParticleState pose, float weight, float duration) {
        // Weights under 0.02 are skipped. Angles are wrapped into a single turn so a finished spin
        // or flip fades from its near-zero remainder instead of unwinding whole extra turns as the
        // weight falls.
        if (weight < 0.02F) {
            return;
        }
        ParticleState copy = new ParticleState();
        copy.copyFrom(pose);
        copy.pitch = Easings.wrapAngle(copy.pitch);
        copy.yaw = Easings.wrapAngle(copy.yaw);
        copy.roll = Easings.wrapAngle(copy.roll);
        EmitterSlot fading = new EmitterSlot(copy, weight, duration);
        tweens.add(fading);
    }

    /**
     * Maps a direction with w = 0, so translation is ignored, into effects space and normalises
     * it. A near-zero result returns the input unchanged.
     */
    public final Vector3 toWorldDirection(Vector3 direction) {
        Float4 turned = rootToEffects.transform(new Float4(direction.x, direction.y, direction.z, 0.0F));
        float x = turned.x;
        float y = turned.y;
        float z = turned.z;
        float length = (float) Math.sqrt(z * z + (y * y + x * x));
        return length > 1e-06F ? new Vector3(turned.x / length, turned.y / length, turned.z / length) : direction;
    }

    /**
     * True while mostly asleep, during the seated part of sit (0.4 to 2.9 s of each repetition),
     * or throughout giggle and purr.
     */
    public final boolean isSettled() {
        if (sleepAmount > 0.55F) {
            return true;
        }
        String action = this.currentAction;
        if (action != null) {
            switch (action) {
                case "sit":
                    {
                        float local = actionTime % actionDuration;
                        return local > 0.4F && local < 2.9F;
                    }
                case "giggle":
                case "purr":
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Walks back to the origin of the root's parent space, not to where the pet was before
     * sleeping. Within 0.03 of it the pet lands at once. Otherwise it hops down over the first
     * stretch of the path, 45% of the distance clamped to 0.12 to 0.3, at speed 0.55. Example: a
     * distance of 0.5 gives a 0.225 hop.
     */
    public final void leaveRestSpot() {
        Vector3 from = this.position;
        float x = from.x;
        float z = from.z;
        float distance = (float) Math.sqrt(z * z + x * x);
        moveState = 3;
        if (distance < 0.03F) {
            landAndFaceCamera();
            return;
        }
        if (walkBlend < 0.05F) {
            stepPhase = 0.0F;
        }
        WalkTarget target = new WalkTarget(0.0F, 0.0F, 0.55F);
        target.hopLength = Math.min(0.3F, Math.max(0.12F, 0.45F * distance));
        target.startY = this.position.y;
        target.endY = 0.0F;
        target.hopAtEnd = false;
        target.distance = distance;
        target.arrivalAction = 2;
        walkTarget = target;
        walkHop = true;
    }

    /**
     * Walks onto the spot at 0.42 with the shuffling gait and hops up at the end, over the same
     * clamped 45% stretch. Within 0.03 it is placed on the spot and rests at once. Any idle fidget
     * and pending turn are cancelled first.
     */
    public final void goToRestSpot() {
        Vector3 spot = restSpot;
        if (spot == null) {
            return;
        }
        float spotZ = spot.z;
        float spotX = spot.x;
        Vector3 from = this.position;
        float dx = spotX - from.x;
        float dz = spotZ - from.z;
        float distance = (float) Math.sqrt(dz * dz + dx * dx);
        moveState = 1;
        stopIdle();
        targetHeading = null;
        if (distance < 0.03F) {
            Vector3 rest = restSpot;
            if (rest == null) {
                moveState = 0;
                return;
            }
            this.position = rest;
            moveState = 2;
            targetHeading = restHeading;
            return;
        }
        if (walkBlend < 0.05F) {
            stepPhase = 0.0F;
        }
        WalkTarget target = new WalkTarget(spotX, spotZ, 0.42F);
        target.hopLength = Math.min(0.3F, Math.max(0.12F, 0.45F * distance));
        target.startY = this.position.y;
        target.endY = spot.y;
        target.hopAtEnd = true;
        target.distance = distance;
        target.arrivalAction = 1;
        walkTarget = target;
        walkHop = false;
    }

    // ---- the names PetSceneAction and PetSceneQuery call (one-line hand-offs)

    public final void lookAt(Float x, Float z, Vector3 worldPoint) {
        faceTowards(x, z, worldPoint);
    }

    public final void moveTo(float x, float z, float speed, boolean hop) {
        walkTo(x, z, speed, hop);
    }

    public final SpriteParticle spawnMesh(int color, boolean box, Vector3 position, float size, float lifetime, Function1 setup) {
        return spawnSolid(color, box, position, size, lifetime, setup);
    }
}

/*
 * Implements a one-argument callback whose behavior is picked by lambdaId. Each case casts the
 * captured object and the argument to the types that case needs. Most cases perform a side effect
 * and return Q5.n_2.a, and a few return a computed value such as a Boolean match or a ByteBuffer.
 * Case 4 is a per-frame animation step that reads and writes timing and animation fields on the
 * view, so its calls must arrive in frame order with increasing timestamps. If lambdaId and
 * captured are paired wrongly, a ClassCastException is thrown when a runs.
 */
package app.camera;

import android.hardware.camera2.CaptureResult;

import com.google.android.filament.LightManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import app.ar.ArViewerPlatformView;
import app.ar.PetCareSystem;
import app.ar.ArrowController;
import app.ar.SpriteParticle;
import app.ar.TrailSpriteInit;
import app.peers.ModelStorePlugin;
import app.tasks.ErrorRunnable;
import dev.romainguy.kotlin.math.Quaternion;
import math3d.Vector3;
import scene.SceneNode;

// Runs one of several small callbacks, chosen by lambdaId, against the captured object.
public final class LambdaDispatcher implements e6.l_2 {
    /**
     * Selects the case in a; any value outside 0 to 20 reaches the default branch.
     */
    public final int lambdaId;
    /**
     * Each case casts this to the type it expects, so its type must match lambdaId, which is fixed
     * at construction.
     */
    public final Object captured;

    /**
     * The second argument is accepted but never stored.
     */
    public LambdaDispatcher(Object obj, Object obj2, int lambdaId) {
        this.lambdaId = lambdaId;
        this.captured = obj;
    }

    public LambdaDispatcher(int lambdaId, Object obj) {
        this.lambdaId = lambdaId;
        this.captured = obj;
    }

    @Override
    public final Object a(Object obj) {
        boolean matched;
        float delta;
        switch (this.lambdaId) {
            case 0:
                ((q6.s_2) this.captured).S(Q5.n_2.a);
                return Q5.n_2.a;
            case 1:
                ((SpotHolder) this.captured).resumable.S(Q5.n_2.a);
                return Q5.n_2.a;
            case 2:
                PeersTask activeCamera = (PeersTask) obj;
                f6.i_2.e("activeCamera", activeCamera);
                B.a_2 cameraHost = ((ActiveCameraHolder) this.captured).host;
                ((s6.j_2) cameraHost.e_2).j(new CameraUpdate(activeCamera));
                return Q5.n_2.a;
            case 3:
                ModelStorePlugin plugin = (ModelStorePlugin) this.captured;
                Map<String, ? extends Object> map = (Map) obj;
                f6.i_2.e("m", map);
                // Posts to the plugin's main handler, so the map is handled later on that
                // handler's thread rather than during this call.
                plugin.mainHandler.post(new ErrorRunnable(plugin, map, 1));
                return Q5.n_2.a;
            case 4:
                ArViewerPlatformView view = (ArViewerPlatformView) this.captured;
                long longValue = (Long) obj;
                SceneNode sceneNode = view.orbitNode;
                SceneNode sceneNode2 = view.modelNode;

                // Advances the model's turn, pop-in and idle bobbing by one frame.
                if (!view.destroyed) {
                    long lastFrame = view.lastFrameNanos;
                    // The argument is a frame timestamp in nanoseconds, and dt is the seconds
                    // since the previous frame. It is 0 on the first frame, when lastFrameNanos is
                    // 0, and is clamped to 0..0.05 so a stall or a backward clock cannot jump the
                    // animation. For example, frames 16,000,000 ns apart give dt 0.016.
                    float dt = (lastFrame == 0L) ? 0f : Math.min(
                        Math.max((longValue - lastFrame) / 1000000000f, 0f),
                        0.05f
                    );
                    view.lastFrameNanos = longValue;
                    view.rotationX += dt;

                    // Fraction of the remaining gap closed this frame: at dt 0.016 it is 0.224,
                    // and from about 71 ms it reaches 1 and snaps.
                    float prog = Math.min(1f, 14f * dt);
                    delta = view.rotationY - view.targetScale;
                    while (delta > 3.141592653589793) delta -= 6.2831855f;
                    while (delta < -3.141592653589793) delta += 6.2831855f;
                    view.targetScale += delta * prog;
                    view.scaleY = m5.h.a(view.scaleX, view.scaleY, prog, view.scaleY);

                    if (view.modelLoaded && view.elapsed < 1f) {
                        // Pop-in progress advances only after the model has loaded and stops at 1,
                        // so it takes about 0.45 s.
                        view.elapsed =
                            Math.min(
                                1f,
                                view.elapsed + dt * 2.2f
                            );
                    }

                    float bounce = 1.70158f;
                    float d = Math.min(Math.max(view.elapsed, 0f), 1f) - 1f;
                    // Overshooting ease on progress: elapsed 0 gives d = -1 and ease 0, elapsed
                    // 0.5 gives about 1.088, and elapsed 1 gives exactly 1.
                    float ease = bounce * d * d + ((bounce + 1f) * d * d * d + 1f);
                    float scale = ease * view.scaleY;
                    // Keeps the scale positive while ease is still 0 at the start of the pop-in.
                    float finalScale = Math.max(scale, 0.001f);

                    sceneNode.P(new Vector3(finalScale, finalScale, finalScale));

                    // Half of targetScale; its sine and cosine fill the second and fourth
                    // components passed to O.
                    double angle = view.targetScale / 2.0;
                    sceneNode.O(new Quaternion(0f, (float)Math.sin(angle), 0f, (float)Math.cos(angle)));

                    // Idle motion comes from the running clock rotationX at three frequencies:
                    // bobbingY stays within 0..0.05, sway within ±0.05 and stretch within ±0.012.
                    float sinX = (float)Math.sin((double)(view.rotationX * 2.1f));
                    float bobbingY = 0.025f * (1f + sinX);
                    float swayZ = 0.05f * (float)Math.sin((double)(view.rotationX * 1.3f));
                    float stretchX = 0.012f * (float)Math.sin((double)(view.rotationX * 4.2f));

                    sceneNode2.N(new Vector3(0f, bobbingY, 0f));

                    double zAngle = swayZ / 2.0;
                    sceneNode2.O(new Quaternion(0f, 0f, (float)Math.sin(zAngle), (float)Math.cos(zAngle)));
                    // The stretch widens X and Z while narrowing Y by the same amount.
                    sceneNode2.P(new Vector3(1f + stretchX, 1f - stretchX, 1f + stretchX));

                    SceneNode groundPlane = view.groundPlane;
                    if (groundPlane != null) {
                        // The shadow shrinks as the model rises: at bobbingY 0.05 the factor is
                        // 0.89 times 0.9 of the model scale, floored at 0.001.
                        float shadowScale = Math.max((1f - bobbingY * 2.2f) * (scale * 0.9f), 0.001f);
                        groundPlane.P(new Vector3(shadowScale, 1f, shadowScale));
                    }
                }
                return Q5.n_2.a;
            case 5:
                SceneNode ownerNode = (SceneNode) this.captured;
                ArrowController nodeEntry = (ArrowController) obj;
                f6.i_2.e("p", nodeEntry);
                // This is a reference comparison, and the Boolean result lets callers use this
                // case as a predicate; a matching entry's frame is detached and destroyed before
                // returning.
                matched = nodeEntry.viewport == ownerNode;
                if (matched) {
                    SceneNode frameNode = nodeEntry.frame;
                    PetCareSystem.detachAndDestroy(frameNode);
                }
                return Boolean.valueOf(matched);
            case 6:
                TrailSpriteInit trailInit = (TrailSpriteInit) this.captured;
                SpriteParticle particle = (SpriteParticle) obj;
                f6.i_2.e("$this$addSolid", particle);
                trailInit.a(particle);
                // Set after trailInit.apply, so this end color replaces whatever apply assigned.
                particle.endColor = new Vector3(1f, 1f, 0.45f);
                return Q5.n_2.a;
            case 7:
                Vector3 color = (Vector3) this.captured;
                LightManager.Builder builder = (LightManager.Builder) obj;
                f6.i_2.e("$this$LightNode", builder);
                builder.color(color.a, color.b, color.c);
                builder.intensity(0.0f);
                builder.falloff(2.4f);
                return Q5.n_2.a;
            case 8:
                ((R5.i_2) ((QueueHolder) this.captured).queue).addLast(obj);
                return Q5.n_2.a;
            case 9:
                ((R5.i_2) ((B.a_2) this.captured).f).addLast(obj);
                return Q5.n_2.a;
            case 10:
                Map expected = (Map) this.captured;
                FrameMetadata frameMetadata = (FrameMetadata) obj;
                f6.i_2.e("frameMetadata", frameMetadata);
                // Every entry of expected must pass R5.l_2.s with its list and the frame's value
                // for that key. The first failure returns false, and an empty map returns true.
                Iterator entries = expected.entrySet().iterator();
                while (true) {
                    if (entries.hasNext()) {
                        Map.Entry entry = (Map.Entry) entries.next();
                        boolean matches = R5.l_2.s((List) entry.getValue(), frameMetadata.get((CaptureResult.Key) entry.getKey()));
                        if (!matches) {
                            matched = false;
                            break;
                        }
                    } else {
                        matched = true;
                        break;
                    }
                }
                return Boolean.valueOf(matched);
            case 11:
                try {
                    File modelFile = (File) this.captured;
                    String resourceName = (String) obj;
                    f6.i_2.e("resourceFile", resourceName);
                    // The resource name resolves against the model file's parent directory.
                    File resourceFile = new File(modelFile.getParent(), resourceName);
                    FileInputStream fileInputStream = new FileInputStream(resourceFile);
                    ByteBuffer buffer;
                    try {
                        buffer = L3.c5_2.b(fileInputStream);
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } catch (Throwable rethrown) {
                            L3.t6_2.a(fileInputStream, th);
                            throw rethrown;
                        }
                    }
                    // Closed here only on the success path; the failure path passes the stream to
                    // L3.t6_2.a above.
                    fileInputStream.close();
                    return buffer;
                } catch (IOException e) {
                    // Rethrows the IOException unchecked, because a cannot declare it.
                    throw sneakyThrow(e);
                }
            case 12:
                return Boolean.valueOf(f6.i_2.a(((M.N_2) obj).a, (c0.f_2) this.captured));
            case 13:
                // Guards against a collection that contains itself, which would otherwise recurse
                // into its own string form.
                return obj == ((R5.a_2) this.captured) ? "(this Collection)" : String.valueOf(obj);
            case 14:
                T4.q_2 modelHost = (T4.q_2) this.captured;
                int intValue = (Integer) obj;
                G.Y_2 ticker = modelHost.o;
                // ticker.M() runs only when the ticker exists and D accepts the argument; the
                // empty branch covers both other outcomes.
                if (ticker == null || !ticker.D(intValue)) {
                }
                else {
                    ticker.M();
                }
                return Q5.n_2.a;
            case 15:
                return ((G.C_2) this.captured).m;
            case 16:
                return ((n6.f_2) this.captured).c((Integer) obj);
            case 17:
                q0.i_2 completer = (q0.i_2) this.captured;
                Throwable error = (Throwable) obj;
                // Maps completion onto the completer: null means success with a null value, a
                // cancellation goes to c, and any other throwable goes to d.
                if (error != null) {
                    if (error instanceof CancellationException) {
                        completer.c();
                        return Q5.n_2.a;
                    }
                    completer.d(error);
                    return Q5.n_2.a;
                }
                completer.b(null);
                return Q5.n_2.a;
            case 18:
                ((w.e1_2) this.captured).j = null;
                return Q5.n_2.a;
            case 19:
                w.M1_2 factory = (w.M1_2) this.captured;
                z.j_2 cameraConfig = (z.j_2) obj;
                f6.i_2.e("config", cameraConfig);
                z.x_2 controller = factory.a;
                Object lock = controller.c;
                // Checks the controller's d flag under its lock, so no graph is created once d is
                // set.
                synchronized (lock) {
                    if (!controller.d) {
                        // Each graph gets a distinct name from an incremented shared counter, for
                        // example CameraGraph-1 and then CameraGraph-2.
                        return controller.c(cameraConfig, new z.n_2("CameraGraph-" + p6.b_2.b.incrementAndGet(z.n_2.b)));
                    }
                    throw new IllegalStateException("Check failed.");
                }
            case 20:
                List list = (List) this.captured;
                Iterator items = list.iterator();
                while (items.hasNext()) {
                    ((M.i0_2) items.next()).b();
                }
                return Q5.n_2.a;
            // Any lambdaId not matched above lands here.
            default:
                ((z6.c_2) this.captured).e(null);
                return Q5.n_2.a;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception leave without a throws clause; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    // Stand-ins for the camera2-pipe and CameraX holders that cases 1, 2, 8 and 10 capture (CameraX is
    // not served; nothing in the tree builds these cases). Only the members the cases read are here.

    /** A coroutine holder with a resumable deferred (case 1). */
    public static class SpotHolder {
        public q6.s_2<Object> resumable;
    }

    /** camera2-pipe's active-camera holder; host is the camera controller (case 2). */
    public static class ActiveCameraHolder {
        public B.a_2 host;
    }

    /** The update sent to the controller's channel when the active camera changes (case 2). */
    public static final class CameraUpdate {
        public final PeersTask activeCamera;

        public CameraUpdate(PeersTask activeCamera) {
            this.activeCamera = activeCamera;
        }
    }

    /** A holder of an ArrayDeque (R5.i_2) that case 8 appends to. */
    public static class QueueHolder {
        public Object queue;
    }

    /** camera2-pipe's FrameMetadata: a capture result read by key (case 10). */
    public interface FrameMetadata {
        Object get(CaptureResult.Key key);
    }
}

/*
 * Packs many small single-argument callbacks into one Function1: the caseId fixed at construction
 * picks the branch that invoke runs, and each branch casts the argument to the type it expects.
 * The branches log text, tune sprite particles and light builders, format entries and nodes as
 * text, release plane resources and report failed outcomes under a fixed label. No state is shared
 * between branches or instances. Any id without its own case falls to the default branch, which
 * expects a Hook.
 */
package app.camera;

import android.util.Log;

import com.google.android.filament.LightManager;
import com.google.android.filament.RenderableManager;
import com.google.ar.core.Plane;
import com.google.ar.core.TrackingState;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.ar.PetRenderer;
import app.ar.SpriteParticle;
import app.camera.util.Easings;
import headers.Link;
import kotlin.Unit;
import cameracore.BuilderT;
import cameracore.Hook;
import collections.ArrayIterables;
import kotlin.coroutines.CoroutineContext.Element;
import diagnostics.ErrorLog;
import diagnostics.Outcome;
import events.Holder;
import kotlin.jvm.functions.Function1;
import headers.Node;
import dev.romainguy.kotlin.math.Float4;
import math3d.Vector3;
import media.Entity;
import planes.Releasable;
import f6.Intrinsics;
import io.github.sceneview.SceneView;
import scope.ScopeBase;
import widgets.ButtonElevation;

public final class MultiLambda implements Function1 {
    /**
     * Set once and never changed. A wrong id does not fail at construction; it fails in invoke, as
     * a ClassCastException when the argument is not the type that branch casts to.
     */
    public final int caseId;

    public MultiLambda(int caseId) {
        this.caseId = caseId;
    }

    @Override
    public final Object invoke(Object obj) {
        // Used only by case 8. It starts false, so an entry whose resource was not released
        // reports false.
        boolean z = false;
        Unit unit = Unit.INSTANCE;
        switch (this.caseId) {
            case 0:
                // Accepts any non-null Unit and always answers true.
                Intrinsics.checkNotNullParameter("<unused var>", (Unit) obj);
                return Boolean.TRUE;
            case 1:
                String it = (String) obj;
                Intrinsics.checkNotNullParameter("it", it);
                // Logs the string at info level under the tag KidsAR and returns Unit.
                Log.i("KidsAR", it);
                return unit;
            case 2:
                SpriteParticle addSprite = (SpriteParticle) obj;
                Intrinsics.checkNotNullParameter("$this$addSprite", addSprite);
                // Only the end size and bounce are assigned. Every other particle field keeps the
                // value it already had.
                addSprite.endSize = 0.35f;
                addSprite.bounce = 0.35f;
                return unit;
            case 3:
                SpriteParticle addSprite2 = (SpriteParticle) obj;
                Intrinsics.checkNotNullParameter("$this$addSprite", addSprite2);
                // A start size of 3.6 against an end size of 0.12, so the end size is one
                // thirtieth of the start.
                addSprite2.startSize = 3.6f;
                addSprite2.endSize = 0.12f;
                addSprite2.bounce = 0.2f;
                return unit;
            case 4:
                SpriteParticle addSprite3 = (SpriteParticle) obj;
                Intrinsics.checkNotNullParameter("$this$addSprite", addSprite3);
                // Emits a single particle. Each call gives it a freshly drawn wind value.
                addSprite3.count = 1;
                addSprite3.endSize = 0.25f;
                addSprite3.bounce = 0.2f;
                Vector3 baseVector = PetRenderer.UP_AXIS;
                // Each invocation draws a new value between 0 and 6.28, so sprites from separate
                // calls differ.
                addSprite3.windX = Easings.randomInRange(0.0f, 6.28f);
                return unit;
            case 5:
                LightManager.Builder LightNode = (LightManager.Builder) obj;
                Intrinsics.checkNotNullParameter("$this$LightNode", LightNode);
                // The colour channels are 1.0, 0.72 and 0.42. Intensity is 0, so the light as
                // built emits nothing.
                LightNode.color(1.0f, 0.72f, 0.42f);
                LightNode.intensity(0.0f);
                LightNode.falloff(2.4f);
                return unit;
            case 6:
                // A non-array becomes String.valueOf, so null gives "null". An array is joined
                // using a new case-6 instance to format each element, so nested arrays are turned
                // into text the same way at every depth.
                return obj instanceof Object[] ? ArrayIterables.join((Object[]) obj, new MultiLambda(6), 25) : String.valueOf(obj);
            case 7:
                Intrinsics.checkNotNullParameter("it", (List) obj);
                return unit;
            case 8:
                Map.Entry entry = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter("<destruct>", entry);
                Plane plane = (Plane) entry.getKey();
                Releasable releasable = (Releasable) entry.getValue();
                // The entry's resource is released once its plane has been merged into another
                // plane (getSubsumedBy is non-null) or ARCore has stopped tracking it. The
                // returned Boolean says whether that release happened.
                if (plane.getSubsumedBy() != null || plane.getTrackingState() == TrackingState.STOPPED) {
                    releasable.release();
                    z = true;
                }
                return Boolean.valueOf(z);
            case 9:
                Map.Entry entry2 = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter("it", entry2);
                try {
                    // Key and value are form-encoded in UTF-8 and joined by '='. For example, key
                    // "a b" and value "x&y" give "a+b=x%26y". Both must be Strings, or the cast
                    // fails.
                    return URLEncoder.encode((String) entry2.getKey(), "UTF-8") + '=' + URLEncoder.encode((String) entry2.getValue(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform must support UTF-8, so this path is not expected to run.
                    // sneakyThrow rethrows the exception unchanged without a checked declaration.
                    throw sneakyThrow(e);
                }
            case 10:
                Node it2 = (Node) obj;
                Intrinsics.checkNotNullParameter("it", it2);
                Link link = it2.next;
                // Moves one step along the chain. A next link that is not a Node yields null.
                if (link instanceof Node) {
                    return (Node) link;
                }
                return null;
            case 11:
                Node it3 = (Node) obj;
                Intrinsics.checkNotNullParameter("it", it3);
                // Renders the node as key=value through string concatenation, so a null key or
                // value shows as "null".
                return it3.key + '=' + it3.value;
            case 12:
                Holder holder = (Holder) obj;
                Intrinsics.checkNotNullParameter("it", holder);
                return holder;
            case 13:
                // Cases 13 to 18 only check that the builder is non-null. They leave it
                // unconfigured and return Unit.
                Intrinsics.checkNotNullParameter("<this>", (RenderableManager.Builder) obj);
                return unit;
            case 14:
                Intrinsics.checkNotNullParameter("<this>", (RenderableManager.Builder) obj);
                return unit;
            case 15:
                Intrinsics.checkNotNullParameter("<this>", (RenderableManager.Builder) obj);
                return unit;
            case 16:
                Intrinsics.checkNotNullParameter("<this>", (RenderableManager.Builder) obj);
                return unit;
            case 17:
                Intrinsics.checkNotNullParameter("<this>", (RenderableManager.Builder) obj);
                return unit;
            case 18:
                Intrinsics.checkNotNullParameter("<this>", (RenderableManager.Builder) obj);
                return unit;
            case 19:
                Entity it4 = (Entity) obj;
                Intrinsics.checkNotNullParameter("it", it4);
                return it4.value;
            case 20:
                Void ignored = (Void) obj;
                // The argument is ignored. The result is whatever ButtonElevation.value holds at
                // call time.
                return ButtonElevation.value;
            case 21:
                Outcome outcome = (Outcome) obj;
                // Cases 21 to 25 differ only in the label passed to ErrorLog.report. A successful
                // outcome is ignored. A failed one must carry an error, or requireNonNull throws
                // NullPointerException before anything is reported. All five branches return null.
                if (outcome.failed) {
                    Throwable error = outcome.error;
                    Objects.requireNonNull(error);
                    ErrorLog.report("Analyzer.analyze", error);
                }
                return null;
            case 22:
                Outcome outcome2 = (Outcome) obj;
                if (outcome2.failed) {
                    Throwable error2 = outcome2.error;
                    Objects.requireNonNull(error2);
                    ErrorLog.report("DeviceOrientationManager.onDeviceOrientationChanged", error2);
                }
                return null;
            case 23:
                Outcome outcome3 = (Outcome) obj;
                if (outcome3.failed) {
                    Throwable error3 = outcome3.error;
                    Objects.requireNonNull(error3);
                    ErrorLog.report("Observer.onChanged", error3);
                }
                return null;
            case 24:
                Outcome outcome4 = (Outcome) obj;
                if (outcome4.failed) {
                    Throwable error4 = outcome4.error;
                    Objects.requireNonNull(error4);
                    ErrorLog.report("SystemServicesManager.onCameraError", error4);
                }
                return null;
            case 25:
                Outcome outcome5 = (Outcome) obj;
                if (outcome5.failed) {
                    Throwable error5 = outcome5.error;
                    Objects.requireNonNull(error5);
                    ErrorLog.report("VideoRecordEventListener.onEvent", error5);
                }
                return null;
            case 26:
                Element it5 = (Element) obj;
                // Narrows the element to ScopeBase, or returns null when it is any other kind.
                if (it5 instanceof ScopeBase) {
                    return (ScopeBase) it5;
                }
                return null;
            case 27:
                BuilderT it6 = (BuilderT) obj;
                // Always returns null; the builder is not touched.
                return null;
            case 28:
                LightManager.Builder builder = (LightManager.Builder) obj;
                Intrinsics.checkNotNullParameter("<this>", builder);
                // The colour comes from the r, g and b channels of SceneView.defaultColor. The
                // light points straight down the negative y axis, has intensity 100000 and casts
                // shadows.
                Float4 linearColor = SceneView.defaultColor;
                Intrinsics.checkNotNullParameter("linearColor", linearColor);
                builder.color(linearColor.r, linearColor.g, linearColor.b);
                builder.intensity(100000.0f);
                builder.direction(0.0f, -1.0f, 0.0f);
                builder.castShadows(true);
                return unit;
            default:
                // Any id not listed above lands here. It accepts a non-null Hook and answers true.
                Intrinsics.checkNotNullParameter("<unused var>", (Hook) obj);
                return Boolean.TRUE;
        }
    }

    public MultiLambda(ErrorLog errorLog, int caseId) {
        this.caseId = caseId;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Serves as a three-way two-argument callback whose behaviour is fixed by mode at construction.
 * Mode 0 configures an ARCore Config for a session and chooses automatic depth only when the
 * session supports it. Mode 1 takes a mutable list of StateItems plus a Continuation, picks one
 * item by priority, applies it to an ArStateController and prunes the list. Any other mode sets
 * front-face winding on a frame source from the camera's facing direction and passes the session
 * and config on to a further handler. Each branch casts its arguments and receiver unchecked, so
 * the caller must pass the types that match the mode.
 */
package app.ar;

import errors.UnhandledStateException;
import app.state.ArStateController;
import app.state.CleanupItem;
import app.state.EntryItem;
import app.state.MapUpdateItem;
import app.state.MarkerItem;
import app.state.NullItem;
import app.state.StateItem;
import app.state.StateKind;
import app.state.SuspendItem;
import app.state.TrackingSession;
import app.util.MapMerger;
import Q5.Unit;
import S5.MapBuilder;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import f6.Intrinsics;

import com.google.ar.core.CameraConfig;
import com.google.ar.core.Config;
import com.google.ar.core.Session;

import java.util.List;
import java.util.Map;

public final class ArSessionConfigurer extends f6.h implements e6.p {
    /**
     * Chooses the branch invoke runs: 0 for session configuration, 1 for state-list processing,
     * and any other value for the frame-source branch.
     */
    public final int mode;

    /**
     * The first seven arguments go unchanged to the superclass; only mode is kept here.
     */
    public ArSessionConfigurer(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind, int mode) {
        super(arity, receiver, owner, name, signature, flags, kind);
        this.mode = mode;
    }

    @Override // e6.p
    public final Object invoke(Object first, Object second) {
        switch (this.mode) {
            case 0:
                Session session = (Session) first;
                Config config = (Config) second;
                Intrinsics.e("p0", session);
                Intrinsics.e("p1", config);
                ((KidsPetView) this.b).getClass();
                config.setPlaneFindingMode(Config.PlaneFindingMode.HORIZONTAL);
                config.setLightEstimationMode(Config.LightEstimationMode.ENVIRONMENTAL_HDR);
                config.setFocusMode(Config.FocusMode.AUTO);
                // AUTOMATIC depth is requested only when the session reports support for it;
                // otherwise depth is turned off, so setDepthMode never receives an unsupported
                // AUTOMATIC.
                Config.DepthMode depthMode = Config.DepthMode.AUTOMATIC;
                if (!session.isDepthModeSupported(depthMode)) {
                    depthMode = Config.DepthMode.DISABLED;
                }
                config.setDepthMode(depthMode);
                return Unit.a;
            case 1:
                ArStateController arStateController = (ArStateController) this.b;
                arStateController.getClass();
                StateKind flushKind = StateKind.FLUSH;
                StateKind dropKind = StateKind.DROP;
                StateKind resetKind = StateKind.RESET;
                StateKind clearKind = StateKind.CLEAR;
                // The list is edited in place: the DROP, RESET, CLEAR and map-update branches
                // remove items from it, so the caller sees the pruned queue after each call.
                List<StateItem> list = (List) first;
                Continuation continuation = (Continuation) second;
                int index = 0;
                // A single-item list is handled at index 0 with no search. An empty list also
                // enters the search, ends with found 0 and then throws IndexOutOfBoundsException
                // from list.get(0).
                if (list.size() != 1) {
                    // The latest command wins, else the latest suspend item.
                    int found = -1;
                    int suspendIndex = -1;
                    // Scanning backwards, the first RESET, DROP, CLEAR or FLUSH met stops the
                    // loop, while suspendIndex keeps the first SuspendItem seen from the end,
                    // which is the last one in the list. Example: [Marker, Suspend, Entry,
                    // Suspend] with no command gives found 3.
                    for (int pos = list.size() - 1; pos >= 0; pos--) {
                        StateItem item = list.get(pos);
                        if (Intrinsics.a(item, resetKind) || Intrinsics.a(item, dropKind) || Intrinsics.a(item, clearKind) || Intrinsics.a(item, flushKind)) {
                            found = pos;
                            break;
                        }
                        if (item instanceof SuspendItem && suspendIndex < 0) {
                            suspendIndex = pos;
                        }
                    }
                    if (found < 0) {
                        found = suspendIndex;
                    }
                    if (found < 0) {
                        // Only the leading run of map updates, null items and markers is scanned.
                        int mapIndex = -1;
                        int nullIndex = -1;
                        int size = list.size();
                        // mapIndex and nullIndex end as the last such item inside the leading run.
                        // Example: [Marker, MapUpdate, Marker, MapUpdate, Entry, MapUpdate] gives
                        // mapIndex 3, because the scan stops at the Entry.
                        for (int pos = 0; pos < size; pos++) {
                            StateItem item = list.get(pos);
                            if (item instanceof MapUpdateItem) {
                                mapIndex = pos;
                            } else if (item instanceof NullItem) {
                                nullIndex = pos;
                            } else if (!(item instanceof MarkerItem)) {
                                break;
                            }
                        }
                        if (mapIndex >= 0) {
                            found = mapIndex;
                        } else if (nullIndex >= 0) {
                            found = nullIndex;
                        } else {
                            // Entry and cleanup items are considered only while the controller
                            // holds a pendingEntry and its readiness reports ready; then the first
                            // of either, anywhere in the list, is chosen.
                            if (arStateController.pendingEntry != null && arStateController.readiness.isReady()) {
                                int entrySize = list.size();
                                for (int pos = 0; pos < entrySize; pos++) {
                                    StateItem item = list.get(pos);
                                    if (item instanceof EntryItem || item instanceof CleanupItem) {
                                        found = pos;
                                        break;
                                    }
                                }
                            }
                            if (found < 0) {
                                int markerSize = list.size();
                                // This is reached only when the leading run held no map or null
                                // items, so it picks the last of the leading markers. With no
                                // leading marker, index 0 is used.
                                for (int pos = 0; pos < markerSize && list.get(pos) instanceof MarkerItem; pos++) {
                                    found = pos;
                                }
                            }
                            if (found < 0) {
                                found = 0;
                            }
                        }
                    }
                    index = found;
                }
                StateItem selected = list.get(index);
                // DROP removes only itself. FLUSH leaves all list handling to flush and does not
                // remove anything here.
                if (Intrinsics.a(selected, dropKind)) {
                    list.remove(index);
                } else if (Intrinsics.a(selected, flushKind)) {
                    Object flushed = arStateController.flush(list, continuation);
                    // A COROUTINE_SUSPENDED result is returned at once so the caller suspends
                    // instead of receiving Unit.a.
                    if (flushed == CoroutineSingletons.COROUTINE_SUSPENDED) {
                        return flushed;
                    }
                } else if (Intrinsics.a(selected, resetKind)) {
                    TrackingSession trackingSession = arStateController.trackingSession;
                    if (trackingSession != null) {
                        trackingSession.reset();
                    }
                    arStateController.pendingEntry = null;
                    list.remove(index);
                    // Removing at pos shifts later items down, so index is decremented to keep the
                    // boundary on the original earlier items while pos stays put. Example: [Entry
                    // k, Marker, Suspend, RESET] becomes [Entry k, Marker, Suspend]; then Entry k
                    // is released and removed, Marker is removed and Suspend is kept, leaving
                    // [Suspend].
                    int pos = 0;
                    while (pos < index) {
                        StateItem earlier = list.get(pos);
                        if (Intrinsics.a(earlier, clearKind) || Intrinsics.a(earlier, resetKind) || (earlier instanceof MarkerItem) || (earlier instanceof CleanupItem)) {
                            list.remove(pos);
                            index--;
                        } else if (earlier instanceof EntryItem) {
                            arStateController.release(((EntryItem) earlier).key);
                            list.remove(pos);
                            index--;
                        } else {
                            pos++;
                        }
                    }
                    return Unit.a;
                } else if (Intrinsics.a(selected, clearKind)) {
                    TrackingSession trackingSession = arStateController.trackingSession;
                    if (trackingSession != null) {
                        trackingSession.clear();
                    }
                    arStateController.pendingEntry = null;
                    list.remove(index);
                    // CLEAR prunes less than RESET: only earlier CLEAR items and markers go, while
                    // earlier entries, cleanups and RESET items stay.
                    int pos = 0;
                    while (pos < index) {
                        StateItem earlier = list.get(pos);
                        if (Intrinsics.a(earlier, clearKind) || (earlier instanceof MarkerItem)) {
                            list.remove(pos);
                            index--;
                        } else {
                            pos++;
                        }
                    }
                    return Unit.a;
                } else if (selected instanceof SuspendItem) {
                    Object handled = arStateController.handleSuspend(list, index, (SuspendItem) selected, continuation);
                    if (handled == CoroutineSingletons.COROUTINE_SUSPENDED) {
                        return handled;
                    }
                } else if (selected instanceof EntryItem) {
                    arStateController.handleEntry(list, index, (EntryItem) selected, true);
                } else if (selected instanceof CleanupItem) {
                    arStateController.handleCleanup(list, index, (CleanupItem) selected);
                } else if (selected instanceof MapUpdateItem) {
                    MapUpdateItem mapUpdateItem = (MapUpdateItem) selected;
                    // mergedEntries becomes baseEntries itself when there are no overrides.
                    // Otherwise it is a new map built from the overrides, with baseEntries merged
                    // in through MapMerger.mergeInto.
                    Map map = arStateController.baseEntries;
                    arStateController.target = mapUpdateItem.target;
                    Map overrides = mapUpdateItem.overrides;
                    arStateController.overrides = overrides;
                    if (!overrides.isEmpty()) {
                        MapBuilder mapBuilder = new MapBuilder();
                        mapBuilder.putAll(overrides);
                        MapMerger.mergeInto(mapBuilder, map);
                        map = mapBuilder.b();
                    }
                    arStateController.mergedEntries = map;
                    list.remove(index);
                    // MapUpdateItems before the applied one are discarded, since target and
                    // overrides now come from this item; later ones stay for future calls. refresh
                    // runs only after the list has been pruned.
                    int pos = 0;
                    while (pos < index) {
                        if (list.get(pos) instanceof MapUpdateItem) {
                            list.remove(pos);
                            index--;
                        } else {
                            pos++;
                        }
                    }
                    arStateController.refresh();
                } else if (selected instanceof NullItem) {
                    throw null;
                } else if (selected instanceof MarkerItem) {
                    arStateController.handleMarker(list, index, true);
                } else {
                    // Item types not matched above raise UnhandledStateException.
                    throw new UnhandledStateException(0, 0);
                }
                return Unit.a;
            default:
                Session arSession = (Session) first;
                Config arConfig = (Config) second;
                Intrinsics.e("p0", arSession);
                Intrinsics.e("p1", arConfig);
                io.github.sceneview.ar.ARSceneView arFrameSource = (io.github.sceneview.ar.ARSceneView) this.b;
                arFrameSource.getClass();
                // Front-face winding is inverted exactly when the session camera faces FRONT. The
                // same session and config then go to the e6.p handler held by the frame source;
                // when none is set, nothing more happens.
                arFrameSource.setFrontFaceWindingInverted(arSession.getCameraConfig().getFacingDirection() == CameraConfig.FacingDirection.FRONT);
                e6.p configAction = arFrameSource.r0;
                if (configAction != null) {
                    configAction.invoke(arSession, arConfig);
                }
                return Unit.a;
        }
    }
}

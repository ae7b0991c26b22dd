/*
 * Runs one deferred action, chosen by kind, on a target object with one argument, so many
 * different jobs can be queued as the same Task type. Most kinds fire a callback or unregister a
 * listener and return Unit. The others compute a value: a merge of HTTP/2 peer settings (kind 7,
 * which queues kind 8 to notify the listener), a video profile lookup, a muxer track registration,
 * a stream use-case check and the choice of an AE frame-rate range. Target and argument must be
 * the types their kind casts to, or invoke throws ClassCastException.
 */
package app.camera;

import android.content.BroadcastReceiver;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Range;
import android.util.Size;

import androidx.camera.camera2.internal.compat.quirk.AeFpsRangeLegacyQuirk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.core.util.Preconditions;
import tuples.Pair2;
import kotlin.Unit;
import camerainfo.CameraInfoInternal;
import camerainfo.StreamConfig;
import camerainfo.Tag;
import cameracore.CameraProperties;
import codec.CodecHolder;
import collections.CollectionExt;
import collections.Iterables;
import collections.MapUtils;
import comparators.ItemComparator;
import encoder.CodecRegistry;
import encoder.EncoderCapabilities;
import encoder.ProfileEntry;
import events.Connection;
import events.Event;
import formats.FormatUtil;
import formats.MediaFormats;
import functions.Task;
import okhttp3.internal.http2.ErrorCode;
import http2.Http2Connection;
import http2.Http2Reader;
import http2.Http2Stream;
import okhttp3.internal.http2.Settings;
import kz.byfly.byfly_model_store.MsDownloadReceiver;
import listeners.Listener;
import G.J_2;
import metadata.CustomTag;
import muxer.ConfigBuilder;
import muxer.ConfigException;
import muxer.ConfigGroup;
import muxer.ConfigItem;
import options.CaptureOption;
import platform.Platform;
import profiles.ProfileInfo;
import profiles.ProfileResolver;
import f6.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;
import sessions.MuxerSession;
import streams.Tags;
import tasks.TaskRunner;
import usecases.UseCaseCheck;
import video.Format;
import video.ProfileRequest;
import video.ProfileResult;

public final class DispatchRunnable implements Task {
    /**
     * Selects the branch in invoke. Any value outside 0 to 11, negatives included, runs the
     * default frame-rate branch.
     */
    public final int kind;
    /**
     * The meaning and type of target and argument depend on kind. For kind 8, argument is the
     * RefHolder that kind 7 fills.
     */
    public final Object target;
    public final Object argument;

    public DispatchRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        Range<Integer> minLowLatencyFps;
        boolean zCompareAndSet;
        switch (this.kind) {
            case 0:
                LambdaDispatcher lambdaDispatcher = (LambdaDispatcher) this.target;
                PeersTask peersTask = (PeersTask) this.argument;
                lambdaDispatcher.invoke(peersTask);
                break;
            case 1:
                ((CameraManager) this.target).unregisterAvailabilityCallback((AvailabilityListener) this.argument);
                break;
            case 2:
                ParticleCallback particleCallback = (ParticleCallback) this.target;
                PetCareSystem petCareSystem = (PetCareSystem) this.argument;
                // Unregisters through the manager held by the callback, rather than through a
                // CameraManager passed directly as kinds 1 and 3 do.
                particleCallback.manager.unregisterAvailabilityCallback(petCareSystem);
                break;
            case 3:
                ((CameraManager) this.target).unregisterAvailabilityCallback((PetCareSystem) this.argument);
                break;
            case 4:
                AtomicBoolean atomicBoolean = (AtomicBoolean) this.target;
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.argument;
                int i = MsDownloadReceiver.noFlags;
                // compareAndSet lets only the first caller that sees false finish the result.
                // Every other path sharing this AtomicBoolean skips the call, because Android
                // rejects a second finish on the same PendingResult.
                zCompareAndSet = atomicBoolean.compareAndSet(false, true);
                if (zCompareAndSet) {
                    pendingResult.finish();
                }
                return Unit.INSTANCE;
            case 5:
                Connection connection = (Connection) this.target;
                Event event = (Event) this.argument;
                ((Listener) connection.listener).onEvent(event);
                break;
            case 6:
                Http2Connection http2Connection = (Http2Connection) this.target;
                Http2Stream stream = (Http2Stream) this.argument;
                try {
                    // Lets the compiler accept the catch of an exception the callee does not declare.
                    if (false) {
                        throw (IOException) null;
                    }
                    http2Connection.listener.onStream(stream);
                } catch (IOException e) {
                    Platform current = Platform.platform;
                    // A listener failure is logged with the connection name, and the stream is
                    // closed with PROTOCOL_ERROR. An IOException thrown while closing is dropped,
                    // so the task still returns Unit normally.
                    Platform.platform.log("Http2Connection.Listener failure for " + http2Connection.connectionName, 4, e);
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        stream.close(ErrorCode.PROTOCOL_ERROR, e);
                    } catch (IOException unused) {
                    }
                }
                return Unit.INSTANCE;
            case 7:
                Http2Reader http2Reader = (Http2Reader) this.target;
                Settings settings = (Settings) this.argument;
                // The holder carries the merged Settings to the kind-8 task queued below. That
                // task runs later on another queue and must see this exact object.
                ObjectRef refHolder = new ObjectRef();
                Http2Connection http2Connection2 = http2Reader.connection;
                long size;
                Http2Stream[] http2StreamArr;
                // Locks the writer first and then the connection. This makes replacing
                // peerSettings, taking the stream snapshot and writing the settings one step as
                // far as other users of the writer are concerned.
                synchronized (http2Connection2.writer) {
                    synchronized (http2Connection2) {
                        Settings peerSettings = http2Connection2.peerSettings;
                        Settings settings2 = new Settings();
                        // The previous peer settings and then the new ones are merged into a fresh
                        // object. peerSettings itself stays untouched until it is replaced below.
                        settings2.merge(peerSettings);
                        settings2.merge(settings);
                        refHolder.element = settings2;
                        // The difference in initial window size between the merged and the
                        // previous settings, widened to long. For example, previous 65535 and
                        // merged 65537 give 2, which is later added to each stream's write window.
                        size = (long) settings2.getInitialWindowSize() - peerSettings.getInitialWindowSize();
                        // Streams are copied into an array only when the delta is nonzero and at
                        // least one stream exists. This lets the loop after the locks run without
                        // holding the connection lock.
                        http2StreamArr = (size == 0 || http2Connection2.streams.isEmpty()) ? null : (Http2Stream[]) http2Connection2.streams.values().toArray(new Http2Stream[0]);
                        Settings settings3 = (Settings) refHolder.element;
                        Intrinsics.checkNotNullParameter("<set-?>", settings3);
                        http2Connection2.peerSettings = settings3;
                        // The listener is notified through the settings queue rather than called
                        // here, so it never runs while these two locks are held.
                        TaskRunner.execute(http2Connection2.settingsListenerQueue, http2Connection2.connectionName + " onSettings", new DispatchRunnable(http2Connection2, refHolder, 8));
                    }
                    try {
                        // Sent while the writer lock is still held. A write failure closes the
                        // whole connection, with PROTOCOL_ERROR for both codes.
                        http2Connection2.writer.applySettings((Settings) refHolder.element);
                    } catch (IOException e2) {
                        ErrorCode errorCode = ErrorCode.PROTOCOL_ERROR;
                        http2Connection2.close(errorCode, errorCode, e2);
                    }
                }
                if (http2StreamArr != null) {
                    for (Http2Stream http2Stream : http2StreamArr) {
                        // Each stream is updated under its own lock. notifyAll runs only when the
                        // delta is positive, waking threads that wait on that stream's monitor.
                        synchronized (http2Stream) {
                            http2Stream.bytesLeftInWriteWindow += size;
                            if (size > 0) {
                                http2Stream.notifyAll();
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            case 8:
                Http2Connection http2Connection3 = (Http2Connection) this.target;
                ObjectRef refHolder2 = (ObjectRef) this.argument;
                // Hands the settings merged by kind 7 to the connection's listener.
                http2Connection3.listener.applySettings(http2Connection3, (Settings) refHolder2.element);
                break;
            case 9:
                ProfileResolver profileResolver = (ProfileResolver) this.target;
                ProfileRequest profileRequest = (ProfileRequest) this.argument;
                String str2 = profileRequest.mime;
                CameraInfoInternal cameraInfoInternal = profileRequest.info;
                profileResolver.getClass();
                // If no profile is known for the mime type, the result is empty at once. The same
                // empty result comes back whenever any later step finds nothing.
                ProfileInfo profileInfoA = ProfileResolver.findProfile(str2);
                ProfileResult profileResult;
                if (profileInfoA == null) {
                    profileResult = new ProfileResult();
                } else {
                    Set supportedDynamicRanges = cameraInfoInternal.getSupportedDynamicRanges();
                    Intrinsics.checkNotNullExpressionValue("getSupportedDynamicRanges(...)", supportedDynamicRanges);
                    if (supportedDynamicRanges.isEmpty()) {
                        profileResult = new ProfileResult();
                    } else {
                        LinkedHashMap linkedHashMap = CodecRegistry.entries;
                        Intrinsics.checkNotNullParameter("mime", str2);
                        String capabilitiesTag = EncoderCapabilities.tag;
                        // Collects every dynamic range for which at least one of its byMime maps
                        // lists one or more entries under this mime type. Insertion order is kept.
                        Map mapE = (Map) EncoderCapabilities.profilesByRange.getValue();
                        Set setKeySet = new LinkedHashSet();
                        for (Object entryObj : mapE.entrySet()) {
                            Map.Entry entry = (Map.Entry) entryObj;
                            J_2 key = (J_2) entry.getKey();
                            ProfileEntry value = (ProfileEntry) entry.getValue();
                            value.getClass();
                            ArrayList arrayList = new ArrayList();
                            for (Object byMimeMap : value.byMime.values()) {
                                Set set = (Set) ((Map) byMimeMap).get(str2);
                                if (set != null) {
                                    arrayList.addAll(set);
                                }
                            }
                            if (!arrayList.isEmpty()) {
                                setKeySet.add(key);
                            }
                        }
                        // Only ranges supported by both the camera and an encoder survive. These
                        // become the result's range set.
                        Set setA = CollectionExt.intersect(supportedDynamicRanges, setKeySet);
                        if (setA.isEmpty()) {
                            profileResult = new ProfileResult();
                        } else {
                            List supportedResolutions = cameraInfoInternal.getSupportedResolutions(34);
                            Intrinsics.checkNotNullExpressionValue("getSupportedResolutions(...)", supportedResolutions);
                            int mapCapacity = MapUtils.mapCapacity(Iterables.collectionSizeOrDefault(supportedResolutions, 12));
                            // The camera's supported sizes go into a hash set, so each typical
                            // size is checked with a single lookup.
                            HashSet setO = new HashSet(mapCapacity);
                            CollectionExt.toCollection(supportedResolutions, setO);
                            Format defaultFormat = Format.DEFAULT;
                            List allFormats = Format.ALL;
                            // Copies Format.ALL and keeps only Format instances, in their original
                            // order.
                            ArrayList formats = new ArrayList(allFormats);
                            ArrayList elementsDestination = new ArrayList();
                            int count = formats.size();
                            int index = 0;
                            while (index < count) {
                                Object element = formats.get(index);
                                index++;
                                if (element instanceof Format) {
                                    elementsDestination.add(element);
                                }
                            }
                            ArrayList pairs = new ArrayList();
                            int formatCount = elementsDestination.size();
                            int formatIndex = 0;
                            while (formatIndex < formatCount) {
                                Object next = elementsDestination.get(formatIndex);
                                formatIndex++;
                                Format format = (Format) next;
                                Iterable typicalSizes = format.typicalSizes;
                                Intrinsics.checkNotNullExpressionValue("getTypicalSizes(...)", typicalSizes);
                                Iterator it4 = typicalSizes.iterator();
                                Size found = null;
                                // For each format, the first typical size that the camera offers
                                // and profileInfoA accepts wins, so the order of typicalSizes sets
                                // the preference. For example, with sizes 1920x1080 then 1280x720
                                // and a camera lacking 1920x1080, the format maps to 1280x720. A
                                // format with no match is left out of the map.
                                while (it4.hasNext()) {
                                    Size size2 = (Size) it4.next();
                                    if (setO.contains(size2) && profileInfoA.supportsSize(size2.getWidth(), size2.getHeight())) {
                                        found = size2;
                                        break;
                                    }
                                }
                                Pair2 pair2 = null;
                                if (found != null) {
                                    pair2 = new Pair2(format, found);
                                }
                                if (pair2 != null) {
                                    pairs.add(pair2);
                                }
                            }
                            Map destination = MapUtils.toMap(pairs);
                            // An empty format map gives the empty result, even when ranges
                            // matched.
                            profileResult = destination.isEmpty() ? new ProfileResult() : new ProfileResult(setA, destination);
                        }
                    }
                }
                return profileResult;
            case 10:
                CodecHolder codecHolder = (CodecHolder) this.target;
                MediaFormat mediaFormat = (MediaFormat) this.argument;
                MuxerSession muxerSession = (MuxerSession) codecHolder.session;
                // Requires a present, open session. checkNotNull and checkState throw before
                // anything is added.
                Intrinsics.checkNotNull(muxerSession);
                ConfigBuilder configBuilder = (ConfigBuilder) muxerSession.builder;
                Preconditions.checkState(!muxerSession.closed);
                try {
                    // Lets the compiler accept the catch of an exception the callees do not declare.
                    if (false) {
                        throw (ConfigException) null;
                    }
                    // -3.4028235E38 is the default passed for a missing key, so any other value
                    // means the capture-rate key was present.
                    float f = MediaFormats.getFloat(mediaFormat, "capture-rate", -3.4028235E38f);
                    if (f != -3.4028235E38f) {
                        String formatTag = FormatUtil.TAG;
                        // The rate's float bits are stored big-endian in four bytes. For example,
                        // 30.0f has bits 0x41F00000 and becomes 0x41, 0xF0, 0x00, 0x00.
                        int floatToIntBits = Float.floatToIntBits(f);
                        byte[] bArrArray = {(byte) (floatToIntBits >> 24), (byte) (floatToIntBits >> 16),
                                (byte) (floatToIntBits >> 8), (byte) floatToIntBits};
                        configBuilder.add(new CustomTag("com.android.capture.fps", 0, 23, bArrArray));
                    }
                    CaptureOption captureOption = MediaFormats.toCaptureOption(mediaFormat);
                    ConfigGroup configGroup = configBuilder.group;
                    // Takes the current id and advances the counter. With nextId at 4, this item
                    // gets 4, the next call gets 5, and 4 is returned.
                    int i2 = configBuilder.nextId;
                    configBuilder.nextId = i2 + 1;
                    configGroup.getClass();
                    ConfigItem configItem = new ConfigItem(i2, captureOption);
                    ArrayList arrayList2 = configGroup.items;
                    arrayList2.add(configItem);
                    // The group's items are re-sorted after every add, while entries keeps
                    // insertion order.
                    Collections.sort(arrayList2, new ItemComparator(7));
                    configBuilder.entries.add(configItem);
                    return Integer.valueOf(i2);
                } catch (ConfigException e3) {
                    // Wrapped in an unchecked exception so that invoke need not declare
                    // ConfigException.
                    throw new RuntimeException(e3);
                }
            case 11:
                UseCaseCheck useCaseCheck = (UseCaseCheck) this.target;
                List list = (List) this.argument;
                Tag tag = Tags.tag;
                CameraProperties cameraProperties = useCaseCheck.cameraMetadata;
                Intrinsics.checkNotNullParameter("cameraMetadata", cameraProperties);
                // Stream use cases are read only from API 33 onward. Older devices always get
                // false.
                if (Build.VERSION.SDK_INT >= 33) {
                    CharacteristicsReader characteristicsReader = (CharacteristicsReader) cameraProperties;
                    CameraCharacteristics.Key key2 = CameraCharacteristics.SCALER_AVAILABLE_STREAM_USE_CASES;
                    Intrinsics.checkNotNullExpressionValue("SCALER_AVAILABLE_STREAM_USE_CASES", key2);
                    long[] jArr = (long[]) characteristicsReader.get(key2);
                    // A missing or empty device array also gives false. Otherwise every
                    // StreamConfig's use case must be in the device set: one miss returns false,
                    // while an empty config list returns true.
                    if (jArr != null && jArr.length != 0) {
                        Set<Long> setW0 = new HashSet<>();
                        for (long useCase : jArr) {
                            setW0.add(useCase);
                        }
                        Iterator it5 = list.iterator();
                        while (it5.hasNext()) {
                            if (!setW0.contains(Long.valueOf(((StreamConfig) it5.next()).useCase.value()))) {
                                return Boolean.FALSE;
                            }
                        }
                        return Boolean.TRUE;
                    }
                }
                return Boolean.FALSE;
            default:
                CameraProperties cameraProperties2 = (CameraProperties) this.target;
                AeFpsRangeLegacyQuirk aeFpsRangeLegacyQuirk = (AeFpsRangeLegacyQuirk) this.argument;
                CharacteristicsReader characteristicsReader3 = (CharacteristicsReader) cameraProperties2;
                CameraCharacteristics.Key<Range<Integer>[]> key4 = CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES;
                Intrinsics.checkNotNullExpressionValue("CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES", key4);
                // Chooses the AE target range whose upper bound is 30 and whose lower bound is
                // lowest. Returns null when the array is missing, empty or has no such range.
                Range<Integer>[] rangeArr = (Range[]) characteristicsReader3.get(key4);
                aeFpsRangeLegacyQuirk.getClass();
                if (rangeArr == null || rangeArr.length == 0) {
                    minLowLatencyFps = null;
                } else {
                    minLowLatencyFps = null;
                    for (Range<Integer> range : rangeArr) {
                        Integer upper = (Integer) range.getUpper();
                        Integer lower = (Integer) range.getLower();
                        // Each bound of 1000 or more is divided by 1000 on its own. So [15000,
                        // 30000] becomes [15, 30], and a mixed range like [15, 30000] also becomes
                        // [15, 30].
                        if (((Number) range.getUpper()).intValue() >= 1000) {
                            upper = Integer.valueOf(((Number) range.getUpper()).intValue() / 1000);
                        }
                        if (((Number) range.getLower()).intValue() >= 1000) {
                            lower = Integer.valueOf(((Number) range.getLower()).intValue() / 1000);
                        }
                        Range<Integer> range2 = new Range<>(lower, upper);
                        Integer num = (Integer) range2.getUpper();
                        // A range replaces the current pick only if its upper bound is 30 and its
                        // lower bound is strictly below the pick's. For example, [15,30], [30,30],
                        // [7,30] ends on [7,30]. A tie keeps the earlier range.
                        if (num == null || num.intValue() != 30 || (minLowLatencyFps != null && ((Number) range2.getLower()).intValue() >= ((Number) minLowLatencyFps.getLower()).intValue())) {
                            range2 = minLowLatencyFps;
                        }
                        minLowLatencyFps = range2;
                    }
                }
                return minLowLatencyFps;
        }
        // Every kind that breaks out of the switch returns Unit.
        return Unit.INSTANCE;
    }

    // Stand-ins for the camera types kinds 1-3, 11 and the default read (CameraX is not served;
    // nothing in the tree builds these kinds). Only the members the kinds use are here.

    /** A CameraManager availability callback (kind 1). */
    public abstract static class AvailabilityListener extends CameraManager.AvailabilityCallback {
    }

    /** The holder of the CameraManager that registered an availability callback (kind 2). */
    public static class ParticleCallback {
        public CameraManager manager;
    }

    /** The availability callback of the camera-availability flow (kinds 2 and 3). */
    public abstract static class PetCareSystem extends CameraManager.AvailabilityCallback {
    }

    /** camera2-pipe's CameraMetadata read by key (kind 11 and the default). */
    public interface CharacteristicsReader {
        <T> T get(CameraCharacteristics.Key<T> key);
    }
}

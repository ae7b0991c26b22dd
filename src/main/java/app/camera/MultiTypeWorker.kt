/*
 * Bundles unrelated callback and helper behaviours into one class, where the integer kind set by a
 * constructor picks the path some interface methods take and payload holds the object each path
 * casts and acts on. Most of the work is camera-related. processCapturedImage sends a captured
 * packet to encodeToJpeg or createRawJpeg and always closes the source image. resolveFeatureGroup
 * searches feature subsets by priority, and describeFeatureSupport names the use case a feature
 * needs. Other paths retry connection plans, send a one-way service call, forward plugin results,
 * hold an event sink and update a shared status cell with a compare-and-swap loop. A worker must
 * be built with the constructor whose payload matches the methods it will be used with.
 */
package app.camera

import app.atomic.AtomicCell
import app.camera.codec.EncodeException
import app.camera.config.ConfigException
import app.camera.core.AnalysisCase
import app.camera.core.CameraImage
import app.camera.core.CameraResource
import app.camera.core.CameraUseCase
import app.camera.core.CaptureFailure
import app.camera.core.PreviewCase
import app.camera.core.SessionSetup
import app.camera.core.StillCapture
import app.camera.exif.ExifData
import app.camera.exif.ViewTransforms
import app.camera.feature.GroupFeature
import app.camera.featuretype.FeatureType
import app.camera.featuretype.StabilizationFeature
import app.camera.group.FeatureGroup
import app.camera.group.UseCaseType
import M.G_2 as CameraInfoSource
import app.camera.impl.CameraQuirks
import app.camera.listeners.ListenerRegistry
import app.camera.processing.ImagePacket
import app.camera.processing.PendingTask
import app.camera.request.JpegInput
import app.camera.resolution.FeatureGroupResult
import app.camera.resolution.ResolvedGroup
import app.camera.resolution.UnsupportedGroup
import app.camera.resolution.UseCaseMissing
import app.camera.stabilization.StabilizationMode
import app.camera.util.FeatureGroupVerifier
import app.camera.util.JpegQuirkHolder
import app.camera.util.Logger
import app.camera.util.ThrowableUtil
import app.camera.util.UseCaseChecker
import app.camera.util.YuvToJpegEncoder
import io.flutter.plugin.common.EventChannel.EventSink as EventOutput
import app.channels.ResultCallback
import app.collections.CollectionSizes
import app.collections.ListJoins
import app.collections.SetJoins
import app.concurrent.TaskScheduler
import app.coroutines.Atomics
import errors.UnhandledStateException as UnmatchedCaseException
import app.events.SinkHolder
import exif.ExifReader as ExifParser
import app.flow.StateCell
import app.flow.StateCells
import app.flow.internal.FlowSymbols
import app.futures.ReadyCallback
import app.gms.api.ParticleCallback
import app.gms.binder.BaseBinderProxy
import app.gms.internal.ApiHost
import app.gms.internal.CallbackBinder
import app.gms.internal.ParcelWriter
import app.gms.internal.PlayServicesClient
import app.gms.internal.ServiceProxy
import app.gms.options.ApiOptions
import app.gms.request.ServiceRequest
import app.net.connection.ConnectionCache
import app.net.connection.LiveConnection
import app.net.connection.ReadyCallback2
import app.net.connection.RoutePlanning
import io.flutter.plugin.common.MethodChannel.Result as MethodResult
import app.sqlite.ErrorReporter
import app.status.FinalStatus
import app.status.InitialStatus
import app.status.RankedStatus
import app.status.ReplaceableStatus
import app.status.Status
import app.store.DefaultStore
import app.symbols.Marker
import app.tasks.CompletionSource
import app.threads.NamedThreadFactory

import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.os.Parcel
import android.util.Log
import android.util.Size

import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk

import java.io.ByteArrayInputStream
import java.io.IOException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Arrays
import java.util.LinkedHashSet
import java.util.Objects
import java.util.concurrent.atomic.AtomicInteger

// Several small callbacks share this class; [kind] selects the behaviour and [payload] holds the target.
class MultiTypeWorker : ReadyCallback,
    ReadyCallback2,
    ResultCallback,
    ParticleCallback,
    ErrorReporter {

    /**
     * Chooses the branch in onSuccess and closeQuietly and, in the kind-only constructor, which
     * payload is created; the type-specific constructors fix it to 0, 13 or 28.
     */
    @JvmField
    val kind: Int

    /**
     * Each method casts this to the type it expects, so calling a method whose payload type does
     * not match fails with ClassCastException.
     */
    @JvmField
    var payload: Any?

    // constructor(kind, payload)
    constructor(kind: Int, payload: Any?) {
        this.kind = kind
        this.payload = payload
    }

    // constructor(kind, flag)  -> payload = null
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
        this.payload = null
    }

    // constructor(host, target, kind)
    constructor(@Suppress("UNUSED_PARAMETER") host: ApiHost, target: ApiOptions, kind: Int) {
        this.kind = kind
        this.payload = target
    }

    // constructor(kind) -> payload depends on kind
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            6 -> {
                val scheduler = TaskScheduler.INSTANCE
                this.payload = ConnectionCache(scheduler)
            }
            17 -> this.payload = AtomicInteger(0)
            18 -> this.payload = StateCells.of(InitialStatus.DEFAULT)
            else -> this.payload = DefaultStore()
        }
    }

    /**
     * Kind 28, whose payload lets createRawJpeg check for the JPEG metadata quirk.
     */
    constructor(quirks: CameraQuirks) {
        this.kind = 28
        this.payload = JpegQuirkHolder(quirks)
    }

    /**
     * Kind 0, with an atomic cell that starts at PENDING.
     */
    constructor(sequencer: ConcurrentSequencer) {
        this.kind = 0
        this.payload = Atomics.cellOf(CreationState.PENDING)
    }

    /**
     * Kind 13. The executor has no core threads and no practical maximum, and idle threads end
     * after 60 seconds. Because the synchronous queue holds no tasks, each submission goes to an
     * idle thread or to a new one.
     */
    constructor(threadFactory: NamedThreadFactory) {
        this.kind = 13
        this.payload = java.util.concurrent.ThreadPoolExecutor(
            0,
            Int.MAX_VALUE,
            60L,
            java.util.concurrent.TimeUnit.SECONDS,
            java.util.concurrent.SynchronousQueue(),
            threadFactory,
        )
    }

    private fun ignoreThrowable(error: Throwable) {}

    @Throws(Exception::class)
    fun processCapturedImage(o: Any?): Any? {
        val input = o as JpegInput
        val packet = input.packet
        val format: Int
        try {
            format = packet.format
        } catch (e: Throwable) {
            (packet.data as CameraImage).close()
            throw e
        }
        val image = packet.data
        val result: ImagePacket
        try {
            if (format != 35) {
                if (format != 256 && format != 4101) {
                    throw IllegalArgumentException("Unexpected format: $format")
                }
                result = createRawJpeg(input, format)
            } else {
                result = encodeToJpeg(input)
            }
        } catch (e: Throwable) {
            (packet.data as CameraImage).close()
            throw e
        }
        (image as CameraImage).close()
        return result
    }

    /**
     * Kinds 9 and 10 ignore success; every other kind runs the pending task held in payload.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            9 -> return
            10 -> return
            else -> (payload as PendingTask).run()
        }
    }

    @Suppress("UNUSED_PARAMETER")
    override fun closeQuietly(e1: Throwable) {
        when (kind) {
            9 -> {
                val c = payload as CameraImage
                c.close()
            }
            10 -> {
                val c = payload as CameraResource
                c.close()
            }
            else -> { }
        }
    }

    /**
     * Tries route plans until one yields a connection or the call is canceled. A plan that is not
     * ready connects TCP and then, if that gave neither a follow-up plan nor a failure, does the
     * remaining setup. A follow-up plan is pushed to the front of deferredPlans so it is tried
     * next. The first IOException is kept and later ones are added to it as suppressed; it is
     * thrown once the planner has no more plans. Cancellation ends with IOException("Canceled").
     */
    override fun nextResponse(): LiveConnection {
        val planner = payload as RoutePlanning
        var firstException: IOException? = null
        while (!planner.call.canceled) {
            try {
                val plan = planner.plan()
                if (!plan.isReady()) {
                    var result = plan.connectTcp()
                    if (result.nextPlan == null && result.failure == null) {
                        result = plan.connectTlsEtc()
                    }
                    val nextPlan = result.nextPlan
                    val failure = result.failure
                    if (failure != null) {
                        throw failure
                    }
                    if (nextPlan != null) {
                        planner.deferredPlans.addFirst(nextPlan)
                        continue
                    }
                }
                return plan.handleSuccess()
            } catch (e: IOException) {
                if (firstException == null) {
                    firstException = e
                } else {
                    ThrowableUtil.addSuppressed(firstException, e)
                }
                if (!planner.hasNext(null)) {
                    throw firstException
                }
            }
        }
        throw IOException("Canceled")
    }

    /**
     * Sends the ServiceRequest held in payload as a one-way binder transaction with code 63 and
     * returns at once. The result reaches the given CompletionSource later through the callback
     * binder. The parcel is written in a fixed order: request, then the callback binder, then a
     * null string.
     */
    override fun accept(client: Any?, completion: Any?) {
        val source = completion as CompletionSource
        val gmsClient: com.google.android.gms.common.internal.a_2 = client as PlayServicesClient
        val request = payload as ServiceRequest
        val service: BaseBinderProxy = gmsClient.j() as ServiceProxy
        val callback = CallbackBinder(0, source)
        val parcel: Parcel = service.obtainParcel()
        ParcelWriter.writeTyped(parcel, request)
        parcel.writeStrongBinder(callback)
        parcel.writeString(null)
        service.transactOneway(63, parcel)
    }

    /**
     * Reports database errors to the plugin result in payload, always under the code sqlite_error.
     */
    override fun error(message: String, details: Any?) {
        (payload as MethodResult).error("sqlite_error", message, details)
    }

    override fun success(result: Any?) {
        (payload as MethodResult).success(result)
    }

    /**
     * The holder has a sink only between onListen and the matching onCancel.
     */
    override fun onListen(arguments: Any?, sink: EventOutput) {
        (payload as SinkHolder).sink = sink
    }

    override fun onCancel() {
        (payload as SinkHolder).sink = null
    }

    /**
     * Copies the first plane of the image into a byte array and packs it with the packet's
     * metadata under the given format. When the IncorrectJpegMetadataQuirk is present, the bytes
     * may be trimmed to begin at a start-of-image marker; otherwise the whole buffer is kept.
     */
    fun createRawJpeg(input: JpegInput, format: Int): ImagePacket {
        val packet = input.packet
        val quirkHolder = payload as JpegQuirkHolder
        val image = packet.data as CameraImage
        val quirk = quirkHolder.quirk as IncorrectJpegMetadataQuirk?
        var start = 0
        var bytes: ByteArray
        if (quirk != null) {
            val buffer: ByteBuffer = image.planes()[0].buffer()
            val capacity = buffer.capacity()
            bytes = ByteArray(capacity)
            (buffer as Buffer).rewind()
            buffer.get(bytes)
            // Walk the segment markers up to start-of-scan (0xFFDA); if the chain breaks,
            // cut the data at the next start-of-image marker (0xFFD8) instead.
            var searchPos = 2
            // Scanning begins after the two-byte start-of-image marker at offset 0.
            var markerPos = 2
            while (true) {
                // Each marker takes four bytes: 0xFF, its code and a big-endian two-byte length.
                // For example, length bytes 0x00 0x10 move markerPos forward by 16 + 2 = 18, to
                // the next marker.
                if (markerPos + 4 <= capacity && bytes[markerPos] == (-1).toByte()) {
                    if (bytes[markerPos + 1] != (-38).toByte()) {
                        markerPos += (((bytes[markerPos + 2].toInt() and 0xff) shl 8) or
                            (bytes[markerPos + 3].toInt() and 0xff)) + 2
                        continue
                    }
                } else {
                    // Searches from offset 2 for an 0xFF 0xD8 pair. If none exists before the end,
                    // start becomes -1 and the bytes are left as copied.
                    while (true) {
                        val next = searchPos + 1
                        if (next > capacity) {
                            start = -1
                            break
                        }
                        if (bytes[searchPos] == (-1).toByte() && bytes[next] == (-40).toByte()) {
                            start = searchPos
                            break
                        }
                        searchPos = next
                    }
                    if (start == -1) {
                        break
                    }
                }
                // Reached with start 0 when the marker chain reaches start-of-scan, which keeps
                // the data from the beginning, or with the offset that was found; copying up to
                // limit drops any bytes past the valid data.
                bytes = Arrays.copyOfRange(bytes, start, buffer.limit())
                break
            }
        } else {
            val buffer: ByteBuffer = image.planes()[0].buffer()
            bytes = ByteArray(buffer.capacity())
            (buffer as Buffer).rewind()
            buffer.get(bytes)
        }
        val exif = packet.exif
        // Raw output needs the packet's Exif, so a missing one throws NullPointerException here.
        Objects.requireNonNull(exif)
        val size = packet.size
        val cropRect = packet.cropRect
        val rotation = packet.rotation
        val transform = packet.transform
        val captureResult = packet.captureResult
        return ImagePacket(bytes, exif, format, size, cropRect, rotation, transform, captureResult)
    }

    suspend fun beginCreating() {
        throw NullPointerException()
    }

    fun markCreated() {
        val cell = payload as AtomicCell
        if (AtomicCell.STATE.getAndSet(cell, CreationState.CREATED) == CreationState.CREATING) {
            throw NullPointerException()
        }
    }

    /**
     * Reads the status from the state cell that the kind 18 constructor creates.
     */
    fun currentStatus(): Status? {
        return (payload as StateCell).current() as Status?
    }

    /**
     * Merges newState into the shared cell with a compare-and-swap loop that retries when another
     * writer changed the cell between the read and the swap. The default initial status and any
     * ReplaceableStatus are always replaced. A RankedStatus is replaced only by a higher level,
     * e.g. level 2 replaces level 1 but 1 does not replace 2. A FinalStatus is kept, and any other
     * status throws UnmatchedCaseException.
     */
    fun updateState(newState: Status) {
        val cell = payload as StateCell
        var expected: Any?
        var next: Any?
        do {
            expected = cell.current()
            val current = expected as Status?
            next = current
            if (if (next is ReplaceableStatus) false else next != InitialStatus.DEFAULT) {
                if (next !is RankedStatus) {
                    if (next !is FinalStatus) {
                        throw UnmatchedCaseException(0, 0)
                    }
                } else if (newState.level > current!!.level) {
                    next = newState
                }
            } else {
                next = newState
            }
            // The cell stores null as the NULL marker, so both the expected and the new value are
            // mapped to it before swapping.
            val nullMarker: Marker = FlowSymbols.NULL
            if (expected == null) {
                expected = nullMarker
            }
            if (next == null) {
                next = nullMarker
            }
        } while (!cell.swap(expected, next))
    }

    /**
     * Removes the entry under the list's own lock, unless the listener is marked to stay
     * registered.
     */
    fun unregister(listener: ListenerEntry) {
        if (!listener.keepRegistered) {
            val registry = payload as ListenerRegistry
            @Suppress("UNCHECKED_CAST")
            val entries = registry.entries as ArrayList<Any?>
            synchronized(entries) {
                entries.remove(listener)
            }
            return
        }
    }

    /**
     * Clears the locked flash mode. If a mode was locked and differs from the current one, the
     * flash mode is pushed again. Holding the reference's lock keeps the clear and the push from
     * interleaving with other code synchronized on it.
     */
    fun unlockFlashMode() {
        val capture = payload as StillCapture
        synchronized(capture.lockedFlashMode) {
            val locked = capture.lockedFlashMode.getAndSet(null) as Int?
            if (locked != null) {
                if (locked != capture.flashMode()) {
                    capture.pushFlashMode()
                }
                return
            }
        }
    }

    /**
     * Returns the route planner held in payload as the call context.
     */
    override val callContext: RoutePlanning get() = payload as RoutePlanning

    /**
     * Finds the first feature subset, in priority order, that the camera supports. For each item
     * of list it tries including the item first and excluding it second, so earlier items win.
     * Example: with list [A, B], the order tried is {A,B}, {A}, {B}, {}, each joined with the
     * session's own features. Up to 2^n subsets are checked for n items.
     */
    fun resolveFeatureGroup(
        config: SessionSetup,
        list: ArrayList<*>,
        index: Int,
        selected: List<*>,
    ): FeatureGroupResult {
        // All items are decided, so the accumulated set is checked. Duplicate feature types, an
        // unsupported feature or a failed verification each give UnsupportedGroup.
        if (index >= list.size) {
            val features: LinkedHashSet<*> = SetJoins.plus(config.features, selected)
            Logger.debug(
                "DefaultFeatureGroupResolver",
                "getFeatureListResolvedByPriority: features = $features, useCases = ${config.useCases}"
            )
            val types = ArrayList<Any?>(CollectionSizes.sizeOrDefault(features, 10))
            for (feature in features) {
                types.add((feature as GroupFeature).type())
            }
            // A group may hold at most one feature of each type.
            for (type in ListJoins.distinct(types)) {
                val sameType = ArrayList<Any?>()
                for (feature in features) {
                    if ((feature as GroupFeature).type() == type) {
                        sameType.add(feature)
                    }
                }
                if (sameType.size > 1) {
                    return UnsupportedGroup.INSTANCE
                }
            }
            val cameraInfo = payload as CameraInfoSource
            val group = FeatureGroup(features)
            for (feature in features) {
                if (!(feature as GroupFeature).isSupported(config, cameraInfo)) {
                    Logger.debug("CameraInfoInternal", "$feature is not supported.")
                    return UnsupportedGroup.INSTANCE
                }
            }
            // Verification reports unsupported combinations by throwing. Both exception types are
            // logged at debug level and become UnsupportedGroup instead of being passed up.
            try {
                FeatureGroupVerifier.verify(cameraInfo, config, group)
            } catch (e: IllegalArgumentException) {
                val tag = Logger.tagFor("CameraInfoInternal")
                if (Logger.isLoggable(3, tag)) {
                    Log.d(tag, "CameraInfoInternal.isResolvedFeatureGroupSupported failed", e)
                }
                return UnsupportedGroup.INSTANCE
            } catch (e: ConfigException) {
                val tag = Logger.tagFor("CameraInfoInternal")
                if (Logger.isLoggable(3, tag)) {
                    Log.d(tag, "CameraInfoInternal.isResolvedFeatureGroupSupported failed", e)
                }
                return UnsupportedGroup.INSTANCE
            }
            return ResolvedGroup(FeatureGroup(features))
        }

        val next = index + 1
        // Only if the branch that includes list[index] finds no resolved group is the branch
        // without it tried.
        val withFeature = resolveFeatureGroup(config, list, next, ListJoins.plus(list[index], selected))
        if (withFeature is ResolvedGroup) {
            return withFeature
        }
        return resolveFeatureGroup(config, list, next, selected)
    }

    companion object {

        @JvmStatic
        @Throws(CaptureFailure::class)
        fun encodeToJpeg(input: JpegInput): ImagePacket {
            val packet = input.packet
            val image = packet.data as CameraImage
            val cropRect = packet.cropRect
            val bytes: ByteArray
            try {
                bytes = YuvToJpegEncoder.encode(image, cropRect, input.quality, packet.rotation)
            } catch (e: EncodeException) {
                throw CaptureFailure("Failed to encode the image to JPEG.", 1, e)
            }
            val exif: ExifData
            try {
                val stream = ByteArrayInputStream(bytes)
                exif = ExifData(ExifParser(stream))
            } catch (e: IOException) {
                throw CaptureFailure("Failed to extract Exif from YUV-generated JPEG", 0, e)
            }
            val size = Size(cropRect.width(), cropRect.height())
            val rect = Rect(0, 0, cropRect.width(), cropRect.height())
            val rotation = packet.rotation
            val transform = packet.transform
            @Suppress("UNUSED_VARIABLE")
            val normalizedRect: RectF = ViewTransforms.NORMALIZED_RECT
            val matrix = Matrix(transform)
            matrix.postTranslate(-cropRect.left.toFloat(), -cropRect.top.toFloat())
            val captureResult = packet.captureResult
            return ImagePacket(bytes, exif, 256, size, rect, rotation, matrix, captureResult)
        }

        @JvmStatic
        fun describeFeatureSupport(feature: GroupFeature, list: List<CameraUseCase>): UseCaseMissing? {
            val hasStillCapture = list.any { it is StillCapture }
            val hasPreviewOrVideo = list.any { it is PreviewCase || UseCaseChecker.isVideoCapture(it) }
            val hasStreaming = list.any {
                it is PreviewCase || it is AnalysisCase || UseCaseChecker.isVideoCapture(it)
            }
            val hasVideo = list.any { UseCaseChecker.isVideoCapture(it) }
            val required: String? = when (feature.type()) {
                FeatureType.IMAGE_FORMAT ->
                    if (hasStillCapture) null else UseCaseType.IMAGE_CAPTURE.toString()
                FeatureType.DYNAMIC_RANGE ->
                    if (hasPreviewOrVideo) null else "${UseCaseType.PREVIEW} or ${UseCaseType.VIDEO_CAPTURE}"
                FeatureType.FPS_RANGE ->
                    if (hasStreaming) null
                    else "${UseCaseType.PREVIEW} or ${UseCaseType.VIDEO_CAPTURE} or ${UseCaseType.IMAGE_ANALYSIS}"
                FeatureType.VIDEO_STABILIZATION -> when ((feature as StabilizationFeature).mode) {
                    StabilizationMode.PREVIEW ->
                        if (hasStreaming) null
                        else "${UseCaseType.PREVIEW} or ${UseCaseType.VIDEO_CAPTURE} or ${UseCaseType.IMAGE_ANALYSIS}"
                    StabilizationMode.ON ->
                        if (hasVideo) null else UseCaseType.VIDEO_CAPTURE.toString()
                    else -> null
                }
                FeatureType.RECORDING_QUALITY ->
                    if (hasVideo) null else UseCaseType.VIDEO_CAPTURE.toString()
                else -> throw UnmatchedCaseException(0, 0)
            }
            if (required != null) {
                return UseCaseMissing(required, feature)
            }
            return null
        }
    }
}

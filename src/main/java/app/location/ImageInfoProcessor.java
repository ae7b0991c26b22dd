/*
 * Bundles several unrelated interface implementations into one class, and the mode given to the
 * constructor decides what apply does. Static helpers turn hex or UTF-8 text into ByteBlock values
 * (the lag estimation that once sat here is in AngularProfiles, with FlowProcessor's other profile
 * steps). accept answers a location query over a service binder, choosing the newest call
 * that the client advertises. In mode 14, apply wraps a camera image and its settings into a
 * PacketImage and reads EXIF from JPEGs; every other mode passes its input through. The remaining
 * overrides report UNKNOWN states or do nothing, so an instance can act as empty capture metadata.
 */
package app.location;

import app.ar.TimedSample;

import binder.BaseProxy;

import bytes.ByteBlock;

import camera.CameraImage;
import camera.CaptureException;

import capture.CaptureConfig;
import capture.CaptureDefaults;
import capture.CaptureMetadata;
import capture.CaptureOption;
import capture.CaptureState;
import capture.CaptureTags;
import capture.ExposureState;
import capture.FlashState;
import capture.WhiteBalanceState;

import charset.Encodings;

import exif.ExifReader;

import features.ApiFeature;

import functions.Transform;

import app.gms.internal.CallbackBinder;
import fused.FusedClient;
import fused.Parcels;
import fused.RequestEnvelope;
import fused.ServiceProxy;

import hex.HexDigits;

import imaging.ExifInfo;
import imaging.ImageHandler;
import imaging.Transforms;

import lifecycle.Releasable;

import loader.ModulePolicy;
import loader.ModuleVersions;
import loader.TagTable;

import media.Matrices;
import media.ModuleSelection;
import media.MoveCommand;
import media.OutputTrack;

import metadata.CaptureResultInfo;

import app.peers.ModelDownloader;

import nullness.NullChecks;

import output.PacketImage;

import pipeline.CaptureSettings;
import pipeline.ProcessingInput;

import quirks.DeviceQuirks;

import remote.BinderCall;

import requests.LocationQuery;

import scroll.ScrollFeedback;

import tasks.ResultSink;

import app.camera.util.Clamp;
import app.camera.util.YuvToJpegEncoder;

import validation.Checks;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CaptureResult;
import android.location.Location;
import android.os.Parcel;
import android.util.Size;

import androidx.camera.core.internal.compat.quirk.ImageCaptureRotationOptionQuirk;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImageInfoProcessor implements MoveCommand, ScrollFeedback, ModulePolicy, Releasable, BinderCall, CaptureMetadata, ImageHandler, Transform {
    /**
     * Chooses the behavior of apply: 14 selects the image-packet path, and any other value returns
     * the input unchanged. The no-argument constructor uses 24, INSTANCE uses 10, and apply builds
     * mode-15 instances for image metadata.
     */
    public final int access_mod;

    public static ImageInfoProcessor sharedInstance;

    public static ImageInfoProcessor activeInstance;

    public static final ImageInfoProcessor INSTANCE = new ImageInfoProcessor(10);

    public ImageInfoProcessor(int mode) {
        this.access_mod = mode;
    }

    public ImageInfoProcessor() {
        this.access_mod = 24;
        new ArrayList<>();
        new CopyOnWriteArrayList<>();
    }

    /**
     * Reads two characters per output byte, taking the first as the high four bits, so a
     * 6-character string gives 3 bytes. An odd length throws before any byte is decoded.
     */
    public static ByteBlock decodeHex(String str) {
        if (str.length() % 2 != 0) {
            throw new IllegalArgumentException("Unexpected hex string: ".concat(str).toString());
        }
        int length = str.length() / 2;
        byte[] bArr = new byte[length];
        for (int i2 = 0; i2 < length; i2++) {
            int i3 = i2 * 2;
            bArr[i2] = (byte) ((HexDigits.decode(str.charAt(i3)) << 4) + HexDigits.decode(str.charAt(i3 + 1)));
        }
        return new ByteBlock(bArr);
    }

    /**
     * Unlike decodeHex, this keeps the source string on the block's text field next to its UTF-8
     * bytes.
     */
    public static ByteBlock encodeUtf8(String shortname) {
        NullChecks.checkParameter("<this>", shortname);
        byte[] bytes = shortname.getBytes(Encodings.UTF_8);
        NullChecks.checkValue("getBytes(...)", bytes);
        ByteBlock filter = new ByteBlock(bytes);
        filter.text = shortname;
        return filter;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }

    @Override
    public CaptureTags getTags() {
        return CaptureTags.EMPTY;
    }
    @Override
    public void accept(Object obj, Object obj2) {
        try {
            ResultSink callback = (ResultSink) obj2;
            FusedClient client = (FusedClient) obj;
            LocationQuery query = new LocationQuery(Long.MAX_VALUE, 0, false, null);
            ApiFeature[] features = client.g();
            ApiFeature updatesFeature = null;
            if (features != null) {
                int i = 0;
                while (true) {
                    if (i < features.length) {
                        ApiFeature feature = features[i];
                        if ("location_updates_with_callback".equals(feature.name)) {
                            updatesFeature = feature;
                            break;
                        }
                        i++;
                    } else {
                        break;
                    }
                }
            }
            // On this path, and on the next one, the result goes to the callback binder wrapped
            // around the sink; this method never sets the result itself.
            if (updatesFeature != null && updatesFeature.getVersion() >= 1) {
                BaseProxy service = (ServiceProxy) client.j();
                CallbackBinder binder = new CallbackBinder(1, callback);
                RequestEnvelope envelope = new RequestEnvelope(4, null, binder, null, null);
                Parcel data = service.newData();
                Parcels.write(data, query);
                Parcels.write(data, envelope);
                service.call(90, data);
                return;
            }
            ApiFeature lastLocationFeature = null;
            ApiFeature[] features2 = client.g();
            // The second feature is looked up only when the client returns a non-null feature
            // array.
            if (features2 != null) {
                for (ApiFeature feature2 : features2) {
                    if ("get_last_location_with_request".equals(feature2.name)) {
                        lastLocationFeature = feature2;
                        break;
                    }
                }
                if (lastLocationFeature != null && lastLocationFeature.getVersion() >= 1) {
                    BaseProxy service2 = (ServiceProxy) client.j();
                    CallbackBinder binder2 = new CallbackBinder(1, callback);
                    Parcel data2 = service2.newData();
                    Parcels.write(data2, query);
                    data2.writeStrongBinder(binder2);
                    service2.call(82, data2);
                    return;
                }
            }
            // Fallback: a synchronous transaction whose reply is read here. readException surfaces
            // a remote failure before the Location is parsed.
            BaseProxy service3 = (ServiceProxy) client.j();
            Parcel data3 = service3.newData();
            Parcel obtain = Parcel.obtain();
            try {
                service3.remote.transact(7, data3, obtain, 0);
                obtain.readException();
            } catch (RuntimeException e) {
                // The reply is recycled and the exception rethrown on a RuntimeException, and the
                // request parcel is always recycled. On success the reply stays open until the
                // Location has been read from it.
                obtain.recycle();
                throw e;
            } finally {
                data3.recycle();
            }
            Location loc = (Location) Parcels.read(obtain, Location.CREATOR);
            obtain.recycle();
            callback.setResult(loc);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public Object apply(Object k_v) throws CaptureException {
        Object ret;
        switch (this.access_mod) {
            case 14:
            {
                ProcessingInput pair = (ProcessingInput)k_v;
                CameraImage image_data = pair.image;
                CaptureSettings config = pair.config;
                ExifInfo exif = null;
                // JPEG plane 0 is copied whole, from position 0 up to its capacity, into a stream
                // for EXIF parsing. It is then rewound so that later readers of the image start at
                // the beginning. A parse IOException becomes a CaptureException with code 1.
                if (YuvToJpegEncoder.isJpeg(image_data.getFormat())) {
                    try {
                        TagTable tags = ExifInfo.TAGS;
                        ByteBuffer buffer = image_data.getPlanes()[0].getBuffer();
                        buffer.rewind();
                        byte[] imgb = new byte[buffer.capacity()];
                        buffer.get(imgb);
                        ExifReader temp_exif_obj = new ExifReader(new ByteArrayInputStream(imgb));
                        exif = new ExifInfo(temp_exif_obj);
                        image_data.getPlanes()[0].getBuffer().rewind();
                    } catch (IOException e) {
                        throw new CaptureException("Failed to extract EXIF data.", 1, e);
                    }
                }
                // When the rotation-option quirk is registered, JPEGs skip EXIF-based rotation and
                // fall through to the packet built from the unchanged settings below.
                if ((ImageCaptureRotationOptionQuirk) DeviceQuirks.QUIRKS.get(ImageCaptureRotationOptionQuirk.class) != null) {
                    CaptureConfig defaultConfig = CaptureDefaults.DEFAULT_CONFIG;
                } else if (YuvToJpegEncoder.isJpeg(image_data.getFormat())) {
                    Checks.checkNotNull("JPEG image must have exif.", exif);
                    Size imgSize = new Size(image_data.getWidth(), image_data.getHeight());
                    // The remaining rotation is the requested rotation minus the rotation EXIF
                    // already records. For example, 90 requested with 0 in EXIF leaves 90, which
                    // is sideways, so a 640x480 image is reported as 480x640. Matching values
                    // leave the size unchanged.
                    int rotationDegrees = (config.rotationDegrees - exif.getRotation());
                    Size rotatedSize = Transforms.isSideways(Transforms.normalize(rotationDegrees)) ? new Size(imgSize.getHeight(), imgSize.getWidth()) : imgSize;
                    Matrix sensorToBufferTransform = Transforms.getRectToRect(new RectF(0.0f, 0.0f, imgSize.getWidth(), imgSize.getHeight()), new RectF(0.0f, 0.0f, rotatedSize.getWidth(), rotatedSize.getHeight()), rotationDegrees, false);
                    RectF cropRectF = new RectF(config.cropRect);
                    // The crop rectangle is moved into rotated-buffer coordinates. sort restores
                    // left<=right and top<=bottom after rotation can flip them, and round snaps it
                    // to whole pixels.
                    sensorToBufferTransform.mapRect(cropRectF);
                    cropRectF.sort();
                    Rect cropRect = new Rect();
                    cropRectF.round(cropRect);
                    int exifRotation = exif.getRotation();
                    Matrix transform = new Matrix(config.sensorToBufferTransform);
                    // The new transform is applied after the configured sensor-to-buffer
                    // transform, so points map from sensor to buffer and then through the
                    // rotation.
                    transform.postConcat(sensorToBufferTransform);
                    // Uses the real capture result when the image carries one. Otherwise a mode-15
                    // instance serves as the metadata, and its getters report UNKNOWN states and
                    // timestamp -1.
                    CaptureMetadata result = image_data.getImageInfo() instanceof CaptureResultInfo ? ((CaptureResultInfo) image_data.getImageInfo()).captureResult : new ImageInfoProcessor(15);
                    image_data.getFormat();
                    PacketImage return_val = new PacketImage(image_data, exif, image_data.getFormat(), rotatedSize, cropRect, exifRotation, transform, result);
                    ret = return_val;
                    break;
                }
                // Non-JPEG images, and JPEGs under the quirk, keep the configured crop, rotation
                // and transform and the raw image size.
                Rect cropRect2 = config.cropRect;
                int rotation2 = config.rotationDegrees;
                Matrix transform2 = config.sensorToBufferTransform;
                CaptureMetadata result2 = image_data.getImageInfo() instanceof CaptureResultInfo ? ((CaptureResultInfo) image_data.getImageInfo()).captureResult : new ImageInfoProcessor(15);
                Size size2 = new Size(image_data.getWidth(), image_data.getHeight());
                if (YuvToJpegEncoder.isJpeg(image_data.getFormat())) {
                    Checks.checkNotNull("JPEG image must have Exif.", exif);
                }
                PacketImage return_val2 = new PacketImage(image_data, exif, image_data.getFormat(), size2, cropRect2, rotation2, transform2, result2);
                ret = return_val2;
                break;
            }
            default:
            {
                ret = k_v;
                break;
            }
        }
        return ret;
    }

    @Override
    public CaptureState getCaptureState() {
        return CaptureState.UNKNOWN;
    }

    @Override
    public void close() {

    }

    @Override
    public long getTimestamp() {
        return -1L;
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean accepts(CaptureOption option) {
        return false;
    }

    @Override
    public void setTag(String shortname) {

    }

    @Override
    public ExposureState getExposureState() {
        return ExposureState.UNKNOWN;
    }

    @Override
    public void end() {
        throw new UnsupportedOperationException();
    }

    @Override
    public WhiteBalanceState getWhiteBalanceState() {
        return WhiteBalanceState.UNKNOWN;
    }

    @Override
    public CaptureResult getCaptureResult() {
        return null;
    }

    /**
     * A non-zero remote version selects 1 without querying the local version. Otherwise a non-zero
     * local version selects -1. When both are zero, the selection is left as constructed.
     */
    @Override
    public ModuleSelection chooseModule(Context appContext, String moduleId, ModuleVersions moduleManager) {
        ModuleSelection result = new ModuleSelection();
        int remote = moduleManager.getRemoteVersion(appContext, moduleId, true);
        result.remoteVersion = remote;
        if (remote != 0) {
            result.selection = 1;
            return result;
        }
        int local = moduleManager.getLocalVersion(appContext, moduleId);
        result.localVersion = local;
        if (local != 0) {
            result.selection = -1;
        }
        return result;
    }

    @Override
    public void setMatrices(Matrices matrices) {
        throw new UnsupportedOperationException();
    }
    @Override
    public void onScrollLimit(int i, int i2, int i3, boolean z) {
        // intentionally blank
    }
    @Override
    public void onScrollProgress(int i, int i2, int i3, int i4) {
        // intentionally blank
    }
    @Override
    public FlashState getFlashState() {
        return FlashState.UNKNOWN;
    }

    public ModelDownloader getInstance(Context c) {
        NullChecks.checkParameter("c", c);
        // Double-checked creation: the second read under the lock stops two callers that both saw
        // null from each building a downloader. The application context is stored, not the
        // caller's context.
        ModelDownloader existing = ModelDownloader.instance;
        if (existing == null) {
            synchronized (this) {
                ModelDownloader created = ModelDownloader.instance;
                if (created == null) {
                    Context applicationContext = c.getApplicationContext();
                    NullChecks.checkValue("getApplicationContext(...)", applicationContext);
                    created = new ModelDownloader(applicationContext);
                    ModelDownloader.instance = created;
                }
                return created;
            }
        }
        return existing;
    }

    public boolean isEmpty(CharSequence text) {
        return false;
    }

    @Override
    public OutputTrack openTrack(int i, int i2) {
        throw new UnsupportedOperationException();
    }
}

/*
 * Takes frames from the ImageReader that SensorFrameSource creates and passes the first plane of
 * the latest image to a FlowProcessor. The listener runs on the handler it was registered with.
 * After each frame it may stop the source's frame tracker. About every five seconds it logs the
 * counters and the accelerometer-based yaw, then resets most counters.
 */
package app.ar;

import app.camera.MultiLambda;

import android.media.Image;
import android.media.ImageReader;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class ImageFrameListener implements ImageReader.OnImageAvailableListener {
    public final FlowProcessor frameSink;
    public final SensorFrameSource processor;

    public ImageFrameListener(FlowProcessor frameSink, SensorFrameSource processor) {
        this.frameSink = frameSink;
        this.processor = processor;
    }

    @Override
    public final void onImageAvailable(ImageReader r) {
        FlowProcessor fp = frameSink;
        SensorFrameSource cf = processor;
        Image image = null;
        try {
            // acquireLatestImage drops older queued frames; a failure here leaves image null, and
            // the frame is skipped.
            image = r.acquireLatestImage();
        } catch (Throwable t) {
        }

        if (image != null) {
            try {
                // The reader uses format 35 (YUV_420_888), so plane 0 is the luma plane, passed
                // with its strides.
                Image.Plane plane = image.getPlanes()[0];
                ByteBuffer buffer = plane.getBuffer();
                fp.processFrame(
                        buffer, image.getWidth(), image.getHeight(), plane.getRowStride(), plane.getPixelStride());
            } catch (Throwable e) {
                try {
                    // only the first frame error is logged
                    if (!cf.frameErrorLogged) {
                        cf.frameErrorLogged = true;
                        StringBuilder sb = new StringBuilder();
                        sb.append("camflow frame error ");
                        sb.append(e.getClass().getSimpleName());
                        sb.append(": ");
                        sb.append(e.getMessage());
                        cf.logger.invoke(sb.toString());
                    }
                } catch (Throwable logError) {
                    // The image is closed before the rethrow, so the reader's three buffers are
                    // not used up.
                    image.close();
                    throw logError;
                }
            }
            image.close();
            if (fp.rotationUpdated) {
                e6.a_2 t2 = cf.frameTracker;
                if (t2 != null) t2.b();
            }

            // periodic statistics, at most every 5 seconds
            long elapsed = SystemClock.elapsedRealtime();
            // lastLogTime starts at 0, so the first frame normally logs straight away.
            if (elapsed - cf.lastLogTime > 5000L) {
                cf.lastLogTime = elapsed;
                MultiLambda lg = cf.logger;
                float[] gyroRot = new float[9];
                boolean hasGyro;
                // This lock is shared with onSensorChanged, which adds samples on the sensor
                // handler.
                synchronized (fp.orientation) {
                    hasGyro = fp.orientation.writeMatrix(gyroRot);
                }
                // Yaw is atan2(-R[2], -R[5]) in degrees; it is NaN when there is no matrix and
                // prints as "NaN".
                double gyroYaw = hasGyro ? Math.toDegrees(Math.atan2(
                        -(double) gyroRot[2], -(double) gyroRot[5])) : Double.NaN;
                int fc = fp.frameCount;
                int acc = fp.acceptedCount;
                int par = fp.partialCount;
                int fail = fp.failedCount;
                int skip = fp.skippedCount;
                Object[] turnArr = new Object[1];
                turnArr[0] = Double.valueOf(Math.toDegrees(fp.totalAngle));
                String turn = String.format("%.0f", Arrays.copyOf(turnArr, 1));
                String yaw = String.format("%.0f", Arrays.copyOf(new Object[]{Double.valueOf(gyroYaw)}, 1));
                String sb2 =
                        "frames=" + fc + " fine=" + acc + " prof=" + par
                                + " big=" + fail + " none=" + skip
                                + " turn=" + turn + " yaw=" + yaw;
                // frameCount is not reset, so frames= is a running total while the other counts
                // cover one interval.
                fp.acceptedCount = 0;
                fp.partialCount = 0;
                fp.failedCount = 0;
                fp.skippedCount = 0;
                fp.totalAngle = 0.0;
                StringBuilder logMsg = new StringBuilder();
                logMsg.append("camflow ");
                logMsg.append(sb2);
                lg.invoke(logMsg.toString());
            }
        }
    }
}

/*
 * The camera controller's lazily run steps, picked by kind. Kind 1 is the back-camera lookup
 * behind CameraController.getCameraInfo: the first camera that faces back, with continuous-video
 * autofocus (else continuous-picture, else auto, else none), the frame-rate range with the highest
 * top of at most 30 (the steadier one on a tie), its SurfaceHolder sizes and its sensor
 * orientation (90 when unknown). It gives null when there is no camera service, no back camera or
 * the camera service fails, and callers take null as "no back camera".
 */
package app.camera;

import app.ar.CameraController;
import app.ar.CameraInfo;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.SurfaceHolder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ControllerLambda implements e6.a_2 {
    public final int kind;
    public final CameraController controller;

    public ControllerLambda(int kind, CameraController controller) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final Object b() {
        switch (kind) {
            case 1:
                return loadCameraInfo(controller.cameraManager);
            default:
                throw new IllegalStateException("ControllerLambda kind " + kind);
        }
    }

    public static CameraInfo loadCameraInfo(CameraManager manager) {
        if (manager == null) {
            return null;
        }
        try {
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics chars = manager.getCameraCharacteristics(id);
                Integer facing = chars.get(CameraCharacteristics.LENS_FACING);
                if (facing == null || facing != CameraCharacteristics.LENS_FACING_BACK) {
                    continue;
                }
                StreamConfigurationMap map = chars.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                Size[] sizes = map != null ? map.getOutputSizes(SurfaceHolder.class) : null;
                List<Size> outputSizes = sizes != null ? Arrays.asList(sizes) : Collections.<Size>emptyList();
                Integer orientation = chars.get(CameraCharacteristics.SENSOR_ORIENTATION);
                return new CameraInfo(id, chooseAfMode(chars.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)),
                        chooseFpsRange(chars.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)),
                        outputSizes, orientation != null ? orientation : 90);
            }
        } catch (Exception e) {
            Log.w("KidsAR", "cam info: " + e);
        }
        return null;
    }

    public static Integer chooseAfMode(int[] modes) {
        if (modes == null) {
            return null;
        }
        int[] preferred = {CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO,
                CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE, CameraCharacteristics.CONTROL_AF_MODE_AUTO};
        for (int mode : preferred) {
            for (int available : modes) {
                if (available == mode) {
                    return mode;
                }
            }
        }
        return null;
    }

    public static Range<Integer> chooseFpsRange(Range<Integer>[] ranges) {
        if (ranges == null) {
            return null;
        }
        Range<Integer> best = null;
        for (Range<Integer> range : ranges) {
            int upper = range.getUpper();
            if (upper > 30) {
                continue;
            }
            if (best == null || upper > best.getUpper() || (upper == best.getUpper() && range.getLower() > best.getLower())) {
                best = range;
            }
        }
        return best;
    }
}

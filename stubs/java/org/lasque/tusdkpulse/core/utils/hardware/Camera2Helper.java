// Plain stand-in of the camera SDK's camera2 helper; not reached by the app (nothing creates
// TuCamera2Impl): a device without autofocus or face detection.
package org.lasque.tusdkpulse.core.utils.hardware;

import android.content.Context;
import android.graphics.PointF;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.Face;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;

/**
 * Every query gives a fixed answer whatever its arguments, such as an empty face list or
 * continuous-picture focus; setFocusMode and logBuilder do nothing.
 */
public class Camera2Helper {
    public static boolean canSupportAutofocus(Context context) {
        return false;
    }

    public static boolean canSupportAutofocus(CameraCharacteristics characteristics) {
        return false;
    }

    public static boolean canSupportFaceDetection(CameraCharacteristics characteristics) {
        return false;
    }

    public static List<TuSdkFace> transforFaces(CameraCharacteristics characteristics, TuSdkSize previewSize, Face[] faces, ImageOrientation orientation) {
        return new ArrayList<>();
    }

    public static CameraConfigs.CameraAutoFocus focusModeType(CaptureRequest.Builder builder) {
        return CameraConfigs.CameraAutoFocus.ContinuousPicture;
    }

    public static void setFocusMode(CameraCharacteristics characteristics, CaptureRequest.Builder builder, CameraConfigs.CameraAutoFocus mode, PointF point, ImageOrientation orientation) {
    }

    public static void logBuilder(CameraCharacteristics characteristics, CaptureRequest.Builder builder) {
    }
}

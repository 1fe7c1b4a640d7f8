// Plain stand-in of the camera SDK's camera2 focus; not reached by the app (nothing creates TuCamera2Impl).
package org.lasque.tusdkpulse.cx.hardware.camera2;

import java.util.List;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;
import org.lasque.tusdkpulse.core.utils.hardware.TuSdkFace;

public interface TuCamera2Focus {
    interface TuCamera2FocusListener {
        void onAutoFocus(boolean success, TuCamera2Focus focus);

        void onFocusStart(TuCamera2Focus focus);
    }

    interface TuCamera2FocusFaceListener {
        void onFocusFaceDetection(List<TuSdkFace> faces, TuSdkSize size);
    }

    void configure(TuCamera2Builder builder, TuCamera2Orient orient, TuCamera2Size size);

    void changeStatus(CameraState state);

    boolean allowFocusToShot();

    void autoFocus(TuCamera2FocusListener listener);
}

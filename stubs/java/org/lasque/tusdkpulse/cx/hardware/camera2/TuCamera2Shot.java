// Plain stand-in of the camera SDK's camera2 shot; not reached by the app (nothing creates TuCamera2Impl).
package org.lasque.tusdkpulse.cx.hardware.camera2;

import org.lasque.tusdkpulse.core.TuSdkResult;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;

public interface TuCamera2Shot {
    interface TuCamera2ShotResultListener {
        void onShotResult(byte[] data);
    }

    void configure(TuCamera2Builder builder, TuCamera2Size size);

    void changeStatus(CameraState state);

    void takeJpegPicture(TuSdkResult result, TuCamera2ShotResultListener listener);

    void processData(TuSdkResult result);

    boolean isAutoReleaseAfterCaptured();
}

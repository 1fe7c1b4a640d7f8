// Replaces the camera SDK's TuCameraShot: takes a JPEG and turns it into the shot's bitmap.
package org.lasque.tusdkpulse.cx.hardware.camera;

import org.lasque.tusdkpulse.core.TuSdkResult;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;

public interface TuCameraShot {
    interface TuCameraShotResultListener {
        void onShotResult(byte[] data);
    }

    abstract class TuCameraShotListener {
        /** The shot's image is in result.image. */
        public void onCameraShotBitmap(TuSdkResult result) {
        }

        public abstract void onCameraShotFailed(TuSdkResult result);
    }

    void setShotListener(TuCameraShotListener listener);

    void configure(TuCameraBuilder builder);

    void changeStatus(CameraState state);

    void takeJpegPicture(TuSdkResult result, TuCameraShotResultListener listener);

    void processData(TuSdkResult result);

    boolean isAutoReleaseAfterCaptured();
}

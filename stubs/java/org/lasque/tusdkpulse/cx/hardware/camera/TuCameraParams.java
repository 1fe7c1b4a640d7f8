// Replaces the camera SDK's TuCameraParams: the camera's flash.
package org.lasque.tusdkpulse.cx.hardware.camera;

import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraFlash;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;

public interface TuCameraParams {
    void setFlashMode(CameraFlash flashMode);

    void configure(TuCameraBuilder builder);

    void changeStatus(CameraState state);
}

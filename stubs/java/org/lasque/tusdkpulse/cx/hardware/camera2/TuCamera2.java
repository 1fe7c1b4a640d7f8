// Plain stand-in of the camera SDK's camera2 camera (TuCamera2); not reached by the app (nothing creates TuCamera2Impl).
package org.lasque.tusdkpulse.cx.hardware.camera2;

import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraFacing;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;
import org.lasque.tusdkpulse.cx.seles.extend.TuSurfaceTextureHolder;

public interface TuCamera2 {
    interface TuCamera2Listener {
        void onStatusChanged(CameraState state, TuCamera2 camera);
    }

    TuCamera2Builder cameraBuilder();

    TuCamera2Focus cameraFocus();

    TuCamera2Orient cameraOrient();

    TuCamera2Params cameraParams();

    TuCamera2Shot cameraShot();

    TuCamera2Size cameraSize();

    CameraFacing getFacing();

    CameraState getStatus();

    boolean pausePreview();

    boolean prepare();

    void release();

    boolean resumePreview();

    boolean rotateCamera();

    void setCameraBuilder(TuCamera2Builder cameraBuilder);

    void setCameraFocus(TuCamera2Focus cameraFocus);

    void setCameraListener(TuCamera2Listener listener);

    void setCameraOrient(TuCamera2Orient cameraOrient);

    void setCameraParams(TuCamera2Params cameraParams);

    void setCameraShot(TuCamera2Shot cameraShot);

    void setCameraSize(TuCamera2Size cameraSize);

    void setDefaultRatio(float ratio);

    void setShotRegionRatio(float shotRegionRatio);

    void setSurfaceHolder(TuSurfaceTextureHolder holder);

    boolean shotPhoto();

    boolean startPreview();

    boolean startPreview(CameraFacing facing);

    void stopPreview();
}

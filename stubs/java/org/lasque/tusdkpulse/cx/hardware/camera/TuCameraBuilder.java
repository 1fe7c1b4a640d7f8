// Replaces the camera SDK's TuCameraBuilder: opens the camera and runs its work on the camera thread.
package org.lasque.tusdkpulse.cx.hardware.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraFacing;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;

public interface TuCameraBuilder {
    void setDefaultFacing(CameraFacing facing);

    CameraFacing getFacing();

    boolean open(CameraFacing facing);

    Camera getOrginCamera();

    void setPreviewTexture(SurfaceTexture texture);

    void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback);

    void addCallbackBuffer(byte[] buffer);

    boolean startPreview();

    void changeStatus(CameraState state);

    void submitAsync(Runnable task);

    void execute(Runnable task);
}

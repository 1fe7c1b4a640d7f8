// Replaces the camera SDK's TuCamera: a camera (android.hardware.Camera) and its managers.
package org.lasque.tusdkpulse.cx.hardware.camera;

import android.hardware.Camera;

import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraFacing;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;
import org.lasque.tusdkpulse.cx.seles.extend.TuSurfaceTextureHolder;

/**
 * A camera is built from builder, focus, orient, params, shot and size objects, each with a getter
 * and a setter; the listener hears each state change.
 */
public interface TuCamera {
    interface TuCameraListener {
        void onStatusChanged(CameraState state, TuCamera camera);
    }

    TuCameraBuilder cameraBuilder();

    TuCameraFocus cameraFocus();

    TuCameraOrient cameraOrient();

    TuCameraParams cameraParams();

    TuCameraShot cameraShot();

    TuCameraSize cameraSize();

    CameraFacing getFacing();

    CameraState getStatus();

    boolean pausePreview();

    boolean prepare();

    void release();

    boolean resumePreview();

    boolean rotateCamera();

    void setCameraBuilder(TuCameraBuilder cameraBuilder);

    void setCameraFocus(TuCameraFocus cameraFocus);

    void setCameraListener(TuCameraListener cameraListener);

    void setCameraOrient(TuCameraOrient cameraOrient);

    void setCameraParams(TuCameraParams cameraParams);

    void setCameraShot(TuCameraShot cameraShot);

    void setCameraSize(TuCameraSize cameraSize);

    void setFullFrame(boolean fullFrame);

    void setPreviewCallback(Camera.PreviewCallback previewCallback);

    void setSurfaceHolder(TuSurfaceTextureHolder surfaceHolder);

    boolean shotPhoto();

    boolean startPreview();

    boolean startPreview(CameraFacing facing);

    void stopPreview();
}

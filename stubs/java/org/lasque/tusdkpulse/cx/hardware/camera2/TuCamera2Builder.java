// Plain stand-in of the camera SDK's camera2 device builder; not reached by the app (nothing creates TuCamera2Impl).
package org.lasque.tusdkpulse.cx.hardware.camera2;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.view.Surface;

import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraFacing;

public interface TuCamera2Builder {
    interface TuCamera2BuilderListener {
        void onOpened(TuCamera2Builder builder, boolean isSuccess);

        void onPreviewFailed();
    }

    interface TuCamera2BuilderPreviewListener {
        void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result);
    }

    void setListener(TuCamera2BuilderListener listener);

    boolean open(CameraFacing facing);

    CameraFacing getFacing();

    void releaseCamera();

    boolean createCaptureRequest(int template);

    void setPreviewSurface(Surface surface);

    boolean startPreview();

    CameraCharacteristics getCharacteristics();

    CaptureRequest.Builder getPreviewBuilder();

    CameraCaptureSession getCaptureSession();

    void updatePreview();

    void appendPreviewListener(TuCamera2BuilderPreviewListener listener);
}

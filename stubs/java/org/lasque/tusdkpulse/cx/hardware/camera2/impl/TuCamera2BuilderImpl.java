// Plain stand-in of the camera SDK's camera2 device builder, not reached by the app (nothing creates
// TuCamera2Impl): a device that has no camera, so open fails and there is no request or session.
package org.lasque.tusdkpulse.cx.hardware.camera2.impl;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraFacing;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Builder;

public class TuCamera2BuilderImpl implements TuCamera2Builder {
    @Override
    public void setListener(TuCamera2BuilderListener listener) {
    }

    @Override
    public boolean open(CameraFacing facing) {
        return false;
    }

    @Override
    public CameraFacing getFacing() {
        return null;
    }

    @Override
    public void releaseCamera() {
    }

    @Override
    public boolean createCaptureRequest(int template) {
        return false;
    }

    @Override
    public void setPreviewSurface(Surface surface) {
    }

    @Override
    public boolean startPreview() {
        return false;
    }

    @Override
    public CameraCharacteristics getCharacteristics() {
        return null;
    }

    @Override
    public CaptureRequest.Builder getPreviewBuilder() {
        return null;
    }

    @Override
    public CameraCaptureSession getCaptureSession() {
        return null;
    }

    @Override
    public void updatePreview() {
    }

    @Override
    public void appendPreviewListener(TuCamera2BuilderPreviewListener listener) {
    }
}

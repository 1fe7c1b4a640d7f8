// Replaces the camera SDK's TuCameraParamsImpl: puts the flash mode on the open camera.
package org.lasque.tusdkpulse.cx.hardware.camera.impl;

import android.hardware.Camera;

import java.util.List;

import org.lasque.tusdkpulse.core.utils.TLog;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraFlash;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraBuilder;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraParams;

public class TuCameraParamsImpl implements TuCameraParams {
    private CameraFlash flashMode = CameraFlash.Off;
    private Camera camera;

    @Override
    public void setFlashMode(CameraFlash flashMode) {
        this.flashMode = flashMode;
        applyFlash();
    }

    @Override
    public void configure(TuCameraBuilder builder) {
        camera = builder.getOrginCamera();
        applyFlash();
    }

    @Override
    public void changeStatus(CameraState state) {
        if (state == CameraState.STOP) camera = null;
    }

    private void applyFlash() {
        if (camera == null) return;
        String mode = flashMode == CameraFlash.Torch ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        try {
            Camera.Parameters params = camera.getParameters();
            List<String> modes = params.getSupportedFlashModes();
            if (modes == null || !modes.contains(mode)) return;
            params.setFlashMode(mode);
            camera.setParameters(params);
        } catch (RuntimeException e) {
            TLog.e(e, "can not set flash %s", mode);
        }
    }
}

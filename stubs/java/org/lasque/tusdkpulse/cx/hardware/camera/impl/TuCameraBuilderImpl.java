// Replaces the camera SDK's TuCameraBuilderImpl: opens android.hardware.Camera by facing (the
// front one unless another default is set) on its own camera thread, and releases it on STOP.
package org.lasque.tusdkpulse.cx.hardware.camera.impl;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.lasque.tusdkpulse.core.utils.TLog;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraFacing;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraBuilder;

public class TuCameraBuilderImpl implements TuCameraBuilder {
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "camera");
        t.setDaemon(true);
        return t;
    });
    private CameraFacing defaultFacing = CameraFacing.Front;
    private CameraFacing facing;
    private Camera camera;

    /** The id of the first camera with that facing, its info put into info; -1 when there is none. */
    static int findCamera(CameraFacing facing, Camera.CameraInfo info) {
        int want = facing == CameraFacing.Front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == want) return id;
        }
        return -1;
    }

    @Override
    public void setDefaultFacing(CameraFacing facing) {
        defaultFacing = facing;
    }

    /** The facing of the opened camera, or the default one before any was opened. */
    @Override
    public CameraFacing getFacing() {
        return facing == null ? defaultFacing : facing;
    }

    @Override
    public boolean open(CameraFacing facing) {
        releaseCamera();
        int id = findCamera(facing, new Camera.CameraInfo());
        if (id < 0) return false;
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            TLog.e(e, "can not open camera %s", id);
            return false;
        }
        this.facing = facing;
        return true;
    }

    @Override
    public Camera getOrginCamera() {
        return camera;
    }

    @Override
    public void setPreviewTexture(SurfaceTexture texture) {
        try {
            camera.setPreviewTexture(texture);
        } catch (IOException e) {
            TLog.e(e, "setPreviewTexture failed");
        }
    }

    @Override
    public void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback) {
        camera.setPreviewCallbackWithBuffer(callback);
    }

    @Override
    public void addCallbackBuffer(byte[] buffer) {
        if (camera != null) camera.addCallbackBuffer(buffer);
    }

    @Override
    public boolean startPreview() {
        if (camera == null) return false;
        try {
            camera.startPreview();
            return true;
        } catch (RuntimeException e) {
            TLog.e(e, "startPreview failed");
            return false;
        }
    }

    @Override
    public void changeStatus(CameraState state) {
        if (state == CameraState.STOP) execute(this::releaseCamera);
    }

    @Override
    public void submitAsync(Runnable task) {
        thread.execute(task);
    }

    @Override
    public void execute(Runnable task) {
        thread.execute(task);
    }

    private void releaseCamera() {
        if (camera == null) return;
        camera.stopPreview();
        camera.release();
        camera = null;
    }
}

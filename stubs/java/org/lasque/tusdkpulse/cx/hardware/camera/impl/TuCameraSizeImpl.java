// Replaces the camera SDK's TuCameraSizeImpl: picks the camera's preview size nearest the one
// asked for, and the largest picture size of the preview's ratio (any ratio with full frame).
package org.lasque.tusdkpulse.cx.hardware.camera.impl;

import android.graphics.ImageFormat;
import android.graphics.RectF;
import android.hardware.Camera;

import java.util.List;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.TLog;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraBuilder;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraOrient;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraSize;

public class TuCameraSizeImpl implements TuCameraSize {
    private final boolean fullFrame;
    private TuSdkSize wantedSize = TuSdkSize.create(1280, 720);
    private Camera.Size previewSize;
    private Camera.Size pictureSize;

    public TuCameraSizeImpl(boolean fullFrame) {
        this.fullFrame = fullFrame;
    }

    @Override
    public void setPreviewSize(TuSdkSize size) {
        wantedSize = size;
    }

    @Override
    public void prepareSize(TuCameraBuilder builder) {
        Camera.Parameters params = builder.getOrginCamera().getParameters();
        // Camera sizes are landscape.
        int w = Math.max(wantedSize.width, wantedSize.height), h = Math.min(wantedSize.width, wantedSize.height);
        previewSize = nearest(params.getSupportedPreviewSizes(), (float) w / h, (long) w * h);
        float ratio = fullFrame ? 0 : (float) previewSize.width / previewSize.height;
        pictureSize = nearest(params.getSupportedPictureSizes(), ratio, Long.MAX_VALUE / 2);
    }

    /** The size with the ratio nearest to ratio (any ratio when 0), and then the area nearest to area. */
    private static Camera.Size nearest(List<Camera.Size> sizes, float ratio, long area) {
        Camera.Size best = null;
        float bestRatio = 0;
        long bestArea = 0;
        for (Camera.Size s : sizes) {
            float r = ratio == 0 ? 0 : Math.abs((float) s.width / s.height - ratio);
            long a = Math.abs((long) s.width * s.height - area);
            if (best == null || r < bestRatio - 0.01f || (r <= bestRatio + 0.01f && a < bestArea)) {
                best = s;
                bestRatio = r;
                bestArea = a;
            }
        }
        return best;
    }

    @Override
    public void configure(TuCameraBuilder builder, TuCameraOrient orient) {
        Camera camera = builder.getOrginCamera();
        try {
            Camera.Parameters params = camera.getParameters();
            params.setPreviewSize(previewSize.width, previewSize.height);
            params.setPictureSize(pictureSize.width, pictureSize.height);
            camera.setParameters(params);
        } catch (RuntimeException e) {
            TLog.e(e, "can not set sizes");
        }
    }

    @Override
    public void changeStatus(CameraState state) {
    }

    @Override
    public TuSdkSize previewOptimizeSize() {
        return TuSdkSize.create(previewSize.width, previewSize.height);
    }

    @Override
    public int previewBufferLength() {
        return previewSize.width * previewSize.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
    }

    @Override
    public RectF outputRect() {
        return new RectF(0, 0, 1, 1);
    }

    @Override
    public float outputScale() {
        return 1f;
    }
}

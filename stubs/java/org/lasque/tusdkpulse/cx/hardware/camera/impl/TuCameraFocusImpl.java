// Replaces the camera SDK's TuCameraFocusImpl: continuous focus unless disabled, and an auto
// focus on the area around a tapped point of the preview.
package org.lasque.tusdkpulse.cx.hardware.camera.impl;

import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;

import java.util.Collections;
import java.util.List;

import org.lasque.tusdkpulse.core.utils.TLog;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraBuilder;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraFocus;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraOrient;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraSize;

public class TuCameraFocusImpl implements TuCameraFocus {
    private Camera camera;
    private TuCameraOrient orient;
    private boolean disableContinueFocus;
    private CameraState state;

    @Override
    public void configure(TuCameraBuilder builder, TuCameraOrient orient, TuCameraSize size) {
        camera = builder.getOrginCamera();
        this.orient = orient;
        applyMode();
    }

    @Override
    public void changeStatus(CameraState state) {
        this.state = state;
        if (state == CameraState.STOP) camera = null;
    }

    @Override
    public void setDisableContinueFocus(boolean disable) {
        disableContinueFocus = disable;
        applyMode();
    }

    @Override
    public void setFocus(PointF point, final TuCameraFocusListener listener) {
        if (camera == null || state == CameraState.PREPARE_SHOT) return;
        List<Camera.Area> areas = Collections.singletonList(new Camera.Area(cameraArea(point), 1000));
        try {
            Camera.Parameters params = camera.getParameters();
            if (supports(params, Camera.Parameters.FOCUS_MODE_AUTO)) params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            if (params.getMaxNumFocusAreas() > 0) params.setFocusAreas(areas);
            if (params.getMaxNumMeteringAreas() > 0) params.setMeteringAreas(areas);
            camera.setParameters(params);
            camera.cancelAutoFocus();
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera c) {
                    if (listener != null) listener.onAutoFocus(success, TuCameraFocusImpl.this);
                    applyMode();
                }
            });
        } catch (RuntimeException e) {
            TLog.e(e, "can not focus at %s", point);
        }
    }

    /** The area of 200 x 200 around the preview point, in the camera's coordinates (-1000..1000 of the sensor). */
    private Rect cameraArea(PointF point) {
        ImageOrientation o = orient == null ? ImageOrientation.Up : orient.previewOrientation();
        float x = o.mirrored ? 1 - point.x : point.x, y = point.y, sx, sy;
        switch (o.degree) {
            case 90: sx = y; sy = 1 - x; break;
            case 180: sx = 1 - x; sy = 1 - y; break;
            case 270: sx = 1 - y; sy = x; break;
            default: sx = x; sy = y;
        }
        int cx = Math.round(sx * 2000 - 1000), cy = Math.round(sy * 2000 - 1000);
        return new Rect(clamp(cx - 100), clamp(cy - 100), clamp(cx + 100), clamp(cy + 100));
    }

    private static int clamp(int v) {
        return Math.max(-1000, Math.min(1000, v));
    }

    private static boolean supports(Camera.Parameters params, String mode) {
        List<String> modes = params.getSupportedFocusModes();
        return modes != null && modes.contains(mode);
    }

    /** Continuous focus, or auto focus when continuous focus is disabled. */
    private void applyMode() {
        if (camera == null) return;
        String mode = disableContinueFocus ? Camera.Parameters.FOCUS_MODE_AUTO : Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        try {
            Camera.Parameters params = camera.getParameters();
            if (!supports(params, mode)) return;
            params.setFocusMode(mode);
            camera.setParameters(params);
            if (!disableContinueFocus) camera.cancelAutoFocus();
        } catch (RuntimeException e) {
            TLog.e(e, "can not set focus mode %s", mode);
        }
    }
}

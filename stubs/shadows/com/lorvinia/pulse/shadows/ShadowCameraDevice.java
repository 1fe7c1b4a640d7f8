// Stand-in for the camera device: a back (id 0) and a front (id 1) camera; while the preview runs,
// its preview SurfaceTexture reports a new frame 30 times a second, as the native camera does.
package com.lorvinia.pulse.shadows;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

@Implements(Camera.class)
public class ShadowCameraDevice extends ShadowCamera {
    private static final Timer FRAMES = new Timer("camera frames", true);
    private SurfaceTexture mPreviewTexture;
    private TimerTask mFrameTask;

    @Implementation
    protected static int getNumberOfCameras() {
        // Fixed at two; Android counts the device's cameras.
        return 2;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        info.facing = cameraId == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = cameraId == 0 ? 90 : 270;
    }

    @Implementation
    protected void setPreviewTexture(SurfaceTexture surfaceTexture) {
        mPreviewTexture = surfaceTexture;
    }

    @Override
    @Implementation
    protected synchronized void startPreview() {
        super.startPreview();
        // A texture set after startPreview gets no frames until a restart, unlike Android.
        if (mFrameTask != null || mPreviewTexture == null) return;
        final WeakReference<SurfaceTexture> texture = new WeakReference<>(mPreviewTexture);
        mFrameTask = new TimerTask() {
            @Override
            public void run() {
                ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                        ClassParameter.from(WeakReference.class, texture));
            }
        };
        // Fixed 33 ms rate, whatever preview frame rate is set.
        FRAMES.scheduleAtFixedRate(mFrameTask, 33, 33);
    }

    @Override
    @Implementation
    protected synchronized void stopPreview() {
        if (mFrameTask != null) mFrameTask.cancel();
        mFrameTask = null;
        super.stopPreview();
    }

    @Override
    @Implementation
    protected void release() {
        stopPreview();
        super.release();
    }
}

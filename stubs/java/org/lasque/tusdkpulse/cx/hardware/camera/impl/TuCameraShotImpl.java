// Replaces the camera SDK's TuCameraShotImpl: takes a JPEG with the camera and decodes it,
// turned upright, into the result's image for the shot listener.
package org.lasque.tusdkpulse.cx.hardware.camera.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import org.lasque.tusdkpulse.core.TuSdkResult;
import org.lasque.tusdkpulse.core.utils.TLog;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;
import org.lasque.tusdkpulse.core.utils.image.BitmapHelper;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraBuilder;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraShot;

public class TuCameraShotImpl implements TuCameraShot {
    private Camera camera;
    private TuCameraShotListener shotListener;

    @Override
    public void setShotListener(TuCameraShotListener listener) {
        shotListener = listener;
    }

    @Override
    public void configure(TuCameraBuilder builder) {
        camera = builder.getOrginCamera();
    }

    @Override
    public void changeStatus(CameraState state) {
        if (state == CameraState.STOP) camera = null;
    }

    @Override
    public void takeJpegPicture(TuSdkResult result, final TuCameraShotResultListener listener) {
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera c) {
                    listener.onShotResult(data);
                }
            });
        } catch (RuntimeException e) {
            TLog.e(e, "takePicture failed");
            listener.onShotResult(null);
        }
    }

    @Override
    public void processData(TuSdkResult result) {
        Bitmap jpeg = BitmapFactory.decodeByteArray(result.imageData, 0, result.imageData.length);
        if (jpeg == null) {
            if (shotListener != null) shotListener.onCameraShotFailed(result);
            return;
        }
        result.image = BitmapHelper.imageRotaing(jpeg, result.imageOrientation);
        if (result.image != jpeg) jpeg.recycle();
        if (shotListener != null) shotListener.onCameraShotBitmap(result);
    }

    @Override
    public boolean isAutoReleaseAfterCaptured() {
        return false;
    }
}

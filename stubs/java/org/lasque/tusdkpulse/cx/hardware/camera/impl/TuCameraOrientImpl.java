// Replaces the camera SDK's TuCameraOrientImpl: from the camera's sensor orientation and the
// interface orientation, the turn that puts its images upright (mirrored for the front camera when asked).
package org.lasque.tusdkpulse.cx.hardware.camera.impl;

import android.hardware.Camera;

import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraFacing;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;
import org.lasque.tusdkpulse.core.utils.hardware.InterfaceOrientation;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraBuilder;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraOrient;

public class TuCameraOrientImpl implements TuCameraOrient {
    private InterfaceOrientation outputOrientation = InterfaceOrientation.Portrait;
    private boolean mirrorFront;
    private ImageOrientation orientation = ImageOrientation.Up;

    @Override
    public void setOutputImageOrientation(InterfaceOrientation orientation) {
        outputOrientation = orientation;
    }

    @Override
    public void setHorizontallyMirrorFrontFacingCamera(boolean mirror) {
        mirrorFront = mirror;
    }

    @Override
    public void configure(TuCameraBuilder builder) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        boolean front = builder.getFacing() == CameraFacing.Front;
        if (TuCameraBuilderImpl.findCamera(builder.getFacing(), info) < 0) return;
        int degree = front ? info.orientation + outputOrientation.getDegree() : info.orientation - outputOrientation.getDegree();
        orientation = ImageOrientation.of(degree, front && mirrorFront);
    }

    @Override
    public void changeStatus(CameraState state) {
    }

    @Override
    public ImageOrientation previewOrientation() {
        return orientation;
    }

    @Override
    public ImageOrientation captureOrientation() {
        return orientation;
    }
}

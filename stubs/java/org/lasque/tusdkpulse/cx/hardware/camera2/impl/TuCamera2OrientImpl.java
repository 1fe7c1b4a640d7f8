// Plain stand-in of the camera SDK's camera2 orientation, not reached by the app (nothing creates TuCamera2Impl): images are upright.
package org.lasque.tusdkpulse.cx.hardware.camera2.impl;

import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Builder;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Orient;

public class TuCamera2OrientImpl implements TuCamera2Orient {
    @Override
    public void configure(TuCamera2Builder builder) {
    }

    @Override
    public void changeStatus(CameraState state) {
    }

    @Override
    public ImageOrientation previewOrientation() {
        return ImageOrientation.Up;
    }

    @Override
    public ImageOrientation captureOrientation() {
        return ImageOrientation.Up;
    }
}

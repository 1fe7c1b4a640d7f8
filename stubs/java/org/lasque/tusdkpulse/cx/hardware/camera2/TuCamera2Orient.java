// Plain stand-in of the camera SDK's camera2 orientation; not reached by the app (nothing creates TuCamera2Impl).
package org.lasque.tusdkpulse.cx.hardware.camera2;

import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;

public interface TuCamera2Orient {
    void configure(TuCamera2Builder builder);

    void changeStatus(CameraState state);

    ImageOrientation previewOrientation();

    ImageOrientation captureOrientation();
}

// Replaces the camera SDK's TuCameraOrient: the orientation of the preview and of the shot.
package org.lasque.tusdkpulse.cx.hardware.camera;

import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;
import org.lasque.tusdkpulse.core.utils.hardware.InterfaceOrientation;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;

public interface TuCameraOrient {
    void setOutputImageOrientation(InterfaceOrientation orientation);

    void setHorizontallyMirrorFrontFacingCamera(boolean mirror);

    void configure(TuCameraBuilder builder);

    void changeStatus(CameraState state);

    ImageOrientation previewOrientation();

    ImageOrientation captureOrientation();
}

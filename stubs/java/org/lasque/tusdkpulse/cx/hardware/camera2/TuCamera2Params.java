// Plain stand-in of the camera SDK's camera2 parameters; not reached by the app (nothing creates TuCamera2Impl).
package org.lasque.tusdkpulse.cx.hardware.camera2;

import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;

public interface TuCamera2Params {
    void configure(TuCamera2Builder builder);

    void changeStatus(CameraState state);
}

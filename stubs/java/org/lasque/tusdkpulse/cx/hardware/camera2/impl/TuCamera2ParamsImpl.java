// Plain stand-in of the camera SDK's camera2 parameters, not reached by the app (nothing creates TuCamera2Impl).
package org.lasque.tusdkpulse.cx.hardware.camera2.impl;

import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Builder;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Params;

public class TuCamera2ParamsImpl implements TuCamera2Params {
    @Override
    public void configure(TuCamera2Builder builder) {
    }

    @Override
    public void changeStatus(CameraState state) {
    }
}

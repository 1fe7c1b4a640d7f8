// Plain stand-in of the camera SDK's camera2 shot, not reached by the app (nothing creates TuCamera2Impl): a shot gives no data.
package org.lasque.tusdkpulse.cx.hardware.camera2.impl;

import org.lasque.tusdkpulse.core.TuSdkResult;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Builder;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Shot;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Size;

public class TuCamera2ShotImpl implements TuCamera2Shot {
    @Override
    public void configure(TuCamera2Builder builder, TuCamera2Size size) {
    }

    @Override
    public void changeStatus(CameraState state) {
    }

    @Override
    public void takeJpegPicture(TuSdkResult result, TuCamera2ShotResultListener listener) {
        listener.onShotResult(null);
    }

    @Override
    public void processData(TuSdkResult result) {
    }

    @Override
    public boolean isAutoReleaseAfterCaptured() {
        return false;
    }
}

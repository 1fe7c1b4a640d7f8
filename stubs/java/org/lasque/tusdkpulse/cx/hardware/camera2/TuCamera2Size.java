// Plain stand-in of the camera SDK's camera2 sizes; not reached by the app (nothing creates TuCamera2Impl).
package org.lasque.tusdkpulse.cx.hardware.camera2;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;

public interface TuCamera2Size {
    void configure(TuCamera2Builder builder, TuCamera2Orient orient);

    void changeStatus(CameraState state);

    TuSdkSize previewSize();

    TuSdkSize previewOptimizeSize();

    TuSdkSize outputSize();

    void setDefaultRatio(float ratio);

    void setPortraitRatio(float ratio);
}

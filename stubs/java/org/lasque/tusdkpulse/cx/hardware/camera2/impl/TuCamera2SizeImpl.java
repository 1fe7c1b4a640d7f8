// Plain stand-in of the camera SDK's camera2 sizes, not reached by the app (nothing creates TuCamera2Impl): one fixed 1280 x 720 size.
package org.lasque.tusdkpulse.cx.hardware.camera2.impl;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Builder;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Orient;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Size;

public class TuCamera2SizeImpl implements TuCamera2Size {
    private final TuSdkSize size = TuSdkSize.create(1280, 720);

    @Override
    public void configure(TuCamera2Builder builder, TuCamera2Orient orient) {
    }

    @Override
    public void changeStatus(CameraState state) {
    }

    @Override
    public TuSdkSize previewSize() {
        return size;
    }

    @Override
    public TuSdkSize previewOptimizeSize() {
        return size;
    }

    @Override
    public TuSdkSize outputSize() {
        return size;
    }

    @Override
    public void setDefaultRatio(float ratio) {
    }

    @Override
    public void setPortraitRatio(float ratio) {
    }
}

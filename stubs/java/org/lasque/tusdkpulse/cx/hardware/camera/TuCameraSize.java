// Replaces the camera SDK's TuCameraSize: the preview and picture sizes.
package org.lasque.tusdkpulse.cx.hardware.camera;

import android.graphics.RectF;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;

public interface TuCameraSize {
    void setPreviewSize(TuSdkSize size);

    void prepareSize(TuCameraBuilder builder);

    void configure(TuCameraBuilder builder, TuCameraOrient orient);

    void changeStatus(CameraState state);

    TuSdkSize previewOptimizeSize();

    int previewBufferLength();

    RectF outputRect();

    float outputScale();
}

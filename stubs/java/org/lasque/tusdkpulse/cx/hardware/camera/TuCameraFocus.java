// Replaces the camera SDK's TuCameraFocus: continuous focus and focus at a point.
package org.lasque.tusdkpulse.cx.hardware.camera;

import android.graphics.PointF;

import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;

public interface TuCameraFocus {
    interface TuCameraFocusListener {
        void onAutoFocus(boolean success, TuCameraFocus focus);
    }

    /** Focuses at a point of the preview, in 0..1 of its width and height. */
    void setFocus(PointF point, TuCameraFocusListener listener);

    void setDisableContinueFocus(boolean disable);

    void configure(TuCameraBuilder builder, TuCameraOrient orient, TuCameraSize size);

    void changeStatus(CameraState state);
}

// Replaces the camera SDK's TuSdkOrientationEventListener: the device angle, snapped to 0, 90, 180 or 270.
package org.lasque.tusdkpulse.core.listener;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Rounds to the nearest quarter turn: 350 becomes 395 / 90 = 4, then 4 % 4 * 90 = 0.
 */
public class TuSdkOrientationEventListener extends OrientationEventListener {
    private int deviceAngle;

    public TuSdkOrientationEventListener(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) return;
        deviceAngle = (orientation + 45) / 90 % 4 * 90;
    }

    public int getDeviceAngle() {
        return deviceAngle;
    }
}

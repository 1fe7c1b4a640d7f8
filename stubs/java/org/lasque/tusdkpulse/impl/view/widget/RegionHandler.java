// Replaces the camera SDK's RegionHandler: the region of a ratio inside the wrap size.
package org.lasque.tusdkpulse.impl.view.widget;

import android.graphics.RectF;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;

public interface RegionHandler {
    interface RegionChangerListener {
        void onRegionChanged(RectF region);
    }

    void setWrapSize(TuSdkSize size);

    TuSdkSize getWrapSize();

    void setOffsetTopPercent(float percent);

    void changeWithRatio(float ratio, RegionChangerListener listener);
}

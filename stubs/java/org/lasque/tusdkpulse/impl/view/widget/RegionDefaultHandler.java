// Replaces the camera SDK's RegionDefaultHandler: the largest region of a width/height ratio
// inside the wrap size, in 0..1 of it; centred, or at the top offset when that is not negative.
package org.lasque.tusdkpulse.impl.view.widget;

import android.graphics.RectF;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;

public class RegionDefaultHandler implements RegionHandler {
    private TuSdkSize wrapSize;
    private float offsetTopPercent = -1;

    @Override
    public void setWrapSize(TuSdkSize size) {
        wrapSize = size;
    }

    @Override
    public TuSdkSize getWrapSize() {
        return wrapSize;
    }

    @Override
    public void setOffsetTopPercent(float percent) {
        offsetTopPercent = percent;
    }

    /** Nothing happens before the wrap size is set. */
    @Override
    public void changeWithRatio(float ratio, RegionChangerListener listener) {
        if (wrapSize == null) return;
        float wrapRatio = (float) wrapSize.width / wrapSize.height;
        float w = 1, h = 1;
        if (ratio > wrapRatio) h = wrapRatio / ratio;
        else w = ratio / wrapRatio;
        float left = (1 - w) / 2;
        float top = offsetTopPercent < 0 ? (1 - h) / 2 : Math.min(offsetTopPercent, 1 - h);
        listener.onRegionChanged(new RectF(left, top, left + w, top + h));
    }
}

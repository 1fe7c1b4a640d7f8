package com.selmeno.dreamcamce.views.record;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The focus ring (range and crosshair) that the focus touch view shows at a tapped point.
 */
public class TuFocusRangeView extends FrameLayout {

    public TuFocusRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

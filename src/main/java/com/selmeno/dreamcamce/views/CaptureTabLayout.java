package com.selmeno.dreamcamce.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The strip that holds the capture mode labels.
 */
public class CaptureTabLayout extends LinearLayout {

    /**
     * Only the XML-inflation constructor exists, so the view must come from a layout.
     */
    public CaptureTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

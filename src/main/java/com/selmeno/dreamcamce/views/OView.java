package com.selmeno.dreamcamce.views;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvinia.pulse.filter.FilterDisplayView;

/**
 * The camera preview view of the main screen.
 */
public class OView extends FilterDisplayView {

    /**
     * Only the layout-inflation constructor is provided.
     */
    public OView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

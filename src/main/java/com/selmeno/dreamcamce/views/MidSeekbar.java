package com.selmeno.dreamcamce.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The sticker rotation bar: StickerLayout takes its progress as degrees, so its layout gives it
 * max 360.
 */
public class MidSeekbar extends AppCompatSeekBar {

    /**
     * Has no constructor without attributes; the max of 360 comes from the layout.
     */
    public MidSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

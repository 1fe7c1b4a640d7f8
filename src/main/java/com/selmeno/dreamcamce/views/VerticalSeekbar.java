/*
 * A seek bar drawn and driven vertically. onSizeChanged passes swapped width and height to the
 * base class, so it lays out its track along the view's height. onDraw rotates the canvas to stand
 * that track upright. Touch handling is replaced: vertical position maps to progress, with max at
 * the top. The change listener is kept here instead of being given to the base class, so its
 * callbacks come from this class's touch handling.
 */
package com.selmeno.dreamcamce.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public class VerticalSeekbar extends AppCompatSeekBar {

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener;
    private int                     progress = 0;
    private int                     width;
    private int                     height;

    public VerticalSeekbar(Context context) {
        super(context);
    }

    public VerticalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekbar(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Width and height are swapped for the base class. The real size is kept in width and
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
        this.width = w;
        this.height = h;
    }

    @Override protected synchronized void onDraw(Canvas canvas) {
        // Rotating by −90° and then translating by −height maps the horizontal drawing onto the
        // vertical view, with the minimum end at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        this.seekBarChangeListener = onSeekBarChangeListener;
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if(seekBarChangeListener!=null) seekBarChangeListener.onStartTrackingTouch(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: max 100, height 400 and y 100 give 100 − 25 = 75. A y below the bottom
                // gives a negative value and one above the top exceeds max, and both are clamped
                // next.
                progress = getMax()-(int) (getMax()*(event.getY() / getHeight()));
                if (progress < 0) {
                    progress = 0;
                } else if (progress > getMax()) {
                    progress = getMax();
                }
                setProgress(progress);
                // The swapped size is reapplied to the base class after the progress changes.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                if(seekBarChangeListener!=null) seekBarChangeListener.onProgressChanged(this, progress, true);
                break;
            case MotionEvent.ACTION_UP:
                if(seekBarChangeListener!=null) seekBarChangeListener.onStopTrackingTouch(this);
                break;
        }
        // The method returns true whenever the view is enabled, so it consumes every event even
        // when no listener is set.
        return true;
    }
}

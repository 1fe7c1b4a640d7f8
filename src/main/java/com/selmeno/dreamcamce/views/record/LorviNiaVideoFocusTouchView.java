/*
 * An overlay that turns a tap into a camera focus request and marks the tapped spot with a focus
 * ring. The ring hides one second after the last tap. setCamera and setRegionHandler must both
 * have been called, and the region must report a wrap size, before taps do anything; until then,
 * touches pass to the views underneath. The ring is a child inflated at construction and kept
 * invisible between taps, and a single shared runnable hides it.
 */
package com.selmeno.dreamcamce.views.record;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.selmeno.dreamcamce.databinding.LorviniaImplComponentCameraFocusRangeViewBinding;

import org.lasque.tusdkpulse.cx.hardware.camera.TuCamera;
import org.lasque.tusdkpulse.impl.view.widget.RegionHandler;

/**
 * Lies over the preview: a tap focuses the camera at that point and shows the focus ring there
 * for a moment.
 */
public class LorviNiaVideoFocusTouchView extends FrameLayout {

    /**
     * How long, in milliseconds, the ring stays visible after the latest tap.
     */
    private static final long RANGE_SHOW_MS = 1000;

    private final TuFocusRangeView rangeView;
    private final Runnable hideRange = new Runnable() {
        @Override
        public void run() {
            rangeView.setVisibility(View.INVISIBLE);
        }
    };
    private TuCamera camera;
    private RegionHandler regionHandler;

    public LorviNiaVideoFocusTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attach set to true adds the ring as a child of this layout. getRoot then
        // returns the ring view itself.
        rangeView = LorviniaImplComponentCameraFocusRangeViewBinding.inflate(LayoutInflater.from(context), this, true).getRoot();
        rangeView.setVisibility(View.INVISIBLE);
    }

    public void setCamera(TuCamera camera) {
        this.camera = camera;
    }

    public void setRegionHandler(RegionHandler regionHandler) {
        this.regionHandler = regionHandler;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps count once the camera is set and the preview region has been laid out.
        if (camera == null || regionHandler == null || regionHandler.getWrapSize() == null) {
            // Returning false declines the gesture, so the rest of its events never reach this
            // view.
            return false;
        }
        // Only the finger lift triggers focus. Down and move events are consumed but ignored, so a
        // drag focuses where the finger lifts.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            // The point is given as a fraction of this view's size; for example, a tap at (540,
            // 960) on a 1080x1920 view becomes (0.5, 0.5).
            camera.cameraFocus().setFocus(new PointF(x / getWidth(), y / getHeight()), null);
            // Offsetting by half the ring's size centers the ring on the tap rather than placing
            // its corner there.
            rangeView.setX(x - rangeView.getWidth() / 2f);
            rangeView.setY(y - rangeView.getHeight() / 2f);
            rangeView.setVisibility(View.VISIBLE);
            // Removing any pending hide before posting a new one restarts the timer, so quick
            // repeated taps keep the ring up until one second after the last tap.
            removeCallbacks(hideRange);
            postDelayed(hideRange, RANGE_SHOW_MS);
        }
        // Consuming every event once the view is ready keeps the down event claimed, which is what
        // lets the later up event arrive here.
        return true;
    }
}

/*
 * A full-width popup of camera settings: preview ratio (full screen, 3:4 or 1:1), autofocus, flash
 * and microphone, each shown as a group of selectable views, plus a view that asks the listener to
 * open an about page. initView marks the selected views from CaptureHelper's current state and
 * routes every click to onClick. onClick calls CaptureHelper to apply the choice and updates the
 * selection. The optional listener set through setOnActionListener is told whether the new ratio
 * is full screen, and dismiss drops the helper, the binding and the listener.
 */
package com.selmeno.dreamcamce.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selmeno.dreamcamce.databinding.PopupMoreActionsBinding;
import com.selmeno.dreamcamce.enums.ScaleMode;
import com.selmeno.dreamcamce.utils.CaptureHelper;

public class PopupMoreActions extends PopupWindow implements View.OnClickListener {
    private PopupMoreActionsBinding binding;
    private OnScaleChange onScaleChangeListener;
    private CaptureHelper captureHelper;

    public PopupMoreActions(Context context, CaptureHelper captureHelper) {
        super(context);
        this.captureHelper = captureHelper;
        setFocusable(true);
        setOutsideTouchable(true);
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        binding = PopupMoreActionsBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());

        initView();
    }

    private void initView() {
        // Each pair ends with exactly one view selected: when focus is on, autoFocusOn is selected
        // and autoFocusOff cleared, and the reverse when it is off.
        updateScaleView(captureHelper.getScaleModel());
        updateSelectTextView(captureHelper.isCameraFocusOn()? binding.autoFocusOn : binding.autoFocusOff,
                captureHelper.isCameraFocusOn()? binding.autoFocusOff : binding.autoFocusOn);
        updateSelectTextView(captureHelper.isFlashOn()? binding.flashOn : binding.flashOff,
                captureHelper.isFlashOn()? binding.flashOff : binding.flashOn);
        updateSelectTextView(captureHelper.isMicOn()? binding.micOn : binding.micOff,
                captureHelper.isMicOn()? binding.micOff : binding.micOn);

        binding.scaleFull.setOnClickListener(this);
        binding.scale34.setOnClickListener(this);
        binding.scale11.setOnClickListener(this);

        binding.autoFocusOn.setOnClickListener(this);
        binding.autoFocusOff.setOnClickListener(this);

        binding.flashOn.setOnClickListener(this);
        binding.flashOff.setOnClickListener(this);

        binding.micOn.setOnClickListener(this);
        binding.micOff.setOnClickListener(this);
        binding.my.setOnClickListener(this);
    }

    private void updateScaleView(ScaleMode currentScaleViewType) {
        // A ScaleMode other than these three leaves all three views unchanged.
        if (currentScaleViewType == ScaleMode.Scale_full) {
            binding.scaleFull.setSelected(true);
            binding.scale34.setSelected(false);
            binding.scale11.setSelected(false);
        } else if (currentScaleViewType == ScaleMode.Scale_3_4) {
            binding.scaleFull.setSelected(false);
            binding.scale34.setSelected(true);
            binding.scale11.setSelected(false);
        } else if (currentScaleViewType == ScaleMode.Scale_1_1) {
            binding.scaleFull.setSelected(false);
            binding.scale34.setSelected(false);
            binding.scale11.setSelected(true);
        }
    }

    /**
     * Only toggles the selected state of the two views, always choosing one and clearing the
     * other.
     */
    private void updateSelectTextView(TextView selectTextView, TextView unSelectTextView) {
        selectTextView.setSelected(true);
        unSelectTextView.setSelected(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        binding = null;
        captureHelper = null;
        onScaleChangeListener = null;
    }

    @Override
    public void onClick(View v) {
        if (v == binding.scaleFull) {
            // Full screen reports true to the listener, while both fixed ratios report false.
            captureHelper.switchCameraRatioFullScreen();
            updateScaleView(ScaleMode.Scale_full);
            if (onScaleChangeListener != null) {
                onScaleChangeListener.onScaleChange(true);
            }
        } else if (v == binding.scale34) {
            // The ratio is passed as a Point with x 3 and y 4 here, and x 1 and y 1 for the square
            // ratio.
            captureHelper.switchCameraRatio(new Point(3, 4));
            updateScaleView(ScaleMode.Scale_3_4);
            if (onScaleChangeListener != null) {
                onScaleChangeListener.onScaleChange(false);
            }
        } else if (v == binding.scale11) {
            captureHelper.switchCameraRatio(new Point(1, 1));
            updateScaleView(ScaleMode.Scale_1_1);
            if (onScaleChangeListener != null) {
                onScaleChangeListener.onScaleChange(false);
            }
        } else if (v == binding.autoFocusOn) {
            // Focus updates the views before calling the helper and shows the requested value.
            // Flash and mic instead read the helper's state back after the change.
            updateSelectTextView(binding.autoFocusOn, binding.autoFocusOff);
            captureHelper.setCameraFocus(true);
        } else if (v == binding.autoFocusOff) {
            updateSelectTextView(binding.autoFocusOff, binding.autoFocusOn);
            captureHelper.setCameraFocus(false);
        } else if (v == binding.flashOn) {
            captureHelper.updateFlashMode(true);
            // Because isFlashOn is read after updateFlashMode, the off view stays selected if the
            // helper leaves the flash off.
            updateSelectTextView(captureHelper.isFlashOn()? binding.flashOn : binding.flashOff,
                    captureHelper.isFlashOn()? binding.flashOff : binding.flashOn);
        } else if (v == binding.flashOff) {
            captureHelper.updateFlashMode(false);
            updateSelectTextView(captureHelper.isFlashOn()? binding.flashOn : binding.flashOff,
                    captureHelper.isFlashOn()? binding.flashOff : binding.flashOn);
        } else if (v == binding.micOn) {
            captureHelper.updateMicState(true);
            updateSelectTextView(captureHelper.isMicOn() ? binding.micOn : binding.micOff,
                    captureHelper.isMicOn() ? binding.micOff : binding.micOn);
        } else if (v == binding.micOff) {
            captureHelper.updateMicState(false);
            updateSelectTextView(captureHelper.isMicOn() ? binding.micOn : binding.micOff,
                    captureHelper.isMicOn() ? binding.micOff : binding.micOn);
        }

        // This is a separate check rather than another else-if. The my view matches none of the
        // branches above, so the result is the same.
        if (v == binding.my) {
            if (onScaleChangeListener != null) {
                onScaleChangeListener.onOpenAboutUs();
            }
        }
    }

    /**
     * Only one listener is kept, and a new call replaces it. Passing null turns the callbacks off,
     * because every call site checks for null.
     */
    public void setOnActionListener(OnScaleChange onActionListener) {
        this.onScaleChangeListener = onActionListener;
    }

    /**
     * onScaleChange receives true only for full screen; onOpenAboutUs is fired by the my view.
     */
    public interface OnScaleChange {
        void onScaleChange(boolean isFullScreen);
        void onOpenAboutUs();
    }
}

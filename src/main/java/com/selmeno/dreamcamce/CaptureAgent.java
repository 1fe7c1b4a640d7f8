/*
 * Bridges CaptureHelper's abstract camera state and control methods to MainActivity. Each override
 * forwards directly to the linked activity and returns its answer. link must be called before any
 * of them, because until then, and again after destroy clears the reference, every forwarded call
 * throws NullPointerException.
 */
package com.selmeno.dreamcamce;

import android.content.Context;
import android.graphics.Point;

import com.selmeno.dreamcamce.databinding.ActivityMainBinding;
import com.selmeno.dreamcamce.enums.ScaleMode;
import com.selmeno.dreamcamce.utils.CaptureHelper;
import com.selmeno.dreamcamce.utils.TuControlHelper;

public class CaptureAgent extends CaptureHelper {

    private MainActivity activity;

    public CaptureAgent(Context context, ActivityMainBinding binding) {
        // The context and binding go only to CaptureHelper; the activity arrives separately
        // through link.
        super(context, binding);
    }

    public void link(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isFlashOn() {
        return activity.isFlashOn();
    }

    @Override
    public ScaleMode getScaleModel() {
        return activity.getScaleModel();
    }

    @Override
    public boolean isCameraFocusOn() {
        return activity.isCameraFocusOn();
    }

    @Override
    public boolean isMicOn() {
        return activity.isMicOn();
    }

    @Override
    public void switchCameraRatio(Point point) {
        activity.switchCameraRatio(point);
    }

    @Override
    public void switchCameraRatioFullScreen() {
        activity.switchCameraRatioFullScreen();
    }

    @Override
    public void setCameraFocus(boolean isCameraFocusOn) {
        activity.setCameraFocus(isCameraFocusOn);
    }

    @Override
    public void updateMicState(boolean state) {
        activity.updateMicState(state);
    }

    @Override
    public boolean updateFlashMode(boolean isOn) {
        return activity.updateFlashMode(isOn);
    }

    @Override
    public TuControlHelper getTuControlHelper() {
        return activity.getTuControlHelper();
    }

    @Override
    public void destroy() {
        // Clears only the activity reference; it does not call the base class's destroy.
        this.activity = null;
    }
}

/*
 * Base for the cosmetic option panels: the constructor stores the context, controller and
 * full-screen flag, then calls the subclass's onCreateView to build rootView. Subclasses write
 * chosen options into the shared CosmeticTuController and report choices, clears and closing
 * through OnPanelListener. The full-screen flag picks the tints for panel controls through the two
 * adjust methods.
 */
package com.selmeno.dreamcamce.views.cosmetic;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.dreamcamce.enums.CosmeticTypes;
import com.selmeno.dreamcamce.lorvinia.controller.CosmeticTuController;

public abstract class BasePanel {

    protected View rootView;
    protected Context context;

    protected boolean isFullScreen;

    protected CosmeticTuController cosmeticTuController;

    protected OnPanelListener onPanelListener;

    /**
     * The three fields are set before onCreateView runs because subclasses read them while
     * building views; subclass fields assigned in onCreateView must have no initializers, or those
     * would run after this constructor and overwrite them.
     */
    public BasePanel(Context context, CosmeticTuController cosmeticTuController, boolean isFullScreen) {
        this.cosmeticTuController = cosmeticTuController;
        this.context = context;
        this.isFullScreen = isFullScreen;
        this.rootView = onCreateView(context);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Drops every reference, so getRootView returns null afterwards.
     */
    protected void onDestroy() {
        onPanelListener = null;
        cosmeticTuController = null;
        rootView = null;
        context = null;
    }

    /**
     * Only stores the flag; tints already applied stay until an adjust method is called again.
     */
    public void setIsFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    public void setOnPanelListener(OnPanelListener onPanelListener) {
        this.onPanelListener = onPanelListener;
    }

    /**
     * A null array is ignored; full screen gives opaque white text, otherwise a fixed opaque gray.
     */
    public void adjustTextViewTextColor(TextView... views) {
        if (views == null) {
            return;
        }
        if (isFullScreen) {
            for (TextView v : views) {
                v.setTextColor(0xffffffff);
            }
        } else {
            for (TextView v : views) {
                v.setTextColor(0xff515151);
            }
        }
    }

    public void adjustImageViewFilter(ImageView... views) {
        if (views == null) {
            return;
        }
        if (isFullScreen) {
            for (ImageView v : views) {
                v.setColorFilter(0xffffffff);
            }
        } else {
            for (ImageView v : views) {
                v.setColorFilter(0xff666666);
            }
        }
    }

    protected abstract View onCreateView(Context context);

    protected abstract CosmeticTypes.CosmeticSet getCosmeticType();

    public abstract void onClearNote();

    public interface OnPanelListener {
        void onClose();

        void onClear(String property);

        void onChoose(String property);
    }

}

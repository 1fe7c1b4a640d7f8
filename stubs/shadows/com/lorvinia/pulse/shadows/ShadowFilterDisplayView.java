// Stand-in for the native engine's FilterDisplayView: keeps the last frame given to updateImage;
// it draws nothing.
package com.lorvinia.pulse.shadows;

import android.graphics.RectF;

import com.lorvinia.pulse.filter.FilterDisplayView;
import com.lorvinia.pulse.filter.Image;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextureView;

@Implements(FilterDisplayView.class)
public class ShadowFilterDisplayView extends ShadowTextureView {
    private volatile Image mLastFrame;

    @Implementation
    protected boolean nativeInit() {
        return true;
    }

    @Implementation
    protected void nativeUpdate(long handle, Image image, RectF interactionRect) {
        mLastFrame = image;
    }

    public Image getLastFrame() {
        return mLastFrame;
    }
}

// Stand-in for the native engine's Image: keeps its size (set into GetWidth/GetHeight) and, when
// made from a Bitmap, a copy of it. toBitmap returns a new bitmap of that size.
package com.lorvinia.pulse.shadows;

import android.graphics.Bitmap;

import com.lorvinia.pulse.filter.Image;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(Image.class)
public class ShadowImage {
    @RealObject
    private Image mRealImage;
    private int mWidth;
    private int mHeight;
    private Bitmap mBitmap;

    @Implementation
    protected boolean nativeInitTexture(int texture, int width, int height, long timestamp) {
        setSize(width, height);
        return true;
    }

    @Implementation
    protected boolean nativeInitBitmap(Bitmap bitmap, long timestamp) {
        mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        setSize(bitmap.getWidth(), bitmap.getHeight());
        return true;
    }

    @Implementation
    protected synchronized void nativeRelease(long handle) {
        mBitmap = null;
    }

    @Implementation
    protected synchronized Bitmap nativeToBitmap(long handle) {
        return mBitmap != null ? mBitmap.copy(Bitmap.Config.ARGB_8888, true)
                : Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
    }

    synchronized void copyFrom(ShadowImage other) {
        synchronized (other) {
            mBitmap = other.mBitmap == null ? null : other.mBitmap.copy(Bitmap.Config.ARGB_8888, false);
            setSize(other.mWidth, other.mHeight);
        }
    }

    private void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        ReflectionHelpers.setField(mRealImage, "mWidth", width);
        ReflectionHelpers.setField(mRealImage, "mHeight", height);
    }
}

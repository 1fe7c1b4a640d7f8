/*
 * Java handle to a native image that can be built from a GL texture, a Bitmap, raw pixels in one
 * of four formats, or an existing native object. It can be read back as a Bitmap, a pixel buffer
 * or a texture id. Width, height and angle are kept in Java fields, and the angle is also pushed
 * to native.
 */
package com.lorvinia.pulse.filter;

import android.graphics.Bitmap;

public class Image {
    
    private long nativeHandle;
    private int mWidth;
    private int mHeight;
    private double mAngle;
    
    /**
     * Only the ordinal reaches native code: RGBA8888 is 0, RGB888 1, I420 2 and NV21 3. Reordering
     * or inserting constants changes what native receives.
     */
    public static enum Format {
        RGBA8888,
        RGB888,
        I420,
        NV21,
    }
    
    /**
     * Wraps an existing GL texture; timestamp is the frame time in milliseconds.
     */
    public Image(int texture, int width, int height, long timestamp) {
        nativeInitTexture(texture, width, height, timestamp);
    }

    public Image(Bitmap bitmap, long timestamp) {
        nativeInitBitmap(bitmap, timestamp);
    }

    /**
     * Private, so no outside Java code can wrap an existing native object directly.
     */
    private Image(long implHandle) {
        nativeInitImpl(implHandle);
    }

    public Image(byte[] pixels, int width, int height, Format format, long timestamp) {
        // The ordinal ties the pixels to the Format table above; a null format throws
        // NullPointerException before native is called.
        nativeInitData(pixels, width, height, format.ordinal(), timestamp);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void release() {
        nativeRelease(nativeHandle);
    }

    public Bitmap toBitmap() {
        return nativeToBitmap(nativeHandle);
    }

    public byte[] getBuffer(Format format) {
        // Requests the pixel buffer in the given Format, passed by ordinal; a null format throws
        // before native runs.
        return nativeGetBuffer(nativeHandle, format.ordinal());
    }

    public int getGLTexture() {
        return nativeGetGLTexture(nativeHandle);
    }

	public int GetWidth() {return mWidth;}
	public int GetHeight() {return mHeight;}
	
	/**
	 * Keeps a Java copy so getAngle needs no native call.
	 */
	public void setAngle(double angle) {
        mAngle = angle;
        nativeSetAgree(nativeHandle, angle);
    }
	
    /**
     * Returns 0.0 until setAngle is first called.
     */
    public double getAngle() {
        return mAngle;
    }
    
    public void setMarkSenceEnable(boolean enable) {
        nativeSetMarkSenceEnable(nativeHandle, enable);
    }
	
    private native boolean nativeInitTexture(int texture, int width, int height, long timestamp);
    private native boolean nativeInitBitmap(Bitmap bitmap, long timestamp);
    private native boolean nativeInitImpl(long implHandle);
    private native boolean nativeInitData(byte[] pixels, int width, int height, int format, long timestamp);
    private native void nativeRelease(long handle);
    private native Bitmap nativeToBitmap(long handle);
    private native byte[] nativeGetBuffer(long handle, int format);
    private native int nativeGetGLTexture(long handle);
    private native void nativeSetAgree(long handle,double angle);
    private native void nativeSetMarkSenceEnable(long handle, boolean enable);
}

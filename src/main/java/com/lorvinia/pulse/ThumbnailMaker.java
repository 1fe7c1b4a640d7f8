package com.lorvinia.pulse;

import android.graphics.Bitmap;

/**
 * Reads thumbnails from one video file. The native side is freed at finalization.
 */
public class ThumbnailMaker {

    private long nativeHandle;

    /**
     * Create a thumbnail maker from a video file
     * @param file path to the video file.
     * @param width expected thumbnail width
     * */
    public ThumbnailMaker(String file, int width) {
        if (!nativeInit(file, width))
            throw new IllegalArgumentException("can not open '" + file + "'");
    }

    private native boolean nativeInit(String file, int width);
    private native void nativeRelease(long handle);

    @Override
    protected void finalize() throws Throwable {
        nativeRelease(nativeHandle);
        super.finalize();
    }

    /**
     * position is passed straight to native code; its unit is set there.
     */
    private native Bitmap nativeReadImage(long handle, long position);
    public Bitmap readImage(long position) {
        return nativeReadImage(nativeHandle, position);
    }
}

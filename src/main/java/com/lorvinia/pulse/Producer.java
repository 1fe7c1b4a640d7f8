/*
 * Output-job controller over a native producer handle. start, cancel, getDuration and release
 * forward nativeHandle to native calls. The listener and OutputConfig set from Java stay in fields
 * here, and the listener is exposed through the private getListener.
 */
package com.lorvinia.pulse;

import android.graphics.Bitmap;

public class Producer {
    public interface Listener {
        void onEvent(State state, long userData);
    }
    public enum State {
        kWRITING,
        kEND,

        kDO_START,
        kDO_STOP,
        kDO_CANCEL,
    }
    /**
     * Defaults are a range from 0 with duration -1, width, height, scale and bitrate 0, keyint 1,
     * no watermark and watermarkPosition -1.
     */
    public static class OutputConfig {
        public long rangeStart = 0;
        public long rangeDuration = -1;
        public int width = 0;
        public int height = 0;
        public double scale = 0;
        public int bitrate = 0;
        public int keyint = 1;
        public Bitmap watermark;
        public int watermarkPosition = -1;
    }
    protected long nativeHandle;
    private Listener mListener = null;
    private OutputConfig mConfig = null;

    /**
     * Not called from Java code here, hence the suppressed unused warning.
     */
    @SuppressWarnings("unused")
    private Listener getListener() {
        return mListener;
    }

    /*********************
     * Producer Methods
     *********************/
    private native void nativeRelease(long producer);

    private native long nativeGetDuration(long producer);

    private native boolean nativeStart(long producer);

    private native void nativeCancel(long producer);

    private native boolean nativeSetOutputConfig(long producer, OutputConfig config);

    private native void nativeSetListener(long producer, Listener listener);

    public void release() {
        nativeRelease(nativeHandle);
    }

    public long getDuration() {
        return nativeGetDuration(nativeHandle);
    }

    public boolean start() {
        return nativeStart(nativeHandle);
    }

    public void cancel() {
        nativeCancel(nativeHandle);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Stores the reference only; null clears it and returns false.
     */
    public boolean setOutputConfig(OutputConfig config) {
        mConfig = config;
        return null != config;
    }
}

/*
 * Playback controller over a native player handle. play, pause, previewFrame, seekTo, getDuration
 * and close forward nativeHandle to native calls and return their results. The listener and output
 * settings are kept only in Java fields, and the listener is reached through the private
 * getListener.
 */
package com.lorvinia.pulse;

import android.graphics.Bitmap;

public class Player {
    public interface Listener {
        void onEvent(State state, long userData);
    }
    public enum State {
        kREADY,
        kPLAYING,
        kEOS,
        kAUDIO_EOS,
        kVIDEO_EOS,

        kDO_PLAY,
        kDO_PAUSE,
        kDO_RESUME,
        kDO_PREVIEW,
        kDO_SEEK,
    }
    /**
     * Defaults are rangeStart 0, rangeDuration -1, scale 0, framerate 20, no watermark and
     * watermarkPosition -1.
     */
    public static class OutputConfig {
        public long rangeStart = 0;
        public long rangeDuration = -1;
        public double scale = 0;
        public int framerate = 20;
        public Bitmap watermark;
        public int watermarkPosition = -1;
        
    }
    /**
     * Protected, so subclasses such as VideoPlayer share the handle that every wrapper passes.
     */
    protected long nativeHandle;
    private Player.Listener mListener = null;
    private Player.OutputConfig mConfig = null;

    /**
     * No Java code here calls this getter, hence the suppressed unused warning.
     */
    @SuppressWarnings("unused")
    private Listener getListener() {
        return mListener;
    }

    /*********************
     * Player Methods
     *********************/
    private native boolean nativePlay(long playerId);
    private native boolean nativePause(long playerId);
    private native boolean nativePreviewFrame(long playerId, long position);
    private native boolean nativeSeekTo(long playerId, long position);

    private native long nativeGetDuration(long playerId);

    private native void nativeRelease(long playerId);

    public boolean play() { return nativePlay(nativeHandle);}
    public boolean pause() { return nativePause(nativeHandle); }
    public boolean previewFrame(long position) { return nativePreviewFrame(nativeHandle, position); }
    public boolean seekTo(long position) {
        return nativeSeekTo(nativeHandle, position);
    }

    public long getDuration() {
        return nativeGetDuration(nativeHandle);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Only stores the reference; passing null clears it and returns false.
     */
    public boolean setOutputConfig(OutputConfig config) {
        mConfig = config;
        return null != config;
    }

    public void close() {
        nativeRelease(nativeHandle);
    }
}

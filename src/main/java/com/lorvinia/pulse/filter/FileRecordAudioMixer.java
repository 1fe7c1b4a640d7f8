/*
 * Wraps a native mixer. open takes a Config; then sendPrimaryAudio pushes audio, and getPCMForPlay
 * and getPCMForRecord pass caller buffers to native. Each of these three returns native's int
 * result unchanged. The CONFIG_ strings name settings for a path, start position, stretch, two mix
 * weights and the audio format.
 */
package com.lorvinia.pulse.filter;

import android.util.Log;

import com.lorvinia.pulse.Config;

public class FileRecordAudioMixer {

	public static final String CONFIG_PATH = "path";
	public static final String CONFIG_START_POS = "start-pos";
	public static final String CONFIG_AUDIO_STRETCH = "audio-stretch";
	public static final String CONFIG_FILE_MIX_WEIGHT = "file-mix-weight";
	public static final String CONFIG_RECORD_MIX_WEIGHT = "record-mix-weight";
	public static final String CONFIG_CHANNELS = "channels";
	public static final String CONFIG_SAMPLE_RATE = "samplerate";
	public static final String CONFIG_SAMPLE_COUNT = "sample-count";

    /**
     * Runs on collection at a time and thread the GC chooses. It logs when the handle is still
     * nonzero and then calls nativeRelease whatever the handle value.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (nativeHandle != 0) Log.e("LORVINIA", "missing explicit FileRecordAudioMixer::close()");
        nativeRelease(nativeHandle);
    }


    public boolean open(Config config) {
        return nativeOpen(config);
    }

    public void close() {
        nativeClose(nativeHandle);
    }

    public int sendPrimaryAudio(byte[] data, int channels) {
        return nativeSendPrimaryAudio(nativeHandle, data, channels);
    }

    /**
     * The buffer and len go to native unchanged, and the int result is native's.
     */
    public int getPCMForPlay(byte[] buffer, int len) {
        return nativeGetPCMForPlay(nativeHandle, buffer, len);
    }

    public int getPCMForRecord(byte[] buffer, int len) {
        return nativeGetPCMForRecord(nativeHandle, buffer, len);
    }

    private native void nativeRelease(long handle);

    private native boolean nativeOpen(Config config);

    private native void nativeClose(long handle);

    private native int nativeSendPrimaryAudio(long handle, byte[] data, int channels);

    private native int nativeGetPCMForPlay(long handle, byte[] buffer, int len);

    private native int nativeGetPCMForRecord(long handle, byte[] buffer, int len);

    protected long nativeHandle;

}

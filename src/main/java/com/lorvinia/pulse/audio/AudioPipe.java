/*
 * Keeps a chain of audio processors keyed by integer id alongside a native pipe. Each add or
 * delete goes to native code first, and the Java map changes only when native reports success.
 * Samples go in through sendAudioSamples and come out through receiveAudioSamples, and both pass
 * the same handle. The context is fetched from native on first request and then cached.
 */
package com.lorvinia.pulse.audio;

import java.util.HashMap;

public class AudioPipe {
	private static final String TAG = "AudioPipe";

    private AudioContext mCtx;
    /**
     * Holds only processors that native accepted; adding an existing id again replaces the Java
     * entry.
     */
    private HashMap<Integer, AudioProcessor> mProcessors = new HashMap<Integer, AudioProcessor>();
    private long nativeHandle;

    /**
     * Carries only sample rate and channel count to nativeInit through create.
     */
    public static class Config
	{
    	public int sampleRate;
		public int channels;
	}

	public AudioProcessor getProcessor(int id) {
		return mProcessors.get(id);
	}

	public boolean addProcessor(int id,AudioProcessor processor) {
		boolean res = nativeAddProcessor(nativeHandle,id,processor);
		if (res)
		{
			mProcessors.put(id,processor);
		}
		return res;
	}

	public boolean deleteProcessor(int id) {
		boolean res = nativeDeleteProcessor(nativeHandle,id);
		if (res)
		{
			mProcessors.remove(id);
		}
		return res;
	}

	public boolean sendAudioSamples(AudioSamples samples)
	{
		return nativeSendAudioSamples(nativeHandle,samples);
	}

	public boolean receiveAudioSamples(byte[] data,int channels)
	{
		return nativeReceiveAudioSamples(nativeHandle,data,channels);
	}

    public boolean create(Config config) {
        return nativeInit(config);
    }

    public void destroy()
	{
		// Drops the Java references without calling release on the processors.
		mProcessors.clear();
		nativeRelease(nativeHandle);
	}

    public AudioContext getContext() {
        if (mCtx != null)
            return mCtx;
        // Caches the first result; destroy does not reset it, so later calls keep returning the
        // same context object.
        return mCtx = nativeGetContext(nativeHandle);
    }

    private native boolean nativeInit(Config config);
    private native void nativeRelease(long handle);
    private native AudioContext nativeGetContext(long handle);
	private native boolean nativeAddProcessor(long handle,int id,AudioProcessor processor);
	private native boolean nativeDeleteProcessor(long handle,int id);
	private native boolean nativeSendAudioSamples(long handle,AudioSamples samples);
	private native boolean nativeReceiveAudioSamples(long handle,byte[] data,int channels);
}

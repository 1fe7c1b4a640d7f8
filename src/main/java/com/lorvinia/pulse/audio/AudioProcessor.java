/*
 * Java wrapper for one native audio processor, created bare, from a type name, or around an
 * existing native implementation. Config reads and writes go through the handle. Constructors that
 * run native init throw RuntimeException when it reports failure.
 */
package com.lorvinia.pulse.audio;

import com.lorvinia.pulse.Config;

public class AudioProcessor {
    private AudioContext mCtx;
    protected long nativeHandle;

	/**
	 * Only stores the context and makes no native object, so a handle still at 0 makes release a
	 * no-op.
	 */
	public AudioProcessor(AudioContext ctx)
	{
		mCtx = ctx;
	}

	public AudioProcessor(AudioContext ctx, String type) {
		mCtx = ctx;
		boolean res = nativeInit(mCtx, type);
		if (!res)
			throw new RuntimeException();
	}

    /**
     * Private and never called from Java, so only native code can wrap an existing
     * implementation handle this way.
     */
    private AudioProcessor(AudioContext ctx, long implHandle) {
        mCtx = ctx;
        boolean res = nativeInitImpl(mCtx, implHandle);
        if (!res)
            throw new RuntimeException();
    }

    /**
     * Returns com.lorvinia.pulse.Config, not the nested AudioPipe.Config.
     */
    public Config getConfig() {
        return nativeGetConfig(nativeHandle);
    }

    public boolean setConfig(Config config) {
        return nativeSetConfig(nativeHandle, config);
    }

    public void release() {
        if (nativeHandle != 0)
            nativeRelease(nativeHandle);
    }

    private native boolean nativeInit(AudioContext ctx, String type);

    private native boolean nativeInitImpl(AudioContext ctx, long implHandle);

    private native void nativeRelease(long handle);

    private native Config nativeGetConfig(long handle);

    private native boolean nativeSetConfig(long handle, Config config);

}

/*
 * Native audio sample block built either from a slice of a byte array or around an existing
 * handle. The boolean results of native init are ignored, so isInit reports success by testing for
 * a nonzero handle.
 */
package com.lorvinia.pulse.audio;

public class AudioSamples {
	private AudioSamples(long handle)
	{
		nativeInitImpl(handle);
	}

	public AudioSamples(byte[] data, int offset, int nbSamples, int channelNum, long handle)
	{
		nativeInitData(data,offset,nbSamples,channelNum,handle);
	}

	private native boolean nativeInitData(byte[] data, int offset, int nbSamples, int channelNum, long handle);
	private native boolean nativeInitImpl(long handle);


	public boolean isInit() {
   		return (nativeHandle != 0);
    }


    /**
     * This initializer runs before either constructor body, so a handle set during native init is
     * not overwritten with 0.
     */
    private long nativeHandle = 0;
}

/*
 * Wraps a native audio context handle, rejecting zero at construction; the handle is kept
 * privately and not exposed.
 */
package com.lorvinia.pulse.audio;

public class AudioContext {
	public AudioContext(long handle) {
        if (handle == 0) {
            throw new IllegalArgumentException("empty native AudioContext");
        }
        this.nativeHandle = handle;
    }
	
	private long nativeHandle;
}

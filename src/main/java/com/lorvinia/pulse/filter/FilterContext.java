/*
 * Wraps a native filter context handle, rejecting zero at construction; the handle is kept
 * privately and not exposed.
 */
package com.lorvinia.pulse.filter;

public class FilterContext {
	public FilterContext(long handle) {
        if (handle == 0) {
            throw new IllegalArgumentException("empty native FilterContext");
        }
        this.nativeHandle = handle;
    }
    private long nativeHandle;
}

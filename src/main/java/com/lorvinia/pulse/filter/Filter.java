/*
 * Java wrapper for one native video filter, created bare, from a type name, or around an existing
 * native implementation. It is configured through a whole Config or through single named Property
 * values. Constructors that run native init throw RuntimeException on failure. FilterPipe holds
 * filters by id and releases them in clearFilters.
 */
package com.lorvinia.pulse.filter;

import com.lorvinia.pulse.Config;
import com.lorvinia.pulse.Property;

public class Filter {
    
    private FilterContext mCtx;
    protected long nativeHandle;

    /**
     * Stores the context only and makes no native object.
     */
    public Filter(FilterContext ctx) {
        mCtx = ctx;
    }

    public Filter(FilterContext ctx, String type) {
        mCtx = ctx;
        boolean res = nativeInit(mCtx, type);
        if (!res)
            throw new RuntimeException();
    }

    /**
     * Private and never called from Java, so only native code uses it to wrap an
     * existing handle.
     */
    private Filter(FilterContext ctx, long implHandle) {
        mCtx = ctx;
        boolean res = nativeInitImpl(mCtx, implHandle);
        if (!res)
            throw new RuntimeException();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public Config getConfig() {
        return nativeGetConfig(nativeHandle);
    }

    public boolean setConfig(Config config) {
        return nativeSetConfig(nativeHandle, config);
    }

    /**
     * Sets one named value without replacing the whole Config; the boolean is native's result.
     */
    public boolean setProperty(String name, Property value) {
        return nativeSetProperty(nativeHandle, name, value);
    }

    public Property getProperty(String name) {
        return nativeGetProperty(nativeHandle, name);
    }

    /**
     * Passes the handle to native with no zero check, including 0 for a bare filter.
     */
    public void release() {
        nativeRelease(nativeHandle);
    }

    private native boolean nativeInit(FilterContext ctx, String type);

    private native boolean nativeInitImpl(FilterContext ctx, long implHandle);

    private native void nativeRelease(long handle);

    private native Config nativeGetConfig(long handle);

    private native boolean nativeSetConfig(long handle, Config config);

    private native boolean nativeSetProperty(long handle, String name, Property value);

    private native Property nativeGetProperty(long handle, String name);
}

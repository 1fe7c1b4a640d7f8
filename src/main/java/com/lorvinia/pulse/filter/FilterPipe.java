/*
 * Keeps an id-keyed set of Filters alongside a native filter pipe. add and delete go to native
 * first, and the map follows only on success. process runs an Image through the native pipe and
 * returns the Image native produces. clearFilters releases every filter held here before clearing
 * both sides. destroy drops the references, frees the native pipe and forgets the cached context.
 */
package com.lorvinia.pulse.filter;

import java.util.HashMap;

public class FilterPipe {
    
    private final String TAG = "FilterPipe";
    
    private FilterContext mCtx;
    /**
     * Holds only filters that native accepted; adding an existing id again replaces the Java
     * entry.
     */
    private HashMap<Integer, Filter> mFilters = new HashMap<Integer, Filter>();
    private long nativeHandle;

    public FilterPipe() {
    }

    public Filter getFilter(int id) {
        return mFilters.get(id);
    }

    public boolean addFilter(int id, Filter filter) {
        boolean res = nativeAddFilter(nativeHandle, id, filter);
        if (res)
            mFilters.put(id, filter);
        return res;
    }

    public boolean deleteFilter(int id) {
        boolean res = nativeDeleteFilter(nativeHandle, id);
        if (res)
            mFilters.remove(id);
        return res;
    }

    public void clearFilters() {
        // Each Filter's native object is released first, then the native list is cleared. The map
        // is cleared last, so the loop can still iterate it.
        for (Filter f : mFilters.values()) {
            f.release();
        }
        nativeClearFilters(nativeHandle);
        mFilters.clear();
    }

    public Image process(Image image) {
        return nativeProcess(nativeHandle, image);
    }

    public boolean create() {
        return nativeInit();
    }

    public void destroy() {
        // Unlike clearFilters, the filters are not released here, only dropped from the map.
        mFilters.clear();
        nativeRelease(nativeHandle);
        // Resetting the cache makes the next getContext call ask native again.
        mCtx = null;
    }

    /**
     * The context is fetched from native once and cached for later calls, until destroy.
     */
    public FilterContext getContext() {
        if (mCtx != null)
            return mCtx;
        return mCtx = nativeGetContext(nativeHandle);
    }

    private native boolean nativeInit();
    private native void nativeRelease(long handle);
    private native FilterContext nativeGetContext(long handle);
    private native boolean nativeAddFilter(long handle, int id, Filter filter);
    private native boolean nativeDeleteFilter(long handle, int id);
    private native void nativeClearFilters(long handle);
    private native Image nativeProcess(long handle, Image image);

}

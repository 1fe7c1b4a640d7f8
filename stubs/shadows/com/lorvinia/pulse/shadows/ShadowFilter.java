// Stand-in for the native engine's Filter: keeps its type, its config and its named properties;
// it draws nothing.
package com.lorvinia.pulse.shadows;

import com.lorvinia.pulse.Config;
import com.lorvinia.pulse.Property;
import com.lorvinia.pulse.filter.Filter;
import com.lorvinia.pulse.filter.FilterContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

@Implements(Filter.class)
public class ShadowFilter {
    private String mType;
    private Config mConfig;
    private final Map<String, Property> mProperties = new HashMap<>();

    @Implementation
    protected boolean nativeInit(FilterContext ctx, String type) {
        mType = type;
        return true;
    }

    @Implementation
    protected synchronized Config nativeGetConfig(long handle) {
        return mConfig;
    }

    @Implementation
    protected synchronized boolean nativeSetConfig(long handle, Config config) {
        mConfig = config;
        return true;
    }

    @Implementation
    protected synchronized boolean nativeSetProperty(long handle, String name, Property value) {
        mProperties.put(name, value);
        return true;
    }

    @Implementation
    protected synchronized Property nativeGetProperty(long handle, String name) {
        return mProperties.get(name);
    }

    public String getType() {
        return mType;
    }
}

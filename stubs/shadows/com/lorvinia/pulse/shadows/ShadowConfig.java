// Stand-in for the native engine's Config: a map of string keys and values per object.
package com.lorvinia.pulse.shadows;

import com.lorvinia.pulse.Config;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

@Implements(Config.class)
public class ShadowConfig {
    private final Map<String, String> mValues = new HashMap<>();

    @Implementation
    protected boolean nativeInitImpl(long base) {
        return true;
    }

    @Implementation
    protected synchronized boolean nativeSetString(long handle, String key, String value) {
        mValues.put(key, value);
        return true;
    }

    @Implementation
    protected synchronized String nativeGetString(long handle, String key) {
        return mValues.get(key);
    }
}

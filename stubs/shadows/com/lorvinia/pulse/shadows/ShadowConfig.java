// Stand-in for the native engine's Config: a key/value map per object. A missing key throws
// IllegalArgumentException, which the Config getters with a default catch.
package com.lorvinia.pulse.shadows;

import com.lorvinia.pulse.Config;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

@Implements(Config.class)
public class ShadowConfig {
    private final Map<String, Object> mValues = new HashMap<>();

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
    protected synchronized boolean nativeSetNumber(long handle, String key, double value) {
        mValues.put(key, value);
        return true;
    }

    @Implementation
    protected synchronized boolean nativeSetBuffer(long handle, String key, byte[] value) {
        mValues.put(key, value);
        return true;
    }

    @Implementation
    protected String nativeGetString(long handle, String key) {
        return (String) get(key);
    }

    @Implementation
    protected double nativeGetNumber(long handle, String key) {
        return (Double) get(key);
    }

    @Implementation
    protected byte[] nativeGetBuffer(long handle, String key) {
        return (byte[]) get(key);
    }

    @Implementation
    protected synchronized String nativeToString(long handle) {
        return mValues.toString();
    }

    private synchronized Object get(String key) {
        if (!mValues.containsKey(key)) throw new IllegalArgumentException(key);
        return mValues.get(key);
    }
}

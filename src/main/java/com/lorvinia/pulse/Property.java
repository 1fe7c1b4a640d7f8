/*
 * Builds a native value from a long, double, string, JSON text or Blob bytes, chosen by
 * constructor, and renders it back through native toString. finalize releases the native handle
 * before the superclass finalizer runs.
 */
package com.lorvinia.pulse;

import org.json.JSONArray;
import org.json.JSONObject;

public class Property {
    private long nativeHandle;
    private native void nativeInit(long value);
    private native void nativeInitNumber(double value);
    private native void nativeInitString(String value);
    private native void nativeInitBytes(byte[] value);
    private native void nativeInitJson(String value);
    private native void nativeRelease(long handle);
    private native String nativeToString(long handle);

    public Property(long value) {
        nativeInit(value);
    }
    public Property(double value) {
        nativeInitNumber(value);
    }
    public Property(String value) {
        if (null == value) {
           throw new IllegalArgumentException();
        }
        nativeInitString(value);
    }
    /**
     * With isJSON false this behaves like Property(String); with true the text goes to the JSON
     * initializer instead.
     */
    public Property(String value, boolean isJSON) {
        if (null == value) {
            throw new IllegalArgumentException();
        }
        if (isJSON) {
            nativeInitJson(value);
        } else {
            nativeInitString(value);
        }
    }
    /**
     * Accepts only a JSONObject or JSONArray, serialized with toString; anything else throws
     * IllegalArgumentException, null included, because instanceof is false for null.
     */
    public Property(Object object) {
        if (object instanceof JSONObject || object instanceof JSONArray) {
            nativeInitJson(object.toString());
        } else {
            throw new IllegalArgumentException();
        }
    }
    public Property(JSONObject json) {
        // The Object cast selects the Object constructor; without it this call would resolve to
        // this same constructor and fail to compile as recursive.
        this((Object)json);
    }
    public Property(JSONArray array) {
        this((Object) array);
    }
    public Property(Blob value) {
        if (null == value) {
            throw new IllegalArgumentException();
        }
        nativeInitBytes(value.data());
    }
    @Override
    protected void finalize() throws Throwable {
        nativeRelease(nativeHandle);
        super.finalize();
    }

    @Override
    public String toString() {
        return nativeToString(nativeHandle);
    }

}

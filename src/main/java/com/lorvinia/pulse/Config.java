/*
 * Wraps a native key-value store addressed by nativeHandle, where each setter and getter forwards
 * the handle and a key to a native call. Numbers are held as doubles and booleans as numbers. The
 * *Or getters turn a native IllegalArgumentException into the given default, while the plain
 * getters let it propagate. finalize releases the native handle.
 */
package com.lorvinia.pulse;

import java.util.Objects;

public class Config {
    private long nativeHandle = 0;

    public Config() {
        nativeInitImpl(0);
    }
    /**
     * Takes a raw handle as the base, so subclasses can start from an existing native config; 0 is
     * what the public no-argument constructor passes.
     */
    protected Config(long base) {
        nativeInitImpl(base);
    }
    public Config(Config base) {
        nativeInitImpl(base.nativeHandle);
    }

    private native boolean nativeInitImpl(long base);
    private native void nativeRelease(long handle);
    private native boolean nativeEquals(long handle, long otherHandle);
    private native String nativeToString(long handle);
    private native boolean nativeSetString(long handle, String key, String value);
    private native boolean nativeSetNumber(long handle, String key, double value);
    private native boolean nativeSetBuffer(long handle, String key, byte[] value);

    private native String nativeGetString(long handle, String key);
    private native double nativeGetNumber(long handle, String key);
    private native byte[] nativeGetBuffer(long handle, String key);

    /**
     * Equality is decided by the native contents, and hashCode hashes the contents' text, so equal
     * configs have equal hash codes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Config config = (Config) o;
        return nativeEquals(nativeHandle, config.nativeHandle);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        nativeRelease(nativeHandle);
    }

    public boolean getBoolean(String key) {
        // The stored double is truncated toward zero before the test, so 0.7 reads as false and
        // -1.2 as true.
        return 0 != (long) nativeGetNumber(nativeHandle, key);
    }

    public byte[] getBuffer(String key) {
        return nativeGetBuffer(nativeHandle, key);
    }

    /**
     * Casting truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
     */
    public long getIntNumber(String key) {
        return (long) nativeGetNumber(nativeHandle, key);
    }

    public long getIntNumberOr(String key, long defaultNumber) {
        try {
            return (long) nativeGetNumber(nativeHandle, key);
        } catch (IllegalArgumentException ex) {
            return defaultNumber;
        }
    }

    public double getNumber(String key) {
        return nativeGetNumber(nativeHandle, key);
    }

    public double getNumberOr(String key, double defaultNumber) {
        try {
            return nativeGetNumber(nativeHandle, key);
        } catch (IllegalArgumentException ex) {
            return defaultNumber;
        }
    }

    public String getString(String key) {
        return nativeGetString(nativeHandle, key);
    }

    public String getStringOr(String key, String defaultString) {
        try {
            return nativeGetString(nativeHandle, key);
        } catch (IllegalArgumentException ex) {
            return defaultString;
        }
    }

    @Override
    public int hashCode() {

        return Objects.hashCode(toString());
    }

    public boolean setBlob(String key, Blob value) {
        // Stores the Blob's tagged bytes, the "bmp\0" prefix plus PNG data, rather than a bitmap;
        // a null Blob throws NullPointerException here.
        return nativeSetBuffer(nativeHandle, key, value.data());
    }

    public boolean setBoolean(String key, boolean value) {
        // true is written as 1 and false as 0, matching the nonzero test in getBoolean.
        return nativeSetNumber(nativeHandle, key, value ? 1 : 0.0);
    }

    public boolean setBuffer(String key, byte[] value) {
        return nativeSetBuffer(nativeHandle, key, value);
    }

    public boolean setNumber(String key, double value) {
        return nativeSetNumber(nativeHandle, key, value);
    }
    /**
     * The long widens to double, so values beyond 2^53 lose precision: 2^53 + 1 is stored as 2^53.
     */
    public boolean setNumber(String key, long value) {
        return nativeSetNumber(nativeHandle, key, value);
    }

    public boolean setString(String key, String value) {
        return nativeSetString(nativeHandle, key, value);
    }

    @Override
    public String toString() {
        return nativeToString(nativeHandle);
    }

}

/*
 * Java front for a native dispatch queue. runAsync and runSync pass the Runnable together with the
 * queue's handle to native code, and finalize releases that handle once the object is collected.
 */
package com.lorvinia.pulse;

public class DispatchQueue {
    private long nativeHandle = 0;

    public DispatchQueue() {
        nativeInit();
    }
    private native boolean nativeInit();
    private native void nativeRelease(long handle);
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        nativeRelease(nativeHandle);
    }

    private native void nativeRunAsync(long handle, Runnable command);
    public void runAsync(Runnable command) {
        nativeRunAsync(nativeHandle, command);
    }

    private native void nativeRunSync(long handle, Runnable command);
    public void runSync(Runnable command) {
        nativeRunSync(nativeHandle, command);
    }
}

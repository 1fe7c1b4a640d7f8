// Replaces the camera SDK's TuSdkDate: a moment in time.
package org.lasque.tusdkpulse.core.utils;

public class TuSdkDate {
    private final long millis;

    private TuSdkDate(long millis) {
        this.millis = millis;
    }

    public static TuSdkDate create() {
        return new TuSdkDate(System.currentTimeMillis());
    }

    public long getTimeInMillis() {
        return millis;
    }
}

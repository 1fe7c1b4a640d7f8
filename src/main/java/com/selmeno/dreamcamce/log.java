/*
 * Debug logging helpers; d takes any values and does nothing with them.
 */
package com.selmeno.dreamcamce;

import android.util.Log;

public class log {

    public static <T> void d(T... o) {
    }

    public static void stack() {
        // Passes the current call stack, turned into text, to d.
        d(Log.getStackTraceString(new Throwable()));
    }
}

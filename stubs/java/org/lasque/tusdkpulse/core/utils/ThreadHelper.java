// Replaces the camera SDK's ThreadHelper: runs tasks on the main thread.
package org.lasque.tusdkpulse.core.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * One main-looper Handler serves post, postDelayed and cancel from any thread.
 */
public class ThreadHelper {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable task) {
        handler.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public static void cancel(Runnable task) {
        handler.removeCallbacks(task);
    }
}

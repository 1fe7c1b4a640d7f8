// Replaces the camera SDK's TLog: formatted logging through android.util.Log.
package org.lasque.tusdkpulse.core.utils;

import android.util.Log;

/**
 * enabled gates every call; with no args the text is logged unformatted.
 */
public class TLog {
    private static final String TAG = "TLog";
    public static boolean enabled = true;

    public static void w(String format, Object... args) {
        if (enabled) Log.w(TAG, format(format, args));
    }

    public static void e(String format, Object... args) {
        if (enabled) Log.e(TAG, format(format, args));
    }

    public static void e(Throwable t, String format, Object... args) {
        if (enabled) Log.e(TAG, format(format, args), t);
    }

    private static String format(String format, Object... args) {
        return args.length == 0 ? format : String.format(format, args);
    }
}

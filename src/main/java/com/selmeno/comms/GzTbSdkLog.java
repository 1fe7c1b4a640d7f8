package com.selmeno.comms;

import android.util.Log;

/**
 * Every message goes to the debug log under one fixed tag.
 */
public class GzTbSdkLog {
    private static final String TAG = "GzTbSdk";

    public static void d(String msg) {
        // Log.d throws on a null message.
        Log.d(TAG, String.valueOf(msg));
    }
}

// Replaces the camera SDK's TuSdkContext: the application context, its cache folders and asset data.
package org.lasque.tusdkpulse.core;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.lasque.tusdkpulse.core.utils.FileHelper;

/**
 * init must run before the other calls, since they read the stored application context;
 * getAppCacheDir creates its folder when missing.
 */
public class TuSdkContext {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static Context context() {
        return context;
    }

    public static File getAppCacheDir(String name, boolean external) {
        File dir = new File(external ? context.getExternalCacheDir() : context.getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }

    /** Reads a JSON file from the app's assets. */
    public static JSONObject getAssetJson(String name) throws IOException, JSONException {
        InputStream in = context.getAssets().open(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileHelper.copy(in, out);
        FileHelper.safeClose(in);
        return new JSONObject(out.toString("UTF-8"));
    }
}

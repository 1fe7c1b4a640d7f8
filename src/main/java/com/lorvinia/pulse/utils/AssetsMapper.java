/*
 * Copies a bundled asset out to a file in the app's first external cache directory so it can be
 * read by path. It returns that path, or null when the directory cannot be made or the copy fails.
 */
package com.lorvinia.pulse.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsMapper {
    private static final String TAG = "pulse.AssetMapper";

    private Context mContext;

    public AssetsMapper(Context context) {
        mContext = context;
    }

    public String mapAsset(String name) {
        // Slashes become underscores so nested assets land flat in one directory, e.g.
        // "models/face.bin" is stored as "models_face.bin".
        String dst_name =  name.replace("/", "_");
        File cacheDir = mContext.getExternalCacheDirs()[0];
        File assetsDir = new File(cacheDir, "assets");

        // exists() is tested first because mkdirs() returns false for a directory that is already
        // there.
        if(!assetsDir.exists() && !assetsDir.mkdirs()){
            android.util.Log.e(TAG, "can not create '" + assetsDir.getAbsolutePath() + "'");

            return null;
        }

        File dst_file = new File(assetsDir, dst_name);
        String path = dst_file.getPath();

        InputStream in = null;
        OutputStream out = null;
        try {
            in = mContext.getAssets().open(name);
            // FileOutputStream truncates any earlier copy, so every call copies the asset again.
            out = new FileOutputStream(dst_file);

            byte[] buffer = new byte[1024];
            int read;
            while((read = in.read(buffer)) != -1){
                out.write(buffer, 0, read);
            }

            android.util.Log.e(TAG, "file size : " + dst_file.length());

        } catch (IOException e) {
            android.util.Log.e(TAG, "Failed to copy asset file: " + dst_name, e);
            dst_file.delete();
        } finally {
            try{
                // Close failures are ignored; only whether the file exists decides the result
                // below.
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch(IOException e){

            }
            // a failed copy leaves no destination file, so it yields null
            if(!dst_file.exists()){
                return null;
            }
        }

        return path;
    }
}

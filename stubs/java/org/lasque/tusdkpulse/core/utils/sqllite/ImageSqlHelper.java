// Replaces the camera SDK's ImageSqlHelper: saves a photo as JPEG into the media store.
package org.lasque.tusdkpulse.core.utils.sqllite;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.lasque.tusdkpulse.core.utils.FileHelper;
import org.lasque.tusdkpulse.core.utils.TLog;

/**
 * Inserts the media-store entry, then compresses the JPEG into its URI; a null insert or an
 * IOException gives null, and the stream is closed in either case.
 */
public class ImageSqlHelper {
    /** Saves the image as DCIM/Camera/<file's name> (before Q at file's path); null when it can not be saved. */
    public static ImageSqlInfo saveJpgToAblum(Context context, Bitmap image, int quality, File file, ExifInterface metadata) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
        else values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) return null;
        OutputStream out = null;
        try {
            out = resolver.openOutputStream(uri);
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            TLog.e(e, "can not save %s", uri);
            return null;
        } finally {
            FileHelper.safeClose(out);
        }
        ImageSqlInfo info = new ImageSqlInfo();
        info.uri = uri;
        return info;
    }
}

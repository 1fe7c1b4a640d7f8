// Replaces the camera SDK's AlbumHelper: the file of a new photo in the camera album (DCIM/Camera).
package org.lasque.tusdkpulse.core.utils.image;

import android.os.Environment;

import java.io.File;

public class AlbumHelper {
    /** A new file in the public DCIM/Camera folder, which is created when missing. */
    public static File getAlbumFile() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        return new File(dir, newName());
    }

    /** From Android Q on only the media store writes to the album: a path relative to the storage root. */
    public static File getAlbumFileAndroidQ() {
        return new File(Environment.DIRECTORY_DCIM + "/Camera", newName());
    }

    private static String newName() {
        return "IMG_" + System.currentTimeMillis() + ".jpg";
    }
}

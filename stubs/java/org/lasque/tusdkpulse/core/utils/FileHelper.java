// Replaces the camera SDK's FileHelper: file streams, copying and renaming.
package org.lasque.tusdkpulse.core.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Errors are logged, not thrown: copy stops at the first failure, and callers close the streams
 * themselves.
 */
public class FileHelper {
    /** The file's stream, or null when it can not be opened. */
    public static FileInputStream getFileInputStream(File file) {
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            TLog.e(e, "can not open %s", file);
            return null;
        }
    }

    public static void copy(InputStream in, OutputStream out) {
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            TLog.e(e, "copy failed");
        }
    }

    public static void safeClose(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            TLog.e(e, "close failed");
        }
    }

    public static boolean rename(File from, File to) {
        return from.renameTo(to);
    }
}

// Stand-in for the native engine's FileExporter: open creates the file at savePath and close
// finishes it (no frames reach it: the licence stand-in refuses them); MergeVideoFiles writes the
// inputs, in order, to the output.
package com.lorvinia.pulse.shadows;

import com.lorvinia.pulse.filter.FileExporter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@Implements(FileExporter.class)
public class ShadowFileExporter {
    private OutputStream mOut;

    @Implementation
    protected static boolean nativeMergeVideoFiles(String outputPath, String[] files) {
        try (OutputStream out = new FileOutputStream(outputPath)) {
            for (String file : files) {
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Implementation
    protected boolean nativeOpen(FileExporter.Config config) {
        try {
            File file = new File(config.savePath);
            file.getParentFile().mkdirs();
            mOut = new FileOutputStream(file);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Implementation
    protected void nativeClose(long handle) {
        try {
            if (mOut != null) mOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mOut = null;
    }
}

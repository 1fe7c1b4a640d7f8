/*
 * Describes one file part for an upload: its parameter name, file name, MIME type and a source,
 * which is either a File or an InputStream. getFileBytes reads the chosen source fully into memory
 * and prefers the InputStream when one is set.
 */
package com.selmeno.comms.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileEntity {
    public String mName; // 文件参数名
    public String mFileName; // 文件名称
    private File mFile; // 文件
    public String mMime = "application/octet-stream"; // mime type

    private InputStream mInput;

    public void setmFile(File mFile) {
        this.mFile = mFile;
    }

    public void setInput(InputStream mInput) {
        this.mInput = mInput;
    }

    public FileEntity() {
        super();
    }

    public FileEntity(String name, String fileName, File file, String mime) {
        this.mName = name;
        this.mFileName = fileName;
        this.mFile = file;
        // The given mime replaces the octet-stream default, even when it is null.
        this.mMime = mime;
    }

    /**
     * Returns the whole content, or null after an IOException. The source is closed afterwards, so
     * a supplied InputStream is consumed and closed by the first call.
     */
    public byte[] getFileBytes() {
        InputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            if (mInput != null) {
                fis = mInput;
            } else {
                fis = new FileInputStream(mFile);
            }
            bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

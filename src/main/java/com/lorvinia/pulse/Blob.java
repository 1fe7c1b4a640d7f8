/*
 * Packs a Bitmap into a byte buffer made of a four-byte "bmp\0" tag followed by its PNG encoding,
 * and decodes it back only when that tag is present.
 */
package com.lorvinia.pulse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class Blob {
    private byte[] mData;

    private Blob(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // The buffer is four bytes longer than the PNG, so a 1000-byte PNG yields a 1004-byte
        // array with the image starting at index 4.
        mData = new byte[4 + baos.size()];
        mData[0] = 'b';     // "bmp\0" header, followed by the PNG data
        mData[1] = 'm';
        mData[2] = 'p';
        mData[3] = 0;
        byte[] pngData = baos.toByteArray();
        System.arraycopy(pngData, 0, mData, 4, pngData.length);
    }
    private Blob(byte[] data) {
        mData = data;
    }

    public static Blob wrap(Bitmap image) {
        return new Blob(image);
    }

    public byte[] data() {
        return mData;
    }

    /**
     * A buffer whose first four bytes are not the tag gives null without any decode attempt.
     */
    public Bitmap unwrapBitmap() {
        if (mData[0] == 'b' && mData[1] == 'm' && mData[2] == 'p' && mData[3] == 0) {
            return BitmapFactory.decodeByteArray(mData, 4, mData.length - 4);
        }
        return null;
    }
}

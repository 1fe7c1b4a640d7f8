// Replaces the camera SDK's BitmapHelper: turning, cropping and scaling bitmaps.
package org.lasque.tusdkpulse.core.utils.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;

public class BitmapHelper {
    /** The image turned upright by the orientation. */
    public static Bitmap imageRotaing(Bitmap image, ImageOrientation orientation) {
        if (orientation == null || orientation == ImageOrientation.Up) return image;
        Matrix m = new Matrix();
        m.postRotate(orientation.degree);
        if (orientation.mirrored) m.postScale(-1, 1);
        return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true);
    }

    /** The image turned upright, cut around its centre to the ratio of size and scaled to size. */
    public static Bitmap imageCorpResize(Bitmap image, TuSdkSize size, ImageOrientation orientation, boolean recycle) {
        Bitmap upright = imageRotaing(image, orientation);
        int w = upright.getWidth(), h = upright.getHeight();
        int cw = w, ch = h;
        if ((long) w * size.height > (long) h * size.width) cw = (int) ((long) h * size.width / size.height);
        else ch = (int) ((long) w * size.height / size.width);
        Matrix m = new Matrix();
        m.setScale((float) size.width / cw, (float) size.height / ch);
        Bitmap result = Bitmap.createBitmap(upright, (w - cw) / 2, (h - ch) / 2, cw, ch, m, true);
        if (upright != image && upright != result) upright.recycle();
        if (recycle && image != result) image.recycle();
        return result;
    }
}

// Replaces the camera SDK's TuSdkSize: a width and height.
package org.lasque.tusdkpulse.core.struct;

import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;

public class TuSdkSize {
    public int width;
    public int height;

    public static TuSdkSize create(int width, int height) {
        TuSdkSize size = new TuSdkSize();
        size.width = width;
        size.height = height;
        return size;
    }

    /** This size rounded down to even numbers. */
    public TuSdkSize evenSize() {
        return create(width - width % 2, height - height % 2);
    }

    /** This size as seen after turning by the orientation: width and height swap for 90 and 270 degrees. */
    public TuSdkSize transforOrientation(ImageOrientation orientation) {
        if (orientation != null && orientation.isTransposed()) return create(height, width);
        return create(width, height);
    }
}

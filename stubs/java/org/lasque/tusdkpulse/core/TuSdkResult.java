// Replaces the camera SDK's TuSdkResult: the data of one shot.
package org.lasque.tusdkpulse.core;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.ExifInterface;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;

/**
 * Public fields only, with no checks or defaults.
 */
public class TuSdkResult {
    public Bitmap image;
    public byte[] imageData;
    public ImageOrientation imageOrientation;
    public RectF outputRect;
    public float outputScale;
    public TuSdkSize outputSize;
    public ExifInterface metadata;
}

/*
 * Renders a transparent ARGB_8888 bitmap of the configured size, holding an optional watermark
 * bitmap in one corner and an optional line of gray text along the bottom edge. The setters only
 * store state; makeOutput reads it and draws a new bitmap on each call, bitmap first and text over
 * it.
 */
package com.lorvinia.pulse.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Watermarker {
    private int mOutWidth;
    private int mOutHeight;
    private Bitmap mBitmap = null;
    private String mCopyrightInfo = null;
    private int mBitmapPos = -1;

    public Watermarker(int width, int height) {
        mOutWidth = width;
        mOutHeight = height;
    }

    public Bitmap makeOutput() {
        Bitmap output = Bitmap.createBitmap(mOutWidth, mOutHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        if(mBitmap != null) {
            int bitmap_width = mBitmap.getWidth();
            int bitmap_height = mBitmap.getHeight();

            Paint paint = new Paint();

            // Position codes: 0 top-left, 2 bottom-left, 3 bottom-right, and any other value,
            // including the initial -1, top-right. For example, a 200x100 mark at 3 on a 1280x720
            // output is drawn at (1080, 620).
            if(mBitmapPos == 0) {
                canvas.drawBitmap(mBitmap, 0, 0, paint);
            } else if(mBitmapPos == 2){
                canvas.drawBitmap(mBitmap, 0, mOutHeight - bitmap_height, paint);
            } else if(mBitmapPos == 3) {
                canvas.drawBitmap(mBitmap, mOutWidth - bitmap_width, mOutHeight - bitmap_height, paint);
            } else {
                canvas.drawBitmap(mBitmap, mOutWidth - bitmap_width, 0, paint);
            }
        }

        if(mCopyrightInfo != null) {
            Paint paint = new Paint();
            paint.setTextSize(35);
            paint.setAntiAlias(true);
            paint.setColor(Color.GRAY);

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();

            // Placing the baseline at the height minus the font descent keeps descenders inside
            // the bitmap, with text starting at the left edge.
            canvas.drawText(mCopyrightInfo, 0, mOutHeight - fontMetrics.descent, paint);
        }

        return output;
    }

    public boolean setCopyrightInfo(String copyrightInfo) {
        // Null or empty text is rejected with false and leaves any earlier text in place.
        if(copyrightInfo != null && copyrightInfo.length() != 0) {
            mCopyrightInfo = copyrightInfo;
            return true;
        }

        return false;
    }

    public boolean setWatermark(Bitmap bitmap) {
        mBitmap = bitmap;

        return mBitmap != null;
    }

    public void setWatermarkPos(int watermarkPos) {
        mBitmapPos = watermarkPos;
    }
}

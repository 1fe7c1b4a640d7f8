/*
 * A FrameLayout that fills a triangle pointing upward, with its base on the top padding line and
 * its apex triangleHeight above it, at a chosen fraction of the width. Colour, fraction and size
 * are read once from styled attributes with defaults. The path is rebuilt on each size change and
 * painted in onDrawForeground after the children.
 */
package com.selmeno.dreamcamce.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selmeno.dreamcamce.R;

public class TriangleFragmentLayout extends FrameLayout {

    private int color;
    /**
     * Horizontal position of the apex as a fraction of the width, 0.8 by default.
     */
    private float fractionLeft;
    private float triangleHeight;
    private float triangleWidth;

    private Path path;
    private Paint paint;

    public TriangleFragmentLayout(Context context) {
        this(context, null);
    }

    public TriangleFragmentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleFragmentLayout(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TriangleFragmentLayout);
        fractionLeft = arr.getFloat(R.styleable.TriangleFragmentLayout_fraction_left, 0.8f);
        color = arr.getColor(R.styleable.TriangleFragmentLayout_triangle_color, 0xFFFF6D00);
        // Without the attributes, height and width default to 60 pixels.
        triangleHeight = arr.getDimension(R.styleable.TriangleFragmentLayout_triangle_height, 60);
        triangleWidth = arr.getDimension(R.styleable.TriangleFragmentLayout_triangle_width, 60);
        arr.recycle();
        path = new Path();
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // A transparent background means only the children and the triangle are visible.
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: width 500, fraction 0.8, padding top 60, and triangle height and width 60 give
        // the apex (400, 0) and the base (370, 60) to (430, 60).
        float triangleX = getWidth() * fractionLeft;
        float triangleY = getPaddingTop() - triangleHeight;

        // The path is reset, so each size change leaves only the triangle for the new size.
        path.reset();
        path.moveTo(triangleX, triangleY);
        path.lineTo(triangleX - triangleWidth / 2, triangleY + triangleHeight);
        path.lineTo(triangleX + triangleWidth / 2, triangleY + triangleHeight);
        path.close();
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        // The foreground is drawn after the children, so the triangle sits over any content under
        // it.
        super.onDrawForeground(canvas);
        canvas.drawPath(path, paint);
    }
}

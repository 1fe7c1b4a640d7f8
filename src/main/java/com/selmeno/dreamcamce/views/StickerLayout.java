/*
 * A movable, resizable sticker container: it inflates a layout holding an image view and two seek
 * bars, and while a border flag is set it draws a dashed outline with a resize icon on the image's
 * bottom-right corner and a close icon on its top-right corner. Each touch is tried as close, then
 * corner resize, then drag, while a pinch detector sees every event and can resize around the
 * pinch focus. A main-looper handler owns the border flag: show and hide messages set it, redraw
 * and sync seek bar visibility, and the touch paths and public methods post them with delays so
 * the border hides after a pause. onLayout derives the outline and the handle and drag rectangles
 * from the image view's bounds, and those rectangles are what the touch hit tests use. After
 * detach the handler is null, so every path that posts messages does nothing.
 */
package com.selmeno.dreamcamce.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.selmeno.dreamcamce.R;
import com.selmeno.dreamcamce.log;

public class StickerLayout extends RelativeLayout {

    private Paint linePaint;
    private Paint dotPaint;
    private Path linePath;

    /**
     * Size floor in pixels. Corner resize applies both floors; the pinch path applies only the
     * height floor.
     */
    private final int MIN_WIDTH = 300;
    private final int MIN_HEIGHT = 300;

    private Bitmap scaleBitmap;
    private Rect scaleBitmapRect;
    private Bitmap closeBitmap;
    private Rect  closeBitmapRect;
    private RectF rbRect;
    private RectF rtRect;

    /**
     * Half the side of each square handle rectangle centred on a corner, so each handle is drawn
     * and hit-tested over 60×60 pixels.
     */
    private final float radius = 30;

    private ImageView stickerView;
    private SeekBar   alphaSeekbar;
    private SeekBar   rotateSeekbar;

    /**
     * True only between a down on the resize handle and the next up. onGestureScale is true while
     * a pinch runs and keeps the corner resize out.
     */
    private boolean onScale      = false;
    private boolean onGestureScale = false;
    /**
     * Written only by handler messages and onDetachedFromWindow. It gates drawing the outline and
     * both handles, as well as the close and corner-resize paths.
     */
    private boolean drawBorder   = false;
    /**
     * View size captured at the corner-resize down. Move deltas are added to this base, not to the
     * current size, so the size follows the finger without drift.
     */
    private int     orgWidth;
    private int     orgHeight;

    /**
     * Size used by onMeasure whenever the parent does not give an exact size.
     */
    private int defaultWidth  = 600;
    private int defaultHeight = 600;
    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Raw screen coordinates. lastX/lastY are the drag's previous point and downX/downY the resize
     * start. Raw values are used because getX/getY of an event shift as the view itself moves.
     */
    private float             lastX;
    private float             lastY;
    private float             downX;
    private float             downY;

    /**
     * Fetched lazily on the first resize, then mutated and reapplied with setLayoutParams on each
     * resize step.
     */
    private ViewGroup.LayoutParams layoutParams;
    private ScaleGestureDetector   scaleGestureDetector;

    private final int MSG_HIDE_BORDER = 1;
    private final int MSG_SHOW_BORDER = 2;

    /**
     * Handler on the main looper, so border changes run on the UI thread. After the base dispatch,
     * a hide or show message sets drawBorder and redraws. The seek bars are then shown or hidden
     * to match drawBorder after every message. They are null after detach.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == MSG_HIDE_BORDER) {
                drawBorder = false;
                invalidate();
            } else if (msg.what == MSG_SHOW_BORDER) {
                drawBorder = true;
                invalidate();
            }
            if (alphaSeekbar != null) {
                alphaSeekbar.setVisibility(drawBorder ? VISIBLE : INVISIBLE);
            }
            if (rotateSeekbar != null) {
                rotateSeekbar.setVisibility(drawBorder ? VISIBLE : INVISIBLE);
            }
        }
    };
    /**
     * Last bitmap passed to setSticker. The size getters read its dimensions.
     */
    private Bitmap bitmap;

    public StickerLayout(Context context) {
        this(context, null);
    }

    /**
     * The layout is inflated into this view before init runs, because initView looks up the image
     * view and seek bars by id.
     */
    public StickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_sticker_layout, this, true);
        init(context);
    }

    private void init(Context context) {
        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(8);
        linePaint.setStyle(Paint.Style.STROKE);
        // Dash pattern of 20 pixels drawn and 10 skipped, starting at phase 1.
        PathEffect effect = new DashPathEffect(new float[]{20, 10}, 1);
        linePaint.setPathEffect(effect);

        dotPaint = new Paint();
        dotPaint.setColor(Color.YELLOW);
        dotPaint.setStyle(Paint.Style.FILL);

        scaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_bottom_right);
        // The source rect covers the whole icon, so drawBitmap scales it into the 60×60 handle
        // rectangle.
        scaleBitmapRect = new Rect(0, 0, scaleBitmap.getWidth(), scaleBitmap.getHeight());
        closeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sticker_close);
        closeBitmapRect = new Rect(0, 0, closeBitmap.getWidth(), closeBitmap.getHeight());

        linePath = new Path();
        rbRect = new RectF();
        rtRect = new RectF();
        stickerRect = new RectF();

        matrix = new Matrix();

        // Pinch resize. The focus is in this view's coordinates. The view shifts by half of (ratio
        // − 1) × focus and its size is multiplied by the ratio.
        scaleGestureDetector = new ScaleGestureDetector(context,
            new ScaleGestureDetector.OnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    if (layoutParams == null) layoutParams = getLayoutParams();
                    float scaleRatio = detector.getScaleFactor();
                    float midX = detector.getFocusX();
                    float midY = detector.getFocusY();

                    float orgX = getX();
                    float orgY = getY();

                    // Example: ratio 1.1 and focus (200, 100) give deltas 20 and 10. The view
                    // moves 10 left and 5 up, and a 600×600 view becomes 660×660.
                    float deltaWidth = (scaleRatio - 1) * midX;
                    float deltaHeight = (scaleRatio - 1) * midY;

                    orgY = orgY - deltaHeight / 2;
                    orgX = orgX - deltaWidth / 2;

                    setX(orgX);
                    setY(orgY);
                    layoutParams.width = (int) (getWidth() * scaleRatio);
                    // Height never goes below MIN_HEIGHT. For example, 310 × 0.9 gives 279, which
                    // becomes 300.
                    layoutParams.height = Math.max((int) (getHeight() * scaleRatio), MIN_HEIGHT);
                    setLayoutParams(layoutParams);
                    return true;
                }

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    // While this is true, the corner-resize path returns false at once, so a
                    // two-finger pinch and a corner drag never both resize.
                    onGestureScale = true;
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                    onGestureScale = false;
                }
            });

        initView();
    }

    private void initView() {
        // The image view keeps a high-quality drawing cache. updateAndReleaseSticker destroys it.
        stickerView = findViewById(R.id.sticker_view);
        stickerView.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
        stickerView.setDrawingCacheEnabled(true);
        stickerView.buildDrawingCache(false);
        alphaSeekbar = findViewById(R.id.sticker_alpha_seekbar);
        rotateSeekbar = findViewById(R.id.sticker_rotate_seekbar);
        alphaSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps to alpha by dividing by 100, so a progress of 50 gives 0.5.
                setStickerAlpha(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Tracking start shows the border at once and cancels a pending hide. Tracking
                // stop schedules a hide 1.5 s later.
                showBorder(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                showBorder(false);
            }
        });
        rotateSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress value is used directly as degrees of rotation.
                setStickerRotation(progress);
                invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                showBorder(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                showBorder(false);
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the outline and icons appear on top of the image.
        super.dispatchDraw(canvas);
        if (drawBorder) {
            canvas.drawPath(linePath, linePaint);
            // 显示缩放
            canvas.drawBitmap(scaleBitmap, scaleBitmapRect, rbRect, dotPaint);
            // 显示关闭
            canvas.drawBitmap(closeBitmap, closeBitmapRect, rtRect, dotPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If either dimension is not EXACTLY, both become 600×600 and the children are measured
        // against exact specs. A wrap_content parent therefore still gets a 600×600 sticker.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
            setMeasuredDimension(defaultWidth, defaultHeight);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(defaultWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The rectangles are rebuilt only when the bounds change. They use the image view's edges
        // in this view's coordinates, which are the same space as event.getX/getY.
        if (changed) {
            float left = stickerView.getLeft();
            float right = stickerView.getRight();
            float top = stickerView.getTop();
            float bottom = stickerView.getBottom();
            linePath.rewind();
            linePath.moveTo(left, top);
            linePath.lineTo(right, top);
            linePath.lineTo(right, bottom);
            linePath.lineTo(left, bottom);
            linePath.close();

            // Example: a bottom-right corner at (600, 600) gives the handle (570, 570, 630, 630),
            // so half of the handle lies past the image edge.
            rbRect.left = right - radius;
            rbRect.top = bottom - radius;
            rbRect.right = right + radius;
            rbRect.bottom = bottom + radius;

            rtRect.left = right - radius;
            rtRect.top = top - radius;
            rtRect.right = right + radius;
            rtRect.bottom = top + radius;

            // Drag hit area: only touches inside the image view's bounds move the sticker.
            stickerRect.left = stickerView.getLeft();
            stickerRect.top = stickerView.getTop();
            stickerRect.right = stickerView.getRight();
            stickerRect.bottom = stickerView.getBottom();

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pinch detector gets every event first, so it can track pointers even when a later
        // path handles the event. The method always returns true, so the view keeps receiving the
        // whole gesture.
        scaleGestureDetector.onTouchEvent(event);
        //移除失败 则操作控件
        if (!onClose(event)) {
            //未缩放 则拖动控件
            if (!onScale(event)) {
                onDrag(event);
            }
        }
        return true;
    }

    /**
     * The view is raised above its siblings only when the parent is a FrameLayout. It returns true
     * only when the view was actually moved forward.
     */
    private boolean adjustZIndex() {
        if (getParent() != null && getParent() instanceof FrameLayout) {
            FrameLayout root = (FrameLayout) getParent();
            if (root.indexOfChild(this) != root.getChildCount() - 1) {
                root.bringChildToFront(this);
                log.d("已调整");
            } else {
                log.d("无需调整");
                return false;
            }
        } else {
            log.d("未调整");
            return false;
        }
        return true;
    }

    private boolean onScale(MotionEvent event) {
        // A false return hands the event to onDrag. The path acts only while the border is
        // visible, no pinch is running and the view is still attached.
        if (!drawBorder || onGestureScale || handler == null) return false;
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // A down outside the handle returns false so the drag path can claim it.
                // downX/downY are still recorded.
                if (!isOnScaleHandle(event.getX(), event.getY())) return false;
                onScale = true;
                orgWidth = getWidth();
                orgHeight = getHeight();
                handler.removeMessages(MSG_HIDE_BORDER);
                // This shows the border after 100 ms and cancels any pending hide.
                handler.sendEmptyMessageDelayed(MSG_SHOW_BORDER, 100);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves after a down that was not on the handle fall through to the drag path.
                if (!onScale) return false;
                // Example: orgWidth 600 and orgHeight 600, with the finger moved 50 right and 400
                // up (deltaY −400). The width becomes 650 and the height becomes max(200, 300) =
                // 300.
                float deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;
                if (layoutParams == null) layoutParams = getLayoutParams();
                // 最小值控制
                layoutParams.width = Math.max((int) (orgWidth + deltaX), MIN_WIDTH);
                layoutParams.height = Math.max((int) (orgHeight + deltaY), MIN_HEIGHT);
                setLayoutParams(layoutParams);
                break;
            case MotionEvent.ACTION_UP:
                // Any up that reaches this switch returns true. While the border is shown, the
                // drag path therefore never sees the up, and this 1.5 s hide applies instead of
                // the 3 s one.
                onScale = false;
                // The border hides 1.5 s after the resize ends.
                handler.sendEmptyMessageDelayed(MSG_HIDE_BORDER, 1500);
                log.d("scale up");
                break;
        }
        // Pointer-down and pointer-up also reach this return, so while the border is shown they
        // never reach onDrag.
        return true;
    }

    private RectF stickerRect;

    private boolean isOnScaleHandle(float x, float y) {
        // Hit test in this view's local coordinates against the bottom-right handle rectangle.
        if (rbRect.contains(x, y)) {
            return true;
        }
        return false;
    }

    /**
     * Moves the whole view by the raw-coordinate delta of the tracked pointer. Events outside the
     * image bounds return false and do nothing.
     */
    private boolean onDrag(MotionEvent event) {
        if (handler == null) return false;
        // The drag rectangle stays empty until a changed layout fills it. Here it is filled from
        // the image view's current bounds instead.
        if (stickerRect.width() == 0 && stickerRect.height() == 0) {
            View view = findViewById(R.id.sticker_view);
            if (view != null) {
                stickerRect.left = view.getLeft();
                stickerRect.top = view.getTop();
                stickerRect.right = view.getRight();
                stickerRect.bottom = view.getBottom();
            }
        }
        // The hit test runs on every action. A move whose pointer has left the image bounds is
        // dropped, and so is an up that lands outside them.
        if (!stickerRect.contains(event.getX(), event.getY())) return false;
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                final int pointerIndex = event.getActionIndex();
                mActivePointerId = event.getPointerId(pointerIndex);
                lastX = event.getRawX();
                lastY = event.getRawY();
                // The border shows after 100 ms and a pending hide is cancelled. The view is then
                // raised above its FrameLayout siblings.
                handler.sendEmptyMessageDelayed(MSG_SHOW_BORDER, 100);
                handler.removeMessages(MSG_HIDE_BORDER);
                adjustZIndex();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                final int index = event.getActionIndex();
                mActivePointerId = event.getPointerId(index);
                break;
            case MotionEvent.ACTION_MOVE:
                // For a move event the action index is 0, so the first pointer must be the tracked
                // one.
                if (mActivePointerId != event.getPointerId(event.getActionIndex())) {
                    return false;
                }
                // Example: last raw point (100, 200) and new point (130, 190) shift the view 30
                // right and 10 up.
                float deltaX = event.getRawX() - lastX;
                float deltaY = event.getRawY() - lastY;
                setX(getX() + deltaX);
                setY(getY() + deltaY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // After a drag ends, the border hides after 3 s unless a later show cancels it.
                handler.sendEmptyMessageDelayed(MSG_HIDE_BORDER, 3000);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Once any secondary pointer lifts, the id is invalid and moves are ignored until
                // the next down or pointer-down.
                mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }
        return true;
    }

    private boolean onClose(MotionEvent event) {
        // Close works only while the handles are drawn, and only on a down inside the top-right
        // handle. The cast assumes the parent is a ViewGroup.
        if (!drawBorder || rtRect == null) return false;
        if (rtRect.contains(event.getX(), event.getY())) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                ((ViewGroup) getParent()).removeView(this);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending messages are cleared and the handler is nulled. Every handler user checks for
        // null, so calls after detach, a second detach included, do nothing. The border is
        // hidden, since nothing can hide it later and its bitmaps are recycled below.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        handler = null;
        drawBorder = false;
        stickerView = null;
        alphaSeekbar = null;
        rotateSeekbar = null;
        if (scaleBitmap != null) scaleBitmap.recycle();
        if (closeBitmap != null) closeBitmap.recycle();
        stickerView = null;
    }

    /**
     * Last applied alpha and rotation. The setters update them only while the image view exists,
     * so after detach the getters keep returning the earlier values.
     */
    private float alpha = 1.0f;
    private float rotation = 0.0f;

    /**
     * alpha 0.0 透明 1.0 不透明
     *
     * @param alpha
     */
    public void setStickerAlpha(float alpha) {
        if (stickerView != null) {
            stickerView.setAlpha(alpha);
            this.alpha = alpha;
        }
    }

    /**
     * @param rotation 度数360
     */
    public void setStickerRotation(float rotation) {
        if (stickerView != null) {
            stickerView.setRotation(rotation);
            // The same rotation is kept in matrix, pivoting about this view's centre. For example,
            // a 600×600 view gives the pivot (300, 300).
            matrix.setRotate(rotation, getWidth() / 2f, getHeight() / 2f);
            this.rotation = rotation;
        }
    }

    public float getStickerRotation() {
        return rotation;
    }

    public float getStickerAlpha() {
        return alpha;
    }

    /**
     * The bitmap is stored and the sticker marked as shown even when the image view is gone, which
     * is what lets tryShow make the view visible.
     */
    public void setSticker(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (stickerView != null) {
            stickerView.setImageBitmap(bitmap);
        }
        isShowingSticker = true;
    }

    /**
     * Displayed width is the bitmap width times the image matrix's x scale. For example, a
     * 1000-pixel bitmap at scale 0.6 gives 600. setSticker must have supplied a bitmap first.
     */
    public int getStickerWidth() {
        if (stickerView != null) {
            stickerView.getImageMatrix().getValues(bitmapMatrixValue);
            return (int) (bitmap.getWidth() * bitmapMatrixValue[0]);
        }
        return 0;
    }

    public int getStickerHeight() {
        if (stickerView != null) {
            stickerView.getImageMatrix().getValues(bitmapMatrixValue);
            log.d("scale", stickerView.getImageMatrix());
            // Index 4 of the 3×3 matrix values is the y scale.
            return (int) (bitmap.getHeight() * bitmapMatrixValue[4]);
        }
        return 0;
    }

    public Bitmap getSticker() {
        return bitmap;
    }

    public void updateAndReleaseSticker() {
        if (stickerView != null) {
            stickerView.destroyDrawingCache();
        }
    }

    private Matrix  matrix;
    /**
     * Shared scratch buffer for the size and location getters. Each call overwrites it.
     */
    private float[] bitmapMatrixValue = new float[9];

    /**
     * Screen-ward x of the drawn bitmap: this view's x plus the image view's x inside it, plus the
     * image matrix translation truncated to an int. For example, 100 + 0 + 25.7 gives 125.
     */
    public float getStickerLocationX() {
        int translateX = 0;
        if (stickerView != null) {
            stickerView.getImageMatrix().getValues(bitmapMatrixValue);
            translateX = (int) bitmapMatrixValue[Matrix.MTRANS_X];
        }
        return stickerView == null ? getX() :
            stickerView.getX() + translateX + getX();
    }

    public float getStickerLocationY() {
        int translateY = 0;
        if (stickerView != null) {
            stickerView.getImageMatrix().getValues(bitmapMatrixValue);
            translateY = (int) bitmapMatrixValue[Matrix.MTRANS_Y];
        }
        // Without an image view, the sticker's position falls back to this view's position.
        return stickerView == null ? getY() :
            stickerView.getY() + translateY + getY();
    }

    /**
     * Set only by setSticker and never cleared here.
     */
    private boolean isShowingSticker = false;

    public boolean isStickerEnable() {
        return isShowingSticker;
    }

    /**
     * Show takes effect at once and cancels pending hides. Hide is only scheduled 1.5 s out and
     * leaves earlier pending hides in place.
     */
    public void showBorder(boolean show) {
        if (handler != null) {
            if (show) {
                handler.removeMessages(MSG_HIDE_BORDER);
                handler.sendEmptyMessage(MSG_SHOW_BORDER);
            } else {
                handler.sendEmptyMessageDelayed(MSG_HIDE_BORDER, 1500);
            }
        }
    }

    /**
     * Shows the border now and replaces any pending hide with one after duration milliseconds.
     */
    public void showBorderInTime(int duration) {
        if (handler != null) {
            handler.removeMessages(MSG_HIDE_BORDER);
            handler.sendEmptyMessage(MSG_SHOW_BORDER);
            handler.sendEmptyMessageDelayed(MSG_HIDE_BORDER, duration);
        }
    }

    public void tryHide() {
        // The hide message is still sent, so the border and seek bars start hidden when tryShow
        // makes the view visible again.
        setVisibility(GONE);
        if (handler != null) {
            handler.sendEmptyMessage(MSG_HIDE_BORDER);
        }
    }

    public void tryShow() {
        // The view becomes visible only once a sticker has been set.
        if (isShowingSticker) {
            setVisibility(VISIBLE);
        }
    }

}

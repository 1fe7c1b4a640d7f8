package com.selmeno.dreamcamce.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.selmeno.dreamcamce.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StickerLayoutTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);

    @Test
    public void dragShowsControlsThatSetAlphaAndRotationThenCloseRemovesIt() {
        FrameLayout container = new FrameLayout(activity);
        StickerLayout sticker = addedSticker(container);
        SeekBar alpha = sticker.findViewById(R.id.sticker_alpha_seekbar);
        SeekBar rotate = sticker.findViewById(R.id.sticker_rotate_seekbar);
        View picture = sticker.findViewById(R.id.sticker_view);
        assertEquals(View.INVISIBLE, alpha.getVisibility());

        touch(sticker, MotionEvent.ACTION_DOWN, 150, 150);
        touch(sticker, MotionEvent.ACTION_MOVE, 190, 180);
        touch(sticker, MotionEvent.ACTION_UP, 190, 180);
        assertEquals(40, sticker.getX(), 0.01);
        assertEquals(30, sticker.getY(), 0.01);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, alpha.getVisibility());

        touch(alpha, MotionEvent.ACTION_DOWN, 10, 10);
        touch(alpha, MotionEvent.ACTION_MOVE, 10, alpha.getHeight() + 20);
        assertEquals(0f, picture.getAlpha(), 0.001);
        touch(alpha, MotionEvent.ACTION_MOVE, 10, alpha.getHeight() / 4f);
        touch(alpha, MotionEvent.ACTION_UP, 10, alpha.getHeight() / 4f);
        assertEquals(0.75f, picture.getAlpha(), 0.01);
        rotate.setProgress(90);
        assertEquals(90f, picture.getRotation(), 0.01);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.INVISIBLE, alpha.getVisibility());
        assertEquals(View.INVISIBLE, rotate.getVisibility());

        sticker.showBorder(true);
        shadowOf(Looper.getMainLooper()).idle();
        touch(sticker, MotionEvent.ACTION_DOWN, picture.getRight(), picture.getTop());
        assertEquals(0, container.getChildCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void closedWithItsBorderShownItCanBeAddedDrawnAndRemovedAgain() {
        FrameLayout container = new FrameLayout(activity);
        StickerLayout sticker = addedSticker(container);
        sticker.showBorder(true);
        shadowOf(Looper.getMainLooper()).idle();
        View picture = sticker.findViewById(R.id.sticker_view);
        touch(sticker, MotionEvent.ACTION_DOWN, picture.getRight(), picture.getTop());

        container.addView(sticker);
        shadowOf(Looper.getMainLooper()).idle();
        sticker.draw(new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)));
        container.removeView(sticker);
        assertEquals(0, container.getChildCount());
    }

    private StickerLayout addedSticker(FrameLayout container) {
        activity.setContentView(container);
        StickerLayout sticker = new StickerLayout(activity);
        sticker.setSticker(image);
        container.addView(sticker);
        shadowOf(Looper.getMainLooper()).idle();
        return sticker;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}

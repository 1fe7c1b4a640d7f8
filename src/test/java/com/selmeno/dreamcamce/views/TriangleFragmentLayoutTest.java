package com.selmeno.dreamcamce.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.selmeno.dreamcamce.databinding.PopupMoreActionsBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TriangleFragmentLayoutTest {

    @Test
    public void morePopupPointerIsDrawnInTopPaddingAtItsFraction() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View popup = PopupMoreActionsBinding.inflate(LayoutInflater.from(activity)).getRoot();
        popup.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        popup.layout(0, 0, 400, 300);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        popup.draw(new Canvas(bitmap));
        // fraction_left 0.92 of 400 puts the apex at x 368; the 10 px triangle fills the 10 px top padding.
        assertEquals(Color.WHITE, bitmap.getPixel(368, 8));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(368 - 12, 8));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(40, 8));

        // At 200 wide the apex moves to x 184, and none is left at x 368.
        popup.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        popup.layout(0, 0, 200, 300);
        bitmap.eraseColor(Color.TRANSPARENT);
        popup.draw(new Canvas(bitmap));
        assertEquals(Color.WHITE, bitmap.getPixel(184, 8));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(368, 8));
    }
}

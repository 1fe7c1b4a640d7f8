/*
 * Checks that a PopupFilter built on a CaptureHelper given null as its second argument can be
 * shown on the activity's window and then dismissed.
 */
package com.selmeno.dreamcamce.popup;

import static org.junit.Assert.assertFalse;

import android.view.Gravity;

import androidx.fragment.app.FragmentActivity;

import com.selmeno.dreamcamce.R;
import com.selmeno.dreamcamce.utils.CaptureHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PopupFilterTest {

    @Test
    public void popupBuiltBeforeTheCaptureHelperHasControlsDismisses() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        FragmentActivity activity = controller.get();
        // The theme is set before setup so the activity's views are created with the app theme.
        activity.setTheme(R.style.AppTheme);
        controller.setup();
        PopupFilter popup = new PopupFilter(activity, new CaptureHelper(activity, null));
        // It is shown at the bottom of the decor view, and dismissing it must leave it not
        // showing.
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popup.dismiss();
        assertFalse(popup.isShowing());
    }
}

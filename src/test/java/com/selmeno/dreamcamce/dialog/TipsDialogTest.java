package com.selmeno.dreamcamce.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.selmeno.dreamcamce.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TipsDialogTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void showsTextsAndOkWithoutListenerKeepsItOpen() {
        TipsDialog dialog = new TipsDialog(activity).setTitle("title").setTips("tips").setNavigationButtonText("ok");
        dialog.show();
        assertEquals("title", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("tips", ((TextView) dialog.findViewById(R.id.tips)).getText().toString());
        TextView ok = dialog.findViewById(R.id.ok);
        assertEquals("ok", ok.getText().toString());
        ok.performClick();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
    }

    @Test
    public void okHandsDialogToListener() {
        TipsDialog[] clicked = new TipsDialog[1];
        TipsDialog dialog = new TipsDialog(activity).setOnClickListener((v, d) -> {
            clicked[0] = d;
            d.dismiss();
        });
        dialog.show();
        dialog.findViewById(R.id.ok).performClick();
        assertSame(dialog, clicked[0]);
        assertFalse(dialog.isShowing());
    }
}

/*
 * Robolectric tests of the about screen, MyActivity. The toolbar acts as the action bar with an up
 * button that finishes the screen. The service and privacy rows start PrivacyTipsActivity with a
 * "tostr" extra, and the page built from that intent shows the matching title and URL. The contact
 * row starts a mailto intent, or shows an error toast when nothing can handle it.
 */
package com.selmeno.dreamcamce.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.selmeno.dreamcamce.R;
import com.selmeno.dreamcamce.uistar.PrivacyTipsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void toolbarIsActionBarWithBack() {
        MyActivity about = Robolectric.setupActivity(MyActivity.class);
        ActionBar bar = about.getSupportActionBar();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(about).clickMenuItem(android.R.id.home));
        assertTrue(about.isFinishing());
    }

    @Test
    public void serviceAndPrivacyRowsOpenTheirPages() {
        MyActivity about = Robolectric.setupActivity(MyActivity.class);
        int[] rows = {R.id.service_view, R.id.privacy_view};
        // The expected "tostr" extra per row. Indices line up with the titles and URLs arrays.
        String[] tostr = {"fwxy", "ysxy"};
        int[] titles = {R.string.service_agreement, R.string.privacy_agreement};
        String[] urls = {MyActivity.URL_SERVICE_AGREEMENT, MyActivity.URL_PRIVACY_AGREEMENT};
        for (int i = 0; i < 2; i++) {
            about.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(PrivacyTipsActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(tostr[i], intent.getStringExtra("tostr"));

            // Building the page from the captured intent means the extra alone decides which title
            // and URL it shows.
            ActivityController<PrivacyTipsActivity> page = Robolectric.buildActivity(PrivacyTipsActivity.class, intent).setup();
            assertEquals(app.getString(titles[i]), ((TextView) page.get().findViewById(R.id.privacy_title)).getText().toString());
            assertEquals(urls[i], shadowOf((WebView) page.get().findViewById(R.id.my_ys_webview)).getLastLoadedUrl());
            // The page's own back view finishes it. It is destroyed before the next row is tried.
            page.get().findViewById(R.id.back).performClick();
            assertTrue(page.get().isFinishing());
            page.destroy();
        }
    }

    @Test
    public void contactRowStartsMailToContactAddress() {
        MyActivity about = Robolectric.setupActivity(MyActivity.class);
        about.findViewById(R.id.contus_view).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + app.getString(R.string.about_contact_value), mail.getDataString());
        // The mail intent carries FLAG_ACTIVITY_NEW_TASK, and the waiting toast appears after it
        // starts.
        assertTrue((mail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("请稍后......", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactRowWithoutMailAppShowsError() {
        MyActivity about = Robolectric.setupActivity(MyActivity.class);
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves. The test expects the about screen to show the error toast.
        shadowOf(app).checkActivities(true);
        about.findViewById(R.id.contus_view).performClick();
        assertEquals(app.getString(R.string.about_contact_err), ShadowToast.getTextOfLatestToast());
    }
}

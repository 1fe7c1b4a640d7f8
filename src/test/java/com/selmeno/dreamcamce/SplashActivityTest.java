/*
 * Robolectric tests of the splash screen's consent flow, keyed on the first-run flag that
 * AndroidUtils keeps for MainActivity. On a first launch the privacy tips are shown with cancel
 * and agree buttons. Cancel only toasts and keeps the screen. Agree starts MainActivity, finishes
 * the splash and clears the flag. When a test clears the flag before launch, the splash skips the
 * tips and hands off to MainActivity by itself. The links in the tips open AgreementActivity, each
 * with its own title and page.
 */
package com.selmeno.dreamcamce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.selmeno.dreamcamce.ui.AgreementActivity;
import com.selmeno.dreamcamce.ui.MyActivity;
import com.selmeno.dreamcamce.utils.AndroidUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The shadow of this application records started intents, so each test reads what the splash
     * launched from here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstLaunchShowsTipsAndCancelKeepsThem() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertNotNull(splash.findViewById(R.id.privacy_tips1));
        // The info label is the app name, two tab characters, then the version text.
        assertEquals(app.getString(R.string.app_name) + "\t\tv5.0.1", ((TextView) splash.findViewById(R.id.info)).getText().toString());

        splash.findViewById(R.id.privacy_cancel).performClick();
        // Cancelling shows the toast, starts nothing and leaves the first-run flag set, so the
        // tips show again next time.
        assertEquals("您需要同意用户协议和隐私政策才能使用", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(AndroidUtils.isFirstInActivity(app, MainActivity.class));
    }

    @Test
    public void agreeOpensCameraScreenAndIsRemembered() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Agreeing both launches the camera screen and clears the flag, as the last assert checks.
        splash.findViewById(R.id.privacy_ok).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(AndroidUtils.isFirstInActivity(app, MainActivity.class));
    }

    @Test
    public void laterLaunchOpensCameraScreenStraightAway() throws Exception {
        // Clearing the flag before launch sends the splash down the later-launch path.
        AndroidUtils.notFirstInActivity(app, MainActivity.class);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // On that path the consent buttons are not in the layout, so the lookup returns null.
        assertNull(splash.findViewById(R.id.privacy_ok));
        // The hand-off is not done when setupActivity returns, so the loop idles the main looper
        // every 20 ms of real time until the splash finishes. It gives up after 10 s, and the
        // assert below then fails instead of the test hanging.
        for (long end = System.currentTimeMillis() + 10000; !splash.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tipsLinksOpenAgreementPages() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Parallel arrays: index 0 is the service agreement and index 1 the privacy policy, for
        // the view, the link text, the title and the URL.
        int[] views = {R.id.privacy_tips1, R.id.privacy_tips2};
        String[] links = {"《用户协议》", "《隐私政策》"};
        String[] titles = {app.getString(R.string.service_agreement), app.getString(R.string.privacy_agreement)};
        String[] urls = {MyActivity.URL_SERVICE_AGREEMENT, MyActivity.URL_PRIVACY_AGREEMENT};
        for (int i = 0; i < 2; i++) {
            TextView tips = splash.findViewById(views[i]);
            Spanned text = (Spanned) tips.getText();
            // Takes the first clickable span in each tips text. The next assert requires its range
            // to cover exactly the bracketed link text.
            ClickableSpan span = text.getSpans(0, text.length(), ClickableSpan.class)[0];
            assertEquals(links[i], text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
            // Calling onClick directly fires the link without any touch handling.
            span.onClick(tips);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(AgreementActivity.class.getName(), intent.getComponent().getClassName());

            // The page is built from the captured intent, so whatever the link put in its extras
            // decides the title and URL checked below.
            ActivityController<AgreementActivity> page = Robolectric.buildActivity(AgreementActivity.class, intent).setup();
            assertEquals(titles[i], ((TextView) page.get().findViewById(R.id.titleView)).getText().toString());
            // The WebView shadow records the last URL passed to it, which lets the test check the
            // address.
            assertEquals(urls[i], shadowOf((android.webkit.WebView) page.get().findViewById(R.id.webView)).getLastLoadedUrl());
            // The home (up) item finishes the agreement page. Destroying it keeps the next
            // iteration's page separate.
            shadowOf(page.get()).clickMenuItem(android.R.id.home);
            assertTrue(page.get().isFinishing());
            page.destroy();
        }
        // Opening both links must leave the splash itself running.
        assertFalse(splash.isFinishing());
    }
}

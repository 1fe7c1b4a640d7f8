/*
 * Checks ViewExec.execMethod, which gets a root (a View or an Activity), a view id, the view's
 * class, a method name with its parameter types, and arguments. It is expected to call that method
 * on the view with that id. A missing id or method must not throw; each such failure should leave
 * one log entry under the tag GzTbSdk.
 */
package com.selmeno.comms.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewExecTest {
    @Test
    public void execMethodCallsNamedMethodOnViewByIdAndOnlyLogsFailures() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        TextView text = new TextView(activity);
        text.setId(42);
        parent.addView(text);
        activity.setContentView(parent);
        // These parameter types select the setText(CharSequence) overload.
        Class[] types = {CharSequence.class};

        ViewExec.execMethod(parent, 42, TextView.class, "setText", types, "from view");
        assertEquals("from view", text.getText().toString());
        ViewExec.execMethod(activity, 42, TextView.class, "setText", types, "from activity");
        assertEquals("from activity", text.getText().toString());

        // The log is cleared so that only the two failing calls below are counted.
        ShadowLog.clear();
        ViewExec.execMethod(parent, 7, TextView.class, "setText", types, "x");
        ViewExec.execMethod(activity, 42, TextView.class, "noSuchMethod", types, "x");
        // Neither failing call may change the text.
        assertEquals("from activity", text.getText().toString());
        assertEquals(2, ShadowLog.getLogsForTag("GzTbSdk").size());
    }
}

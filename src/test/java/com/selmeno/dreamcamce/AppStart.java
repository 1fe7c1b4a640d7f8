/*
 * Drives the app the way a user would and records each screen; it asserts nothing. activities
 * holds the controllers of in-app activities in start order. show pumps the main looper, starts
 * the activities the app asked for and drops finished ones. It then treats the last window root as
 * the top screen and the last controller as the current activity. find and collectTexts walk view
 * trees and only consider views that are shown.
 */
package com.selmeno.dreamcamce;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app on Robolectric, its host, as a user would: not a test (the name keeps it out of
 * `mvn test`). Run: mvn -q test -Dtest=AppStart -Dtaps=privacy_ok,filter
 * It grants the manifest's permissions, launches the launcher activity, follows started
 * activities, clicks each named view in the top-most window, and after each step prints the top
 * screen and its texts and writes target/screens/NN-step.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of activities started so far, oldest first; show removes the finished ones and
     * run tears the rest down newest first.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Numbers the screenshots; it grows by one on each show, so the file names sort in step order.
     */
    private int step;

    @Test
    public void run() throws Exception {
        PackageManager pm = app.getPackageManager();
        // Grants every permission the manifest requests, read with GET_PERMISSIONS, so the app's
        // permission checks pass.
        shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        start(pm.getLaunchIntentForPackage(app.getPackageName()));
        show("launch");
        // taps is a comma-separated list of view id names; empty entries, including the one
        // produced when the property is unset, are skipped.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) continue;
            // Each name is resolved to an id in the app's package and looked for from the top-most
            // window down.
            View view = find(app.getResources().getIdentifier(tap, "id", app.getPackageName()));
            if (view == null) {
                System.out.println("no view '" + tap + "' on screen");
            } else {
                view.performClick();
            }
            show(tap);
        }
        for (int i = activities.size() - 1; i >= 0; i--) activities.get(i).pause().stop().destroy();
    }

    private void start(Intent intent) {
        try {
            // Only the class name is taken from the intent to build the activity, but the intent
            // itself is passed on so its extras reach it. A class that cannot be loaded or is not
            // an Activity is printed and skipped.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activities.add(Robolectric.buildActivity(type, intent).setup());
        } catch (Exception e) {
            System.out.println("not started: " + intent + " (" + e + ")");
        }
    }

    /** Lets the app run a moment, follows what it started, then prints and draws the top window. */
    private void show(String name) throws Exception {
        // Twenty rounds of a 50 ms real sleep plus 50 ms of main-looper time, about one second of
        // each, so that both background threads and posted tasks make progress.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next;
            // Only intents aimed at this package are started here; others are just printed.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                    start(next);
                } else {
                    System.out.println("started outside the app: " + next);
                }
            }
            // Iterates over a copy because finished controllers are removed from the list inside
            // the loop.
            for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
                if (c.get().isFinishing()) {
                    c.pause().stop().destroy();
                    activities.remove(c);
                }
            }
        }
        // The last root in the window list is taken as the top window, for example a dialog over
        // the activity.
        View top = windows().get(windows().size() - 1);
        List<String> texts = new ArrayList<>();
        collectTexts(top, texts);
        Activity activity = activities.get(activities.size() - 1).get();
        System.out.println("[" + name + "] " + activity.getClass().getSimpleName()
                + (top == activity.getWindow().getDecorView() ? "" : " > " + top.getClass().getSimpleName()) + ": " + texts);
        File dir = new File("target/screens");
        dir.mkdirs();
        // A zero-size view is drawn into a 1x1 bitmap, since createBitmap rejects zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, top.getWidth()), Math.max(1, top.getHeight()), Bitmap.Config.ARGB_8888);
        top.draw(new Canvas(bitmap));
        // For example, step 0 named launch writes 00-launch.png.
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", step++, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static List<View> windows() {
        // Reads WindowManagerGlobal's private mViews field, which lists the root views of the
        // added windows in the order they were added.
        return ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
    }

    private View find(int id) {
        List<View> roots = windows();
        // Searches windows from the top down and returns the first match that is shown, so a
        // visible view in a dialog is chosen over one under it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) return view;
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view and its whole subtree are skipped; texts are collected depth first, and
        // empty ones are left out.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}

package com.selmeno.dreamcamce.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Small window, preference and resource helpers shared by the activities and adapters.
 */
public class AndroidUtils {

    private static final String PREFS_FIRST_IN = "first_in_activity";

    public static void setFullScreen(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Paints the status bar with color; darkIcons asks for dark icons on a light bar.
     */
    public static void initStatusBar(Window window, Activity activity, int color, boolean darkIcons) {
        // Without this flag, setStatusBarColor has no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        // Reads the current flags and changes only the light-status-bar bit, so any other system
        // UI flags already set are kept.
        int flags = decor.getSystemUiVisibility();
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * True until notFirstInActivity has been called for the same class.
     */
    public static boolean isFirstInActivity(Context context, Class<?> clazz) {
        // Defaults to true, so a class that was never recorded counts as first. The key is the
        // fully qualified class name, so moving or renaming the class starts it over.
        return context.getSharedPreferences(PREFS_FIRST_IN, Context.MODE_PRIVATE).getBoolean(clazz.getName(), true);
    }

    public static void notFirstInActivity(Context context, Class<?> clazz) {
        // apply() writes to disk later, but the in-memory value changes at once, so an immediate
        // isFirstInActivity already returns false.
        context.getSharedPreferences(PREFS_FIRST_IN, Context.MODE_PRIVATE).edit().putBoolean(clazz.getName(), false).apply();
    }

    /**
     * Sets the toolbar as the action bar with a back arrow; the layout's own title view shows the
     * title. The activity turns the home item into a back press.
     */
    public static void addBackButtonToToolbar(AppCompatActivity activity, Toolbar toolbar) {
        activity.setSupportActionBar(toolbar);
        // This is non-null because the toolbar was just set as the action bar.
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * The text of the string resource with this name.
     */
    public static String getStringByResString(Context context, String name) {
        // An unknown name yields id 0, and getString then throws Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}

/*
 * Contract that takes an Activity, an AsyncTask and varargs through setActivity, and exposes
 * loadAd().
 */
package com.selmeno.comms.ap.inter;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * 全屏广告
 */
public interface InterFullVideo {
    public void setActivity(Activity ac, AsyncTask longTaskHandler, Object... args);

    public void loadAd();
}

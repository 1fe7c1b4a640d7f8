/*
 * Loads content into a ViewGroup for an Activity, then reports through an InterKpNext; it may
 * throw.
 */
package com.selmeno.comms.ap.inter;

import android.app.Activity;
import android.view.ViewGroup;

public interface InterKp {
    public void loadKp(Activity ac, ViewGroup adContainer, InterKpNext goToMainActivity) throws Exception;
}

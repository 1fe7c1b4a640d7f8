/*
 * Contract for initialising a component from an Android Context.
 */
package com.selmeno.comms.ap.inter;

import android.content.Context;

public interface InterAdInit {
    public void init(Context context);
}

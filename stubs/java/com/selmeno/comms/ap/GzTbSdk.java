// Stand-in for the ad SDK's facade: ads are not rebuilt, so the calls App makes on launch do nothing.
package com.selmeno.comms.ap;

import android.app.Application;

public class GzTbSdk {
    private static final GzTbSdk sdk = new GzTbSdk();

    public static GzTbSdk instance() {
        return sdk;
    }

    public void setdb() {
    }

    public void setApps(Application application) {
    }
}

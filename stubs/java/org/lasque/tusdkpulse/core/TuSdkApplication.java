// Replaces the camera SDK's TuSdkApplication: sets up the SDK context and loads the local
// filter and sticker packages. The app key is neither stored nor checked: nothing here treats it as valid.
package org.lasque.tusdkpulse.core;

import android.app.Application;
import android.content.Context;

import org.lasque.tusdkpulse.core.seles.tusdk.FilterLocalPackage;
import org.lasque.tusdkpulse.core.utils.TLog;
import org.lasque.tusdkpulse.modules.view.widget.sticker.StickerLocalPackage;

public class TuSdkApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        TuSdkContext.init(this);
    }

    public void setEnableLog(boolean enable) {
        TLog.enabled = enable;
    }

    public void initPreLoader(Context context, String appKey) {
        FilterLocalPackage.shared();
        StickerLocalPackage.shared();
    }
}

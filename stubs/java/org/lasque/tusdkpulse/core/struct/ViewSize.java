// Replaces the camera SDK's ViewSize: the size of a view.
package org.lasque.tusdkpulse.core.struct;

import android.view.View;

public class ViewSize extends TuSdkSize {
    public static ViewSize create(View view) {
        ViewSize size = new ViewSize();
        size.width = view.getWidth();
        size.height = view.getHeight();
        return size;
    }
}

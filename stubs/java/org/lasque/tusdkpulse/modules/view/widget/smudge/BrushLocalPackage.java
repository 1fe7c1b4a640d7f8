// Stand-in for the camera SDK's BrushLocalPackage; not reached by the app (nothing uses
// BrushManager): a package without brushes.
package org.lasque.tusdkpulse.modules.view.widget.smudge;

import java.util.ArrayList;
import java.util.List;

public class BrushLocalPackage {
    private static final BrushLocalPackage instance = new BrushLocalPackage();

    public static BrushLocalPackage shared() {
        return instance;
    }

    public List<String> getCodes() {
        return new ArrayList<>();
    }

    public BrushData getBrushWithCode(String code) {
        return null;
    }
}

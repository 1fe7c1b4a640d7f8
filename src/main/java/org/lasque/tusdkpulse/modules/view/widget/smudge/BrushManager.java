/*
 * Gives one shared brush lookup that forwards listing and code-based retrieval to the shared local
 * brush package.
 */
package org.lasque.tusdkpulse.modules.view.widget.smudge;

import java.util.List;

public class BrushManager {
    private final BrushLocalPackage localPackage = BrushLocalPackage.shared();
    private static final BrushManager instance = new BrushManager();
    public static BrushManager shared(){
        return instance;
    }

    /**
     * The names returned are the local package's codes, the same keys getBrushWithCode accepts.
     */
    public List<String> getBrushNames(){
        return localPackage.getCodes();
    }

    public BrushData getBrushWithCode(String code) {
        return this.localPackage.getBrushWithCode(code);
    }
}

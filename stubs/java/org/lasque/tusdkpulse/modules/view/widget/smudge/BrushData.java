// Stand-in for the camera SDK's BrushData, a smudge brush; not reached by the app (nothing uses BrushManager).
package org.lasque.tusdkpulse.modules.view.widget.smudge;

public class BrushData {
}

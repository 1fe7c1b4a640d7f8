// Stand-in for the camera SDK's TuSdkFace, a face found by the camera2 device; not reached by the app.
package org.lasque.tusdkpulse.core.utils.hardware;

public class TuSdkFace {
}

// Replaces the camera SDK's CameraConfigs: camera facing, state, flash and focus modes.
package org.lasque.tusdkpulse.core.utils.hardware;

public class CameraConfigs {
    public enum CameraFacing { Back, Front }

    public enum CameraState { START, START_PREVIEW, PAUSE_PREVIEW, PREPARE_SHOT, SHOTED, STOP }

    public enum CameraFlash { Off, Torch }

    public enum CameraAutoFocus { ContinuousPicture }
}

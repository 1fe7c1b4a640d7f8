// Replaces the camera SDK's TuSurfaceTextureHolder: supplies the camera's preview texture and takes its frames.
package org.lasque.tusdkpulse.cx.seles.extend;

import android.graphics.SurfaceTexture;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;

public interface TuSurfaceTextureHolder {
    SurfaceTexture requestSurfaceTexture();

    void setInputRotation(ImageOrientation rotation);

    void setInputSize(TuSdkSize size);

    void onFrameAvailable(SurfaceTexture surfaceTexture);
}

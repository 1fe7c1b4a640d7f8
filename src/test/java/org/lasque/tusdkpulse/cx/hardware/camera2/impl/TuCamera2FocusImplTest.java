package org.lasque.tusdkpulse.cx.hardware.camera2.impl;

import static org.junit.Assert.assertNotNull;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.impl.CameraMetadataNative;
import android.view.Surface;

import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraFacing;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Builder;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.TotalCaptureResultBuilder;

@RunWith(RobolectricTestRunner.class)
public class TuCamera2FocusImplTest {
    private final CaptureRequest.Builder request = new CaptureRequest.Builder(new CameraMetadataNative(), false, -1, "0", new HashSet<>());
    private TuCamera2Builder.TuCamera2BuilderPreviewListener previewListener;

    private final TuCamera2Builder builder = new TuCamera2Builder() {
        public void setListener(TuCamera2BuilderListener listener) {}
        public boolean open(CameraFacing facing) { return true; }
        public CameraFacing getFacing() { return CameraFacing.Back; }
        public void releaseCamera() {}
        public boolean createCaptureRequest(int template) { return true; }
        public void setPreviewSurface(Surface surface) {}
        public boolean startPreview() { return true; }
        public CameraCharacteristics getCharacteristics() { return null; }
        public CaptureRequest.Builder getPreviewBuilder() { return request; }
        public CameraCaptureSession getCaptureSession() { return null; }
        public void updatePreview() {}
        public void appendPreviewListener(TuCamera2BuilderPreviewListener listener) { previewListener = listener; }
    };

    @Test
    public void focusedFrameWithoutAnAutoExposureStateIsHandled() {
        new TuCamera2FocusImpl().configure(builder, null, null);
        assertNotNull(previewListener);
        previewListener.onCaptureCompleted(null, null, TotalCaptureResultBuilder.newBuilder()
                .set(CaptureResult.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_AUTO)
                .set(CaptureResult.CONTROL_AF_STATE, CameraMetadata.CONTROL_AF_STATE_FOCUSED_LOCKED)
                .build());
    }
}

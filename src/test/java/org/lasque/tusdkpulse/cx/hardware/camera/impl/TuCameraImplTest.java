package org.lasque.tusdkpulse.cx.hardware.camera.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraFacing;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;
import org.lasque.tusdkpulse.cx.seles.extend.TuSurfaceTextureHolder;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TuCameraImplTest {
    private final AtomicInteger frames = new AtomicInteger();
    private final TuSurfaceTextureHolder holder = new TuSurfaceTextureHolder() {
        private final SurfaceTexture texture = new SurfaceTexture(0);

        @Override
        public SurfaceTexture requestSurfaceTexture() {
            return texture;
        }

        @Override
        public void setInputRotation(ImageOrientation rotation) {
        }

        @Override
        public void setInputSize(TuSdkSize size) {
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            frames.incrementAndGet();
        }
    };

    @Test
    public void prepareNeedsHolderAndSucceedsOnce() {
        TuCameraImpl camera = new TuCameraImpl();
        assertFalse(camera.startPreview());
        assertFalse(camera.prepare());
        camera.setSurfaceHolder(holder);
        assertTrue(camera.prepare());
        assertFalse(camera.prepare());
        camera.release();
        assertFalse(camera.startPreview(CameraFacing.Back));
    }

    @Test
    public void licenceRefusesShotAndCameraSwitch() throws Exception {
        TuCameraImpl camera = new TuCameraImpl();
        camera.setSurfaceHolder(holder);
        camera.prepare();
        try {
            assertTrue(camera.startPreview(CameraFacing.Front));
            for (long end = System.currentTimeMillis() + 10000; frames.get() == 0 && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(CameraState.START_PREVIEW, camera.getStatus());
            assertTrue(frames.get() > 0);

            assertFalse(camera.rotateCamera());
            assertEquals(CameraFacing.Front, camera.getFacing());
            assertFalse(camera.shotPhoto());
            assertEquals(CameraState.START_PREVIEW, camera.getStatus());
        } finally {
            camera.release();
        }
        assertEquals(CameraState.STOP, camera.getStatus());
    }
}

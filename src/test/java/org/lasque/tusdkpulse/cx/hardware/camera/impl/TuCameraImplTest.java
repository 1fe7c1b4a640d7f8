package org.lasque.tusdkpulse.cx.hardware.camera.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraFacing;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;
import org.lasque.tusdkpulse.cx.seles.extend.TuSurfaceTextureHolder;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TuCameraImplTest {
    private final TuCameraImpl camera = new TuCameraImpl();
    private Runnable openTask;
    private int opens;
    /** When set, the camera is released during the first poll, which finds no surface yet. */
    private boolean releaseWhilePolling;

    private void startPreview() {
        camera.setCameraBuilder(new TuCameraBuilderImpl() {
            @Override
            public void submitAsync(Runnable task) {
                openTask = task;
            }

            @Override
            public boolean open(CameraFacing facing) {
                opens++;
                return super.open(facing);
            }
        });
        camera.setSurfaceHolder(new TuSurfaceTextureHolder() {
            @Override
            public SurfaceTexture requestSurfaceTexture() {
                if (!releaseWhilePolling) return new SurfaceTexture(0);
                releaseWhilePolling = false;
                camera.release();
                return null;
            }

            @Override
            public void setInputRotation(ImageOrientation rotation) {
            }

            @Override
            public void setInputSize(TuSdkSize size) {
            }

            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            }
        });
        assertTrue(camera.prepare());
        assertTrue(camera.startPreview(CameraFacing.Front));
    }

    @Test
    public void releaseBeforeTheQueuedOpenRunsKeepsTheCameraClosed() {
        startPreview();
        camera.release();
        openTask.run();
        assertEquals(0, opens);
    }

    @Test
    public void releaseWhileWaitingForTheSurfaceKeepsTheCameraClosed() {
        releaseWhilePolling = true;
        startPreview();
        openTask.run();
        assertEquals(0, opens);
    }
}

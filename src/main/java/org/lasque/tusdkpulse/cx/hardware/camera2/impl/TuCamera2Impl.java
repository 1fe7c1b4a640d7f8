/*
 * Coordinates a Camera2 camera through preparation, preview and still capture, holding six
 * pluggable parts (builder, params, orient, focus, size, shot) and a surface-texture holder. The
 * parts and the holder can be replaced only before prepare; prepare then fills any missing part
 * with a default implementation and registers for builder events. startPreview opens the camera,
 * and the builder's onOpened callback runs openPreview, which waits for a surface texture,
 * configures the parts against the builder and starts streaming. Every status change goes through
 * setStatus, which forwards it to the five non-builder parts and to the listener. The first frame
 * moves START to START_PREVIEW, and a shot moves through PREPARE_SHOT to SHOTED and then to pause
 * or stop.
 */
package org.lasque.tusdkpulse.cx.hardware.camera2.impl;

import android.graphics.SurfaceTexture;
import android.graphics.SurfaceTexture.OnFrameAvailableListener;
import android.hardware.camera2.CameraDevice;
import android.view.Surface;

import org.lasque.tusdkpulse.core.TuSdkResult;
import org.lasque.tusdkpulse.core.utils.TLog;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraFacing;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Builder;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Builder.TuCamera2BuilderListener;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Focus;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Focus.TuCamera2FocusListener;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Orient;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Params;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Shot;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Shot.TuCamera2ShotResultListener;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Size;
import org.lasque.tusdkpulse.cx.seles.extend.TuSurfaceTextureHolder;

/**
 * Camera2 相机核心实现
 */
public class TuCamera2Impl implements TuCamera2
{
    /** Camera2构建器 */
    private TuCamera2Builder cameraBuilder;
    /** 相机参数管理 */
    private TuCamera2Params cameraParams;
    /** 相机方向控制 */
    private TuCamera2Orient cameraOrient;
    /** 相机对焦控制 */
    private TuCamera2Focus cameraFocus;
    /** 相机尺寸管理 */
    private TuCamera2Size cameraSize;
    /** 相机拍照管理 */
    private TuCamera2Shot cameraShot;
    /** Surface纹理持有者 */
    private TuSurfaceTextureHolder surfaceHolder;
    /** 相机状态变化监听器 */
    private TuCamera2Listener listener;
    /** 当前相机状态 */
    private CameraState status;
    /** 是否已释放资源 */
    private boolean released = false;
    /** 是否准备就绪 */
    private boolean prepared = false;
    /**
     * Camera2构建器监听
     */
    private final TuCamera2BuilderListener builderListener = new TuCamera2BuilderListener()
    {
        @Override
        public void onOpened(TuCamera2Builder builder, boolean isSuccess)
        {
            // A failed open is handled like a preview failure: the camera is released and the
            // status becomes STOP.
            if (isSuccess)
            {
                openPreview();
            }
            else
            {
                stopPreview();
            }
        }

        @Override
        public void onPreviewFailed()
        {
            stopPreview();
        }
    };
    /**
     * 视频帧回调
     */
    private OnFrameAvailableListener frameListener = new OnFrameAvailableListener()
    {
        // Runs for each new preview frame delivered to the surface texture set up in openPreview.
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture)
        {
            // 暂停预览时 不回调视频帧
            if (CameraState.PAUSE_PREVIEW == status) return;

            // 启动后第一帧回调时 设置为可以预览状态
            if (CameraState.START == status)
                setStatus(CameraState.START_PREVIEW);

            // 交给纹理持有者处理，否则直接更新纹理
            if (!dispatchFrame(surfaceTexture) && surfaceTexture != null)
                surfaceTexture.updateTexImage();
        }
    };

    /** 打开预览 */
    private void openPreview()
    {
        // Keeps asking the holder for a texture; if none arrives within 2000 ms, logs the timeout
        // and stops preview.
        long requestStart = System.currentTimeMillis();
        SurfaceTexture surfaceTexture = null;
        while ((surfaceTexture = surfaceHolder.requestSurfaceTexture()) == null)
        {
            if (System.currentTimeMillis() - requestStart > 2000)
            {
                TLog.e("%s startPreview failed, request surfaceTexture timeout: %s", "TuSdkCamera2Impl", surfaceHolder);
                this.stopPreview();
                return;
            }
        }

        // The preview-template request must exist before the parts are configured, because they
        // write into its builder.
        if (!cameraBuilder.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW))
        {
            this.stopPreview();
            return;
        }

        // The order matters: size needs orient, focus needs orient and size, and shot needs size.
        cameraParams.configure(cameraBuilder);
        cameraOrient.configure(cameraBuilder);
        cameraSize.configure(cameraBuilder, cameraOrient);
        cameraFocus.configure(cameraBuilder, cameraOrient, cameraSize);
        cameraShot.configure(cameraBuilder, cameraSize);

        // 调整帧缓冲大小
        surfaceTexture.setDefaultBufferSize(cameraSize.previewSize().width, cameraSize.previewSize().height);

        // 设置帧监听
        surfaceTexture.setOnFrameAvailableListener(frameListener);

        // The texture is wrapped in a Surface so camera frames land there and trigger
        // frameListener.
        cameraBuilder.setPreviewSurface(new Surface(surfaceTexture));

        if (!cameraBuilder.startPreview())
        {
            TLog.e("%s startPreview error, can not open Camera: %s", "TuSdkCamera2Impl", cameraBuilder);
            this.stopPreview();
            return;
        }

        // Status is only START here; START_PREVIEW is entered when the first frame arrives in
        // frameListener.
        this.setStatus(CameraState.START);
    }

    /** 处理拍摄结果 */
    private void handleShotResult(TuSdkResult result)
    {
        // With no image data, preview restarts through startPreview, which reopens the camera.
        // Otherwise the status becomes SHOTED and the camera is stopped or paused, depending on
        // isAutoReleaseAfterCaptured.
        cameraShot.processData(result);

        if (result.imageData == null)
        {
            this.startPreview();
        }
        else
        {
            this.setStatus(CameraState.SHOTED);
            if (cameraShot.isAutoReleaseAfterCaptured())
            {
                this.stopPreview();
            }
            else
            {
                this.pausePreview();
            }
        }
    }

    /** 设置相机状态 */
    private void setStatus(CameraState status)
    {
        // Status is stored before notifying, so parts and the listener calling getStatus see the
        // new value.
        this.status = status;

        cameraParams.changeStatus(status);
        cameraOrient.changeStatus(status);
        cameraFocus.changeStatus(status);
        cameraSize.changeStatus(status);
        cameraShot.changeStatus(status);

        if (listener != null) listener.onStatusChanged(status, this);

        // Each entry into START_PREVIEW, including resume from pause, reapplies the holder's input
        // rotation and size.
        if (status == CameraState.START_PREVIEW)
        {
            surfaceHolder.setInputRotation(cameraOrient.previewOrientation());
            surfaceHolder.setInputSize(cameraSize.previewOptimizeSize());
        }
    }

    /** 拍照 */
    private void takePhoto(boolean isAutoFocus)
    {
        final TuSdkResult result = new TuSdkResult();
        // The result is pre-filled with capture orientation and output size; the shot callback
        // later adds the bytes to this same object.
        result.imageOrientation = cameraOrient.captureOrientation();
        result.outputSize = cameraSize.outputSize();

        cameraShot.takeJpegPicture(result, new TuCamera2ShotResultListener()
        {
            @Override
            public void onShotResult(byte[] data)
            {
                result.imageData = data;
                handleShotResult(result);
            }
        });
    }

    /** 分发帧数据 */
    private boolean dispatchFrame(SurfaceTexture surfaceTexture)
    {
        // Returns true when the holder has taken the frame, so frameListener does not also call
        // updateTexImage. After release the holder is null and false is returned.
        if (surfaceHolder != null)
        {
            surfaceHolder.onFrameAvailable(surfaceTexture);
            return true;
        }
        return false;
    }

    /** 已释放或已准备时不允许修改配置，返回 true */
    private boolean isUnusable(String method)
    {
        // Released is checked first, so after release the warning reports that even if prepare had
        // run.
        if (released)
        {
            TLog.w("%s %s has released.", "TuSdkCamera2Impl", method);
            return true;
        }
        if (prepared)
        {
            TLog.w("%s %s need before prepare.", "TuSdkCamera2Impl", method);
            return true;
        }
        return false;
    }

    @Override
    public TuCamera2Builder cameraBuilder()
    {
        return cameraBuilder;
    }

    @Override
    public TuCamera2Focus cameraFocus()
    {
        return cameraFocus;
    }

    @Override
    public TuCamera2Orient cameraOrient()
    {
        return cameraOrient;
    }

    @Override
    public TuCamera2Params cameraParams()
    {
        return cameraParams;
    }

    @Override
    public TuCamera2Shot cameraShot()
    {
        return cameraShot;
    }

    @Override
    public TuCamera2Size cameraSize()
    {
        return cameraSize;
    }

    @Override
    protected void finalize() throws Throwable
    {
        // Safe to repeat, since release returns at once when already released.
        this.release();

        super.finalize();
    }

    @Override
    public CameraFacing getFacing()
    {
        // Returns null before a builder exists; startPreview() then fails on the null facing.
        if (cameraBuilder == null) return null;
        return cameraBuilder.getFacing();
    }

    @Override
    public CameraState getStatus()
    {
        return status;
    }

    @Override
    public boolean pausePreview()
    {
        // Pausing is allowed only from START_PREVIEW or SHOTED. The camera stays open, and
        // frameListener drops frames while PAUSE_PREVIEW holds.
        if (!prepared || released || (status != CameraState.START_PREVIEW && status != CameraState.SHOTED))
        {
            TLog.w("%s pausePreview had incorrect status: %s, release: %b", "TuSdkCamera2Impl", status, released);
            return false;
        }

        this.setStatus(CameraState.PAUSE_PREVIEW);

        return true;
    }

    @Override
    public boolean prepare()
    {
        // prepare succeeds once, and only after a surface holder is set.
        if (prepared)
        {
            TLog.w("%s prepare is allready.", "TuSdkCamera2Impl");
            return false;
        }

        if (surfaceHolder == null)
        {
            TLog.w("%s prepare need setSurfaceHolder first.", "TuSdkCamera2Impl");
            return false;
        }

        // Marked prepared before defaults are created, so from here on the part setters are
        // refused.
        prepared = true;

        if (cameraBuilder == null)
            cameraBuilder = new TuCamera2BuilderImpl();

        if (cameraParams == null)
            cameraParams = new TuCamera2ParamsImpl();

        if (cameraOrient == null)
            cameraOrient = new TuCamera2OrientImpl();

        if (cameraFocus == null)
            cameraFocus = new TuCamera2FocusImpl();

        if (cameraSize == null)
            cameraSize = new TuCamera2SizeImpl();

        if (cameraShot == null)
            cameraShot = new TuCamera2ShotImpl();

        // Registering this listener is what lets a successful open run openPreview.
        cameraBuilder.setListener(builderListener);

        return true;
    }

    @Override
    public void release()
    {
        if (released) return;

        // The flag is set before stopping, so any repeat call returns at once. The holder is
        // cleared last.
        released = true;

        this.stopPreview();

        surfaceHolder = null;
    }

    @Override
    public boolean resumePreview()
    {
        // Resuming is allowed only from PAUSE_PREVIEW.
        if (!prepared || released || status != CameraState.PAUSE_PREVIEW)
        {
            TLog.w("%s resumePreview had incorrect status: %s, release: %b", "TuSdkCamera2Impl", status, released);
            return false;
        }

        this.setStatus(CameraState.START_PREVIEW);

        cameraBuilder.startPreview();

        this.dispatchFrame(null);

        return true;
    }

    @Override
    public boolean rotateCamera()
    {
        if (released)
        {
            TLog.w("%s rotateCamera has released.", "TuSdkCamera2Impl");
            return false;
        }

        // The next facing is Back unless the current one is Back, in which case it is Front. A
        // null current facing also gives Back.
        CameraFacing nextFacing = CameraFacing.Back;
        if (nextFacing == this.getFacing())
        {
            nextFacing = CameraFacing.Front;
        }

        // startPreview stops the current camera and opens the chosen facing.
        return this.startPreview(nextFacing);
    }

    @Override
    public void setCameraBuilder(TuCamera2Builder cameraBuilder)
    {
        // Each part setter is refused after prepare or release, via isUnusable.
        if (this.isUnusable("setCameraBuilder"))
            return;
        this.cameraBuilder = cameraBuilder;
    }

    @Override
    public void setCameraFocus(TuCamera2Focus cameraFocus)
    {
        if (this.isUnusable("setCameraFocus"))
            return;
        this.cameraFocus = cameraFocus;
    }

    @Override
    public void setCameraListener(TuCamera2Listener listener)
    {
        // The status listener can be replaced at any time, unlike the parts.
        this.listener = listener;
    }

    @Override
    public void setCameraOrient(TuCamera2Orient cameraOrient)
    {
        if (this.isUnusable("setCameraOrientation"))
            return;
        this.cameraOrient = cameraOrient;
    }

    @Override
    public void setCameraParams(TuCamera2Params cameraParams)
    {
        if (this.isUnusable("setCameraParameters"))
            return;
        this.cameraParams = cameraParams;
    }

    @Override
    public void setCameraShot(TuCamera2Shot cameraShot)
    {
        if (this.isUnusable("setCameraShot"))
            return;
        this.cameraShot = cameraShot;
    }

    @Override
    public void setCameraSize(TuCamera2Size cameraSize)
    {
        if (this.isUnusable("setCameraSize"))
            return;
        this.cameraSize = cameraSize;
    }

    @Override
    public void setDefaultRatio(float ratio)
    {
        // Forwarded only when a size part exists, which is before prepare only if one was set by
        // hand.
        if (cameraSize != null) cameraSize.setDefaultRatio(ratio);
    }

    @Override
    public void setShotRegionRatio(float shotRegionRatio)
    {
        if (cameraSize != null) cameraSize.setPortraitRatio(shotRegionRatio);
    }

    @Override
    public void setSurfaceHolder(TuSurfaceTextureHolder holder)
    {
        if (this.isUnusable("setSurfaceHolder"))
            return;
        this.surfaceHolder = holder;
    }

    @Override
    public boolean shotPhoto()
    {
        // Capture is allowed only from START_PREVIEW.
        if (!prepared || released || status != CameraState.START_PREVIEW)
        {
            TLog.w("%s captureImage had incorrect status: %s, release: %b", "TuSdkCamera2Impl", status, released);
            return false;
        }

        // Whether to focus first is decided by the focus part. The status then moves to
        // PREPARE_SHOT before focus or capture starts, and the default focus part ignores setFocus
        // in that state.
        boolean focusFirst = cameraFocus.allowFocusToShot();
        this.setStatus(CameraState.PREPARE_SHOT);

        if (focusFirst)
        {
            // The photo is taken once focus reports, whether it succeeded or failed; with the
            // default focus part this includes its 1500 ms timeout.
            cameraFocus.autoFocus(new TuCamera2FocusListener()
            {
                @Override
                public void onAutoFocus(boolean result, TuCamera2Focus focus) { takePhoto(result); }

                @Override
                public void onFocusStart(TuCamera2Focus focus) { }
            });
        }
        else
        {
            this.takePhoto(false);
        }

        return true;
    }

    @Override
    public boolean startPreview()
    {
        if (!prepared) return false;
        // Reopens with the current facing; when that is null, the overload logs and returns false.
        return this.startPreview(getFacing());
    }

    @Override
    public boolean startPreview(CameraFacing facing)
    {
        if (released)
        {
            TLog.w("%s startPreview has released.", "TuSdkCamera2Impl");
            return false;
        }

        if (facing == null)
        {
            TLog.e("%s startPreview need a CameraFacing", "TuSdkCamera2Impl");
            return false;
        }

        if (!prepared)
        {
            TLog.w("%s startPreview need prepare first.", "TuSdkCamera2Impl");
            return false;
        }

        // Any running camera is released first, so switching facing never keeps the old device
        // open.
        this.stopPreview();

        // true means the open call succeeded; preview itself starts later from
        // builderListener.onOpened.
        if (!cameraBuilder.open(facing))
        {
            TLog.e("%s startPreview failed, can not open Camera: %s", "TuSdkCamera2Impl", cameraBuilder);
            this.stopPreview();
            return false;
        }

        return true;
    }

    @Override
    public void stopPreview()
    {
        // Nothing is released before prepare. Setting STOP tells every part; for example, the
        // default focus part cancels a pending timeout and turns face detection off.
        if (!prepared) return;
        cameraBuilder.releaseCamera();
        this.setStatus(CameraState.STOP);
    }
}

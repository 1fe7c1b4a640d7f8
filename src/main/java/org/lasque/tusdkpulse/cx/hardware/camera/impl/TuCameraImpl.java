/*
 * Runs a legacy android.hardware.Camera through a shared state machine held in cameraState.
 * prepare fills each unset collaborator (builder, params, orient, focus, size, shot) with a
 * default, and the setters that call isUnusable take effect only before prepare and before
 * release. startPreview runs on the builder's executor: it waits for the holder to supply a
 * SurfaceTexture, opens the camera, configures each collaborator and starts the preview, after
 * which frames flow from the texture to the holder. Every transition goes through updateStatus,
 * which tells all six collaborators and the listener; the frame callbacks read the state to drop
 * frames while paused.
 */
package org.lasque.tusdkpulse.cx.hardware.camera.impl;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.lorvinia.pulse.PermissionManager;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.lasque.tusdkpulse.core.TuSdkResult;
import org.lasque.tusdkpulse.core.utils.TLog;
import org.lasque.tusdkpulse.core.utils.ThreadHelper;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraFacing;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs.CameraState;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCamera;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraBuilder;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraFocus;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraOrient;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraParams;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraShot;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraSize;
import org.lasque.tusdkpulse.cx.seles.extend.TuSurfaceTextureHolder;

/**
 * 相机实现
 */
public class TuCameraImpl implements TuCamera
{
    /**
     * Volatile because the startPreview task polls it on the builder's executor thread, so a
     * release from another thread ends that loop.
     */
    private volatile boolean released = false;
    /**
     * Set once by prepare and never cleared; setters require it false, while preview, pause,
     * resume and shot calls require it true.
     */
    private boolean prepared = false;
    /**
     * Read only when prepare builds the default size manager, so it has no effect if setCameraSize
     * supplied one.
     */
    private boolean fullFrame = false;

    private TuCameraBuilder cameraBuilder;
    private TuCameraParams cameraParams;
    private TuCameraOrient cameraOrient;
    private TuCameraFocus cameraFocus;
    private TuCameraSize cameraSize;
    private TuCameraShot cameraShot;
    private TuCameraListener cameraListener;
    /**
     * Null until the first updateStatus; read by the frame and buffer callbacks as well as the
     * public state checks.
     */
    private CameraState cameraState;
    /**
     * When non-null, startPreview switches the camera to buffered preview callbacks routed through
     * bufferPreviewCallback.
     */
    private Camera.PreviewCallback previewCallback;

    private TuSurfaceTextureHolder surfaceHolder;

    /**
     * 输入纹理对象
     */
    private SurfaceTexture surfaceTexture;

    /**
     * 缓冲区的预览回调
     */
    private Camera.PreviewCallback bufferPreviewCallback = new Camera.PreviewCallback()
    {
        @Override
        public void onPreviewFrame(byte[] bytes, Camera camera)
        {
            // While paused the frame is dropped and its buffer is not returned to the camera,
            // which is why resumePreview queues fresh buffers.
            if (CameraState.PAUSE_PREVIEW == cameraState) return;
            
            if (previewCallback != null)
            {
                // The array is handed to the client; the camera only gets it back if that callback
                // re-adds it with addCallbackBuffer.
                previewCallback.onPreviewFrame(bytes, camera);
            }
            else
            {
                camera.addCallbackBuffer(bytes);
            }
        }
    };

    /**
     * 当添加纹理帧数据更新后
     */
    private SurfaceTexture.OnFrameAvailableListener frameAvailableListener = new SurfaceTexture.OnFrameAvailableListener()
    {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture)
        {
            if (CameraState.PAUSE_PREVIEW == cameraState) return;

            // The first frame after the camera starts moves START to START_PREVIEW, and that
            // transition is what pushes rotation and size to the holder.
            if (CameraState.START == cameraState)
                updateStatus(CameraState.START_PREVIEW);

            // With a holder present the holder consumes the frame; the texture is latched here
            // only when no holder exists, such as after release cleared it.
            if (dispatchFrame(surfaceTexture)) return;

            if (surfaceTexture != null)
            {
                try
                {
                    // Runtime errors from latching the frame are ignored, so this callback never
                    // throws.
                    surfaceTexture.updateTexImage();
                }
                catch (RuntimeException e)
                {
                }
            }
        }
    };

    /**
     * 当预览发生错误
     */
    private Camera.ErrorCallback errorCallback = new Camera.ErrorCallback()
    {
        /**
         * @param error 错误类型
         * @param camera 发生错误的相机实例
         */
        @Override
        public void onError(int error, Camera camera)
        {
            // Only logs the error code; the camera state is left unchanged.
            TLog.e("%s Camera.ErrorCallback: %s, %s", "LorviNiaCameraImpl", error, camera);
        }
    };

    /**
     * 入队回调缓冲区
     */
    private void queueCallbackBuffers()
    {
        // Does nothing without a client callback; otherwise two buffers of previewBufferLength
        // bytes each are queued, so the camera can fill one while the other is with the callback.
        if (previewCallback == null || cameraBuilder == null) return;
        cameraBuilder.addCallbackBuffer(new byte[cameraSize.previewBufferLength()]);
        cameraBuilder.addCallbackBuffer(new byte[cameraSize.previewBufferLength()]);
    }

    /**
     * 处理拍摄结果
     *
     * @param result    拍摄结果
     */
    private void processShotResult(final TuSdkResult result)
    {
        // Preview is stopped before the JPEG is handled, so the collaborators see STOP right after
        // SHOTED.
        stopPreview();

        // No image data means nothing to process, so preview is restarted at once.
        if(result.imageData == null)
        {
            startPreview();
            return;
        }

        cameraShot.processData(result);

        // After processing, auto-release leaves the preview stopped; otherwise startPreview
        // reopens the camera with the builder's facing.
        if(cameraShot.isAutoReleaseAfterCaptured())
        {
            stopPreview();
        }
        else
        {
            startPreview();
        }
    }

    /**
     * 同步状态
     *
     * @param state 当前状态
     */
    private void updateStatus(final CameraState state)
    {
        // Needs all six collaborators, so it is valid only after prepare; the field is written
        // first so the frame callbacks see the new state even before the collaborators are told.
        cameraState = state;

        cameraBuilder.changeStatus(state);
        cameraParams.changeStatus(state);
        cameraOrient.changeStatus(state);
        cameraFocus.changeStatus(state);
        cameraSize.changeStatus(state);
        cameraShot.changeStatus(state);

        if(cameraListener != null)
        {
            if(ThreadHelper.isMainThread())
            {
                cameraListener.onStatusChanged(state, this);
            }
            else
            {
                // Off the main thread the listener call is posted and this thread waits at most
                // 300 ms; after a timeout or interrupt it proceeds, and the listener may run after
                // this method has returned.
                final Semaphore statusSemaphore = new Semaphore(0);
                ThreadHelper.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        cameraListener.onStatusChanged(state, TuCameraImpl.this);
                        statusSemaphore.release();
                    }
                });

                try
                {
                    statusSemaphore.tryAcquire(300, TimeUnit.MILLISECONDS);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }

        // The holder learns preview orientation and optimized size only on START_PREVIEW, so it
        // gets them once the first frame arrives after START or on resume.
        if(state == CameraState.START_PREVIEW)
        {
            surfaceHolder.setInputRotation(cameraOrient.previewOrientation());
            surfaceHolder.setInputSize(cameraSize.previewOptimizeSize());
        }
    }

    /**
     * 拍照
     *
     */
    private void takePicture(boolean needTakingPicture)
    {
        // Orientation, output rect and scale are fixed now, when the shot is requested, and the
        // JPEG bytes are filled in later.
        final TuSdkResult result = new TuSdkResult();
        result.imageOrientation = cameraOrient.captureOrientation();
        result.outputRect = cameraSize.outputRect();
        result.outputScale = cameraSize.outputScale();

        cameraShot.takeJpegPicture(result, new TuCameraShot.TuCameraShotResultListener()
        {
            @Override
            public void onShotResult(final byte[] data)
            {
                // The result is handled on the builder's executor, so SHOTED and the preview
                // restart run in order with the startPreview tasks on that executor.
                cameraBuilder.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        updateStatus(CameraState.SHOTED);

                        result.imageData = data;

                        processShotResult(result);
                    }
                });
            }
        });
    }

    /**
     * 派发帧
     *
     * @param surfaceTexture    输入纹理
     * @return                  是否存在输入容器
     */
    private boolean dispatchFrame(SurfaceTexture surfaceTexture)
    {
        // A local copy keeps the holder non-null between the check and the call even if release
        // clears the field meanwhile.
        final TuSurfaceTextureHolder holder = surfaceHolder;
        if(holder != null)
        {
            // A null texture forwards nothing but still reports that a holder exists.
            if(surfaceTexture != null) holder.onFrameAvailable(surfaceTexture);
            return true;
        }
        return false;
    }

    /**
     * 检查对象状态是否不可用
     *
     * @param method    入口函数名
     * @return          是否不可用
     */
    private boolean isUnusable(String method)
    {
        // Release is checked first, so a released object always logs the release message whether
        // or not it was prepared.
        if (this.released)
        {
            TLog.w("%s %s has released.", "LorviNiaCameraImpl", method);
            return true;
        }

        // Configuration setters are refused once prepared, because prepare has already built or
        // adopted the collaborators.
        if (this.prepared)
        {
            TLog.w("%s %s need before prepare.", "LorviNiaCameraImpl", method);
            return true;
        }

        return false;
    }

    /**
     * 相机管理器
     */
    @Override
    public TuCameraBuilder cameraBuilder()
    {
        return cameraBuilder;
    }

    /**
     * 相机聚焦设置
     */
    @Override
    public TuCameraFocus cameraFocus()
    {
        return cameraFocus;
    }

    /**
     * 相机方向设置
     */
    @Override
    public TuCameraOrient cameraOrient()
    {
        return cameraOrient;
    }

    /**
     * 相机参数设置
     */
    @Override
    public TuCameraParams cameraParams()
    {
        return cameraParams;
    }

    /**
     * 相机拍摄管理器
     */
    @Override
    public TuCameraShot cameraShot()
    {
        return cameraShot;
    }

    /**
     * 相机尺寸管理器
     */
    @Override
    public TuCameraSize cameraSize()
    {
        return cameraSize;
    }

    /**
     * 相机释放时执行的方法
     */
    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    /**
     * 相机镜头朝向
     */
    @Override
    public CameraFacing getFacing()
    {
        // Null before prepare unless a builder was set explicitly.
        return cameraBuilder == null ? null : cameraBuilder.getFacing();
    }

    /**
     * 相机当前状态
     */
    @Override
    public CameraState getStatus()
    {
        return cameraState;
    }

    /**
     * 暂停预览
     */
    @Override
    public boolean pausePreview()
    {
        // Pausing is allowed only from START_PREVIEW or SHOTED and only changes state; the camera
        // keeps running and the callbacks drop frames.
        if(!prepared
                || released
                || (cameraState != CameraState.START_PREVIEW && cameraState != CameraState.SHOTED))
        {
            TLog.w("%s pausePreview had incorrect status: %s, release: %b", "LorviNiaCameraImpl", cameraState, released);
            return false;
        }

        updateStatus(CameraState.PAUSE_PREVIEW);

        return true;
    }

    /**
     * 在准备打开相机前的准备工作
     */
    @Override
    public boolean prepare()
    {
        // prepare succeeds once, and only after a holder has been set.
        if (prepared)
        {
            TLog.w("%s prepare is allready.", "LorviNiaCameraImpl");
            return false;
        }

        if (surfaceHolder == null)
        {
            TLog.w("%s prepare need setSurfaceHolder first.", "LorviNiaCameraImpl");
            return false;
        }

        // Collaborators supplied through setters are kept; only the missing ones get default
        // implementations.
        prepared = true;
        if (cameraBuilder == null) cameraBuilder = new TuCameraBuilderImpl();
        if (cameraParams == null) cameraParams = new TuCameraParamsImpl();
        if (cameraOrient == null) cameraOrient = new TuCameraOrientImpl();
        if (cameraFocus == null) cameraFocus = new TuCameraFocusImpl();
        if (cameraSize == null) cameraSize = new TuCameraSizeImpl(fullFrame);
        if (cameraShot == null) cameraShot = new TuCameraShotImpl();

        return true;
    }

    /**
     * 释放对象占用的内存
     */
    @Override
    public void release()
    {
        // A second call returns at once; stopPreview itself does nothing if prepare never ran.
        if (released) return;
        released = true;
        stopPreview();
        // With the holder cleared, dispatchFrame returns false and onFrameAvailable latches frames
        // itself.
        surfaceHolder = null;
    }

    /**
     * 继续预览
     */
    @Override
    public boolean resumePreview()
    {
        if(!prepared
                || released
                || cameraState != CameraState.PAUSE_PREVIEW)
        {
            TLog.w("%s resumePreview had incorrect status: %s, release: %b", "LorviNiaCameraImpl", cameraState, released);
            return false;
        }

        // State moves to START_PREVIEW before the camera restarts, so the first new frame is not
        // dropped as paused.
        updateStatus(CameraState.START_PREVIEW);
        cameraBuilder.startPreview();
        queueCallbackBuffers();
        dispatchFrame(null);

        return true;
    }

    /**
     * 开始转换相机
     */
    @Override
    public boolean rotateCamera()
    {
        if (released)
        {
            TLog.w("%s rotateCamera has released.", "LorviNiaCameraImpl");
            return false;
        }

        if (!PermissionManager.getInstance().checkPermission("camera.other.switch_camera")) {
            TLog.e("Missing permission,can not rotate camera");
            return false;
        }
        // Example: current facing Back gives Front; Front, or null when there is no builder, gives
        // Back.
        CameraFacing facing = CameraFacing.Back;
        if (facing == getFacing())
        {
            facing = CameraFacing.Front;
        }
        // Reopens through startPreview(facing), so the result only means the open task was
        // submitted.
        return startPreview(facing);
    }

    /**
     * 设置相机管理器
     *
     * @param cameraBuilder 相机管理器
     */
    @Override
    public void setCameraBuilder(TuCameraBuilder cameraBuilder)
    {
        if (isUnusable("setCameraBuilder")) return;
        this.cameraBuilder = cameraBuilder;
    }

    /**
     * 设置相机聚焦设置
     *
     * @param cameraFocus   聚焦设置
     */
    @Override
    public void setCameraFocus(TuCameraFocus cameraFocus)
    {
        if (isUnusable("setCameraFocus")) return;
        this.cameraFocus = cameraFocus;
    }

    /**
     * 设置相机状态变更监听
     *
     * @param cameraListener 相机状态变更监听
     */
    @Override
    public void setCameraListener(TuCameraListener cameraListener)
    {
        // Not gated by isUnusable, so the listener can be replaced at any time, even after prepare
        // or release.
        this.cameraListener = cameraListener;
    }

    /**
     * 设置相机方向设置
     *
     * @param cameraOrient 相机方向设置
     */
    @Override
    public void setCameraOrient(TuCameraOrient cameraOrient)
    {
        if (isUnusable("setCameraOrientation")) return;
        this.cameraOrient = cameraOrient;
    }

    /**
     * 设置相机参数设置
     *
     * @param cameraParams  相机配置参数
     */
    @Override
    public void setCameraParams(TuCameraParams cameraParams)
    {
        if (isUnusable("setCameraParameters")) return;
        this.cameraParams = cameraParams;
    }

    /**
     * 设置相机拍摄管理器
     *
     * @param cameraShot    拍摄管理器
     */
    @Override
    public void setCameraShot(TuCameraShot cameraShot)
    {
        if (isUnusable("setCameraShot")) return;
        this.cameraShot = cameraShot;
    }

    /**
     * 设置相机尺寸管理器
     *
     * @param cameraSize    相机尺寸管理器
     */
    @Override
    public void setCameraSize(TuCameraSize cameraSize)
    {
        if (isUnusable("setCameraSize")) return;
        this.cameraSize = cameraSize;
    }

    /**
     * 设置是否使用全幅
     *
     * @param fullFrame 是否使用全幅
     */
    @Override
    public void setFullFrame(boolean fullFrame)
    {
        if (isUnusable("setFullFrame")) return;
        this.fullFrame = fullFrame;
    }

    /**
     * 设置原始相机回调
     *
     * @param previewCallback   原始相机回调
     */
    @Override
    public void setPreviewCallback(Camera.PreviewCallback previewCallback)
    {
        if (isUnusable("setPreviewCallback")) return;
        this.previewCallback = previewCallback;
    }

    /**
     * 设置相机视角渲染的输入容器
     *
     * @param surfaceHolder 容器对象
     */
    @Override
    public void setSurfaceHolder(TuSurfaceTextureHolder surfaceHolder)
    {
        if (isUnusable("setSurfaceHolder")) return;
        this.surfaceHolder = surfaceHolder;
    }

    /**
     * 拍照
     */
    @Override
    public boolean shotPhoto()
    {
        // Shots need START_PREVIEW, so a call while paused, stopped or while a shot is pending
        // (PREPARE_SHOT or SHOTED) is refused.
        if(!prepared
                || released
                || cameraState != CameraState.START_PREVIEW)
        {
            TLog.w("%s captureImage had incorrect status: %s, release: %b", "LorviNiaCameraImpl", cameraState, released);
            return false;
        }

        if (!PermissionManager.getInstance().checkPermission("camera.other.shot")) {
            TLog.e("Missing permission, can not shot photo");
            return false;
        }

        // PREPARE_SHOT is broadcast before the picture is requested, and a second shotPhoto fails
        // until preview returns to START_PREVIEW.
        updateStatus(CameraState.PREPARE_SHOT);

        takePicture(false);

        return true;
    }

    /**
     * 开始相机预览
     */
    @Override
    public boolean startPreview()
    {
        // The facing comes from the builder (its default facing until a camera has opened), so
        // startPreview fails when the builder has none.
        if(!prepared) return false;
        return startPreview(getFacing());
    }

    /**
     * 开始相机预览
     *
     * @param facing    相机镜头朝向
     */
    @Override
    public boolean startPreview(final CameraFacing facing)
    {
        if (released)
        {
            TLog.w("%s startPreview has released.", "LorviNiaCameraImpl");
            return false;
        }

        if (facing == null)
        {
            TLog.e("%s startPreview need a CameraFacing", "LorviNiaCameraImpl");
            return false;
        }

        if (!prepared)
        {
            TLog.w("%s startPreview need prepare first.", "LorviNiaCameraImpl");
            return false;
        }

        // The holder is captured before submitting; the task then checks released instead of
        // rereading the field.
        final TuSurfaceTextureHolder holder = surfaceHolder;
        // Returns true as soon as the task is submitted; whether the camera really opened shows
        // only through later status changes.
        cameraBuilder.submitAsync(new Runnable()
        {
            public void run()
            {
                // The loop spins without sleeping until the holder yields a texture or 2000 ms
                // elapse, checking released on each pass.
                long requestStart = System.currentTimeMillis();
                // Polls the holder for a surface without sleeping, until one appears or 2000 ms
                // pass. Once the camera is released the task ends without opening it.
                while (true)
                {
                    if (released) return;
                    SurfaceTexture surface = holder.requestSurfaceTexture();

                    if (surface != null)
                    {
                        if (!cameraBuilder.open(facing))
                        {
                            TLog.e("%s startPreview failed, can not open Camera: %s", "LorviNiaCameraImpl", cameraBuilder);
                        }
                        else
                        {
                            // Sizes are prepared right after open, and orient is configured before
                            // size and focus, which both take it as input.
                            cameraSize.prepareSize(cameraBuilder);

                            cameraBuilder.getOrginCamera().setErrorCallback(errorCallback);

                            cameraParams.configure(cameraBuilder);
                            cameraOrient.configure(cameraBuilder);
                            cameraSize.configure(cameraBuilder, cameraOrient);
                            cameraFocus.configure(cameraBuilder, cameraOrient, cameraSize);
                            cameraShot.configure(cameraBuilder);

                            if(previewCallback != null)
                            {
                                queueCallbackBuffers();
                                cameraBuilder.setPreviewCallbackWithBuffer(bufferPreviewCallback);
                            }

                            // The listener is attached before the texture is given to the camera
                            // so the first frame is not missed.
                            surface.setOnFrameAvailableListener(frameAvailableListener);
                            cameraBuilder.setPreviewTexture(surface);

                            // 渲染源数据
                            surfaceTexture = surface;

                            // START is set before the camera starts so the first frame's callback
                            // sees START and advances to START_PREVIEW.
                            updateStatus(CameraState.START);

                            // Success ends the task here; a failed start falls through to the
                            // break and the stopPreview below.
                            if (cameraBuilder.startPreview()) return;

                            TLog.e("%s startPreview error, can not open Camera: %s", "LorviNiaCameraImpl", cameraBuilder);
                        }

                        break;
                    }

                    // Example: a surface that never appears ends the loop on the first pass after
                    // more than 2000 ms from requestStart.
                    if (System.currentTimeMillis() - requestStart > 2000)
                    {
                        TLog.e("%s startPreview failed, request surfaceTexture timeout: %s", "LorviNiaCameraImpl", surfaceHolder);
                        break;
                    }

                }
                // Reached on open failure, start failure or timeout, broadcasting STOP.
                stopPreview();
            }
        });

        return true;
    }

    /**
     * 停止相机预览
     */
    @Override
    public void stopPreview()
    {
        // Before prepare the collaborators may be null, so nothing is broadcast; stopping is done
        // only by sending STOP through updateStatus.
        if(!prepared) return;

        updateStatus(CameraState.STOP);
    }
}

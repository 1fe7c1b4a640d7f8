/*
 * Drives Camera2 autofocus and face detection by writing into the preview CaptureRequest.Builder
 * reached through the builder given to configure, pushing each change with updatePreview once a
 * capture session exists. Until configure stores that builder, most methods return early because
 * getPreviewBuilder yields null. The listener appended in configure inspects each completed
 * capture: its AF and AE states decide when a focus request ends, and its face data is converted
 * and passed to the face listener. autoFocus sends an AF start trigger and arms a 1500 ms timeout,
 * and either a settled frame or the timeout reports through onAutoFocusResult. changeStatus turns
 * face detection on only in START_PREVIEW and off in any other state.
 */
package org.lasque.tusdkpulse.cx.hardware.camera2.impl;

import android.graphics.PointF;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;

import java.util.List;

import org.lasque.tusdkpulse.core.TuSdkContext;
import org.lasque.tusdkpulse.core.utils.TLog;
import org.lasque.tusdkpulse.core.utils.ThreadHelper;
import org.lasque.tusdkpulse.core.utils.hardware.Camera2Helper;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.core.utils.hardware.TuSdkFace;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Builder;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Focus;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Orient;
import org.lasque.tusdkpulse.cx.hardware.camera2.TuCamera2Size;

/**
 * Camera2 相机对焦实现
 */
public class TuCamera2FocusImpl implements TuCamera2Focus {
    /** 对焦采样间隔(毫秒) */
    public static final long FOCUS_SAMPLING_DISTANCE_MS = 2000;
    /** Camera2构建器 */
    private TuCamera2Builder cameraBuilder;
    /** 相机方向控制 */
    private TuCamera2Orient cameraOrient;
    /** 相机尺寸管理 */
    private TuCamera2Size cameraSize;
    /** 相机当前状态 */
    private CameraConfigs.CameraState state;
    /** 是否支持人脸检测 */
    private boolean faceDetectSupported;
    /** 是否暂停相机 */
    private boolean suspended;
    /** 自动对焦监听器 */
    private TuCamera2FocusListener autoFocusListener;
    /** 对焦监听器 */
    private TuCamera2FocusListener lastListener;
    /** 人脸检测监听器 */
    private TuCamera2FocusFaceListener faceListener;
    /** 对焦模式 */
    private CameraConfigs.CameraAutoFocus focusMode;
    /** 是否禁用持续对焦 */
    private boolean disableContinueFocus;
    /** 是否禁用对焦声音 */
    private boolean disableFocusBeep;
    /** 对焦开始时间 */
    private long focusStartTime;
    /** 对焦超时任务 */
    private Runnable autoFocusTimeout = null;
    /**
     * 预览帧监听器
     */
    private final TuCamera2Builder.TuCamera2BuilderPreviewListener previewListener = new TuCamera2Builder.TuCamera2BuilderPreviewListener()
    {
        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result)
        {
            if (result == null) return;

            // Focus handling runs before face dispatch, so one frame can both end a focus request
            // and deliver faces.
            handleAutoFocusState(result);

            dispatchFaces(result);
        }
    };

    /**
     * 确保焦点点不为空
     *
     * @param point 焦点点
     * @return 处理后的焦点点
     */
    private PointF focusPointOrDefault(PointF point)
    {
        // Ratio coordinates lie in [0,1], so a null point becomes the frame centre (0.5, 0.5).
        return point == null ? new PointF(0.5f, 0.5f) : point;
    }

    /**
     * 更新人脸检测设置
     */
    private void updateFaceDetect()
    {
        // Every condition must hold: hardware support, a face listener, not suspended, and
        // START_PREVIEW. When any fails the request is left as it is rather than switched off.
        if (!faceDetectSupported || faceListener == null || suspended || state != CameraConfigs.CameraState.START_PREVIEW) return;

        CaptureRequest.Builder previewBuilder = this.getPreviewBuilder();
        if (previewBuilder == null) return;

        // SIMPLE mode reports face rectangles and scores, which dispatchFaces reads back from
        // later results.
        previewBuilder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, CameraCharacteristics.STATISTICS_FACE_DETECT_MODE_SIMPLE);

        this.updatePreview();
    }

    /**
     * 处理并分发检测到的人脸
     *
     * @param result Camera2捕获结果
     */
    private void dispatchFaces(TotalCaptureResult result)
    {
        Integer faceMode = result.get(CaptureResult.STATISTICS_FACE_DETECT_MODE);
        // Faces are handled only once a result confirms detection is on, so there is a gap of a
        // few frames after updateFaceDetect before callbacks begin.
        if (faceMode == null || faceMode == CameraMetadata.STATISTICS_FACE_DETECT_MODE_OFF || cameraBuilder == null || faceListener == null) return;

        Face[] faces = result.get(CaptureResult.STATISTICS_FACES);
        // Faces are mapped to preview coordinates using the sensor characteristics, preview size
        // and preview orientation. The listener also gets the preview size rotated to that same
        // orientation so it can place them.
        List<TuSdkFace> sdkFaces = Camera2Helper.transforFaces(cameraBuilder.getCharacteristics(), cameraSize.previewSize(), faces, this.previewOrientation());
        faceListener.onFocusFaceDetection(sdkFaces, cameraSize.previewSize().transforOrientation(this.previewOrientation()));
    }

    /**
     * 自动对焦完成回调
     *
     * @param result 对焦结果
     */
    private void onAutoFocusResult(boolean result)
    {
        // The pending timeout is cancelled first so it cannot report a second result for the same
        // request.
        this.cancelAutoFocusTimer();

        // lastListener is told only when it differs from the request's listener, so a listener
        // that is both gets a single callback.
        if (lastListener != null && !lastListener.equals(autoFocusListener))
        {
            lastListener.onAutoFocus(result, this);
        }

        if (autoFocusListener != null)
        {
            autoFocusListener.onAutoFocus(result, this);
        }

        // Clearing the request listener stops later settled frames from calling it again.
        autoFocusListener = null;
        // Returning the trigger to IDLE keeps the repeating preview request from resending START
        // on each frame.
        this.cancelAutoFocusTrigger();
    }

    /**
     * 禁用人脸检测
     */
    private void disableFaceDetect()
    {
        // Unlike updateFaceDetect there are no support or state checks here; only a preview
        // builder is needed.
        CaptureRequest.Builder previewBuilder = this.getPreviewBuilder();
        if (previewBuilder == null) return;
        previewBuilder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, CameraCharacteristics.STATISTICS_FACE_DETECT_MODE_OFF);

        this.updatePreview();
    }

    /**
     * 处理自动对焦状态
     *
     * @param result 捕获结果
     */
    private void handleAutoFocusState(TotalCaptureResult result)
    {
        Integer afMode = result.get(CaptureResult.CONTROL_AF_MODE);
        // Frames with AF off, or with no AF mode reported, leave focus untouched.
        if (afMode == null || afMode == CameraMetadata.CONTROL_AF_MODE_OFF) return;

        CaptureRequest.Builder previewBuilder = this.getPreviewBuilder();
        if (previewBuilder == null) return;

        Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);

        // A missing or INACTIVE AF state re-sends the START trigger, so AF is re-armed on every
        // such frame until it leaves INACTIVE.
        if (afState == null || afState == CameraMetadata.CONTROL_AF_STATE_INACTIVE)
        {
            previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);

            this.updatePreview();
            return;
        }

        // Focus only counts as finished once AE has settled or is in precapture. Any other AE
        // state waits for a later frame. A frame without an AE state is judged by its AF state
        // alone.
        switch (aeState == null ? CameraMetadata.CONTROL_AE_STATE_CONVERGED : aeState)
        {
            case CameraMetadata.CONTROL_AE_STATE_PRECAPTURE:
            case CameraMetadata.CONTROL_AE_STATE_FLASH_REQUIRED:
            case CameraMetadata.CONTROL_AE_STATE_CONVERGED:
            case CameraMetadata.CONTROL_AE_STATE_LOCKED:
                break;
            default:
                return;
        }

        // For example, FOCUSED_LOCKED with AE CONVERGED gives finishAutoFocus(true), and
        // NOT_FOCUSED_LOCKED gives false. Scanning states match no case, so the frame is ignored
        // until AF settles or the timeout fires.
        switch (afState)
        {
            case CameraMetadata.CONTROL_AF_STATE_FOCUSED_LOCKED:
            case CameraMetadata.CONTROL_AF_STATE_PASSIVE_FOCUSED:
                this.finishAutoFocus(true);
                break;
            case CameraMetadata.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED:
            case CameraMetadata.CONTROL_AF_STATE_PASSIVE_UNFOCUSED:
                this.finishAutoFocus(false);
                break;
        }
    }

    /**
     * 完成自动对焦
     *
     * @param result 对焦结果
     */
    private void finishAutoFocus(boolean result)
    {
        // Called only for frames whose AF and AE states have settled.
        this.onAutoFocusResult(result);

        this.cancelAutoFocusTrigger();
    }

    /**
     * 取消自动对焦触发
     */
    private void cancelAutoFocusTrigger()
    {
        CaptureRequest.Builder previewBuilder = this.getPreviewBuilder();
        // The support check here uses Camera2Helper with the application context, not this
        // camera's characteristics.
        if (previewBuilder == null || !Camera2Helper.canSupportAutofocus(TuSdkContext.context())) return;

        previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        // The AE precapture trigger is returned to idle together with the AF trigger.
        previewBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
        this.updatePreview();
    }

    /**
     * 取消自动对焦计时器
     */
    private void cancelAutoFocusTimer()
    {
        // After cancelling, the field is nulled to mark that no timeout is pending.
        if (autoFocusTimeout == null) return;
        ThreadHelper.cancel(autoFocusTimeout);
        autoFocusTimeout = null;
    }

    /**
     * 是否允许在自动对焦后拍摄
     *
     * @return boolean
     */
    public boolean allowFocusToShot()
    {
        // The result is true only when autofocus is supported and more than
        // FOCUS_SAMPLING_DISTANCE_MS has passed since the last autoFocus start. For example, a
        // focus started 1200 ms ago gives false, so shotPhoto captures without refocusing.
        return this.isFocusTimeout() && this.canSupportAutoFocus();
    }

    /**
     * 开始自动对焦
     *
     * @param listener 对焦监听器
     */
    public void autoFocus(TuCamera2FocusListener listener)
    {
        CaptureRequest.Builder previewBuilder = this.getPreviewBuilder();
        if (previewBuilder == null) return;

        // At most one listener hears onFocusStart: lastListener when it is set and differs from
        // the new listener, otherwise the new listener.
        if (lastListener != null && !lastListener.equals(listener))
        {
            lastListener.onFocusStart(this);
        }
        else
        {
            if (listener != null) listener.onFocusStart(this);
        }

        // The listener is stored before the support check so that the immediate false result below
        // reaches it.
        autoFocusListener = listener;

        if (!this.canSupportAutoFocus())
        {
            // Without autofocus support, failure is reported at once, with no trigger sent and no
            // timer started.
            this.onAutoFocusResult(false);
            return;
        }

        // The start time feeds isFocusTimeout, so each attempt restarts the 2000 ms sampling
        // window.
        focusStartTime = System.currentTimeMillis();

        previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);

        this.updatePreview();

        // If no settled frame arrives within 1500 ms, the request reports false. The Runnable is
        // kept so that a result or a status change can cancel it.
        ThreadHelper.postDelayed(autoFocusTimeout = new Runnable()
        {
            @Override
            public void run()
            {
                onAutoFocusResult(false);
            }
        }, 1500);
    }

    /**
     * 检查是否支持自动对焦
     *
     * @return boolean
     */
    public boolean canSupportAutoFocus()
    {
        if (cameraBuilder == null) return false;
        boolean canSupport = false;
        try
        {
            // A RuntimeException from reading characteristics is logged and treated as no
            // autofocus support.
            canSupport = Camera2Helper.canSupportAutofocus(cameraBuilder.getCharacteristics());
        }
        catch (RuntimeException e)
        {
            TLog.e(e, "%s canSupportAutoFocus catch error, ignore.", "TuCamera2FocusImpl");
        }
        return canSupport;
    }

    /**
     * 更改相机状态
     *
     * @param status 相机状态
     */
    @Override
    public void changeStatus(CameraConfigs.CameraState status)
    {
        // The state is stored before acting because updateFaceDetect checks it.
        this.state = status;

        if (status == CameraConfigs.CameraState.START_PREVIEW)
        {
            this.updateFaceDetect();
        }
        else
        {
            // Leaving preview drops a pending focus timeout without reporting a result, and
            // switches face detection off.
            this.cancelAutoFocusTimer();
            this.disableFaceDetect();
            autoFocusTimeout = null;
        }
    }

    /**
     * 配置相机对焦
     *
     * @param builder     Camera构建者
     * @param orientation 方向控制
     * @param size        尺寸控制
     */
    @Override
    public void configure(TuCamera2Builder builder, TuCamera2Orient orientation, TuCamera2Size size)
    {
        // Only a null builder aborts; a null orientation falls back to Up in previewOrientation.
        if (builder == null)
        {
            TLog.e("%s configure builder[%s] or orientation[%s] or size[%s] is empty.", "TuCamera2FocusImpl", builder, orientation, size);
            return;
        }

        // The fields are stored before the preview-builder check because getPreviewBuilder reads
        // through cameraBuilder.
        cameraBuilder = builder;
        cameraOrient = orientation;
        cameraSize = size;

        // CaptureRequest.Builder
        if (this.getPreviewBuilder() == null)
        {
            TLog.e("%s configure Camera.Parameters is empty.", "TuCamera2FocusImpl");
            return;
        }

        // Reapplies the stored mode (ContinuousPicture if none was set) with a centre point to the
        // new request builder.
        this.setFocusMode(focusMode, null);

        // 人脸检测支持
        faceDetectSupported = Camera2Helper.canSupportFaceDetection(cameraBuilder.getCharacteristics());
        // A face listener set before configure gets detection switched on here, still subject to
        // the START_PREVIEW check.
        if (faceListener != null) this.updateFaceDetect();

        // From here on, each completed preview capture reaches previewListener.
        builder.appendPreviewListener(previewListener);
    }

    /**
     * 当前对焦模式
     *
     * @return {@link CameraConfigs.CameraAutoFocus}
     */
    public CameraConfigs.CameraAutoFocus getFocusMode()
    {
        CaptureRequest.Builder previewBuilder = this.getPreviewBuilder();
        // Before configure the stored mode is returned; afterwards the mode is read back from the
        // request builder.
        if (previewBuilder == null) return focusMode;
        return Camera2Helper.focusModeType(previewBuilder);
    }

    /**
     * 是否已经禁用持续对焦
     *
     * @return boolean
     */
    public boolean isDisableContinueFocus()
    {
        return disableContinueFocus;
    }

    /**
     * 是否已经禁用对焦声音
     *
     * @return boolean
     */
    public boolean isDisableFocusBeep()
    {
        return disableFocusBeep;
    }

    /**
     * 输出对焦参数
     */
    public void logParams()
    {
        if (cameraBuilder == null) return;
        Camera2Helper.logBuilder(cameraBuilder.getCharacteristics(), this.getPreviewBuilder());
    }

    /**
     * 是否禁用持续对焦
     *
     * @param disableContinueFocus 是否禁用持续对焦
     */
    public void setDisableContinueFocus(boolean disableContinueFocus)
    {
        this.disableContinueFocus = disableContinueFocus;
    }

    /**
     * 是否禁用对焦声音
     *
     * @param disableFocusBeep 禁用对焦声音
     */
    public void setDisableFocusBeep(boolean disableFocusBeep)
    {
        this.disableFocusBeep = disableFocusBeep;
    }

    /**
     * 设置人脸检测监听
     *
     * @param listener {@link TuCamera2FocusFaceListener}
     */
    public void setFaceListener(TuCamera2FocusFaceListener listener)
    {
        faceListener = listener;

        // A null listener switches detection off; a non-null one switches it on when
        // updateFaceDetect's conditions hold.
        if (listener == null)
        {
            this.disableFaceDetect();
        }
        else
        {
            this.updateFaceDetect();
        }
    }

    /**
     * 设置焦距
     * <p>
     * 准备拍摄时不允许设置焦距
     *
     * @param mode     对焦模式
     * @param point    对焦坐标(比例坐标，值在[0,1]之间)
     * @param listener 自动对焦监听
     */
    public void setFocus(CameraConfigs.CameraAutoFocus mode, PointF point, TuCamera2FocusListener listener)
    {
        // Ignored during PREPARE_SHOT, so a tap cannot re-trigger focus while shotPhoto is
        // focusing or capturing.
        if (state == CameraConfigs.CameraState.PREPARE_SHOT) return;

        this.setFocusMode(mode, point);

        this.autoFocus(listener);
    }

    /**
     * 设置对焦模式
     *
     * @param mode  对焦模式
     * @param point 对焦坐标(比例坐标，值在[0,1]之间)
     */
    public void setFocusMode(CameraConfigs.CameraAutoFocus mode, PointF point)
    {
        // A null mode becomes ContinuousPicture. It is stored even when no builder exists yet, so
        // that configure can apply it later.
        if (mode == null) mode = CameraConfigs.CameraAutoFocus.ContinuousPicture;
        focusMode = mode;
        this.setFocusPoint(point);
    }

    /**
     * 设置对焦点
     * <p>
     * 聚焦参数设置完成前，不允许设置焦距
     *
     * @param point 对焦坐标(比例坐标，值在[0,1]之间)
     */
    public void setFocusPoint(PointF point)
    {
        CaptureRequest.Builder previewBuilder = this.getPreviewBuilder();
        // Before configure nothing is written, and the point itself is not kept; only the mode
        // survives.
        if (previewBuilder == null) return;

        // Camera2Helper writes the AF mode and the focus region for the given point, using the
        // sensor characteristics and the preview orientation.
        Camera2Helper.setFocusMode(cameraBuilder.getCharacteristics(), previewBuilder, focusMode, this.focusPointOrDefault(point), this.previewOrientation());
        this.updatePreview();
    }

    /**
     * 距上次对焦是否已超过采样间隔
     *
     * @return boolean
     */
    private boolean isFocusTimeout()
    {
        // For example, 2500 ms since the start gives true. When no focus has ever started,
        // focusStartTime is 0, so the result is true.
        return (System.currentTimeMillis() - focusStartTime) > FOCUS_SAMPLING_DISTANCE_MS;
    }

    /**
     * 预览方向
     *
     * @return ImageOrientation
     */
    private ImageOrientation previewOrientation()
    {
        // Without an orientation part, the preview is treated as upright (Up).
        if (cameraOrient == null) return ImageOrientation.Up;
        return cameraOrient.previewOrientation();
    }

    /**
     * 获取预览构建者
     *
     * @return CaptureRequest.Builder
     */
    private CaptureRequest.Builder getPreviewBuilder()
    {
        if (cameraBuilder == null) return null;
        return cameraBuilder.getPreviewBuilder();
    }

    /**
     * 更新预览
     */
    private void updatePreview()
    {
        // Without a capture session, changes stay in the builder and are not pushed.
        if (cameraBuilder == null || cameraBuilder.getCaptureSession() == null) return;
        cameraBuilder.updatePreview();
    }
}

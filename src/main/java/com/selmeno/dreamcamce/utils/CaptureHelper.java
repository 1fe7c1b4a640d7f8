/*
 * Drives a camera preview, photo capture and segmented video recording through a GPU filter
 * pipeline. Camera frames arrive on a SurfaceTexture from the holder. Each frame is drawn on the
 * render queue into one of four rotating textures, run through the FilterPipe and shown in the
 * camera view; while recording, it is also sent to a FileExporter with a stretched timestamp.
 * Shots take the same pipeline before being saved to the album. Recording is split into fragment
 * files: startRecording opens one, pauseRecording closes it and adds its length to the total, and
 * stopRecording merges or copies the fragments into public storage.
 */
package com.selmeno.dreamcamce.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewTreeObserver;

import com.selmeno.dreamcamce.databinding.ActivityMainBinding;
import com.selmeno.dreamcamce.enums.CaptureMode;
import com.selmeno.dreamcamce.enums.ScaleMode;
import com.selmeno.dreamcamce.log;
import com.lorvinia.pulse.DispatchQueue;
import com.lorvinia.pulse.Engine;
import com.lorvinia.pulse.filter.FileExporter;
import com.lorvinia.pulse.filter.Filter;
import com.lorvinia.pulse.filter.FilterPipe;
import com.lorvinia.pulse.filter.Image;
import com.lorvinia.pulse.filter.filters.SimultaneouslyFilter;
import com.lorvinia.pulse.filter.filters.LorviniaCosmeticFilter;
import com.lorvinia.pulse.utils.gl.GLContext;
import com.lorvinia.pulse.utils.gl.OutputSurface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.lasque.effectcamerademo.audio.AudioRecord;
import org.lasque.tusdkpulse.core.TuSdkContext;
import org.lasque.tusdkpulse.core.TuSdkResult;
import org.lasque.tusdkpulse.core.listener.TuSdkOrientationEventListener;
import org.lasque.tusdkpulse.core.seles.SelesParameters;
import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.struct.ViewSize;
import org.lasque.tusdkpulse.core.utils.FileHelper;
import org.lasque.tusdkpulse.core.utils.TLog;
import org.lasque.tusdkpulse.core.utils.TuSdkDate;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.core.utils.hardware.InterfaceOrientation;
import org.lasque.tusdkpulse.core.utils.image.AlbumHelper;
import org.lasque.tusdkpulse.core.utils.image.BitmapHelper;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;
import org.lasque.tusdkpulse.core.utils.sqllite.ImageSqlHelper;
import org.lasque.tusdkpulse.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCamera;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraShot;
import org.lasque.tusdkpulse.cx.hardware.camera.impl.TuCameraImpl;
import org.lasque.tusdkpulse.cx.hardware.utils.TuCameraAspectRatio;
import org.lasque.tusdkpulse.cx.seles.extend.TuSurfaceTextureHolder;
import org.lasque.tusdkpulse.impl.view.widget.RegionDefaultHandler;
import org.lasque.tusdkpulse.impl.view.widget.RegionHandler;

public class CaptureHelper {

    private String TAG = "CaptureHelper";
    private TuCamera mCamera;
    /**
     * Preview region as fractions of the wrap size. It starts as the whole frame and is replaced
     * by the region callback in switchCameraRatio. onDrawFrame passes it to the view unless it is
     * null or the filter at DOUBLE_VIEW_INDEX exists.
     */
    private RectF mCurrentPreviewRectF = new RectF(0, 0, 1, 1);
    /**
     * Computes preview regions for a ratio. Its wrap size is set on the first layout and read back
     * by switchCameraRatio and switchCameraRatioFullScreen.
     */
    private RegionHandler mRegionHandle = new RegionDefaultHandler();
    /**
     * Queue for recording control: starting, pausing and finishing fragments run here, off the
     * caller's thread.
     */
    private DispatchQueue mRecordPool = new DispatchQueue();
    /**
     * Queue for GL work. initFilterPipe makes mGLCtx current on it, so frame drawing, pipeline
     * calls, filter property changes and texture resizing are all posted here.
     */
    private DispatchQueue mRenderPool = new DispatchQueue();
    private GLContext mGLCtx;
    private FilterPipe mFP;
    private TuControlHelper tuControlHelper;
    private Context context;
    /**
     * Result of FilterPipe.create() in initFilterPipe.
     */
    private boolean isInitSuccess = false;
    //用于生命周期管理的holder，负责预览图显示，并且可以获取预览图二进制数据
    private TuSurfaceTextureHolder mCameraHolder = new TuSurfaceTextureHolder() {
        @Override
        //请求预览纹理
        public SurfaceTexture requestSurfaceTexture() {
            // mOutputSurface must already exist here, which is why init runs initFilterPipe before
            // initCamera.
            mSurfaceTexture = mOutputSurface.getSurfaceTexture();
            return mSurfaceTexture;
        }

        @Override
        //记录输入图像角度方向
        public void setInputRotation(ImageOrientation rotation) {
            mPreviewOrientation = rotation;
        }

        @Override
        //维持图像输入尺寸
        public void setInputSize(TuSdkSize size) {
            mInputSize = size;
        }


        // Time of the last finished draw, written after each onDrawFrame.
        private long lastTime = 0;
        private long cameraLastTime = 0;

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            Log.d(TAG, "onFrameAvailable: start");
            // Drawing is posted asynchronously to the render queue, so the camera callback thread
            // is not held and the frame is consumed where the GL context is current.
            mRenderPool.runAsync(new Runnable() {
                @Override
                public void run() {
                    onDrawFrame();
                    lastTime = System.currentTimeMillis();
                }
            });
            Log.d(TAG, "onFrameAvailable: end");
        }
    };
    /**
     * Passed unchanged as pitchType to each new exporter config.
     */
    private int mCurrentAudioEffect = 0;

    public DispatchQueue getRecordPool() {
        return mRecordPool;
    }

    public FilterPipe getFilterPipe() {
        return mFP;
    }

    public TuControlHelper getTuControlHelper() {
        return tuControlHelper;
    }

    private FileExporter mFileRecorder;
    private TuSdkOrientationEventListener mOrientationListener;
    private AudioRecord mAudioRecord;
    //预览方向
    private ImageOrientation mPreviewOrientation;

    /**
     * Recording cap in milliseconds, 15000. startRecording refuses to start once the recorded time
     * exceeds it.
     */
    private static long CURRENT_MAX_RECORD_DURATION = 15 * 1000L;

    /**
     * Summed length of closed fragments in ms. pauseRecording grows it and stopRecording resets
     * it.
     */
    private long mCurrentDuration = 0L;
    /**
     * Stretched length of the open fragment, updated with each recorded frame.
     */
    private long mCurrentFragmentDuration = 0L;
    /**
     * Wall-clock start of the open fragment. 0 means unset, so the next startRecording stamps it.
     */
    private long mRecordingStart = 0;
    //播放速率

    private double mCurrentStretch = 1.0;
    //滤镜效果的bridge
    private SimultaneouslyFilter.PropertyBuilder siBuilder =
            new SimultaneouslyFilter.PropertyBuilder();
    private boolean isRecordCompleted = false;
    /**
     * Index looked up in the filter pipeline. The recording methods toggle play and seek on the
     * filter there, and onDrawFrame changes how the view is updated when it exists.
     */
    public static final int DOUBLE_VIEW_INDEX = 50;
    private String lastFilePath;
    private CaptureMode lastCaptureMode;
    private Uri lastCaptureUri;
    /**
     * Position handed to the audio mixer when a fragment starts. pauseRecording sets it to the
     * total recorded time, so mixed audio resumes where the last fragment ended.
     */
    private long mCurrentPlayerPos = 0;
    /**
     * Path of audio to mix into the recording. Empty means none, and no mixer is set up.
     */
    private String mCurrentAudioPath = "";
    /**
     * Fragment files in recording order. One is added per opened exporter, and stopRecording
     * merges and clears the list.
     */
    private List<VideoFragmentItem> mVideoLists = new ArrayList<>();
    private String tempOutputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "temp";
    /**
     * 短视频最小录制时长
     */
    private int MIN_RECORDING_TIME = 3;
    /**
     * Description of the last saved file, rebuilt by each refreshFile call.
     */
    private PreviewFileInfo previewFileInfo;
    /**
     * Texture the current frame is drawn into, picked from mTextures.
     */
    private int mTexture = -1;
    /**
     * 纹理
     */
    private final int mTexCount = 4;
    /**
     * Four textures used in turn. mTexIdx points at the next one and wraps 0, 1, 2, 3, 0.
     */
    private int mTextures[] = new int[mTexCount];
    private int mTexIdx = 0;
    /**
     * Shot result whose metadata saveResource writes along with the JPEG.
     */
    private TuSdkResult mCurrentResult;
    // 输出Bitmap
    private Bitmap mCaptureBitmap;
    /**
     * 相机输出到OpenGL的Surface
     */
    private SurfaceTexture mSurfaceTexture;
    /**
     * 当前的输入尺寸
     */
    protected TuSdkSize mInputSize;
    /**
     * 目标画布尺寸
     */
    private TuSdkSize mRectSize;
    /**
     * Set when the render size may have changed. onDrawFrame then generates and sizes the textures
     * again before drawing.
     */
    private boolean isNeedCreateTexture = true;
    /**
     * 当前目标渲染尺寸
     */
    protected TuSdkSize mCurrentRenderSize;
    /**
     * Output surface in mGLCtx. Its SurfaceTexture receives camera frames, and drawImageTo copies
     * them into a texture.
     */
    private OutputSurface mOutputSurface;
    /**
     * Aspect ratio of the output. It is set on the first layout and by switchCameraRatio, and it
     * sizes shots and frames until mRectSize is set.
     */
    private TuCameraAspectRatio mCurrentRatio;
    /**
     * Read by the frame writer inside a lock shared with pauseRecording.
     */
    private boolean isRecording;
    private OnCapturePreViewListener onCapturePreViewListener;
    /**
     * Stays Scale_full until switchCameraRatio picks 1:1 or 3:4.
     */
    private ScaleMode scaleMode = ScaleMode.Scale_full;
    private ActivityMainBinding binding;
    private VideoFragmentItem mCurrentFragment;
    private boolean isCameraFocusOn = false;
    private boolean flashOn = false;
    private boolean isMicOn = true;


    /**
     * Only stores the context and view binding; nothing is created until init.
     */
    public CaptureHelper(Context context, ActivityMainBinding binding) {
        this.binding = binding;
        this.context = context;
    }

    /**
     * The pipeline and GL context come first because the camera holder reads mOutputSurface. The
     * orientation listener supplies the device angle set on every processed image.
     */
    public void init() {
        Log.d(TAG, "init: ");
        //初始化滤镜管线和摄像头
        initFilterPipe();
        initCamera();
        mOrientationListener = new TuSdkOrientationEventListener(context);
        mOrientationListener.enable();
    }

    /**
     * Audio is released first. The camera, view and filter pipeline are then released on the
     * render queue, and the call waits for that before releasing the shared Engine, so no queued
     * GL work runs after it.
     */
    public void destroy() {
        if (mAudioRecord != null) mAudioRecord.release();
        if (mRenderPool != null)
            mRenderPool.runSync(new Runnable() {
                @Override
                public void run() {
                    if (mCamera != null) mCamera.release();
                    binding.cameraView.release();
                    if (mFP != null) {
                        //重要,负责释放滤镜管线
                        mFP.clearFilters();
                        mFP.destroy();
                    }
                }
            });
        Engine.getInstance().release();
    }

    /**
     * 切换摄像头,如果可以就切换
     *
     * @return 切换结果
     */
    public boolean changeCamera() {
        // Returns what rotateCamera reports, or false when there is no camera. After switching,
        // focus is reset to the centre (0.5, 0.5) only when the new camera faces front.
        if (mCamera == null) return false;
        boolean result = mCamera.rotateCamera();
        //切换前后摄，重置焦点为中间
        if (mCamera.getFacing() == CameraConfigs.CameraFacing.Front) {
            mCamera.cameraFocus().setFocus(new PointF(0.5f, 0.5f), null);
        }
        return result;
    }

    private void initFilterPipe() {
        // Both steps run synchronously on the render queue, so the context, output surface,
        // pipeline and control helper all exist when this returns. The new context is created
        // against the Engine's main context, and the AudioRecord is built in a second task with
        // the context made current again.
        Log.d(TAG, "initFilterPipe: ");
        //滤镜管线渲染需要在gl上下文中，所以这里切换到GLThread
        //首先创建一个TuSdkGLContext
        mRenderPool.runSync(new Runnable() {
            @Override
            public void run() {
                mGLCtx = new GLContext();
                // 创建GLContext，将图像处理所需的环境保存下来，这一步是共享SDK主Engine中的上下文
                mGLCtx.createForRender(Engine.getInstance().getMainGLContext().getEGLContext());
                // 使所创建的上下文为当前上下文
                mGLCtx.makeCurrent();
                mOutputSurface = new OutputSurface();
                mOutputSurface.create(mGLCtx);
                //创建一个FilterPipe
                mFP = new FilterPipe();
                // 在当前GLContext中创建GPU线程，处理结束后会留下输出纹理
                isInitSuccess = mFP.create();
                // The control helper gets the same render queue and pipeline, so property changes
                // it makes run on the GL queue.
                tuControlHelper = new TuControlHelper(mRenderPool, mFP);
            }
        });
        mRenderPool.runSync(new Runnable() {
            @Override
            public void run() {
                mGLCtx.makeCurrent();
                mAudioRecord = new AudioRecord();
            }
        });
    }

    private void setupFocusTouchView() {
        // Gives the focus touch view the camera and the shared region handler.
        binding.focusTouchView.setCamera(mCamera);
        binding.focusTouchView.setRegionHandler(mRegionHandle);
    }

    private void initCamera() {
        // Creates the camera, wires its frames to mCameraHolder, initialises the view in the
        // Engine's main GL context and registers the shot listener. If prepare fails it returns
        // early, leaving preview size, facing, orientation, shot listener and focus view unset.
        log.d("init camera");
        mCamera = new TuCameraImpl();
        // 设置预览Holder 输出数据是一个SurfaceTexture
        mCamera.setSurfaceHolder(mCameraHolder);

        binding.cameraView.init(Engine.getInstance().getMainGLContext());
        binding.cameraView.setBackgroundColor(Color.WHITE);
        binding.cameraView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                log.d("onGlobalLayout");
                // Only a layout with no ratio yet derives it from the view size; later layouts
                // keep whatever switchCameraRatio set. The wrap size is 1080 wide with the height
                // taken from the ratio, e.g. 3:4 gives 1080 / 3 * 4 = 1440.
                if (mCurrentRatio == null) {
                    TuSdkSize size = ViewSize.create(binding.cameraView);
                    mCurrentRatio = TuCameraAspectRatio.of(size.width, size.height);
                    mRegionHandle.setWrapSize(TuSdkSize.create(1080, 1080 / mCurrentRatio.getX() * mCurrentRatio.getY()));
                }
            }
        });
        mCamera.setFullFrame(false);
        if (!mCamera.prepare()) {
            log.d("camera prepare fail");
            return;
        }
        // 设置预览界面大小为1080p
        mCamera.cameraSize().setPreviewSize(TuSdkSize.create(1920, 1080));
        // 设置默认摄像头
        mCamera.cameraBuilder().setDefaultFacing(CameraConfigs.CameraFacing.Front);
        //设置保存图像的方向
        mCamera.cameraOrient().setOutputImageOrientation(InterfaceOrientation.Portrait);
        //设置前置输入是镜像的模式，和预览对齐
        mCamera.cameraOrient().setHorizontallyMirrorFrontFacingCamera(true);
        //监听照相完成，获取图片数据
        mCamera.cameraShot().setShotListener(new TuCameraShot.TuCameraShotListener() {
            @Override
            public void onCameraShotBitmap(final TuSdkResult data) {
                super.onCameraShotBitmap(data);
                // With a ratio known, the shot is cropped and resized to 1080 wide using the same
                // integer formula as the wrap size, so 9:16 becomes 1080 x 1920.
                if (mCurrentRatio != null) {
                    data.image = BitmapHelper.imageCorpResize(data.image, TuSdkSize.create(1080, (int) (1080 / mCurrentRatio.getX() * mCurrentRatio.getY())), ImageOrientation.Up, false);
                }
                //重新切换到GPU线程，调用滤镜管线处理拍摄的照片
                mRenderPool.runSync(new Runnable() {
                    @Override
                    public void run() {
                        //构造拍摄的照片 传入原图和时间
                        Image image = new Image(data.image, System.currentTimeMillis());
                        //在大多数情况下你需要把这个设置为false，图像的部分效果会不正确，例如mask(瘦脸) 和 cosmetic(美妆)
                        image.setMarkSenceEnable(mFP.getFilter(SelesParameters.FilterModel.Reshape.getFlag()) == null && mFP.getFilter(SelesParameters.FilterModel.CosmeticFace.getFlag()) == null ? false :
                                checkEnableMarkSence());
                        //设置图片角度，因为动作检测都是基于角度进行的，所以需要在这里设置角度，否则检测不到人脸
                        //这里传入的是设备方向和用户画面正方向的叠加角度
                        image.setAngle(mOrientationListener.getDeviceAngle() + InterfaceOrientation.Portrait.getDegree());
                        //使用滤镜管线对图像进行处理
                        Bitmap bitmap = mFP.process(image).toBitmap();

                        // The listener gets the processed bitmap itself. The saved result below is
                        // a copy, because saveResource recycles the bitmap it saves while the
                        // listener's one must stay usable.
                        if (onCapturePreViewListener != null) {
                            onCapturePreViewListener.onPreview(bitmap);
                        }

                        //复制处理后的图像作为保存结果
                        data.image = bitmap.copy(bitmap.getConfig(), false);
                        savePhotoShot(data);
                    }
                });
            }

            // Failed shots are ignored; nothing is saved or reported.
            @Override
            public void onCameraShotFailed(TuSdkResult result) {
            }
        });

        setupFocusTouchView();
    }

    /**
     * 拍照时，是否要开启美妆
     */
    public boolean checkEnableMarkSence() {
        // Returns true when a reshape filter is present or any cosmetic part is enabled. The
        // enable fields are summed and compared with 0, so lip at 1 and all others at 0 gives 1 >
        // 0 and turns landmark detection on. Callers only reach this when a reshape or cosmetic
        // filter is in the pipeline; otherwise they pass false.
        int isUseReshape = mFP.getFilter(SelesParameters.FilterModel.Reshape.getFlag()) != null ? 1 : 0;

        LorviniaCosmeticFilter.PropertyBuilder builder = tuControlHelper.getCosmeticTuController().getProperty();

        int isUseCosmetic = builder.blushEnable +
                builder.browEnable +
                builder.eyelashEnable +
                builder.eyelineEnable +
                builder.eyeshadowEnable +
                builder.lipEnable +
                builder.facialEnable > 0 ? 1 : 0;
        return isUseReshape != 0 || isUseCosmetic != 0;
    }

    public void setOnCapturePreViewListener(OnCapturePreViewListener onCapturePreViewListener) {
        // The listener gets each processed shot and, after stopRecording, a frame of the saved
        // video. It is called from the render or record queue task, not the caller's thread.
        this.onCapturePreViewListener = onCapturePreViewListener;
    }

    /**
     * 点击拍照
     */
    public void shotPhoto() {
        //触发拍照动作
        if (mCamera != null) mCamera.shotPhoto();
    }

    /**
     * 保存照片
     */
    private void savePhotoShot(final TuSdkResult data) {
        // A shot without an image is dropped.
        if (data.image == null) {
            return;
        }

        mCurrentResult = data;
        mCaptureBitmap = data.image;
        saveResource();
    }

    /**
     * 保存资源
     */
    private void saveResource() {
        // Saves mCaptureBitmap as JPEG at quality 80 with the shot's metadata, then recycles the
        // bitmap. The album is refreshed with the returned content Uri, or with the album file
        // when no Uri came back. The album file comes from the Android Q helper only above API 29.
        File dcimFile;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            dcimFile = AlbumHelper.getAlbumFileAndroidQ();
        } else {
            //创建相册文件
            dcimFile = AlbumHelper.getAlbumFile();
        }
        //直接保存bitmap
        ImageSqlInfo is = ImageSqlHelper.saveJpgToAblum(context, mCaptureBitmap, 80, dcimFile, mCurrentResult.metadata);
        if (is != null && is.uri != null) {
            //刷新相册索引
            refreshFile(is.uri, CaptureMode.PhotoGraph);
        } else {
            //刷新相册索引
            refreshFile(dcimFile, CaptureMode.PhotoGraph);
        }
        destroyBitmap();
    }

    private void destroyBitmap() {
        // Recycles and clears mCaptureBitmap. A second call does nothing because of the null and
        // isRecycled checks.
        if (mCaptureBitmap == null) {
            return;
        }
        if (!mCaptureBitmap.isRecycled()) mCaptureBitmap.recycle();
        mCaptureBitmap = null;
    }

    public String getLastFilePath() {
        return lastFilePath;
    }

    public CaptureMode getLastCaptureMode() {
        return lastCaptureMode;
    }

    public Uri getLastCaptureUri() {
        return lastCaptureUri;
    }

    public PreviewFileInfo getPreviewFileInfo() {
        return previewFileInfo;
    }

    /**
     * 刷新路径索引！
     *
     * @param fname   文件实体，不能为空
     * @param action  PhotoGraph；Videotape
     */
    public void refreshFile(File fname, CaptureMode action) {
        // Broadcasts a media scan for the file and records its file Uri and mode as the last
        // capture. It then describes the file by path, with no Uri. A null file only logs an error
        // and leaves the last capture as it was.
        if (fname == null) {
            TLog.e("refreshFile file == null");
            return;
        }
        Intent intentBroadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(fname);
        intentBroadcast.setData(contentUri);
        context.sendBroadcast(intentBroadcast);
        log.d("file", fname, fname.getPath(), fname.getAbsolutePath());
        lastCaptureUri = contentUri;
        lastCaptureMode = action;

        previewFileInfo = new PreviewFileInfo();
        previewFileInfo.type = lastCaptureMode == CaptureMode.PhotoGraph ? "image/jpg" : "video/mp4";
        previewFileInfo.uri = null;
        previewFileInfo.path = fname.getAbsolutePath();
    }

    public void refreshFile(Uri uri, CaptureMode action) {
        // Broadcasts a scan for a content Uri and describes the file by Uri, with no path. Unlike
        // the File overload, lastCaptureUri and lastCaptureMode are not updated.
        if (uri == null) {
            TLog.e("refreshFile uri == null");
            return;
        }
        Intent intentBroadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intentBroadcast.setData(uri);
        context.sendBroadcast(intentBroadcast);

        previewFileInfo = new PreviewFileInfo();
        previewFileInfo.type = action == CaptureMode.PhotoGraph ? "image/jpg" : "video/mp4";
        previewFileInfo.uri = uri;
        previewFileInfo.path = null;
    }

    public RectF getCurrentPreviewRectF() {
        return mCurrentPreviewRectF;
    }


    private String getOutputPath() {
        // Public DCIM path named with the current time in ms, so each stop gets its own name.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() +
                "/camera_output" + System.currentTimeMillis() + ".mp4";
        log.d("out path", path);
        return path;
    }

    private String getTempOutputPath() {
        // Cache-dir path named by the current time in ms. It is used for each fragment and, on
        // Android Q and later, for the merged file.
        String path = TuSdkContext.getAppCacheDir("recordCache", false).getAbsolutePath() +
                "/camera_temp" + System.currentTimeMillis() + ".mp4";
        log.d("temp Path", path);
        return path;
    }

    /**
     * 开始录制
     */
    public boolean startRecording() {
        // Refuses to start once recorded time, closed plus open fragment, exceeds the cap: 14000 +
        // 2000 = 16000 ms gives 1.07 and returns false, while exactly 15000 gives 1.0 and starts.
        // The rest runs asynchronously, so true only means the request was queued.
        if ((float) (mCurrentFragmentDuration + mCurrentDuration) / CURRENT_MAX_RECORD_DURATION > 1)
            return false;
        mRecordPool.runAsync(new Runnable() {
            @Override
            public void run() {

                // A new exporter and fragment are made only when none is open, that is after init
                // or after pauseRecording cleared it; a repeated start reuses the open one.
                if (mFileRecorder == null) {
                    mFileRecorder = new FileExporter();
                    String tempPath = getTempOutputPath();

                    mCurrentFragment = new VideoFragmentItem();
                    mCurrentFragment.path = tempPath;

                    mVideoLists.add(mCurrentFragment);
                    FileExporter.Config rfConfig = new FileExporter.Config();
                    //初始化录制配置，如果需要录制声音,channels为2
                    rfConfig.channels = 2;
                    // mCurrentRenderSize is set by onDrawFrame, so a frame must have been drawn
                    // before the first start.
                    TuSdkSize ss = mCurrentRenderSize.evenSize();
                    rfConfig.height = ss.height;
                    rfConfig.width = ss.width;
                    //录制音频的采样率，默认44100
                    rfConfig.sampleRate = 44100;
                    //录制的速率，默认1
                    rfConfig.stretch = mCurrentStretch;
                    //肯定是临时录制
                    rfConfig.savePath = tempPath;
                    //录制的音效选项，默认为正常音效
                    rfConfig.pitchType = mCurrentAudioEffect;
                    //打开一个文件录像机
                    if (!mFileRecorder.open(rfConfig)) {
                        // The failed exporter and its fragment are dropped, so the next start
                        // opens a fresh one.
                        mVideoLists.remove(mCurrentFragment);
                        mFileRecorder = null;
                        return;
                    }
                }

                // Mixing starts at mCurrentPlayerPos, so background audio continues from the total
                // already recorded.
                if (!TextUtils.isEmpty(mCurrentAudioPath)) {
                    mAudioRecord.initAudioMixer(
                            mCurrentAudioPath,
                            mCurrentPlayerPos);
                }
                // Set only when it is 0, which pauseRecording restores, so each fragment's
                // timestamps start near 0.
                if (mRecordingStart == 0)
                    mRecordingStart = System.currentTimeMillis();
                mAudioRecord.startRecord(mFileRecorder);
                isRecording = true;
                // Playback of the filter at DOUBLE_VIEW_INDEX is switched on along with recording;
                // without that filter this does nothing.
                mRenderPool.runSync(new Runnable() {
                    @Override
                    public void run() {
                        Filter di = mFP.getFilter(DOUBLE_VIEW_INDEX);
                        if (di == null) return;
                        siBuilder.holder.enable_play = true;
                        di.setProperty("parameters", siBuilder.makeProperty());
                    }
                });

                isRecordCompleted = false;
            }
        });
        return true;
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * 停止音频录制
     */
    private void stopAudioRecording() {
        // Stop failures are logged and swallowed, so pauseRecording still closes the exporter.
        if (mAudioRecord == null) return;
        try {
            mAudioRecord.stopRecord();
        } catch (Exception ex) {
            log.d("error", ex.toString());
        }
    }


    /**
     * 暂停视频录制
     */
    public void pauseRecording() {

        // Closes the open fragment: audio stops, the exporter closes and is dropped, and the
        // fragment's stretched length is added to the total. Example: 4000 ms closed plus a 3000
        // ms fragment leaves 7000 ms as both the total and the audio position.
        mRecordPool.runAsync(new Runnable() {
            @Override
            public void run() {
                // Held against the frame writer in onDrawFrame, so no frame reaches a closed or
                // nulled recorder and the counters reset here are not overwritten.
                synchronized (CaptureHelper.this) {

                    isRecording = false;

                    stopAudioRecording();
                    if (mFileRecorder != null)
                        mFileRecorder.close();
                    mAudioRecord.resetAudioMixer();

                    mFileRecorder = null;
                    mRecordingStart = 0;
                    mCurrentDuration += mCurrentFragmentDuration;
                    mCurrentFragmentDuration = 0L;
                    mCurrentPlayerPos = mCurrentDuration;
                }

                // Filter playback is paused on the render queue after the lock is released.
                mRenderPool.runSync(new Runnable() {
                    @Override
                    public void run() {
                        Filter di = mFP.getFilter(DOUBLE_VIEW_INDEX);
                        if (di == null) return;
                        siBuilder.holder.enable_play = false;
                        di.setProperty("parameters", siBuilder.makeProperty());
                    }
                });
            }
        });
    }

    /**
     * 停止视频录制
     */
    public boolean stopRecording() {

        // Cleared at once, so onDrawFrame stops queueing frames before the finishing task runs.
        isRecording = false;
        mRecordPool.runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    // Two fresh names: outPath for the final DCIM file, and tempPath for a merged
                    // file whose bytes are later copied into the media store.
                    String outPath = getOutputPath();
                    String tempPath = getTempOutputPath();
                    Uri uri = null;
                    log.d("listSize", mVideoLists.size());
                    //多个缓存文件
                    if (mVideoLists.size() > 1) {
                        String[] inPaths = new String[mVideoLists.size()];
                        for (int i = 0; i < mVideoLists.size(); i++) {
                            inPaths[i] = mVideoLists.get(i).path;
                        }
                        //合并文件后 到outpath
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // On Android Q and later the merge goes to a cache file, which is then
                            // copied into a new media store entry.
                            FileExporter.MergeVideoFiles(tempPath, inPaths);

                            long currentTimeMillis = TuSdkDate.create().getTimeInMillis();

                            //添加多媒体源信息
                            ContentValues values = new ContentValues();
                            //设置视频名称
                            values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, currentTimeMillis);
                            // DATE_TAKEN is in milliseconds while the added and modified columns
                            // are in seconds, hence the division by 1000.
                            values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, currentTimeMillis/1000L);
                            values.put(MediaStore.Video.VideoColumns.DATE_ADDED, currentTimeMillis/1000L);
                            // The display name is the part of outPath from its last '/' onward.
                            values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, outPath.substring(outPath.lastIndexOf("/")));
                            //设置视频类型
                            values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
                            // The entry stays pending while the bytes are copied and is published
                            // by setting IS_PENDING back to 0.
                            values.put(MediaStore.Video.VideoColumns.IS_PENDING, 1);
                            uri = TuSdkContext.context().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);


                            try {
                                OutputStream os = TuSdkContext.context().getContentResolver().openOutputStream(uri);
                                File targetFile = new File(tempPath);
                                FileInputStream is = FileHelper.getFileInputStream(targetFile);
                                FileHelper.copy(is, os);
                                FileHelper.safeClose(is);
                                FileHelper.safeClose(os);

                                values.clear();
                                values.put(MediaStore.Video.VideoColumns.IS_PENDING, 0);
                                // Notifiy Pulic DCIM mediaStore the Add!
                                TuSdkContext.context().getContentResolver().update(uri, values, null, null);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Before Q the merge writes straight to the public DCIM path.
                            FileExporter.MergeVideoFiles(outPath, inPaths);
                        }
                    }
                    //一个缓存文件
                    else {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                            //添加多媒体源信息
                            ContentValues values = new ContentValues();
                            //设置视频名称
                            long currentTimeMillis = TuSdkDate.create().getTimeInMillis();
                            values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, currentTimeMillis);
                            values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, currentTimeMillis/1000L);
                            values.put(MediaStore.Video.VideoColumns.DATE_ADDED, currentTimeMillis/1000L);
                            values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, outPath.substring(outPath.lastIndexOf("/")));
                            //设置视频类型
                            values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
                            values.put(MediaStore.Video.VideoColumns.IS_PENDING, 1);
                            uri = TuSdkContext.context().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);


                            try {
                                OutputStream os = TuSdkContext.context().getContentResolver().openOutputStream(uri);
                                File targetFile = new File(mVideoLists.get(0).path);
                                log.d("cache path",mVideoLists.get(0).path);
                                log.d("uri path",uri.getPath());

                                FileInputStream is = FileHelper.getFileInputStream(targetFile);
                                FileHelper.copy(is, os);
                                FileHelper.safeClose(is);
                                FileHelper.safeClose(os);

                                values.clear();
                                values.put(MediaStore.Video.VideoColumns.IS_PENDING, 0);
                                // Notifiy Pulic DCIM mediaStore the Add!
                                TuSdkContext.context().getContentResolver().update(uri, values, null, null);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }


                        } else {

                            // Before Q the single fragment is renamed to the DCIM path.
                            FileHelper.rename(new File(mVideoLists.get(0).path), new File(outPath));

                        }
                    }


                    //刷新资源条目
                    if (uri == null) {
                        // uri stays null only on the pre-Q paths, so the file path is scanned;
                        // otherwise the media store Uri is.
                        refreshFile(new File(outPath), CaptureMode.Videotape);
                    } else {
                        refreshFile(uri, CaptureMode.Videotape);
                    }

                    if (onCapturePreViewListener != null) {
                        // The listener gets a frame of the saved video, read back from the Uri or
                        // from the path.
                        MediaMetadataRetriever retr = new MediaMetadataRetriever();
                        if (uri != null) {
                            retr.setDataSource(context, uri);
                        } else {
                            retr.setDataSource(outPath);
                        }
                        onCapturePreViewListener.onPreview(retr.getFrameAtTime());
                        retr.release();
                    }
                    // Fragment list, total and audio position are reset for the next recording.
                    mVideoLists.clear();
                    mCurrentDuration = 0L;
                    mCurrentPlayerPos = 0L;
                } catch (Throwable t) {
                    // Any throwable, checked ones included, leaves run() unchanged through
                    // rethrow.
                    throw rethrow(t);
                }
            }

            //不包装直接抛出受检异常
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast to T is erased, so a checked throwable is thrown without wrapping. The
                // RuntimeException return type only lets callers write throw rethrow(t); the
                // method never returns.
                throw (T) thrown;
            }
        });
        // Seeks the filter at DOUBLE_VIEW_INDEX back to 0. This runs at once on the render queue,
        // independent of the finishing task on the record queue.
        mRenderPool.runSync(new Runnable() {
            @Override
            public void run() {
                Filter di = mFP.getFilter(DOUBLE_VIEW_INDEX);
                if (di == null) return;
                siBuilder.holder.current_pos = 0;
                di.setProperty("parameters-seek", siBuilder.makeSeekProperty());
            }
        });
        return true;
    }

    /**
     * OpenGL绘制一帧
     */
    private void onDrawFrame() {
        // Runs on the render queue for each camera frame. The render size is mRectSize once a
        // region is set; otherwise it is 1080 wide by the ratio height, e.g. 3:4 gives 1080.0 / 3
        // * 4 = 1440. The frame is copied into the next ring texture, processed by the pipeline
        // and shown. While recording it is then handed to the exporter; otherwise the result is
        // released.
        Log.d(TAG, "onDrawFrame: start");
        //获取开始时间
        long nowMillis = System.currentTimeMillis();
        //获取最优预览尺寸
        TuSdkSize previewSize = mCamera.cameraSize().previewOptimizeSize();
        TuSdkSize ss = null;
        //是否需要根据ratio设置
        if (mRectSize == null) ss = TuSdkSize.create(1080, (int) (1080.0 / mCurrentRatio.getX() * mCurrentRatio.getY()));
        else ss = mRectSize;
        // The render size also becomes the recording size that startRecording reads.
        TuSdkSize rs = ss.evenSize();
        mCurrentRenderSize = rs;
        // 更新预览纹理
        mSurfaceTexture.updateTexImage();
        //根据方向转置预览尺寸  320 * 240 -> 240 * 320
        TuSdkSize requestPreviewSize = previewSize.transforOrientation(mPreviewOrientation);

        // 内存优化
        if (isNeedCreateTexture) {
            // 创建纹理
            GLES20.glGenTextures(mTexCount, mTextures, 0);
            // Each texture is allocated at the render size with linear filtering and edge
            // clamping. Passing null to glTexImage2D allocates storage without uploading pixels.
            for (int i = 0; i < mTexCount; i++) {
                // 指定纹理
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
                // 分配内存
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
                        rs.width, rs.height,
                        0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            }
            // Cleared so later frames reuse these textures until a ratio or region change sets it
            // again.
            isNeedCreateTexture = false;
        }

        //取出当前纹理
        mTexture = mTextures[mTexIdx];
        // 递增索引
        mTexIdx = (mTexIdx + 1) % mTexCount;

        //进行图像绘制，使用摄像头预览尺寸绘制到纹理尺寸上
        int nextTexture = mOutputSurface.drawImageTo(mTexture, requestPreviewSize.width, requestPreviewSize.height, rs.width, rs.height);
        //获取图片处理完毕时间
        long processFinishedMillis = System.currentTimeMillis();
        // A negative result means the copy failed, and the frame is skipped before any processing.
        if (nextTexture < 0) return;

        // This timestamp goes into the image and, when recording, is measured from
        // mRecordingStart.
        long milliseconds = System.currentTimeMillis();
        // 创建纹理
        Image image = new Image(mTexture, rs.width, rs.height, milliseconds);
        //设置图片角度，因为动作检测都是基于角度进行的，所以需要在这里设置角度，否则检测不到人脸
        //这里传入的是设备方向和用户画面正方向的叠加角度
        double currentAngle = mOrientationListener.getDeviceAngle() + InterfaceOrientation.Portrait.getDegree();
        //在大多数情况下你需要把这个设置为false，图像的部分效果会不正确，例如mask(瘦脸) 和 cosmetic(美妆)
        image.setMarkSenceEnable(mFP.getFilter(SelesParameters.FilterModel.Reshape.getFlag()) == null && mFP.getFilter(SelesParameters.FilterModel.CosmeticFace.getFlag()) == null ? false :
                checkEnableMarkSence());
        image.setAngle(currentAngle);
        //使用滤镜管线对图像进行处理
        Image result = mFP.process(image);
        // The input wrapper is released right after processing; only the result is kept.
        image.release();
        long currentFinishedMillis = System.currentTimeMillis();
        try {
            log.d("update image in " + Thread.currentThread().getName());

            //提交预览渲染,处理view rect
            if (mCurrentPreviewRectF == null || mFP.getFilter(DOUBLE_VIEW_INDEX) != null) binding.cameraView.updateImage(result);
            else binding.cameraView.updateImage(result, mCurrentPreviewRectF);

            // The same condition is checked again inside the queued task under the lock, since a
            // pause may close the exporter in between.
            if (mFileRecorder != null && isRecording) {

                // The image is handed on and released inside the queued task, so it stays alive
                // until the recorder has used it. On every path it is released exactly once.
                mRenderPool.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (CaptureHelper.this) {
                            if (mFileRecorder != null && isRecording) {
                                // Fragment time is stretched: a frame 1200 ms after the start with
                                // stretch 0.5 is sent at 600 ms, and the compound assignment
                                // truncates back to long.
                                mCurrentFragmentDuration = (milliseconds - mRecordingStart);
                                mCurrentFragmentDuration *= mCurrentStretch;
                                //写入视频录像机,mCurrentStretch 可调节播放速度
                                mFileRecorder.sendImage(result, mCurrentFragmentDuration);
                            }
                        }
                        result.release();
                    }
                });
            } else result.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "onDrawFrame: end");
    }

    /**
     * 停止预览
     */
    public void stopCameraCapture() {
        //停止相机采集
        if (mCamera == null) return;
        mCamera.stopPreview();
    }

    /**
     * 开始预览
     */
    public void startCameraCapture() {
        //开启相机采集
        if (mCamera == null) {
            log.d("start capture fail, camera is null");
            return;
        }
        mCamera.startPreview();
        log.d("start capture in " + Thread.currentThread().getName());
    }

    public ScaleMode getScaleModel() {
        return this.scaleMode;
    }

    /**
     * 返回全屏模式
     */
    public void switchCameraRatioFullScreen() {
        // Returns to the ratio of the wrap size. It does nothing before the first layout has set
        // the wrap size, and it marks the mode as full, overriding any mode switchCameraRatio
        // chose.
        if (mRegionHandle.getWrapSize()==null) return;
        TuSdkSize wrapSize = mRegionHandle.getWrapSize();
        TuCameraAspectRatio tuCameraAspectRatio = TuCameraAspectRatio.of(wrapSize.width, wrapSize.height);
        switchCameraRatio(new Point(tuCameraAspectRatio.getX(), tuCameraAspectRatio.getY()));
        scaleMode = ScaleMode.Scale_full;
    }

    /**
     * Sets a new preview ratio r as x:y. Only 1:1 and 3:4 change scaleMode; other ratios keep the
     * current one. The region listener computes mRectSize as wrap size times region fractions,
     * e.g. 1080x1920 with a 1.0 x 0.5625 region gives 1080 x 1080. Both the region and the ratio
     * steps flag the textures for rebuild on the render queue.
     */
    public void switchCameraRatio(final Point r) {
        //首先判断相机状态
        if (mCamera == null) return;
        //设置新的预览区域
        if (r.x == 1 && r.y == 1) scaleMode = ScaleMode.Scale_1_1;
        else if (r.x == 3 && r.y == 4) scaleMode = ScaleMode.Scale_3_4;
        mRegionHandle.setOffsetTopPercent(getPreviewOffsetTopPercent(r.x, r.y));
        mRegionHandle.changeWithRatio(r.x / (float) r.y, new RegionHandler.RegionChangerListener() {
            @Override
            public void onRegionChanged(final RectF region) {
                //记录这次变化的Rect
                mCurrentPreviewRectF = region;
                //将相机渲染线程加入到GPU线程中
                mRenderPool.runSync(new Runnable() {
                    @Override
                    public void run() {
                        TuSdkSize ss = mRegionHandle.getWrapSize();
                        //根据比例和大小，重新设置我们想要的最终大小
                        mRectSize = TuSdkSize.create((int) (ss.width * region.width()), (int) (ss.height * region.height()));
                        //重置纹理，下次绘制就是重新绘制
                        isNeedCreateTexture = true;
                    }
                });
            }
        });
        mRenderPool.runSync(new Runnable() {
            @Override
            public void run() {
                //构建出自己想要的最终大小（比例范围内）
                TuCameraAspectRatio tmp = TuCameraAspectRatio.of(r.x, r.y);
                // Textures are rebuilt only when the ratio actually changes.
                if (!tmp.equals(mCurrentRatio)) {
                    mCurrentRatio = tmp;
                    isNeedCreateTexture = true;
                }
            }
        });
    }

    public void setCameraFocus(boolean on) {
        if (mCamera==null) return;
        isCameraFocusOn = on;
        // Continuous focus is disabled whenever on is false.
        mCamera.cameraFocus().setDisableContinueFocus(!on);
    }

    public boolean isCameraFocusOn() {
        return isCameraFocusOn;
    }

    public boolean isFlashOn() {
        //前置就不存在闪光灯了
        if (mCamera != null && mCamera.getFacing() == CameraConfigs.CameraFacing.Front)
            flashOn = false;

        return flashOn;
    }


    public boolean updateFlashMode(boolean flashOn) {
        //前置模式闪光灯不打开
        if (mCamera.getFacing() == CameraConfigs.CameraFacing.Front) {
            if (!flashOn) mCamera.cameraParams().setFlashMode(CameraConfigs.CameraFlash.Off);
            this.flashOn = false;
            return false;
        }

        if (flashOn) {
            mCamera.cameraParams().setFlashMode(CameraConfigs.CameraFlash.Torch);
        } else {
            mCamera.cameraParams().setFlashMode(CameraConfigs.CameraFlash.Off);
        }
        this.flashOn = flashOn;
        return true;
    }

    public boolean isMicOn() {
        return isMicOn;
    }

    public void updateMicState(boolean state) {

        // The state is stored even when no AudioRecord exists yet; it is forwarded only when one
        // is present.
        if (mAudioRecord != null) mAudioRecord.updateMicState(state);

        isMicOn = state;
    }

    protected float getPreviewOffsetTopPercent(int x, int y) {
        // Offset passed to the region handler. It is -1 here for every ratio, and subclasses may
        // override it.
        return -1;
    }

    /**
     * Receives processed shots and a frame of each saved video.
     */
    public static interface OnCapturePreViewListener {
        public void onPreview(Bitmap bitmap);
    }


    /**
     * Each refreshFile overload sets exactly one of uri and path. type is image/jpg for photos and
     * video/mp4 otherwise.
     */
    public class PreviewFileInfo {
        public String type;

        public Uri uri;

        public String path;

    }

    /**
     * One recorded fragment file, listed in mVideoLists.
     */
    public class VideoFragmentItem {
        public String path;
        public long fragmentDuration;

    }
}

/*
 * Shows processed images in a TextureView by drawing them on a dedicated renderer thread with its
 * own GL context, shared with one supplied by the caller. init sets up native display state and
 * starts a renderer once a surface exists. Each updateImage hands an Image to native code and
 * wakes the renderer, which draws one frame per wake while holding its lock. Size changes are
 * handed to the renderer. release and surface destruction halt it and wait for the thread to
 * finish. getInteractionRect maps an image's aspect ratio onto the part of the view it fills.
 */
package com.lorvinia.pulse.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import com.lorvinia.pulse.utils.gl.GLContext;

public class FilterDisplayView extends TextureView implements TextureView.SurfaceTextureListener {
    
    /**
     * Replaced each time a surface becomes available; while it is null, updateImage only updates
     * native state and size changes are not stored.
     */
    private RendererThread mRenderer;
    /**
     * Kept from init; every new RendererThread creates its display context sharing with it.
     */
    private GLContext mSharedCtx;
    /**
     * The renderer thread reads this through mView for every native display call.
     */
    private long nativeHandle;

    public FilterDisplayView(Context context) {
        super(context);
        // All three constructors leave the view idle; nothing native happens until init.
        this.mRenderer = null;
        mSharedCtx = null;
        mRunning = false;
        mBGColor = Color.BLACK;
    }

    public FilterDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mRenderer = null;
        mSharedCtx = null;
        mRunning = false;
        mBGColor = Color.BLACK;
    }

    public FilterDisplayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mRenderer = null;
        mSharedCtx = null;
        mRunning = false;
        mBGColor = Color.BLACK;
    }

    /**
     * Throws on a second init without release. The listener is set last, so the renderer thread
     * starts only after the shared context is stored; a surface that is already available, as after
     * release, gets its renderer here.
     */
    public void init(GLContext ctx) {
        if (mRunning)
            throw new IllegalStateException("already init!");
        // Native display state is created before any renderer can start, because run calls
        // nativePrepareDisplay on it at once.
        nativeInit();
        mSharedCtx = ctx;
        setSurfaceTextureListener(this);
        if (isAvailable())
            onSurfaceTextureAvailable(getSurfaceTexture(), getWidth(), getHeight());
        mRunning = true;
    }

    public void release() {
        if (mRunning && mRenderer != null) {
            // halt blocks until the renderer thread ends, so native state is released only after
            // the last frame and nativeCleanupDisplay.
            mRenderer.halt();
        }
        nativeRelease(nativeHandle);
        // Clearing the flag allows init to be called again.
        mRunning = false;
    }

    /**
     * Returns the area that an image of the given size covers when fitted whole inside the view,
     * centered and with its aspect kept; returns null when any dimension is 0.
     */
    public Rect getInteractionRect(int imageWidth, int imageHeight) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth == 0 || viewHeight == 0 || imageWidth == 0 || imageHeight == 0)
            return null;
        float viewRatio = ((float)viewWidth) / viewHeight;
        float imageRatio = ((float)imageWidth) / imageHeight;
        // Image wider than the view: full width with bars top and bottom. For a 1000x1000 view and
        // a 1920x1080 image, the ratio is 1.78 > 1 and the fitted height is 562.5. Then y = (1000
        // - 562.5) / 2 = 218 after truncation, giving Rect(0, 218, 1000, 782).
        if (imageRatio > viewRatio) {
            int y = (int)((viewHeight - ((float)viewWidth) / imageRatio) / 2);
            return new Rect(0, y, viewWidth, viewHeight - y);
        }
        else {
            // Image as tall as or taller than the view: full height with bars left and right. A
            // 1080x1920 image in the same view gives x = (1000 - 1000 * 0.5625) / 2 = 218, giving
            // Rect(218, 0, 782, 1000). Equal ratios also land here, with x = 0.
            int x = (int)((viewWidth - ((float)viewHeight) * imageRatio) / 2);
            return new Rect(x, 0, viewWidth - x, viewHeight);
        }
    }

    public void updateImage(Image image) {
        // The native update comes before the wake, so the frame drawn after the wake sees this
        // image; with no renderer, only the native update happens.
        nativeUpdate(nativeHandle, image, null);
        if (mRenderer != null)
            mRenderer.setImageReady();
    }

    public void updateImage(Image image, RectF interactionRect) {
        nativeUpdate(nativeHandle, image, interactionRect);
        if (mRenderer != null)
            mRenderer.setImageReady();
    }

    @Override
    public void setBackgroundColor(int color) {
        // Stored only; super is not called, so the View's own background stays unchanged.
        mBGColor = color;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.e("FilterDisplayView", "onSurfaceTextureAvailable : " + surface + ", (" + width + "x" + height + ")");
        // A new renderer thread is built for each available surface, using the size reported here.
        mRenderer = new RendererThread(this, mSharedCtx, surface, width, height);
        mRenderer.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.e("FilterDisplayView", "onSurfaceTextureSizeChanged : " + surface + ", (" + width + "x" + height + ")");
        // With no renderer the new size is dropped; the next renderer takes its size from
        // onSurfaceTextureAvailable.
        if (mRenderer != null) {
            // The fields are written under the renderer lock, which the drawing holds; the next
            // frame reads the new size.
            synchronized (mRenderer.mLock) {
                mRenderer.mSurfaceWidth = width;
                mRenderer.mSurfaceHeight = height;
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.e("FilterDisplayView", "onSurfaceTextureDestroyed : " + surface);
        // The renderer has ended when halt returns, so the view may release the SurfaceTexture; the
        // renderer leaves it alone, since release() halts it while the view still shows it.
        mRenderer.halt();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private native boolean nativeInit();

    private native void nativeUpdate(long handle, Image image, RectF interactionRect);

    private native void nativeRelease(long handle);

    private native boolean nativePrepareDisplay(long handle, GLContext ctx, int width, int height);

    private native int nativeDisplay(long handle, GLContext ctx, int width, int height);

    private native void nativeCleanupDisplay(long handle, GLContext ctx);

    private boolean mRunning;
    private int mBGColor;

    /**
     * Owns the display GL context, which is created, made current, used and destroyed only inside
     * run, so all GL work for the view stays on this one thread.
     */
    private static class RendererThread extends Thread {
        private GLContext mGLCtx;
        private FilterDisplayView mView;
        private GLContext mSharedGLCtx;
        private SurfaceTexture mSurfaceTexture;
        /**
         * Guards mDone, mImageReady and the surface size, and is held for the whole of each frame.
         */
        private Object mLock = new Object();
        private boolean mDone = false;
        private int mSurfaceWidth = 0;
        private int mSurfaceHeight = 0;
        /**
         * Set by setImageReady and cleared after each drawn frame, so several updates before a
         * draw collapse into one frame.
         */
        private boolean mImageReady = false;

        private static final String TAG = "DisplayView.Renderer";

        public RendererThread(FilterDisplayView view, GLContext sharedGLCtx, SurfaceTexture surfaceTexture, int width, int height) {
            super("PULSE.TextureView GL Renderer");
            mView = view;
            mSurfaceTexture = surfaceTexture;
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            mSharedGLCtx = sharedGLCtx;
        }

        /**
         * mDone is set under the lock before notify, so a renderer that is not yet waiting still
         * sees it when it checks its loop condition. join blocks the caller until run returns. A
         * second halt on a finished thread returns at once.
         */
        public void halt() {
            synchronized (mLock) {
                this.mDone = true;
                mLock.notify();
            }
            try {
                join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Cleared only after join, when run no longer reads them.
            mView = null;
            mSharedGLCtx = null;
        }
        
        @Override
        public void run() {
            // Created on this thread and made current here, since an EGL context is current per
            // thread.
            mGLCtx = new GLContext("display2");
            mGLCtx.createForDisplay(mSharedGLCtx, mSurfaceTexture);
            mGLCtx.makeCurrent();
            Log.w(TAG, "Render " + mSurfaceWidth + "x" + mSurfaceHeight + " EGL surface");
            // Native setup receives the initial surface size once; later frames pass the current
            // size fields.
            mView.nativePrepareDisplay(mView.nativeHandle, mGLCtx, mSurfaceWidth, mSurfaceHeight);
            while (true) {
         
                boolean done = false;
                synchronized (mLock) {
                    // The condition is rechecked in a loop so that spurious wakeups and interrupts
                    // do not draw a frame. mDone is read first afterwards, so a pending frame is
                    // dropped once halt is requested.
                    while (!(mDone || mImageReady)) {
                        try {
                            mLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    
                    done = mDone;
                    if (!done) {
                        // The lock is held through the swap, so setImageReady and size updates
                        // wait until this frame finishes.
                        mView.nativeDisplay(mView.nativeHandle, mGLCtx, mSurfaceWidth, mSurfaceHeight);
                        mGLCtx.swapBuffers();
                        // Cleared after the swap, so an update that arrived during drawing waits
                        // for the lock and then triggers another frame.
                        mImageReady = false;
                    }
					else Log.w(TAG, "breaking Display");
                }

                // Cleanup runs in reverse order of setup: native display state, then GL context;
                // the surface stays with the view.
                if (done) {
                    mView.nativeCleanupDisplay(mView.nativeHandle, mGLCtx);
                    mGLCtx.destroy();
                    Log.e(TAG, "Renderer thread exiting..");
                    break;
                }
                
                
            }
        }

        /**
         * Called from updateImage on the caller's thread; it blocks while a frame is being drawn.
         */
        public void setImageReady() {
            synchronized (mLock) {
                mImageReady = true;
                mLock.notify();
            }
        }
        
    }

}

package com.lorvinia.pulse;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import com.lorvinia.pulse.utils.gl.GLContext;

/**
 * TextureView that draws a player's output on its own GL render thread. Call init before the
 * surface appears, and call release when done.
 */
public class DisplayView extends TextureView implements TextureView.SurfaceTextureListener {
    private long nativeHandle;
    private native boolean nativeInit();
    private native void nativeRelease(long handle);
    private native int nativeDisplay(long handle, GLContext fboCtx, int fboWidth, int fboHeight);
    private native boolean nativePrepareDisplay(long handle, GLContext fboCtx, int fboWidth, int fboHeight);
    private native void nativeCleanupDisplay(long handle, GLContext fboCtx);
    private native boolean nativeAttachPlayer(long handle, Player player);

    private DisplayView.RendererThread mRenderer = null;
    private GLContext mSharedCtx = null;
    private boolean mRunning = false;
    private int mBGColor = Color.BLACK;

    /**
     * Constructor to use when creating a TextureView from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public DisplayView(final Context context) {
        super(context);
    }

    /**
     * The constructor used by the LayoutInflater.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public DisplayView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style. This
     * constructor of View allows subclasses to use their own base style when
     * they are inflating. For example, a Button class's constructor would call
     * this version of the super class constructor and supply
     * <code>R.attr.buttonStyle</code> for <var>defStyleAttr</var>; this allows
     * the theme's button style to modify all of the base view attributes (in
     * particular its background) as well as the Button class's attributes.
     *
     * @param context      The Context the view is running in, through which it can
     *                     access the current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     */
    public DisplayView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null player is rejected here, before the native side is ever called.
     */
    public boolean attachPlayer(Player player) {
        return player == null ? false : nativeAttachPlayer(nativeHandle, player);
    }

    /**
     * Returns the area inside the view that the media fills when scaled to fit with its aspect
     * ratio kept. Returns null if any size is 0. Example: a 1920x1080 source in a 1080x1920 view
     * scales to a height of 607.5, so the result is (0,656,1080,1263).
     */
    public Rect getInteractionRect(int srcWidth, int srcHeight) {
        final int width = getWidth(), height = getHeight();
        if (0 == width || 0 == height || 0 == srcWidth || 0 == srcHeight) {
            return null;
        }
        final float widthF = width, heightF = height;
        final float mediaRatio = srcWidth / (float) srcHeight;
        final float viewRatio = widthF / heightF;
        // Media wider than the view gets bands above and below. Otherwise it gets bands on the
        // left and right.
        if (mediaRatio > viewRatio) {
            float scaledHeight = widthF / mediaRatio;
            return new Rect(0, (int) ((heightF - scaledHeight) / 2.0), (int) widthF, (int) (height - (heightF - scaledHeight) / 2.0));
        } else {
            float scaledWidth = heightF * mediaRatio;
            return new Rect((int) ((widthF - scaledWidth) / 2.0), 0, (int) (width - (widthF - scaledWidth) / 2.0), (int) heightF);
        }
    }

    /**
     * Can be called only once while running. The listener is registered last, so the render thread
     * always sees the shared context; a surface that is already available, as after release, gets
     * its render thread here.
     */
    public void init(final GLContext sharedCtx) {
        if (mRunning) {
            throw new IllegalStateException("already init!");
        }
        // Must come before any surface callback, because the renderer uses nativeHandle.
        nativeInit();
        mSharedCtx = sharedCtx;

        setSurfaceTextureListener(this);
        if (isAvailable())
            onSurfaceTextureAvailable(getSurfaceTexture(), getWidth(), getHeight());

        mRunning = true;
    }

    /**
     * Each available surface starts a new render thread that owns that surface.
     */
    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, final int width, final int height) {
        Log.e("DisplayView", "onSurfaceTextureAvailable : " + surfaceTexture + ", (" + width + "x" + height + ")");
        mRenderer = new RendererThread(this, mSharedCtx, surfaceTexture, width, height);
        mRenderer.start();
    }

    /**
     * The new size goes to the render thread, which passes it to the native display from the next
     * frame on.
     */
    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surfaceTexture, final int width, final int height) {
        Log.e("DisplayView", "onSurfaceTextureSizeChanged : " + surfaceTexture + ", (" + width + "x" + height + ")");
        if (null != mRenderer) {
            mRenderer.mSurfaceWidth = width;
            mRenderer.mSurfaceHeight = height;
        }
    }

    /**
     * Blocks until the render thread ends, then lets the view release the SurfaceTexture; the
     * renderer leaves it alone, since release() halts it while the view still shows it.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surfaceTexture) {
        Log.e("DisplayView", "onSurfaceTextureDestroyed : " + surfaceTexture);
        mRenderer.halt();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(final SurfaceTexture surfaceTexture) {
    }

    /**
     * The renderer is stopped before the native handle is freed, so it can no longer draw with a
     * freed handle.
     */
    public void release() {
        if (mRunning && null != mRenderer) {
            mRenderer.halt();
        }
        nativeRelease(nativeHandle);
        mRunning = false;
    }

    /**
     * Overridden so the View background is never changed. The color is only stored here.
     */
    @Override
    public void setBackgroundColor(int color) {
        mBGColor = color;
    }

    /**
     * Renders continuously, with no frame pacing other than swapBuffers, until halt is called. The
     * GL context is created and destroyed on this thread.
     */
    private static class RendererThread extends Thread {
        private final static String TAG = "DisplayView.Renderer";
        private DisplayView mView;
        private GLContext mSharedGLCtx;
        private SurfaceTexture mSurfaceTexture;
        private GLContext mGLCtx;
        private Object mLock = new Object();
        private boolean mDone = false;
        private volatile int mSurfaceWidth = 0, mSurfaceHeight = 0;
        public RendererThread(final DisplayView view, final GLContext sharedCtx, final SurfaceTexture surfaceTexture, final int width, final int height) {
            super("PULSE.TextureView GL Renderer");
            mView = view;
            mSurfaceTexture = surfaceTexture;
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            mSharedGLCtx = sharedCtx;
        }

        /**
         * Sets the stop flag under the lock, then waits for the thread to finish. Do not call it
         * from the render thread itself, because join would never return.
         */
        public void halt() {
            synchronized (mLock) {
                mDone = true;
                mLock.notify();
            }
            try {
                join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mView = null;
            // References are cleared only after join, because run still uses mView during cleanup.
            mSharedGLCtx = null;
        }

        @Override
        public void run() {
            // The context is created here, not in the constructor, because EGL contexts are bound
            // to the thread that makes them current.
            mGLCtx = new GLContext("display");
            mGLCtx.createForDisplay(mSharedGLCtx, mSurfaceTexture);
            mGLCtx.makeCurrent();
            Log.w(TAG, "Render " + mSurfaceWidth + "x" + mSurfaceHeight + " EGL surface");
            mView.nativePrepareDisplay(mView.nativeHandle, mGLCtx, mSurfaceWidth, mSurfaceHeight);

            while(true) {
                // The flag is read under the lock so a halt from another thread is seen.
                synchronized (mLock) {
                    if (mDone) {
                        Log.w(TAG, "breaking Display");
                        break;
                    }
                }
                mView.nativeDisplay(mView.nativeHandle, mGLCtx, mSurfaceWidth, mSurfaceHeight);
                mGLCtx.swapBuffers();
            }
            // Native cleanup must run while the GL context is still current, so it comes before
            // destroy.
            mView.nativeCleanupDisplay(mView.nativeHandle, mGLCtx);
            mGLCtx.destroy();
            Log.e(TAG, "Renderer thread exiting..");
        }
    }
}

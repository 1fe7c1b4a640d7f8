// Replaces the engine's OutputSurface: a SurfaceTexture on an external texture of the current GL
// context (the camera or a decoder draws into it), and GLES20 draws of its latest image into a
// 2D texture or onto the current surface.
package com.lorvinia.pulse.utils.gl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.view.Surface;

import static android.opengl.GLES20.*;

public class OutputSurface implements SurfaceTexture.OnFrameAvailableListener {
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\nvarying vec2 vTex;\nuniform samplerExternalOES sTexture;\n"
            + "void main() {\n  gl_FragColor = texture2D(sTexture, vTex);\n}\n";
    private final Object mFrameLock = new Object();
    private boolean mFrameAvailable;
    private final float[] mTexMatrix = new float[16];
    private int mTexture;
    private int mFramebuffer;
    private int mProgram;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;

    public void create(GLContext ctx) {
        int[] ids = new int[1];
        glGenTextures(1, ids, 0);
        mTexture = ids[0];
        glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTexture);
        glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        glGenFramebuffers(1, ids, 0);
        mFramebuffer = ids[0];
        mProgram = GLUtil.createProgram(FRAGMENT);
        mSurfaceTexture = new SurfaceTexture(mTexture);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        mSurface = new Surface(mSurfaceTexture);
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    public Surface getSurface() {
        return mSurface;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (mFrameLock) {
            mFrameAvailable = true;
            mFrameLock.notifyAll();
        }
    }

    /** Waits up to 2.5 s for the next image and latches it. */
    public void awaitNewImage() {
        synchronized (mFrameLock) {
            long end = System.currentTimeMillis() + 2500;
            while (!mFrameAvailable) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) throw new RuntimeException("frame wait timed out");
                try {
                    mFrameLock.wait(left);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            mFrameAvailable = false;
        }
        mSurfaceTexture.updateTexImage();
    }

    /** Draws the image, centre-cropped from srcWidth x srcHeight, into texture; returns it, or -1 on a GL error. */
    public int drawImageTo(int texture, int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        float cropX = 0, cropY = 0;
        float src = srcWidth / (float) srcHeight, dst = dstWidth / (float) dstHeight;
        if (src > dst) cropX = (1 - dst / src) / 2;
        else cropY = (1 - src / dst) / 2;
        drawTo(texture, dstWidth, dstHeight, cropX, cropY);
        return glGetError() == GL_NO_ERROR ? texture : -1;
    }

    /** Draws the image into texture; returns the GL error (0 when drawn). */
    public int drawImageTo(int texture, int width, int height) {
        drawTo(texture, width, height, 0, 0);
        return glGetError();
    }

    public void drawBlankImageTo(int texture, int width, int height) {
        bindTarget(texture, width, height);
        glClearColor(0, 0, 0, 1);
        glClear(GL_COLOR_BUFFER_BIT);
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
    }

    public void drawImageToSurface(int width, int height) {
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        glViewport(0, 0, width, height);
        draw(0, 0);
    }

    public void release() {
        if (mSurface != null) mSurface.release();
        if (mSurfaceTexture != null) mSurfaceTexture.release();
        glDeleteTextures(1, new int[]{mTexture}, 0);
        glDeleteFramebuffers(1, new int[]{mFramebuffer}, 0);
        glDeleteProgram(mProgram);
        mSurface = null;
        mSurfaceTexture = null;
    }

    private void drawTo(int texture, int width, int height, float cropX, float cropY) {
        bindTarget(texture, width, height);
        draw(cropX, cropY);
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
    }

    private void bindTarget(int texture, int width, int height) {
        glBindFramebuffer(GL_FRAMEBUFFER, mFramebuffer);
        glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, texture, 0);
        glViewport(0, 0, width, height);
    }

    private void draw(float cropX, float cropY) {
        mSurfaceTexture.getTransformMatrix(mTexMatrix);
        GLUtil.draw(mProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTexture,
                GLUtil.floats(cropX, cropY, 1 - cropX, cropY, cropX, 1 - cropY, 1 - cropX, 1 - cropY), mTexMatrix);
    }
}

// Replaces the engine's SurfaceRender: draws a 2D texture over the current EGL surface.
package com.lorvinia.pulse.utils.gl;

import static android.opengl.GLES20.*;

/**
 * Draws into the default framebuffer with the program that create builds and release deletes.
 */
public class SurfaceRender {
    private static final String FRAGMENT = "precision mediump float;\nvarying vec2 vTex;\nuniform sampler2D sTexture;\n"
            + "void main() {\n  gl_FragColor = texture2D(sTexture, vTex);\n}\n";
    private int mProgram;

    public void create() {
        mProgram = GLUtil.createProgram(FRAGMENT);
    }

    public void drawImage(int texture, int width, int height) {
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        glViewport(0, 0, width, height);
        GLUtil.draw(mProgram, GL_TEXTURE_2D, texture, GLUtil.floats(0, 0, 1, 0, 0, 1, 1, 1), GLUtil.IDENTITY);
    }

    public void release() {
        glDeleteProgram(mProgram);
        mProgram = 0;
    }
}

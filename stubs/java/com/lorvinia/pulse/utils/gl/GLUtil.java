// Replaces the engine's GLUtil: the EGL error check, and the textured quad that OutputSurface and
// SurfaceRender draw with.
package com.lorvinia.pulse.utils.gl;

import android.opengl.EGL14;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import static android.opengl.GLES20.*;

public class GLUtil {
    private static final String VERTEX = "uniform mat4 uTexMatrix;\nattribute vec4 aPos;\nattribute vec4 aTex;\n"
            + "varying vec2 vTex;\nvoid main() {\n  gl_Position = aPos;\n  vTex = (uTexMatrix * aTex).xy;\n}\n";
    private static final FloatBuffer QUAD = floats(-1, -1, 1, -1, -1, 1, 1, 1);
    static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    public static void checkEglError(String msg) {
        int error = EGL14.eglGetError();
        if (error != EGL14.EGL_SUCCESS)
            Log.e("GLUtil", msg + ": EGL error 0x" + Integer.toHexString(error));
    }

    static int createProgram(String fragment) {
        int program = glCreateProgram();
        glAttachShader(program, shader(GL_VERTEX_SHADER, VERTEX));
        glAttachShader(program, shader(GL_FRAGMENT_SHADER, fragment));
        glLinkProgram(program);
        return program;
    }

    private static int shader(int type, String source) {
        int shader = glCreateShader(type);
        glShaderSource(shader, source);
        glCompileShader(shader);
        return shader;
    }

    /** Draws the texture over the viewport; tex holds the texture coordinates of the four corners. */
    static void draw(int program, int target, int texture, FloatBuffer tex, float[] texMatrix) {
        glUseProgram(program);
        int pos = glGetAttribLocation(program, "aPos");
        int coord = glGetAttribLocation(program, "aTex");
        glVertexAttribPointer(pos, 2, GL_FLOAT, false, 0, QUAD);
        glEnableVertexAttribArray(pos);
        glVertexAttribPointer(coord, 2, GL_FLOAT, false, 0, tex);
        glEnableVertexAttribArray(coord);
        glUniformMatrix4fv(glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(target, texture);
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        glBindTexture(target, 0);
        glUseProgram(0);
    }

    static FloatBuffer floats(float... values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}

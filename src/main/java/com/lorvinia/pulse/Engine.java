/*
 * Process-wide engine singleton whose methods forward to native code. init receives the nested
 * Engine.Config, while release, log level, EGL checks and the main GLContext lookup pass
 * nativeHandle.
 */
package com.lorvinia.pulse;

import android.opengl.EGLContext;

import com.lorvinia.pulse.utils.gl.GLContext;

public class Engine {
    private long nativeHandle;
    private Engine() {}
    public static Engine getInstance() {
        return EngineLoader.INSTANCE;
    }
    /**
     * Holder idiom: INSTANCE is built when getInstance first loads this class, and JVM class
     * initialization makes that happen once and thread-safely.
     */
    private static class EngineLoader {
        private static final Engine INSTANCE = new Engine();
    }

    /*********************
     * Engine Methods
     *********************/
    private native boolean nativeInit(Config config);
    private native void nativeRelease(long handle);
    private native void nativeSetLogLevel(long handle, int logLevel);
    private native boolean nativeCheckEGL(long handle);
    private native GLContext nativeGetGLContext(long handle);
    /**
     * Unlike the other methods, init passes no handle, only the config.
     */
    public boolean init(Config config) {
        return nativeInit(config);
    }
    public void release() {
        nativeRelease(nativeHandle);
    }
    public void setLogLevel(int level) {
        nativeSetLogLevel(nativeHandle, level);
    }
    public boolean checkEGL() {
        return nativeCheckEGL(nativeHandle);
    }
    /*
     * 获取Engine管理的主GLContext
     */
    public GLContext getMainGLContext() {
        return nativeGetGLContext(nativeHandle);
    }

    /**
     * Holds the EGL context passed to init. This is a different type from com.lorvinia.pulse.Config.
     */
    public static class Config {
        public EGLContext eglContext;
    }
}

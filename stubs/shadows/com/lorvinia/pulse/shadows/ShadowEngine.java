// Stand-in for the native engine's Engine: init and release are accepted, and getMainGLContext
// returns one shared GLContext, made on first use after a release.
package com.lorvinia.pulse.shadows;

import com.lorvinia.pulse.Engine;
import com.lorvinia.pulse.utils.gl.GLContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Engine.class)
public class ShadowEngine {
    private GLContext mMainContext;

    @Implementation
    protected boolean nativeInit(Engine.Config config) {
        return true;
    }

    @Implementation
    protected synchronized GLContext nativeGetGLContext(long handle) {
        if (mMainContext == null) {
            mMainContext = new GLContext("main");
            mMainContext.createForRender();
        }
        return mMainContext;
    }

    @Implementation
    protected synchronized void nativeRelease(long handle) {
        if (mMainContext != null) mMainContext.destroy();
        mMainContext = null;
    }
}

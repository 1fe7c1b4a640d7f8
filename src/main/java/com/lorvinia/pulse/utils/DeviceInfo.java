/*
 * Collects device facts into a lazily created singleton. The constructor fills brand, model and OS
 * release from Build, scans /proc/cpuinfo for core count and hardware name, then starts a thread
 * running run() to read the GL renderer and version strings through a throwaway GL context. The
 * constructor waits at most 1000 ms for that thread, so the GL fields may still be empty when
 * getInstance returns. Any Exception during this work is swallowed, leaving the fields at the
 * values set so far.
 */
package com.lorvinia.pulse.utils;

import android.opengl.GLES10;
import android.os.Build;

import com.lorvinia.pulse.utils.gl.GLContext;

import java.io.BufferedReader;
import java.io.FileReader;

public class DeviceInfo implements Runnable{
    public int      numCore;
    public String   brand;
    public String   hardware;
    public String   model;
    public String   version;
    public String   glRenderer;
    public String   glVersion;

    private static DeviceInfo s_info;

    public static synchronized DeviceInfo getInstance() {
        if(s_info == null) {
            s_info = new DeviceInfo();
        }

        return s_info;
    }

    private DeviceInfo() {
        numCore     = 0;
        brand       = "";
        hardware    = "";
        model       = "";
        version     = "";
        glRenderer  = "";
        glVersion   = "";

        brand       = Build.BRAND;
        version     = Build.VERSION.RELEASE + " / " + Build.VERSION.SDK_INT;
        model       = Build.MODEL;

        BufferedReader reader;

        try {
            reader = new BufferedReader(
                    new FileReader("/proc/cpuinfo"));

            String line;
            while((line = reader.readLine()) != null) {
                // Splitting on every colon keeps only the text before a second colon in kv[1];
                // lines without a colon are skipped.
                String[] kv = line.split(":");
                if(kv.length > 1) {
                    String key = kv[0].trim().replace(" ", "_");
                    if(key.equals("processor")) {
                        // Each "processor" line marks one core, so a file listing processors 0 to
                        // 7 gives 8.
                        ++numCore;
                    } else if(key.equals("Hardware")) {
                        hardware = kv[1].trim();
                    }
                }
            }

            reader.close();

            // GL strings are queried on a separate thread with its own context
            Thread thread = new Thread(this);

            thread.start();

            thread.join(1000);
        } catch(Exception e) {

        } catch(Throwable e) {
            throw e;
        }
    }

    public void run() {
        GLContext glctx = new GLContext();

        glctx.createForRender();
        // glGetString reads from the context current on this thread, so the context is made
        // current before querying.
        glctx.makeCurrent();

        glRenderer  = GLES10.glGetString(GLES10.GL_RENDERER);
        glVersion   = GLES10.glGetString(GLES10.GL_VERSION);

        glctx.unMakeCurrent();
        glctx.destroy();
    }
};

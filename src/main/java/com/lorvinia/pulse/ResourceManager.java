/*
 * Lazy singleton that forwards an image key to native code and returns the Bitmap it produces.
 */
package com.lorvinia.pulse;

import android.graphics.Bitmap;

public class ResourceManager {
    private ResourceManager() {
    }

    public static ResourceManager getInstance() {
        return Loader.INSTANCE;
    }

    private static class Loader {
        private static final ResourceManager INSTANCE = new ResourceManager();
    }

    private native Bitmap nativeGetImage(String key);

    public Bitmap getImage(String key) {
        return nativeGetImage(key);
    }
}

/*
 * A Player whose open passes a URL to native initialization and reports success.
 */
package com.lorvinia.pulse;

public class VideoPlayer extends Player {
    private native boolean nativeInit(String url);

    public boolean open(String url) {
        return nativeInit(url);
    }
}

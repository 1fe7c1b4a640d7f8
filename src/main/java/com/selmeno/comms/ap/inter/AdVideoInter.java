/*
 * Declares two argument-free callbacks, close() and adOk(), for ad video events.
 */
package com.selmeno.comms.ap.inter;

public interface AdVideoInter {
    public void close();
    public void adOk();
}

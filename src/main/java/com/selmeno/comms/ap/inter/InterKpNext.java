/*
 * Callback that takes one int status and is passed to InterKp.loadKp.
 */
package com.selmeno.comms.ap.inter;

public interface InterKpNext {
    public void goToMainActivity(int status);
}

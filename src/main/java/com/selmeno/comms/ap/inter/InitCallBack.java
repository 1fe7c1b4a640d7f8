/*
 * Callback that receives one boolean success flag from an initialisation step.
 */
package com.selmeno.comms.ap.inter;

public interface InitCallBack {
    public void initBack(boolean isSuc);
}

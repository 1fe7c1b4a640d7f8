/*
 * Callback that receives one untyped result. HttpUtil passes byte arrays, strings, JSON objects or
 * null through it.
 */
package com.selmeno.comms.http;

public interface ResCallBack {
    public void resData(Object backinfo);
}

/*
 * Camera capture modes, each holding its Chinese on-screen label in textName.
 */
package com.selmeno.dreamcamce.enums;

public enum CaptureMode {
    PhotoGraph("拍照"),//拍照
    TimeLapse("延时拍摄"),//延时拍摄
    Videotape("录像"),//录像
    PunchIn("打卡");//打卡模式

    public String textName;

    CaptureMode(String textName) {
        this.textName = textName;
    }
}

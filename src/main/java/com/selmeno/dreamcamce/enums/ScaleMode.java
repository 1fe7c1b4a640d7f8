/*
 * Preview scaling choices: full screen, or fixed 1:1 and 3:4 ratios.
 */
package com.selmeno.dreamcamce.enums;

public enum ScaleMode {
    Scale_full,//全屏缩放
    Scale_1_1,//1:1
    Scale_3_4//3:4
}

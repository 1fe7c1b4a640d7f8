/*
 * Declares only string constants: the filter type name, one configuration key and eight named face
 * styles. There is no builder or method here, so callers put these strings together themselves.
 */
package com.lorvinia.pulse.filter.filters;

/**
 * 哈哈镜滤镜信息封装
 *
 */
public class LorviniaFaceMonsterFilter
{
    /**
     * Filter type
     */
    public static final String TYPE_NAME = "LorviniaFaceMonster";

    /**
     * Key name only; nothing in this class ties it to the TYPE_ constants below.
     */
    public static final String CONFIG_TYPE  = "type";

    // 空
    static public final String TYPE_Empty       = "";
    // 蛇脸
    static public final String TYPE_SnakeFace   = "snake-face";
    // 方脸
    static public final String TYPE_SquareFace  = "square-face";
    // 木瓜脸
    static public final String TYPE_PapayaFace  = "papaya-face";
    // 小眼睛
    static public final String TYPE_SmallEyes   = "small-eyes";
    // 大鼻子
    static public final String TYPE_BigNose     = "big-nose";
    // 厚嘴唇
    static public final String TYPE_ThickLips   = "thick-lips";
    // 派脸
    static public final String TYPE_PieFace     = "pie-face";

}

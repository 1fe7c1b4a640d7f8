package com.lorvinia.pulse.filter.filters;

/**
 * <p>
 *     TuSDK的场景特效滤镜
 * </p>
 * <p>
 *     支持的滤镜包含：
 *
 *      {@link #CONFIG_NAME} 场景名
 * </p>
 *
 */
public class LorviniaSceneFilter {
    /**
     * Type name of the scene filter; CONFIG_NAME carries the scene name.
     */
    public static final String TYPE_NAME    = "LorviniaScene";
    public static final String CONFIG_NAME    = "name";
}

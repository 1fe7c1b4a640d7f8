package com.lorvinia.pulse.filter.filters;

/**
 * <p>
 *     TuSDK的直播贴纸滤镜
 * </p>
 * <p>
 *     支持的贴纸滤镜包含：
 *
 *      {@link #CONFIG_ID}
 * </p>
 *
 */
public class LorviniaLiveStickerFilter {
    /**
     * The "group" config key selects the live sticker set.
     */
    public static final String TYPE_NAME    = "LorviniaLiveSticker";
    public static final String CONFIG_ID    = "group";
}

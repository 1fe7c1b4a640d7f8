/*
 * Serialises the settings for showing a camera layer and a video layer together into three
 * separate JSON strings, each wrapped in a Property. One PropertyHolder, created by the
 * PropertyBuilder constructor and public for callers to edit, supplies all three. makeProperty
 * writes only the play flag, makeRectProperty writes the four rectangles and the front layer name,
 * and makeSeekProperty writes the playback position. Each method reads the holder at call time, so
 * the fields it uses must be set before the matching call.
 */
package com.lorvinia.pulse.filter.filters;

import android.graphics.RectF;

import com.lorvinia.pulse.Property;

import java.util.Locale;

/**
 * SimultaneouslyFilter 滤镜信息封装
 *
 */
public class SimultaneouslyFilter {

    /**
     * 滤镜类型
     */
    public static final String TYPE_NAME = "Simultaneously";

    /**
     * 滤镜参数
     */
    public static final String PROP_PARAM = "parameters";

    /**
     * 滤镜参数 rect
     */
    public static final String PROP_RECT_PARAM = "parameters-rect";

    /**
     * 滤镜参数 seek
     */
    public static final String PROP_SEEK_PARAM = "parameters-seek";

    /**
     * 相机图层索引
     */
    public static final String INDEX_CAMERA = "camera";

    /**
     * 视频图层索引
     */
    public static final String INDEX_FILE = "video";

    /**
     * 预览宽度
     */
    public static final String CONFIG_WIDTH = "view-width";

    /**
     * 预览高度
     */
    public static final String CONFIG_HEIGHT = "view-height";

    /**
     * 选择前景图层 “camera” or “video”
     */
    public static final String CONFIG_FIRST_LAYER = "first-layer";

    /**
     * 相机显示位置和宽高
     */
    public static final String CONFIG_PATH = "path";

    /**
     * 视频是否拉伸: 1-->是 0-->否
     */
    public static final String CONFIG_STRETCH = "video-stretch";

    /**
     * 视频帧率
     */
    public static final String CONFIG_FRAMERATE = "framerate";

    /**
     * Destination rectangles start with zero width and height. Source rectangles start as the unit
     * square, so width() and height() are 1 and the whole source image is used. The camera layer
     * starts in front, playback starts off and the position starts at 0.
     */
    public static class PropertyHolder {
        public PropertyHolder() {
            enable_play = false;
            camera_dst_rect = new RectF(0, 0, 0, 0);
            video_dst_rect = new RectF(0, 0, 0, 0);
            camera_src_rect = new RectF(0, 0, 1, 1);
            video_src_rect = new RectF(0, 0, 1, 1);
            first_layer = INDEX_CAMERA;
            current_pos = 0;
        }

        /**
         * 启动/暂停播放
         */
        public boolean enable_play;

        /**
         * 摄像头显示位置(left, top, width, height)
         */
        public RectF camera_dst_rect;

        /**
         * 视频显示位置(left, top, width, height)
         */
        public RectF video_dst_rect;

        /**
         * 前置摄像头预览图像原始显示位置(left, top, width, height, 比例0 ~ 1), 默认全图显示
         */
        public RectF camera_src_rect;

        /**
         * 视频源预览图像原始显示位置(left, top, width, height, 比例0 ~ 1), 默认全图显示
         */
        public RectF video_src_rect;

        /**
         * 前景图层(“camera”/“video”)
         */
        public String first_layer;

        /**
         * 视频文件播放进度
         */
        public int current_pos;
    }

    public static class PropertyBuilder {

        /**
         * 属性数据，默认已初始化
         */
        public PropertyHolder holder;

        /**
         * A new builder always gets its own holder with these defaults; callers edit its fields or
         * replace the holder.
         */
        public PropertyBuilder() {
            holder = new PropertyHolder();
        }


        /**
         * %b prints true or false, so the value is a JSON boolean literal, e.g. "enable-play" :
         * true.
         */
        public Property makeProperty() {
            String value = String.format(Locale.ENGLISH,
                                         "{\n" +
                                                 "\"enable-play\" : %b" +
                                                 "}",
                                         holder.enable_play
            );
            return new Property(value, true);
        }

        public Property makeRectProperty() {
            // RectF keeps left, top, right and bottom, but each array is written as left, top,
            // width, height, with width() = right - left and height() = bottom - top. Example: a
            // camera_dst_rect of RectF(0.1f, 0.2f, 0.6f, 0.9f) is written as
            // [0.100000,0.200000,0.500000,0.700000]. A null first_layer is written as the text
            // null between the quotes.
            String value = String.format(Locale.ENGLISH,
                                         "{\n" +
                                                 "\"camera-dst-rect\" : [%f,%f,%f,%f], \n" +
                                                 "\"camera-src-rect\" : [%f,%f,%f,%f], \n" +
                                                 "\"video-dst-rect\" : [%f,%f,%f,%f], \n" +
                                                 "\"video-src-rect\" : [%f,%f,%f,%f], \n" +
                                                 "\"first-layer\" : \"%s\" \n" +
                                                 "}",
                                         holder.camera_dst_rect.left, holder.camera_dst_rect.top, holder.camera_dst_rect.width(), holder.camera_dst_rect.height(),
                                         holder.camera_src_rect.left, holder.camera_src_rect.top, holder.camera_src_rect.width(), holder.camera_src_rect.height(),
                                         holder.video_dst_rect.left, holder.video_dst_rect.top, holder.video_dst_rect.width(), holder.video_dst_rect.height(),
                                         holder.video_src_rect.left, holder.video_src_rect.top, holder.video_src_rect.width(), holder.video_src_rect.height(),
                                         holder.first_layer
            );
            return new Property(value, true);
        }

        /**
         * current_pos is an int written with %d, e.g. 1500 gives "current-pos" : 1500; no unit
         * conversion happens here.
         */
        public Property makeSeekProperty() {
            String value = String.format(Locale.ENGLISH,
                                         "{\n" +
                                                 "\"current-pos\" : %d" +
                                                 "}",
                                         holder.current_pos);
            return new Property(value, true);
        }
    }
}

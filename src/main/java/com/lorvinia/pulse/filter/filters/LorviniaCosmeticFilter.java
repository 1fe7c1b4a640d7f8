/*
 * Turns makeup settings into one JSON object string wrapped in a Property. PropertyBuilder holds
 * seven int on/off switches, seven double opacities, an int lip style and lip colour, and six long
 * part ids, all zero by default. makeProperty reads every field at call time and writes it under a
 * key spelled like the field. The builder does no range checks, so whatever a caller stores is
 * written as is.
 */
package com.lorvinia.pulse.filter.filters;

import com.lorvinia.pulse.Property;

import java.util.Locale;

/**
 * 美妆滤镜信息封装
 *
 */
public class LorviniaCosmeticFilter
{
    /**
     * Filter type
     */
    public static final String TYPE_NAME = "LorviniaCosmetic";
    /**
     * Same key string as the PROP_PARAM constants of the other builder classes in these files.
     */
    public static final String PROP_PARAM = "parameters";

    /**
     * Plain mutable holder whose fields are set directly; a new instance serialises as all zeros,
     * e.g. every switch 0 and every opacity 0.000000.
     */
    public static class PropertyBuilder
    {
        // 皮肤开关
        public int facialEnable = 0;

        // 唇妆开关
        public int lipEnable = 0;

        // 腮红开关
        public int blushEnable = 0;

        // 眉毛开关
        public int browEnable = 0;

        // 眼影开关
        public int eyeshadowEnable = 0;

        // 眼线开关
        public int eyelineEnable = 0;

        // 睫毛开关
        public int eyelashEnable = 0;

        // 皮肤透明度
        public double facialOpacity = 0.0;

        // 唇妆透明度
        public double lipOpacity = 0.0;

        // 腮红透明度
        public double blushOpacity = 0.0;

        // 眉毛透明度
        public double browOpacity = 0.0;

        // 眼影透明度
        public double eyeshadowOpacity = 0.0;

        // 眼线透明度
        public double eyelineOpacity = 0.0;

        // 睫毛透明度
        public double eyelashOpacity = 0.0;

        // 唇妆类型
        public int lipStyle = 0;

        // 唇妆颜色
        public int lipColor = 0;

        // 皮肤id
        public long facialId = 0;

        // 腮红id
        public long blushId = 0;

        // 眉毛id
        public long browId = 0;

        // 眼影id
        public long eyeshadowId = 0;

        // 眼线id
        public long eyelineId = 0;

        // 睫毛id
        public long eyelashId = 0;

        public Property makeProperty()
        {
            // The argument list must follow the placeholder order exactly, 22 values in all. Int
            // and long fields go to %d and double fields to %f; handing a double to %d or an int
            // to %f compiles but throws IllegalFormatConversionException when the string is built.
            // For example, lipOpacity 0.6 is written as "lipOpacity": 0.600000 and eyelashId 1024
            // as "eyelashId": 1024.
            String value = String.format(Locale.ENGLISH,
                                         "{\n" +
                                                 "\"facialEnable\": %d,\n" +
                                                 "\"lipEnable\": %d,\n" +
                                                 "\"blushEnable\": %d,\n" +
                                                 "\"browEnable\": %d,\n" +
                                                 "\"eyeshadowEnable\": %d,\n" +
                                                 "\"eyelineEnable\": %d,\n" +
                                                 "\"eyelashEnable\": %d,\n" +
                                                 "\"facialOpacity\": %f,\n" +
                                                 "\"lipOpacity\": %f,\n" +
                                                 "\"blushOpacity\": %f,\n" +
                                                 "\"browOpacity\": %f,\n" +
                                                 "\"eyeshadowOpacity\": %f,\n" +
                                                 "\"eyelineOpacity\": %f,\n" +
                                                 "\"eyelashOpacity\": %f,\n" +
                                                 "\"lipStyle\": %d,\n" +
                                                 "\"lipColor\": %d,\n" +
                                                 "\"facialId\": %d,\n" +
                                                 "\"blushId\": %d,\n" +
                                                 "\"browId\": %d,\n" +
                                                 "\"eyeshadowId\": %d,\n" +
                                                 "\"eyelineId\": %d,\n" +
                                                 "\"eyelashId\": %d\n" +
                                                 "}",
            facialEnable, lipEnable, blushEnable, browEnable, eyeshadowEnable, eyelineEnable, eyelashEnable, facialOpacity,
            lipOpacity, blushOpacity, browOpacity, eyeshadowOpacity, eyelineOpacity, eyelashOpacity, lipStyle, lipColor,
            facialId, blushId, browId, eyeshadowId, eyelineId, eyelashId);
            // Every builder in these files passes true as this second argument.
            return new Property(value, true);
        }
    }

}

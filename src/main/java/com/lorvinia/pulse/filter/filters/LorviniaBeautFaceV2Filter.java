/*
 * Turns three face-beautifying strengths into a JSON object string wrapped in a Property. A caller
 * sets the public double fields of PropertyBuilder, which are all 0.0 by default, and then calls
 * makeProperty, which reads them only at call time.
 */
package com.lorvinia.pulse.filter.filters;

import com.lorvinia.pulse.Property;

import java.util.Locale;

/**
 * 美颜滤镜信息封装
 *
 */
public class LorviniaBeautFaceV2Filter
{
    /**
     * Filter type
     */
    public static final String TYPE_NAME = "TusdkBeautFaceV2";
    public static final String PROP_PARAM = "parameters";

    public static class PropertyBuilder
    {
        // 磨皮
        public double smoothing = 0.0;

        // 美白
        public double whiten = 0.0;

        // 锐化
        public double sharpen = 0.0;

        public Property makeProperty()
        {
            // With Locale.ENGLISH, %f always prints six decimals with a dot, e.g. whiten 0.35 is
            // written as 0.350000.
            String value = String.format(Locale.ENGLISH,
                                         "{\n" +
                                                 "\"smoothing\": %f,\n" +
                                                 "\"whiten\": %f,\n" +
                                                 "\"sharpen\": %f\n" +
                                                 "}",
                                         smoothing, whiten, sharpen);
            return new Property(value, true);
        }
    }

}

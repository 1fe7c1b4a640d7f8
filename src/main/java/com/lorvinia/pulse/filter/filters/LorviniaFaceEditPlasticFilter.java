/*
 * Turns two face-shaping strengths, cheek thinning and eye enlarging, into a JSON object string
 * wrapped in a Property. A caller sets the public doubles on PropertyBuilder and calls
 * makeProperty. The same two keys, with the same spacing, also appear in the builder of
 * LorviniaFacePlasticFilter.
 */
package com.lorvinia.pulse.filter.filters;

import com.lorvinia.pulse.Property;

import java.util.Locale;

/**
 * 美型滤镜信息封装
 *
 */
public class LorviniaFaceEditPlasticFilter
{
    /**
     * Filter type
     */
    public static final String TYPE_NAME = "LorviniaFaceEditPlastic";
    public static final String PROP_PARAM = "parameters";

    public static class PropertyBuilder
    {
        // 瘦脸
        public double cheekThin = 0.0;

        // 大眼
        public double eyeEnlarge = 0.0;

        public Property makeProperty()
        {
            String value = String.format(Locale.ENGLISH,
                                         "{\n" +
                                                 "    \"cheekThin\" : %f,\n" +
                                                 "    \"eyeEnlarge\" : %f\n" +
                                                 "}",
                                         cheekThin, eyeEnlarge);
            return new Property(value, true);
        }
    }
}

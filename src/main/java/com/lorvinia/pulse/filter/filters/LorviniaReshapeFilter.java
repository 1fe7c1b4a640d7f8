/*
 * Holds the type name and parameter key for a face reshape filter, plus a builder that formats six
 * opacity fields into a flat JSON object wrapped in a Property.
 */
package com.lorvinia.pulse.filter.filters;

import com.lorvinia.pulse.Property;

import java.util.Locale;

/**
 * <p>
 *     TuSDK的美型滤镜
 * </p>
 *
 */
public class LorviniaReshapeFilter {
    public static final String TYPE_NAME    = "LorviniaFaceReshape";
    public static final String PROP_PARAM   = "parameters";
    /**
     * Opacity values go at the JSON top level, with no "args" wrapper, unlike LorviniaImageFilter.
     */
    public static class PropertyBuilder {
        /**
         * 大眼透明度
         */
        public double eyeDetailOpacity      = 0;
        /**
         * 去眼袋透明度
         */
        public double removePouchOpacity    = 0;
        /**
         * 去黑眼圈透明度
         */
        public double removeWrinklesOpacity = 0;
        /**
         * 美牙透明度
         */
        public double whitenTeethOpacity    = 0;
        /**
         * 美眼透明度
         */
        public double eyelidOpacity         = 0;
        /**
         * 亮眼透明度
         */
        public double eyemazingOpacity      = 0;

        /**
         * Every call emits all six keys in a fixed order, each as %f under Locale.ENGLISH so the
         * decimal point stays a dot. Fields left at 0 go out as 0.000000, and eyeDetailOpacity 0.3
         * becomes "eyeDetailOpacity": 0.300000.
         */
        public Property makeProperty(){
            String parm = String.format(Locale.ENGLISH, "{\n" +
                            "\"eyeDetailOpacity\": %f,\n" +
                            "\"removePouchOpacity\": %f,\n" +
                            "\"removeWrinklesOpacity\": %f,\n" +
                            "\"whitenTeethOpacity\": %f,\n" +
                            "\"eyelidOpacity\": %f,\n" +
                            "\"eyemazingOpacity\": %f\n}",
                    eyeDetailOpacity,
                    removePouchOpacity,
                    removeWrinklesOpacity,
                    whitenTeethOpacity,
                    eyelidOpacity,
                    eyemazingOpacity);

            return new Property(parm, true);
        }
    }
}

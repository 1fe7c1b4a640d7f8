/*
 * Turns twenty face-shaping strengths, covering face outline, brows, eyes, nose, mouth and chin,
 * into one JSON object string wrapped in a Property. A caller sets the public double fields of
 * PropertyBuilder, which are all 0.0 by default, and then calls makeProperty. That method reads
 * the fields at call time and applies no clamping, so negative or large values are written
 * unchanged. Its cheekThin and eyeEnlarge keys are formatted exactly as in
 * LorviniaFaceEditPlasticFilter.
 */
package com.lorvinia.pulse.filter.filters;

import com.lorvinia.pulse.Property;

import java.util.Locale;

/**
 * 美型滤镜信息封装
 *
 */
public class LorviniaFacePlasticFilter
{
    /**
     * Filter type
     */
    public static final String TYPE_NAME = "LorviniaFacePlastic";
    /**
     * Same key string as the PROP_PARAM of the other builders in these files.
     */
    public static final String PROP_PARAM = "parameters";

    /**
     * Holds only mutable state, so one instance can be reused by changing fields between
     * makeProperty calls.
     */
    public static class PropertyBuilder
    {
        // 脸型-大头瘦身
        public double foreheadHeight = 0.0;

        // 脸型-窄脸
        public double faceSmall = 0.0;

        // 脸型-瘦脸
        public double cheekThin = 0.0;

        // 脸型-窄颧骨
        public double cheekNarrow = 0.0;

        // 脸型-瘦颧骨
        public double cheekBoneNarrow = 0.0;

        // 脸型-窄腮
        public double cheekLowBoneNarrow = 0.0;

        // 眉毛-剪短
        public double browThickness = 0.0;

        // 眉毛-下移
        public double browHeight = 0.0;

        // 眼睛-大眼
        public double eyeEnlarge = 0.0;

        // 眼睛-眼睛角度
        public double eyeAngle = 0.0;

        // 眼睛-增大左右眼间距
        public double eyeDistance = 0.0;

        // 眼睛-上移
        public double eyeHeight = 0.0;

        // 眼睛-内眼角
        public double eyeInnerConer = 0.0;

        // 眼睛-外眼角
        public double eyeOuterConer = 0.0;

        // 鼻子-瘦鼻翼
        public double noseWidth = 0.0;

        // 鼻子-长鼻
        public double noseHeight = 0.0;

        // 嘴巴-人中加长
        public double philterumThickness = 0.0;

        // 嘴巴-缩小嘴巴
        public double mouthWidth = 0.0;

        // 嘴巴-厚嘴唇
        public double lipsThickness = 0.0;

        // 下巴-下巴
        public double chinThickness = 0.0;

        public Property makeProperty()
        {
            // The twenty arguments must stay in the same order as the keys, since each %f is
            // filled by position. Moving an argument puts its value under another key, and too few
            // arguments throws MissingFormatArgumentException. Example: eyeAngle -0.25 is written
            // as "eyeAngle" : -0.250000. The space after the faceSmall comma is ordinary JSON
            // whitespace.
            String value = String.format(Locale.ENGLISH,
                                         "{\n" +
                                                 "    \"foreheadHeight\" : %f,\n" +
                                                 "    \"faceSmall\" : %f, \n" +
                                                 "    \"cheekThin\" : %f,\n" +
                                                 "    \"cheekNarrow\" : %f,\n" +
                                                 "    \"cheekBoneNarrow\" : %f,\n" +
                                                 "    \"cheekLowBoneNarrow\" : %f,\n" +
                                                 "    \"browThickness\" : %f,\n" +
                                                 "    \"browHeight\" : %f,\n" +
                                                 "    \"eyeEnlarge\" : %f,\n" +
                                                 "    \"eyeAngle\" : %f,\n" +
                                                 "    \"eyeDistance\" : %f,\n" +
                                                 "    \"eyeHeight\" : %f,\n" +
                                                 "    \"eyeInnerConer\" : %f,\n" +
                                                 "    \"eyeOuterConer\" : %f,\n" +
                                                 "    \"noseWidth\" : %f,\n" +
                                                 "    \"noseHeight\" : %f,\n" +
                                                 "    \"philterumThickness\" : %f,\n" +
                                                 "    \"mouthWidth\" : %f,\n" +
                                                 "    \"lipsThickness\" : %f,\n" +
                                                 "    \"chinThickness\" : %f\n" +
                                                 "}",
                                         foreheadHeight, faceSmall, cheekThin, cheekNarrow, cheekBoneNarrow, cheekLowBoneNarrow, browThickness, browHeight, eyeEnlarge, eyeAngle, eyeDistance, eyeHeight,
                                         eyeInnerConer, eyeOuterConer, noseWidth, noseHeight, philterumThickness, mouthWidth, lipsThickness, chinThickness);
            // Each call returns a new Property, and the builder keeps no reference to it.
            return new Property(value, true);
        }
    }

}

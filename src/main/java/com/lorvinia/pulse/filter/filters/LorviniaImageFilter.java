/*
 * Names a set of image filters by string constant and gives each a builder that turns public,
 * default-initialized fields into JSON parameter text wrapped in a Property. Every makeProperty
 * call formats the current field values with String.format into an object holding a single "args"
 * object, then passes that text to the Property constructor. Fields can therefore be changed and
 * the builder reused for a fresh Property. No builder stores or emits a filter name; the NAME_
 * constants and the builders stand apart in this code. MapPropertyBuilder also works in reverse,
 * reading the numeric entries of a Property's "v" object into a map that it can write back out as
 * args.
 */
package com.lorvinia.pulse.filter.filters;

import android.graphics.Color;

import com.lorvinia.pulse.Property;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 *     TuSDK的图像处理滤镜
 * </p>
 * <p>
 *     支持的滤镜包含：
 *      {@link #NAME_HolyLight} {@link #NAME_HDR} {@link #NAME_GaussianBlur}
 *      {@link #NAME_Sharpen} {@link #NAME_Aperture} {@link #NAME_Vignette}
 *
 *      {@link #NAME_SkinHazy} {@link #NAME_SkinHazyColor} {@link #NAME_SkinNatural} {@link #NAME_SkinNaturalColor}
 * </p>
 *
 */
public class LorviniaImageFilter {
    public static final String TYPE_NAME    = "LorviniaImage";

    /**
     * <p>
     *     用户参数的key值
     * </p>
     */
    public static final String PROP_PARAM   = "parameters";
    public static final String CONFIG_NAME  = "name";

    /**
     * <p>
     *     TuSDK的HDR滤镜<br/>
     *     该滤镜具有一个参数：<br/>
     *     <strong>strength</strong> : 混合比例<br/>
     *     默认值为0.5<br/>
     * </p>
     */
    public static final String NAME_HDR         = "_IECHdr";

    /**
     * <p>
     *     TuSDK的高斯模糊滤镜<br/>
     *     该滤镜具有一个参数：<br/>
     *     <strong>strength</strong> : 模糊程度<br/>
     *     默认值为0.0<br/>
     * </p>
     */
    public static final String NAME_GaussianBlur    = "_IEBGaussian";
    /**
     * <p>
     *      TuSDK的强光滤镜<br/>
     *      该滤镜有两个参数：<br/>
     *      <strong>strength</strong> : 混合比例<br/>
     *      默认值为0.5<br/>
     *      <strong>brightness</strong> : 亮度<br/>
     *      默认值为0.0<br/>
     * </p>
     */
    public static final String NAME_HolyLight       = "_IECHoly";

    /**
     * <p>
     *     TuSDK的锐化滤镜<br/>
     *     该滤镜具有一个参数：<br/>
     *     <strong>sharpness</strong> : 锐化强度<br/>
     *     默认值为0.0<br/>
     * </p>
     */
    public static final String NAME_Sharpen         = "_IEBSharpen";

    /**
     * <p>
     *     TuSDK的浅景深滤镜<br/>
     *     该滤镜具有的参数：<br/>
     *     <strong>radius</strong> : 虚化半径<br/>
     *     默认值为0.4<br/>
     *     <strong>excessive</strong> : 羽化过渡<br/>
     *     默认值为0.12<br/>
     *     <strong>degree</strong> : 角度<br/>
     *     默认值为0.0<br/>
     *     <strong>selective</strong> : 深度选择值<br/>
     *     默认值为0.0<br/>
     *     <strong>blurSize</strong> : 模糊程度<br/>
     *     默认值为1.0<br/>
     *     <strong>center</strong> : 模糊中心点<br/>
     *     默认值为[0.5, 0.5]<br/>
     *     <strong>maskColor</strong> : 滤镜颜色<br/>
     *     默认值为[1, 1, 1, 1]<br/>
     * </p>
     */
    public static final String NAME_Aperture        = "_IEBAperture";
    /**
     * <p>
     *     TuSDK的晕映滤镜<br/>
     *     该滤镜具有的参数：<br/>
     *     <strong>start</strong> : 晕映开始的位置<br/>
     *     默认值为0.25<br/>
     *     <strong>end</strong> : 晕映结束的位置<br/>
     *     默认值为1.0<br/>
     *     <strong>center</strong> : 模糊中心点<br/>
     *     默认值为[0.5, 0.5]<br/>
     *     <strong>color</strong> : 滤镜颜色<br/>
     *     默认值为[0, 0, 0, 1]<br/>
     * </p>
     */
    public static final String NAME_Vignette        = "_IELVignette";

    /**
     * The four skin filters; their args come from the SkinHazy, SkinHazyColor,
     * SkinNatural and SkinNaturalColor PropertyBuilders.
     */
    public static final String NAME_SkinHazy        = "_ICSSkinSleek";
    public static final String NAME_SkinHazyColor   = "_ICSSkinSleekColor";
    public static final String NAME_SkinNatural     = "_ICSSkinVein";
    public static final String NAME_SkinNaturalColor= "_ICSSkinVeinColor";

    /**
     * <p>
     *     HDR属性控制生成器<br/>
     *     主要特点在于对HDR的属性做了进行了封装<br/>
     * </p>
     */
    public static class HDRPropertyBuilder {
        public double strength  = 0.5;

        public Property makeProperty(){
            // Locale.ENGLISH keeps the decimal separator a dot, so the text stays valid JSON on
            // devices whose locale uses a comma; %f always prints six decimals, e.g. strength 0.5
            // becomes "strength" : 0.500000.
            String parm = String.format(Locale.ENGLISH, "{\n" +
                    "        \"args\" : {\n" +
                    "         \"strength\" : %f\n" +
                    "        }\n" +
                    "    }", strength);

            return new Property(parm, true);
        }
    }

    /**
     * <p>
     *     高斯模糊属性控制生成器<br/>
     *     主要特点在于对高斯模糊的属性做了进行了封装<br/>
     * </p>
     */
    public static class GaussianPropertyBuilder {
        public double strength  = 0.0;

        public Property makeProperty(){
            // The strength field is written under the key "blur_size", not "strength"; e.g.
            // strength 2.5 yields "blur_size" : 2.500000.
            String parm = String.format(Locale.ENGLISH, "{\n" +
                    "        \"args\" : {\n" +
                    "         \"blur_size\" : %f\n" +
                    "        }\n" +
                    "    }", strength);

            return new Property(parm, true);
        }
    }

    /**
     * <p>
     *     锐化属性控制生成器<br/>
     *     主要特点在于对锐化的属性做了进行了封装<br/>
     * </p>
     */
    public static class SharpenPropertyBuilder {
        public double sharpness  = 0.0;

        public Property makeProperty(){
            // Single-key layout like the HDR builder; sharpness 0.8 is written as "sharpness" :
            // 0.800000.
            String parm = String.format(Locale.ENGLISH, "{\n" +
                    "        \"args\" : {\n" +
                    "         \"sharpness\" : %f\n" +
                    "        }\n" +
                    "    }", sharpness);

            return new Property(parm, true);
        }
    }

    /**
     * <p>
     *     浅景深滤镜属性控制生成器<br/>
     *     主要特点在于对浅景深的属性做了进行了封装<br/>
     * </p>
     */
    public static class AperturePropertyBuilder {
        public double radius = 0.4;
        public double excessive = 0.12;
        public double degree = 0.0;
        public double selective = 0.0;
        public double blurSize = 1.0;
        /**
         * centerX and centerY are written together as the two-element "center" array, x first.
         */
        public double centerX = 0.5;
        public double centerY = 0.5;
        /**
         * Packed ARGB color int; makeProperty splits it into red, green, blue and alpha, each
         * scaled to 0..1.
         */
        public int color = Color.WHITE;

        /**
         * The eleven %f placeholders map in order to the eleven arguments below, so adding a key
         * means adding its value at the same position. Worked numbers: degree 0.25 is sent as
         * -90.000000, and each color channel is divided by 255, so the default Color.WHITE gives
         * mask_color [1.000000, 1.000000, 1.000000, 1.000000] while a channel of 128 gives
         * 0.501961.
         */
        public Property makeProperty(){
            // 角度乘以360并取负
            String parm = String.format(Locale.ENGLISH, "{\n" +
                    "        \"args\" : {\n" +
                    "             \"radius\" : %f,\n" +
                    "             \"excessive\" : %f,\n" +
                    "             \"degree\" : %f,\n" +
                    "             \"selective\" : %f,\n" +
                    "             \"blur_size\" : %f,\n" +
                    "             \"center\" : [%f, %f],\n" +
                    "             \"mask_color\" : [%f, %f, %f, %f]\n" +
                    "        }\n" +
                    "    }",
                    radius,
                    excessive,
                    -degree * 360,
                    selective,
                    blurSize,
                    centerX, centerY,
                    Color.red(color)/ 255.0f,
                    Color.green(color)/ 255.0f,
                    Color.blue(color)/ 255.0f,
                    Color.alpha(color)/ 255.0f);

            return new Property(parm, true);
        }
    }

    /**
     * <p>
     *     晕映滤镜属性控制生成器<br/>
     *     主要特点在于对晕映的属性做了进行了封装<br/>
     * </p>
     */
    public static class VignettePropertyBuilder {
        public double start = 0.25;
        public double end = 1.0;
        public double centerX = 0.5;
        public double centerY = 0.5;
        /**
         * Packed ARGB int; Color.BLACK is opaque, so its alpha channel is 255 and the other three
         * are 0.
         */
        public int    color = Color.BLACK;

        public Property makeProperty(){

            // Channels are divided by 255.0 in double arithmetic; with the default Color.BLACK the
            // color array becomes [0.000000, 0.000000, 0.000000, 1.000000], and start, end and
            // center are copied through unchanged.
            String parm = String.format(Locale.ENGLISH, "{\n" +
                    "        \"args\" : {\n" +
                    "             \"start\" : %f,\n" +
                    "             \"end\" : %f,\n" +
                    "             \"center\" : [%f, %f],\n" +
                    "             \"color\" : [%f, %f, %f, %f]\n" +
                    "        }\n" +
                    "    }", start, end,
                    centerX, centerY,
                    Color.red(color) / 255.0, Color.green(color) / 255.0,
                    Color.blue(color) / 255.0, Color.alpha(color) / 255.0);

            return new Property(parm, true);
        }
    }

    /**
     * <p>
     *     强光滤镜属性控制生成器<br/>
     *     主要特点在于对强光的属性做了进行了封装<br/>
     * </p>
     */
    public static class HolyLightPropertyBuilder {
        public double strength = 0.5;
        public double brightness = 0;

        public Property makeProperty(){
            // strength goes out under the key "mixied" and brightness under its own name; defaults
            // give "mixied" : 0.500000 and "brightness" : 0.000000.
            String parm = String.format(Locale.ENGLISH, "{\n" +
                    "        \"args\" : {\n" +
                    "         \"mixied\" : %f,\n" +
                    "         \"brightness\" : %f\n" +
                    "        }\n" +
                    "    }", strength, brightness);

            return new Property(parm, true);
        }
    }

    /**
     * 用于只有一个mixed属性滤镜
     */
    public static class MixedPropertyBuilder {
        public double strength = 0.5;

        public Property makeProperty(){
            // Writes strength under the same "mixied" key that HolyLightPropertyBuilder uses for
            // its strength.
            String parm = String.format(Locale.ENGLISH, "{\n" +
                    "        \"args\" : {\n" +
                    "         \"mixied\" : %f\n" +
                    "        }\n" +
                    "    }", strength);

            return new Property(parm, true);
        }
    }

    /**
     * 皮肤自然属性控制生成器
     */
    public static class SkinNaturalPropertyBuilder {
        public double smoothing = 0.5;
        public double fair = 0.3;
        public double ruddy = 0.1;

        public Property makeProperty(){
            // Writes smoothing, fair and ruddy in that order; defaults give 0.500000, 0.300000 and
            // 0.100000.
            String parm = String.format(Locale.ENGLISH, "{\n" +
                    "        \"args\" : {\n" +
                    "            \"smoothing\" : %f,\n" +
                    "            \"fair\" : %f,\n" +
                    "            \"ruddy\" : %f\n" +
                    "        }\n" +
                    "    }", smoothing, fair, ruddy);
            return new Property(parm, true);
        }
    }

    /**
     * 皮肤雾面属性控制生成器
     */
    public static class SkinHazyPropertyBuilder {
        public double smoothing = 0.5;
        public double fair = 0.3;
        public double ruddy = 0.1;

        public Property makeProperty(){
            // Produces text identical to SkinNaturalPropertyBuilder for equal field values, since
            // the builder carries no filter name.
            String parm = String.format(Locale.ENGLISH, "{\n" +
                    "        \"args\" : {\n" +
                    "            \"smoothing\" : %f,\n" +
                    "            \"fair\" : %f,\n" +
                    "            \"ruddy\" : %f\n" +
                    "        }\n" +
                    "    }", smoothing, fair, ruddy);
            return new Property(parm, true);
        }
    }

    /**
     * 传入其他属性构建
     */
    public static class MapPropertyBuilder {
        public MapPropertyBuilder() { }

        /**
         * Parses the Property's string form as JSON and copies every entry of its "v" object into
         * pars as a double. A missing "v" object, unparseable text or a non-numeric value throws
         * JSONException, so no builder is returned.
         */
        public MapPropertyBuilder(Property p) throws JSONException {
            // Field initializers run before a constructor body, so pars already exists here even
            // though it is declared below the constructors.
            pars.clear();
            String rawJson =  p.toString();
            JSONObject jsonObject =  new JSONObject(rawJson);
            JSONObject valueObj = jsonObject.getJSONObject("v");
            Iterator<String> it =  valueObj.keys();
            while(it.hasNext()){
                String key = it.next();
                double value= valueObj.getDouble(key);
                pars.put(key, value);
            }
        }

        /**
         * Key order of a HashMap is unspecified, so makeProperty may emit entries in any order.
         */
        public HashMap<String, Double> pars = new HashMap<String, Double>();

        /**
         * Counts entries as it goes and puts a comma after each one except the one whose count
         * equals the map size, so the last entry closes the object. For example, {a=1.0, b=2.0}
         * yields "a" : 1.000000, then "b" : 2.000000 with no trailing comma, and an empty map
         * yields an empty args object.
         */
        public Property makeProperty(){
            int size = pars.keySet().size();
            String args = "{\n        \"args\" : {\n";
            int idx = 0;
            for(String key : pars.keySet()){
                // Unboxing to double throws NullPointerException if a key was put into pars with a
                // null value.
                double value = pars.get(key);
                idx++;
                // JSONObject.quote adds the surrounding quotes and escapes characters such as
                // quotes or backslashes in the key.
                String v = String.format(Locale.ENGLISH, "%s : %f", JSONObject.quote(key), value);
                if(idx == size){
                    args += (v + "\n");
                }else{
                    args += (v + ", \n");
                }
            }
            args +=  "        }\n    }";

            return new Property(args, true);
        }
    }

    /**
     * 皮肤自然属性控制生成器
     */
    public static class SkinNaturalColorPropertyBuilder {
        public double smoothing = 0.5;
        public double mixed = 0.5;

        public Property makeProperty(){
            // Writes only smoothing and mixed, under the key "mixed"; defaults give 0.500000 for
            // both.
            String parm = String.format(Locale.ENGLISH, "{\n" +
                    "        \"args\" : {\n" +
                    "            \"smoothing\" : %f,\n" +
                    "            \"mixed\" : %f\n" +
                    "        }\n" +
                    "    }", smoothing, mixed);
            return new Property(parm, true);
        }
    }

    /**
     * 皮肤雾面属性控制生成器
     */
    public static class SkinHazyColorPropertyBuilder {
        public double smoothing = 0.5;
        public double mixed = 0.5;

        public Property makeProperty(){
            // Same output as SkinNaturalColorPropertyBuilder for equal field values.
            String parm = String.format(Locale.ENGLISH, "{\n" +
                    "        \"args\" : {\n" +
                    "            \"smoothing\" : %f,\n" +
                    "            \"mixed\" : %f\n" +
                    "        }\n" +
                    "    }", smoothing, mixed);
            return new Property(parm, true);
        }
    }
}

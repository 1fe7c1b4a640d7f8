/*
 * Converts text-overlay settings to and from JSON strings carried in a Property.
 * PropertyBuilder.makeProperty writes the fields of its PropertyHolder as a flat JSON object,
 * escaping the text and font strings and splitting each colour int into r, g, b, a bytes.
 * PropertyHolder(Property) goes the other way: it reads the same keys from a nested "v" object and
 * rebuilds the colours with Color.argb. InteractionInfo reads a separate "v" object holding size,
 * position and rotation. Alignment travels as an int and is mapped back by array position, so the
 * declaration order of Alignment matters.
 */
package com.lorvinia.pulse.filter.filters;

import android.graphics.Color;

import com.lorvinia.pulse.Property;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简单文本滤镜 Config 信息封装
 *
 */
public class SimpleTextFilter {

    /**
     * 滤镜类型
     */
    public static final String TYPE_NAME = "SimpleText";

    public static final String PROP_PARAM = "parameters";

    /**
     * Each constant's value equals its ordinal, e.g. RIGHT is 2 either way. The reading
     * constructor relies on this by indexing values() with the stored int, so any new constant
     * must keep value and ordinal in step.
     */
    public enum Alignment {
        LEFT(0), CENTER(1), RIGHT(2);

        Alignment(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        private final int value;
    }

    /**
     * Int constants rather than an enum. The style field is written with %d and read back with
     * getInt, and neither side checks the number against these two.
     */
    public static class Style
    {
        static public final int NORMAL = 0;
        static public final int UNDERLINE = 1;
    }

    public static class PropertyHolder {
        /**
         * Leaves every field at its initial value: centred text at (0.5, 0.5), white fill, black
         * stroke 0.1 wide, transparent background and centre alignment.
         */
        public PropertyHolder() {

        }

        /**
         * Every key read here must be present with a matching type, because the org.json getters
         * throw JSONException otherwise. A txt-align outside 0 to 2 throws
         * ArrayIndexOutOfBoundsException. Either failure ends the constructor, so no half-filled
         * holder is returned.
         */
        public PropertyHolder(Property property) throws JSONException {
            String jsonValue = property.toString();
            // The fields sit inside the object under "v", not at the root as in the string
            // makeProperty writes.
            JSONObject jsRoot = (new JSONObject(jsonValue)).getJSONObject("v");
            font = jsRoot.getString("ft");
            text = jsRoot.getString("txt");
            style = jsRoot.getInt("style");
            rotate = jsRoot.getDouble("txt-rotate");
            posX = jsRoot.getJSONArray("txt-pos").getDouble(0);
            posY = jsRoot.getJSONArray("txt-pos").getDouble(1);
            textScaleX = jsRoot.getJSONArray("txt-scale").getDouble(0);
            textScaleY = jsRoot.getJSONArray("txt-scale").getDouble(1);
            fontScale = jsRoot.getDouble("ft-scale");
            // Example: a stored 2 gives values()[2], which is RIGHT.
            alignment = Alignment.values()[jsRoot.getInt("txt-align")];

            JSONObject jsStroke = jsRoot.getJSONObject("stroke");
            if (null != jsStroke) {
                strokeWidth = jsStroke.getDouble("w");
                int rValue = jsStroke.getJSONArray("color").getInt(0);
                int gValue = jsStroke.getJSONArray("color").getInt(1);
                int bValue = jsStroke.getJSONArray("color").getInt(2);
                // Colour arrays hold r, g, b, a, while Color.argb takes alpha first, so index 3 is
                // passed first; [0, 0, 0, 255] gives opaque black.
                strokeColor = Color.argb(jsStroke.getJSONArray("color").getInt(3), rValue, gValue, bValue);
            }

            JSONObject jsFill = jsRoot.getJSONObject("fill");
            if (null != jsFill) {
                int rValue = jsFill.getJSONArray("color").getInt(0);
                int gValue = jsFill.getJSONArray("color").getInt(1);
                int bValue = jsFill.getJSONArray("color").getInt(2);
                fillColor = Color.argb(jsFill.getJSONArray("color").getInt(3), rValue, gValue, bValue);
            }

            // Background colour is required as well.
            int r = jsRoot.getJSONArray("bg-color").getInt(0);
            int g = jsRoot.getJSONArray("bg-color").getInt(1);
            int b = jsRoot.getJSONArray("bg-color").getInt(2);
            // Same r, g, b, a layout as the stroke and fill colours; [0, 0, 0, 0] gives
            // Color.TRANSPARENT.
            bgColor = Color.argb(jsRoot.getJSONArray("bg-color").getInt(3), r, g, b);
        }

        /**
         * 渲染文本
         */
        public String text = "";

        /**
         * 文字位置0 ~ 1 (x)
         */
        public double posX = 0.5;
        /**
         * 文字位置0 ~ 1 (y)
         */
        public double posY = 0.5;

        /**
         * 字体大小
         */
        public double fontScale = 1.0;

        /**
         * 字体旋转角度
         */
        public double rotate = 0;

        /**
         * 文字缩放x(max >= 1 ~ 0)
         */
        public double textScaleX = 1.0;

        /**
         * 文字缩放y(max >= 1 ~ 0)
         */
        public double textScaleY = 1.0;

        /**
         * 边缘绘制宽度
         */
        public double strokeWidth = 0.1;

        /**
         * 边缘绘制颜色
         */
        public int strokeColor = Color.BLACK;

        /**
         * 字体颜色
         */
        public int fillColor = Color.WHITE;

        /**
         * 背景颜色
         */
        public int bgColor = Color.TRANSPARENT;

        /**
         * 参见Alignment
         */
        public Alignment alignment = Alignment.CENTER;

        /**
         * 文字风格
         * @see Style
         */
        public int style = Style.NORMAL;

        /**
         * 字体文件路径
         */
        public String font = "";
    }

    public static class PropertyBuilder {
        /**
         * The holder field initializer runs before this body, so a null argument keeps a fresh
         * default holder. A non-null holder is stored by reference, not copied, so later changes
         * to it show up in the next makeProperty.
         */
        public PropertyBuilder(PropertyHolder propertyHolder) {
            if (null != propertyHolder) {
                this.holder = propertyHolder;
            }
        }

        public PropertyBuilder() {
        }

        /**
         * Quotes and backslashes in text and font are escaped, and CRLF or LF line breaks in text
         * are turned into the two characters \n.
         * Locale.ENGLISH keeps '.' as the decimal separator in %f. Colours are written in r, g, b,
         * a order, e.g. Color.WHITE gives [255, 255, 255, 255].
         */
        public Property makeProperty() {
            // Backslashes are doubled before quotes are escaped, so the backslash added for a
            // quote is not doubled again; e.g. the text say "hi"\ becomes say \"hi\"\\. holder is
            // a public field, so setting it to null makes this line throw NullPointerException.
            String value = String.format(Locale.ENGLISH,
                                         "{\n" +
                                                 "    \"ft\" : \"%s\",\n" +
                                                 "    \"txt\" : \"%s\",\n" +
                                                 "    \"style\" : %d,\n" +
                                                 "\n" +
                                                 "    \"ft-scale\" : %f,\n" +
                                                 "    \"txt-rotate\" : %f,\n" +
                                                 "    \"txt-pos\" : [%f, %f],\n" +
                                                 "    \"txt-scale\" : [%f, %f],\n" +
                                                 "    \"txt-align\" : %d,\n" +
                                                 "\n" +
                                                 "    \"stroke\" : {\n" +
                                                 "        \"w\" : %f,\n" +
                                                 "        \"color\" : [%d, %d, %d, %d]\n" +
                                                 "    },\n" +
                                                 "\n" +
                                                 "    \"fill\" : {\n" +
                                                 "        \"color\" : [%d, %d, %d, %d]\n" +
                                                 "    },\n" +
                                                 "    \n" +
                                                 "    \"bg-color\" : [%d, %d, %d, %d]\n" +
                                                 "}",
                                         holder.font.replace("\\", "\\\\").replace("\"", "\\\""),
                                         holder.text.replace("\\", "\\\\").replace("\"", "\\\"").replaceAll("(\\r\\n|\\n)", "\\\\n"),
                                         holder.style,
                                         holder.fontScale, holder.rotate,
                                         holder.posX, holder.posY,
                                         holder.textScaleX, holder.textScaleY,
                                         holder.alignment.getValue(),
                                         holder.strokeWidth,
                                         Color.red(holder.strokeColor), Color.green(holder.strokeColor),Color.blue(holder.strokeColor), Color.alpha(holder.strokeColor),
                                         Color.red(holder.fillColor), Color.green(holder.fillColor),Color.blue(holder.fillColor), Color.alpha(holder.fillColor),
                                         Color.red(holder.bgColor), Color.green(holder.bgColor),Color.blue(holder.bgColor), Color.alpha(holder.bgColor));
            // true hands the string over as JSON.
            return new Property(value, true);
        }
        /**
         * 属性数据，默认已初始化
         */
        public PropertyHolder holder = new PropertyHolder();

    }

    /**
     * 交互属性信息
     */
    public static final String PROP_INTERACTION_INFO = "interaction-info";

    /**
     * 交互属性信息
     */
    public static class InteractionInfo {
        public double rotation = 0.0; // 旋转角度
        public double posX = 0.0; // 文字位置0 ~ 1 (x)
        public double posY = 0.0; // 文字位置0 ~ 1 (y)
        public int width = 0; // 文字显示矩形
        public int height = 0; // 文字显示矩形

        /**
         * Reads the nested "v" object, where siz holds width and height as ints, pos holds x and
         * y, and rot holds the angle. For example, "v": {"siz": [200, 80], "pos": [0.5, 0.25],
         * "rot": 30} gives width 200, height 80, posX 0.5, posY 0.25 and rotation 30.0. Any
         * missing key throws JSONException.
         */
        public InteractionInfo(Property property) throws JSONException {
            String jsonValue = property.toString();
            JSONObject jsRoot = (new JSONObject(jsonValue)).getJSONObject("v");

            // 文字显示矩形
            this.width = jsRoot.getJSONArray("siz").getInt(0);
            this.height = jsRoot.getJSONArray("siz").getInt(1);

            // 文字位置0 ~ 1 (x,y)
            this.posX = jsRoot.getJSONArray("pos").getDouble(0);
            this.posY = jsRoot.getJSONArray("pos").getDouble(1);

            // 文字旋转角度
            this.rotation = jsRoot.getDouble("rot");
        }
    }
}

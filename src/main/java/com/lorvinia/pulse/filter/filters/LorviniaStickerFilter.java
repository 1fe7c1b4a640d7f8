/*
 * Names a sticker filter type and its config, parameter and interaction keys, and converts between
 * Property values and JSON. PropertyBuilder goes outward: it writes pan, zoom and rotation fields
 * into a "pzr" object for a new Property. InteractionInfo goes inward: it parses a Property's
 * string form and pulls size, position and rotation out of its "v" object.
 */
package com.lorvinia.pulse.filter.filters;

import com.lorvinia.pulse.Property;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 *     TuSDK的贴纸滤镜
 * </p>
 * <p>
 *     支持的贴纸滤镜包含：
 *
 *      {@link #CONFIG_ID}
 * </p>
 *
 */
public class LorviniaStickerFilter {
    public static final String TYPE_NAME    = "LorviniaSticker";
    public static final String CONFIG_ID    = "id";

    /**
     * 用户参数的key值
     */
    public static final String PROP_PARAM   = "parameters";
    public static final String PROP_INTERACTION_INFO   = "interaction-info";

    public static class PropertyBuilder {
        public double blend_strength    = 0.5;
        public double opacity           = 1.0;
        public double pzr_pan_x         = 0.5;
        public double pzr_pan_y         = 0.5;
        public double pzr_zoom          = 1;
        public double pzr_rotate        = 0;

        /**
         * Only the four pzr_ fields are formatted: p is the [pan_x, pan_y] pair, z the zoom and r
         * the rotation; the defaults yield p [0.500000, 0.500000], z 1.000000 and r 0.000000.
         */
        public Property makeProperty(){
            String parm = String.format(Locale.ENGLISH, "{\n" +
                            "                \"pzr\" : {\n" +
                            "                \"p\" : [%f, %f],\n" +
                            "                \"z\" : %f,\n" +
                            "                \"r\" : %f\n" +
                            "                }\n" +
                            "            }",
                    pzr_pan_x,
                    pzr_pan_y,
                    pzr_zoom,
                    pzr_rotate);

            return new Property(parm, true);
        }
    }

    public static class InteractionInfo {
        public double rotation          = 0.0;
        public double posX              = 0.0;
        public double posY              = 0.0;
        public int width                = 0;
        public int height               = 0;

        /**
         * Expects "v" to hold "siz" as [width, height], "pos" as [x, y] and a numeric "rot". A
         * missing key or an array shorter than two entries throws JSONException, and the instance
         * is never returned.
         */
        public InteractionInfo(Property p) throws JSONException {
            String rawJson =  p.toString();
            JSONObject jsonObject =  new JSONObject(rawJson);
            JSONObject valueObj = jsonObject.getJSONObject("v");
            width = valueObj.getJSONArray("siz").getInt(0);
            height = valueObj.getJSONArray("siz").getInt(1);
            posX = valueObj.getJSONArray("pos").getDouble(0);
            posY = valueObj.getJSONArray("pos").getDouble(1);

            rotation = valueObj.getDouble("rot");
        }
    }
}

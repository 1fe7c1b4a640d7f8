// Replaces the camera SDK's StickerLocalPackage: the sticker categories of the app's
// assets/stickers.json; a sticker's thumbnail is the drawable lsq_sticker_thumb_<id>.
package org.lasque.tusdkpulse.modules.view.widget.sticker;

import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdkpulse.core.TuSdkContext;
import org.lasque.tusdkpulse.core.utils.TLog;

public class StickerLocalPackage {
    private static StickerLocalPackage instance;
    private final List<StickerCategory> categories = new ArrayList<>();

    public static synchronized StickerLocalPackage shared() {
        if (instance == null) instance = new StickerLocalPackage();
        return instance;
    }

    private StickerLocalPackage() {
        try {
            JSONArray cs = TuSdkContext.getAssetJson("stickers.json").getJSONArray("categories");
            for (int i = 0; i < cs.length(); i++) {
                JSONObject c = cs.getJSONObject(i);
                StickerCategory category = new StickerCategory();
                JSONArray ids = c.getJSONArray("stickers");
                for (int j = 0; j < ids.length(); j++) {
                    StickerData sticker = new StickerData();
                    sticker.id = ids.getLong(j);
                    category.datas.add(sticker);
                }
                categories.add(category);
            }
        } catch (IOException | JSONException e) {
            TLog.e(e, "stickers.json can not be read");
        }
    }

    public List<StickerCategory> getCategories() {
        return categories;
    }

    /** The sticker of that id, or null. */
    public StickerData getSticker(long id) {
        for (StickerCategory category : categories)
            for (StickerData sticker : category.datas) if (sticker.id == id) return sticker;
        return null;
    }

    public void loadThumb(StickerData sticker, ImageView view) {
        view.setImageResource(view.getResources().getIdentifier(
                "lsq_sticker_thumb_" + sticker.id, "drawable", view.getContext().getPackageName()));
    }
}

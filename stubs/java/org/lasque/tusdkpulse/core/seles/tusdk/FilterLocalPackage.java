// Replaces the camera SDK's FilterLocalPackage: the filter groups of the app's assets/filters.json;
// an option's thumbnail is the drawable lsq_filter_thumb_<code>.
package org.lasque.tusdkpulse.core.seles.tusdk;

import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lasque.tusdkpulse.core.TuSdkContext;
import org.lasque.tusdkpulse.core.utils.TLog;

/**
 * The first shared call parses filters.json, which needs TuSdkContext.init to have run. A read or
 * parse error is logged and ends loading, keeping the groups built so far; getFilterGroup gives
 * the first group with the id, or null.
 */
public class FilterLocalPackage {
    private static FilterLocalPackage instance;
    private final List<FilterGroup> groups = new ArrayList<>();

    public static synchronized FilterLocalPackage shared() {
        if (instance == null) instance = new FilterLocalPackage();
        return instance;
    }

    private FilterLocalPackage() {
        try {
            JSONArray gs = TuSdkContext.getAssetJson("filters.json").getJSONArray("groups");
            for (int i = 0; i < gs.length(); i++) {
                JSONObject g = gs.getJSONObject(i);
                FilterGroup group = new FilterGroup();
                group.groupId = g.getLong("id");
                group.code = g.getString("code");
                group.groupFiltersType = g.getInt("type");
                JSONArray fs = g.getJSONArray("filters");
                for (int j = 0; j < fs.length(); j++) {
                    JSONObject f = fs.getJSONObject(j);
                    FilterOption option = new FilterOption();
                    option.id = f.getLong("id");
                    option.code = f.getString("code");
                    option.name = f.getString("name");
                    JSONObject args = f.getJSONObject("args");
                    for (Iterator<String> keys = args.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        option.args.put(key, args.getString(key));
                    }
                    group.filters.add(option);
                }
                groups.add(group);
            }
        } catch (IOException | JSONException e) {
            TLog.e(e, "filters.json can not be read");
        }
    }

    public List<FilterGroup> getGroups() {
        return groups;
    }

    public FilterGroup getFilterGroup(long groupId) {
        for (FilterGroup group : groups) if (group.groupId == groupId) return group;
        return null;
    }

    public void loadFilterThumb(ImageView view, FilterOption option) {
        view.setImageResource(view.getResources().getIdentifier(
                "lsq_filter_thumb_" + option.code, "drawable", view.getContext().getPackageName()));
    }
}

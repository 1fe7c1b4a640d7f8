/*
 * Static helpers over the shared local filter and sticker packages. They list the filter groups
 * and sticker categories and load a filter option's thumbnail into an ImageView.
 */
package com.selmeno.dreamcamce.lorvinia;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.lasque.tusdkpulse.core.seles.tusdk.FilterGroup;
import org.lasque.tusdkpulse.core.seles.tusdk.FilterLocalPackage;
import org.lasque.tusdkpulse.core.seles.tusdk.FilterOption;
import org.lasque.tusdkpulse.modules.view.widget.sticker.StickerCategory;
import org.lasque.tusdkpulse.modules.view.widget.sticker.StickerLocalPackage;

@Deprecated
public class TuHelper {
    /**
     * The private constructor means the class is used only through its static methods.
     */
    private TuHelper(){

    }
    /**
     * Copies into a new list only the groups whose groupFiltersType is 0 and sorts them by
     * ascending groupId, so the shared package's own list is left in its order. Long.compare is
     * used instead of subtraction so that large ids cannot overflow the result.
     */
    public static List<FilterGroup> getFilterGroup(){
        List<FilterGroup> groups = FilterLocalPackage.shared().getGroups();
        List<FilterGroup> filterGroups = new ArrayList<>();
        for (FilterGroup g:groups
             ) {
            if(g.groupFiltersType == 0){
                filterGroups.add(g);
            }
        }
        Collections.sort(filterGroups, new Comparator<FilterGroup>() {
            @Override
            public int compare(FilterGroup o1, FilterGroup o2) {
                return Long.compare(o1.groupId,o2.groupId);
            }
        });
        return filterGroups;
    }

    public static List<StickerCategory> getStickerCategory(){
        return StickerLocalPackage.shared().getCategories();
    }

    public static void setImageFilter(ImageView iv, FilterOption o){
        FilterLocalPackage.shared().loadFilterThumb(iv,o);
    }
}

// Stand-in for the native engine's FilterPipe: accepts every filter (FilterPipe keeps the id to
// filter map), and process returns a new Image of the input's size with its pixels unchanged.
package com.lorvinia.pulse.shadows;

import com.lorvinia.pulse.filter.Filter;
import com.lorvinia.pulse.filter.FilterContext;
import com.lorvinia.pulse.filter.FilterPipe;
import com.lorvinia.pulse.filter.Image;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@Implements(FilterPipe.class)
public class ShadowFilterPipe {
    @Implementation
    protected boolean nativeInit() {
        return true;
    }

    @Implementation
    protected FilterContext nativeGetContext(long handle) {
        return new FilterContext(1);
    }

    @Implementation
    protected boolean nativeAddFilter(long handle, int id, Filter filter) {
        return true;
    }

    @Implementation
    protected boolean nativeDeleteFilter(long handle, int id) {
        return true;
    }

    @Implementation
    protected Image nativeProcess(long handle, Image image) {
        Image out = ReflectionHelpers.callConstructor(Image.class, ReflectionHelpers.ClassParameter.from(long.class, 0L));
        ((ShadowImage) Shadow.extract(out)).copyFrom(Shadow.extract(image));
        return out;
    }
}

// Stand-in for the native engine's Property: keeps the JSON text it was made from.
package com.lorvinia.pulse.shadows;

import com.lorvinia.pulse.Property;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Property.class)
public class ShadowProperty {
    private String mJson;

    @Implementation
    protected void nativeInitJson(String value) {
        mJson = value;
    }

    @Implementation
    protected String nativeToString(long handle) {
        return mJson;
    }
}

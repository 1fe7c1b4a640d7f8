// Stand-in for the native engine's licence check: the app's key is a placeholder, so every
// permission is refused (0 for every id), always.
package com.lorvinia.pulse.shadows;

import com.lorvinia.pulse.PermissionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PermissionManager.class)
public class ShadowPermissionManager {
    @Implementation
    protected long nativeGetPermission(String permId) {
        return 0;
    }
}

/*
 * Lazy singleton that asks native code for a permission value by id.
 */
package com.lorvinia.pulse;

public class PermissionManager {
    private PermissionManager() {}
    public static PermissionManager getInstance() {
        return Loader.INSTANCE;
    }
    private static class Loader {
        private static final PermissionManager INSTANCE = new PermissionManager();
    }

    /*********************
     * Permission Methods
     *********************/
    private native long nativeGetPermission(String permId);
    public long getPermission(String permId) {
        return nativeGetPermission(permId);
    }
    public boolean checkPermission(String permId) {
        // Any nonzero value counts as granted, negative values included; only 0 means denied.
        return 0 != getPermission(permId);
    }
}

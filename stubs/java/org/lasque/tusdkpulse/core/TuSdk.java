// Replaces the camera SDK's TuSdk: keeps the app's resource class (R).
package org.lasque.tusdkpulse.core;

public class TuSdk {
    private static Class<?> resourceClazz;

    public static void setResourcePackageClazz(Class<?> clazz) {
        resourceClazz = clazz;
    }
}

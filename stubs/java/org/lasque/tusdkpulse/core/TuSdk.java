// Replaces the camera SDK's TuSdk: the app's resource class (R) is not needed here, so it is not kept.
package org.lasque.tusdkpulse.core;

public class TuSdk {
    public static void setResourcePackageClazz(Class<?> clazz) {
    }
}

// Replaces the camera SDK's TuCameraAspectRatio: a width:height ratio in lowest terms.
package org.lasque.tusdkpulse.cx.hardware.utils;

public class TuCameraAspectRatio {
    private final int x;
    private final int y;

    private TuCameraAspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static TuCameraAspectRatio of(int x, int y) {
        int a = x, b = y;
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        return new TuCameraAspectRatio(x / a, y / a);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TuCameraAspectRatio && ((TuCameraAspectRatio) o).x == x && ((TuCameraAspectRatio) o).y == y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }
}

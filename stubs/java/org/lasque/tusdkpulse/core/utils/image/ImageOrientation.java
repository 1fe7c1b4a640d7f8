// Replaces the camera SDK's ImageOrientation: the clockwise turn (and mirroring after it) that
// puts an image upright.
package org.lasque.tusdkpulse.core.utils.image;

public enum ImageOrientation {
    Up(0, false), Right(90, false), Down(180, false), Left(270, false),
    UpMirrored(0, true), RightMirrored(90, true), DownMirrored(180, true), LeftMirrored(270, true);

    public final int degree;
    public final boolean mirrored;

    ImageOrientation(int degree, boolean mirrored) {
        this.degree = degree;
        this.mirrored = mirrored;
    }

    public static ImageOrientation of(int degree, boolean mirrored) {
        degree = (degree % 360 + 360) % 360;
        for (ImageOrientation o : values()) if (o.degree == degree && o.mirrored == mirrored) return o;
        return Up;
    }

    public boolean isTransposed() {
        return degree % 180 != 0;
    }
}

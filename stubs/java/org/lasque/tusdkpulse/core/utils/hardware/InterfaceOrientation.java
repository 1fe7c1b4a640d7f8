// Replaces the camera SDK's InterfaceOrientation: the orientation of the user interface.
package org.lasque.tusdkpulse.core.utils.hardware;

public enum InterfaceOrientation {
    Portrait(0);

    private final int degree;

    InterfaceOrientation(int degree) {
        this.degree = degree;
    }

    public int getDegree() {
        return degree;
    }
}

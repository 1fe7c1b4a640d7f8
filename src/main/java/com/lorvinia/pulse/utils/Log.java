/*
 * Declares one method, tag(), through which implementers supply a String.
 */
package com.lorvinia.pulse.utils;

public interface Log {
    String tag();
}

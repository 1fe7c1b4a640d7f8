/*
 * Base stream description holding a duration that defaults to 0.
 */
package com.lorvinia.pulse;

public class StreamInfo {
    public long duration = 0;
}

/*
 * Adds audio sample rate, channel count and sample count to StreamInfo's duration.
 */
package com.lorvinia.pulse;

public class AudioStreamInfo extends StreamInfo {
    public int sampleRate;
    public int channels;
    public int sampleCount;
}

/*
 * Adds frame width, height and frame rate to stream information.
 */
package com.lorvinia.pulse;

/**
 * Video Stream Info
 */
public class VideoStreamInfo extends StreamInfo
{
    public int width;
    public int height;
    public double framerate;
}

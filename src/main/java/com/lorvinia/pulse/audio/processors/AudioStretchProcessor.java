/*
 * Holds the stretch processor's type name and the config key for its stretch value.
 */
package com.lorvinia.pulse.audio.processors;

public class AudioStretchProcessor {
	public static final String TYPE_NAME = "audio-stretch";
	public static final String CONFIG_STRETCH = "stretch";
}

/*
 * Holds string constants only: a processor type name, five pitch preset names and the config key
 * that selects one. The presets are in the same order as FileExporter's PITCH_TYPE values 0 to 4.
 */
package com.lorvinia.pulse.audio.processors;

public class AudioPitchProcessor {
	public static final String TYPE_NAME = "audio-pitch";
	public static final String TYPE_NORMAL = "Normal";
	public static final String TYPE_MONSTER = "Monster";
	public static final String TYPE_UNCLE = "Uncle";
	public static final String TYPE_GIRL = "Girl";
	public static final String TYPE_LOLITA = "Lolita";

	public static final String CONFIG_PITCH_TYPE = "pitchType";
}

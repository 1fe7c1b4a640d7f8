/*
 * Static helpers for Android media setup: mapping numeric codec IDs to and from MediaFormat MIME
 * strings, and loading codec-specific data into a MediaFormat. setupFormatCSD uses search, which
 * tests each offset with match, to split AVC data at its four-byte start codes into csd-0 and
 * csd-1.
 */
package com.lorvinia.pulse.utils.av;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 *		编解码器工具类
 */

public class CodecUtil {
	private static final String TAG = "AVF.CodecUtil";
	
	/**
	 * Fills dataOut[0..6] with a 7-byte ADTS header, so dataOut needs at least 7 bytes; the
	 * returned length counts header plus payload, e.g. 100 data bytes give 107. Rates other than
	 * 44100 and 48000 keep index 4.
	 */
	private static int addADTStoPacket(byte[] dataOut, int dataLength, int sampleRate, int channelCount) {
		int freqIndex = 4;
		switch(sampleRate) {
		case 44100: freqIndex = 4;break;
		case 48000: freqIndex = 3;break;
		default:break;
		}
		int packetLen = dataLength + 7;
		int aot = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
		
		// fill in ADTS data
		dataOut[0] = (byte) 0xFF;
		dataOut[1] = (byte) 0xF9;
		
		dataOut[2] = (byte) (((aot-1)<<6) + (freqIndex<<2) + (channelCount>>2));
		dataOut[3] = (byte) (((channelCount & 3)<<6) + (packetLen>>11));
		dataOut[4] = (byte) ((packetLen&0x7FF) >> 3);
		dataOut[5] = (byte) (((packetLen & 7)<<5) + 0x1F);
		dataOut[6] = (byte) 0xFC;
		return packetLen;
	}
	
	/**
	 * 	FFMPEG codec ID -> Mime String
	 * 
	 * @param code FFMPEG codec ID
	 * @return codec Mime String
	 */
	public static String getMIME(int code) {
		switch (code) {
		case 17: return MediaFormat.MIMETYPE_VIDEO_AVC;
		case 18: return MediaFormat.MIMETYPE_VIDEO_HEVC;
		case 33: return MediaFormat.MIMETYPE_AUDIO_AAC;
		}
		return null;
	}
	
	/**
	 * Returns false rather than reading past srcBytes when matchBytes would overrun it from pos.
	 */
	private static boolean match(byte[] srcBytes, byte[] matchBytes, int pos) {
		
		if (matchBytes.length + pos > srcBytes.length) {
			return false;
		}
		
		for (int i = 0; i < matchBytes.length; i++) {
			if (matchBytes[i] != srcBytes[i+pos]) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * 	Mime String -> FFMPEG codec ID
	 * 
	 * @param mime codec Mime String
	 * @return FFMPEG codec ID 
	 */
	public static int mimeToCodecCode(String mime) {
		switch (mime) {
		case MediaFormat.MIMETYPE_VIDEO_AVC:  return 17;
		case MediaFormat.MIMETYPE_VIDEO_HEVC: return 18;
		case MediaFormat.MIMETYPE_AUDIO_AAC:  return 49;
		case MediaFormat.MIMETYPE_AUDIO_MPEG: return 50;
		}
		return 0;
	}
	
	/**
	 * Returns the first offset at or after startPos where matchBytes occurs, or -1.
	 */
	private static int search(byte[] srcBytes, byte[] matchBytes, int startPos) {
		for (int i = startPos; i<=srcBytes.length - matchBytes.length; i++) {
			if (match(srcBytes, matchBytes, i)) {
				return i;
			}
		}
		
		return -1;
	}
	
	/*
	 * 	设置CSD buffer到CODEC FORMAT
	 * 
	 * AAC : CSD 直接设置到buffer[0]
	 * H.264 : CSD 需要分析设置SPS - PPS
	 * 
	 */
	public static int setupFormatCSD(MediaFormat mf, byte[] csdData) {
		
		// Returns 0 here, -1 below for AVC data not shaped as two start-code units, else the full
		// input length.
		if (mf == null || csdData == null || csdData.length == 0) {
			return 0;
		}
		
		if (mf.getString(MediaFormat.KEY_MIME).equals(MediaFormat.MIMETYPE_VIDEO_AVC)) {
			byte[] codecData0 = {0, 0, 0, 1};
			if (search(csdData, codecData0, 0) != 0) {
				return -1;
			}
			
			// Data with only one start code is rejected with -1 in the same way.
			int pos1 = search(csdData, codecData0, 4);
			if (pos1 < 0) {
				return -1;
			}
			// Example: 20 bytes with the second start code at offset 12 give a 12-byte csd-0 and
			// an 8-byte csd-1.
			ByteBuffer bb0 = ByteBuffer.allocate(pos1);
			bb0.put(csdData, 0, pos1);
			bb0.flip();
			mf.setByteBuffer("csd-0", bb0);
			
			int left = csdData.length - pos1;
			ByteBuffer bb1 = ByteBuffer.allocate(left);
			bb1.put(csdData, pos1, left);
			bb1.flip();
			mf.setByteBuffer("csd-1", bb1);
		} else {
			ByteBuffer bb0 = ByteBuffer.allocate(csdData.length);
			bb0.put(csdData);
			bb0.flip();
			mf.setByteBuffer("csd-0", bb0);
		}
		return csdData.length;
	}
}

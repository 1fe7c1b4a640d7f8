package com.lorvinia.pulse.utils.av;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 	Media Muxer 
 */
public class Muxer {
	
	/**
	 * One Muxer writes at most one video and one audio track to a single MP4 file. Tracks must be
	 * added after init() and before start().
	 */
	private final String TAG = "SDKUTIL.Muxer";
	
	private MediaMuxer	mMuxer = null;
	private int mAudIdx = -1;
	private int mVidIdx = -1;
	private MediaFormat mAudioFormat = null;
	private MediaFormat mVideoFormat = null;
	private boolean mReady = false;
	
	public Muxer() {

	}
	
	/**
	 * 	add video track
	 * 
	 * @param format codec fomrat of video
	 * @return index of the video track.
	 * 			value < 0 indicates error :
	 * 			-1  --  muxer started.
	 * 			-2  --  video track already exists.
	 * 			-3  --  invalid parameter.
	 * 			-4  --  invalid mime of MediaFormat
	 * 			-11 --	muxer doesn't initailed.
	 */
	public int addVideo(MediaFormat format) {
		// Error checks run in a fixed order, so an uninitialised muxer reports -11 before the
		// other conditions are examined.
		if (mMuxer == null) {
			return -11;
		}
		
		if (mReady) {
			return -1;
		}
		
		if (mVidIdx != -1) {
			return -2;
		}
		
		if (format == null) {
			return -3;
		}
		
		// Only AVC is accepted here, even though writeVideo's comment mentions H.265. A format
		// without a mime value throws NullPointerException here.
		if (!format.getString(MediaFormat.KEY_MIME).equals(MediaFormat.MIMETYPE_VIDEO_AVC)) {
			return -4;
		}
		
		mVidIdx = mMuxer.addTrack(format);
		mVideoFormat = format;
		return mVidIdx;
	}
	
	/**
	 * 	add video track
	 * 
	 *  @param csdData 	CSD buffer for codec format
	 * 	@param width 	video width
	 * 	@param height	video height
	 * @return index of the video track.
	 * 			value < 0 indicates error :
	 * 			-1  --  muxer started.
	 * 			-2  --  video track already exists.
	 * 			-3  --  invalid parameter.
	 * 			-11 --	muxer doesn't initailed.
	 */
	public int addVideo(byte[] csdData, int width, int height) {
		if (mMuxer == null) {
			return -11;
		}
		
		if (mReady) {
			return -1;
		}
		
		if (mVidIdx != -1) {
			return -2;
		}
		
		if (csdData == null || width <= 0 || height <= 0) {
			return -3;
		}
		
		MediaFormat mf = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
		// The return value is ignored, so CSD without a leading start code still adds a track, but
		// without csd entries.
		CodecUtil.setupFormatCSD(mf, csdData);
		
		mVidIdx = mMuxer.addTrack(mf);
		mVideoFormat = mf;
		return mVidIdx;
	}

	/**
	 * 	add audio track
	 * 
	 * @param format codec Fomrat of audio
	 * @return index of the audio track.
	 * 			value < 0 indicates error :
	 * 			-1  --  muxer started.
	 * 			-2  --  audio track already exists.
	 * 			-3  --  invalid parameter.
	 * 			-4  --  invalid mime of MediaFormat
	 * 			-11 --	muxer doesn't initailed.
	 */
	public int addAudio(MediaFormat format) {
		if (mMuxer == null) {
			return -11;
		}
		
		if (mReady) {
			return -1;
		}
		
		if (mAudIdx != -1) {
			return -2;
		}
		
		if (format == null) {
			return -3;
		}
		
		// Only AAC is accepted. A missing mime throws NullPointerException here.
		if (!format.getString(MediaFormat.KEY_MIME).equals(MediaFormat.MIMETYPE_AUDIO_AAC)) {
			return -4;
		}
		
		mAudIdx = mMuxer.addTrack(format);
		mAudioFormat = format;
		return mAudIdx;
	}
	
	/**
	 * 	add audio track
	 * 
	 * 	@param csdData		CSD buffer for codec Format
	 * 	@param sampleRate 	audio sample rate
	 * 	@param channelCount audio channel count (2 indicates stereo)
	 * 	@return 	index of audio track
	 * 				value < 0 indicates error :
	 * 			-1  --  muxer started.
	 * 			-2  --  audio track already exists.
	 * 			-3  --  invalid parameter.
	 * 			-11 --	muxer doesn't initailed.
	 */
	public int addAudio(byte[] csdData, int sampleRate, int channelCount) {
		if (mMuxer == null) {
			return -11;
		}
		
		if (mReady) {
			return -1;
		}
		
		if (mAudIdx != -1) {
			return -2;
		}
		
		if (csdData == null || sampleRate <= 0 || channelCount <= 0) {
			return -3;
		}
		
		// The CSD is copied unchanged into csd-0, so it is expected to be the AudioSpecificConfig
		// bytes rather than an ADTS header.
		MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
		ByteBuffer bb = ByteBuffer.allocate(csdData.length);
		bb.put(csdData);
		bb.flip();
		audioFormat.setByteBuffer("csd-0", bb);
		
		mAudIdx = mMuxer.addTrack(audioFormat);
		mAudioFormat = audioFormat;
		return mAudIdx;
	}
	
	/**
	 * Calling init again replaces mMuxer without releasing the previous instance.
	 */
	public boolean init(String path) {
		try {
			mMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		mAudIdx = -1;
		mVidIdx = -1;
		
		return true;
	}
	
	public boolean start() {
		if (mMuxer == null) {
			return false;
		}
		
		if (mReady) {
			return false;
		}
		
		// MediaMuxer.start fails when no track has been added, and here that surfaces as false
		// instead of an exception.
		try {
			mMuxer.start();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		mReady = true;
		return true;
	}
	
	public void stop() {
		if (mMuxer == null) {
			return;
		}
		
		// The muxer is released whether or not it started and even if its stop throws. After stop
		// the instance cannot be reused until init is called again.
		try {
			if (mReady) {
				mMuxer.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mMuxer.release();
		mMuxer = null;
		mReady = false;
	}
	
	/**
	 * 	write audio sample to File
	 * 
	 * @param data audio byteBuffer(RAW AAC).
	 * @param pts  pts for the buffer
	 * @param flag BUFFER_FLAG_XXXX
	 * @return	length of the written data, 0 if the sample was ignored (pts == 0)
	 * 			value < 0 indicate error :
	 * 			-1 muxer doesn't started.
	 * 			-2 empty data.
	 * 			-11 muxer doesn't initailed.
	 */
	public int writeAudio(byte[] data, long pts, int flag) {
		if (mMuxer == null) {
			return -11;
		}
		
		if (!mReady) {
			return -1;
		}
		
		if (data == null || data.length == 0) {
			return -2;
		}
		
		ByteBuffer sample = ByteBuffer.allocate(data.length);
		sample.put(data);
		sample.flip();
		
		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
		bufferInfo.offset = 0;
		bufferInfo.size = data.length;
		bufferInfo.flags = flag;
		// pts is in milliseconds, while MediaMuxer expects microseconds, e.g. 40 becomes 40000.
		bufferInfo.presentationTimeUs = 1000 * pts;
		
		// Audio samples with pts 0 are dropped, so the first audio sample must carry a non-zero
		// timestamp.
		if (bufferInfo.presentationTimeUs == 0) {
			Log.w(TAG, "invalid pts == 0, ignore.");
			return 0;
		}
		
        // This writes to mAudIdx even if no audio track was added, in which case the index is -1.
        mMuxer.writeSampleData(mAudIdx, sample, bufferInfo);
		return data.length;
	}
	
	/**
	 * 	write video sample to File
	 * 
	 * @param data video byteBuffer (RAW H264/265).
	 * @param pts  pts for the buffer
	 * @param flag BUFFER_FLAG_XXXX
	 * @return	length of the written data
	 * 			value < 0 indicate error :
	 * 			-1 muxer doesn't started.
	 * 			-2 empty data.
	 * 			-11 muxer doesn't initailed.
	 */
	public int writeVideo(byte[] data, long pts, int flag) {
		if (mMuxer == null) {
			return -11;
		}
		
		if (!mReady) {
			return -1;
		}
		
		if (data == null || data.length == 0) {
			return -2;
		}
		
		ByteBuffer sample = ByteBuffer.allocate(data.length);
		sample.put(data);
		sample.flip();
		
		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
		bufferInfo.offset = 0;
		bufferInfo.size = data.length;
		bufferInfo.flags = flag;
		// Unlike audio, video samples with pts 0 are written.
		bufferInfo.presentationTimeUs = 1000 * pts;
		
        mMuxer.writeSampleData(mVidIdx, sample, bufferInfo);
		return data.length;
	}
}

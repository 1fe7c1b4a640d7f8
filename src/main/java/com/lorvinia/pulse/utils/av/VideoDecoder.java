/*
 * Decodes compressed video with MediaCodec onto an OutputSurface bound to the caller's GLContext
 * and draws each shown frame into a GL texture. open builds the input format, from a given
 * MediaFormat or from codec ID, size, rotation and CSD, then configures and starts the decoder;
 * until it succeeds, sendPacket and receiveFrame return -1. sendPacket queues data with
 * millisecond pts, or end of stream, and receiveFrame polls output, picks which frames to draw and
 * returns their pts in ms. flush resets stream state and close releases everything.
 */
package com.lorvinia.pulse.utils.av;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.lorvinia.pulse.utils.gl.GLContext;
import com.lorvinia.pulse.utils.gl.GLUtil;
import com.lorvinia.pulse.utils.gl.OutputSurface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 	Video Decoder
 * 
 */
public class VideoDecoder {
	
	private MediaCodec mDecoder = null;
	private MediaFormat mInputFormat = null;
	private MediaFormat mConfiguredFormat = null;
	private MediaFormat mOutFormat = null;
	private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
	private OutputSurface mOutSurface = null;
	
	private int mOutWidth = 0;
	private int mOutHeight = 0;
	private int mInWidth = 0;
	private int mInHeight = 0;
	
	private double mStretch = 1.0;
	
	/**
	 * Milliseconds per output frame; any value of 0 or less turns off same-slot dropping in
	 * receiveFrame.
	 */
	private long mOutFrameTime = -1;  // ms
	private long mLastOutTime = -1;
	/**
	 * mEOSSet is set once end of stream is queued and makes receiveFrame block; mDecoderDone is
	 * set when the EOS buffer comes out and makes both sendPacket and receiveFrame return -88
	 * until flush or close.
	 */
	private boolean mEOSSet = false;
	private boolean mDecoderDone = false;
	
	private long mSendCount = 0;
	private long mRecvCount = 0;
	
	/**
	 * In ms; frames more than 20 ms earlier are released undrawn, -1 disables this, and flush
	 * keeps it.
	 */
	private long mMinRecvTS = -1;
	
	private long mFramePos = -1;
	
	private boolean mReady = false;
	
	/**
	 * 	Open Parameter
	 * 
	 */
	public static class OpenParam {
		/**
		 * When set, mime, size and rotation come from this format, and codec, codecData, width,
		 * height and rotation below are not read.
		 */
		public MediaFormat format = null;
		
		public int codec = 0;
		public byte[] codecData = null;
		public int width = 0;
		public int height = 0;
		public int rotation = 0;
		public double stretch = 1.0;
		
		public int outWidth = 0;
		public int outHeight = 0;
		
		public int outFramerate = 0;
	}
	
	/**
	 * Does nothing unless open succeeded; a failing stop is logged and release still runs.
	 */
	public void close() {
		Log.i("pulse.VideoDecoder", "close() : " + mReady);
		if (!mReady) {
			return;
		}
		
		try {
			mDecoder.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mDecoder.release();
		mOutSurface.release();
		
		mEOSSet = false;
		mDecoderDone = false;
		mReady = false;
	}
	
	/**
	 * Besides discarding pending buffers, resetting the last frame slot and time lets the next
	 * decoded frame through the same-slot check, and clearing the EOS flags lets sendPacket accept
	 * data again.
	 */
	public void flush() {
		if (!mReady) {
			return;
		}
		
		Log.w("pulse.VideoDecoder", "flush()");
		
		try {
			mDecoder.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}

		mEOSSet = false;
		mDecoderDone = false;
		mSendCount = 0;
		mRecvCount = 0;
		mLastOutTime = -1;
		mFramePos = -1;
	}
	
	public int getHeight() {
		return mOutHeight;
	}
	
	public int getWidth() {
		return mOutWidth;
	}
	
	/**
	 * Scales the longer side down to targetMax keeping aspect, then rounds both sides down to
	 * even. Example: 500x1001 with 400 gives aspect 0.4995, height 400, width 199, finally
	 * 198x400. Returns null for targetMax 0.
	 */
	private static int[] calculateSize(int srcWidth, int srcHeight, int targetMax) {
		if (targetMax == 0) {
			return null;
		}
		
		int targetWidth = srcWidth;
		int targetHeight = srcHeight;
		
		if (targetWidth > targetMax || targetHeight > targetMax) {
			double aspect = (double)srcWidth / srcHeight;
			
			if (aspect >= 1.0) {
				targetWidth = targetMax;
				targetHeight = (int)(targetWidth / aspect);
			} else {
				targetHeight = targetMax;
				targetWidth = (int)(targetHeight * aspect);
			}
		}
		
		return new int[] {targetWidth / 2 * 2, targetHeight / 2 * 2};
	}
	
	private static  int setupFormat(MediaFormat mf, OpenParam param) {
		
		if (param.rotation != 0) {
			mf.setInteger(MediaFormat.KEY_ROTATION, param.rotation);
		}
		
		return CodecUtil.setupFormatCSD(mf, param.codecData);
	}
	
	/**
	 * 	Open decoder for streaming
	 * 
	 * @param  param Open Parameter - OpoenParam
	 * @param  glCtx GLContext
	 * @return int : 0 for ok
	 * 
	 */
	public int open(OpenParam param, GLContext glCtx) {

		if (mReady) {
			return 0;
		}
		
		MediaFormat mf = null;
		String mime = null;
		int width = 0;
		int height = 0;
		int rotation = 0;
		
		if (param.format != null) {
			mf = param.format;
			
			mime = mf.getString(MediaFormat.KEY_MIME);
			
			if (mf.containsKey(MediaFormat.KEY_ROTATION)) {
				rotation = mf.getInteger(MediaFormat.KEY_ROTATION);
			}
			
			if (mf.containsKey(MediaFormat.KEY_WIDTH)) {
				width = mf.getInteger(MediaFormat.KEY_WIDTH);
			}
			
			if (mf.containsKey(MediaFormat.KEY_HEIGHT)) {
				height = mf.getInteger(MediaFormat.KEY_HEIGHT);
			}
		} else {
			mime = CodecUtil.getMIME(param.codec);
			
			width = param.width;
			height = param.height;
			rotation = param.rotation;
			
			mf = MediaFormat.createVideoFormat(mime, width, height);
			
			// do setup format
			if (param.rotation != 0) {
				mf.setInteger(MediaFormat.KEY_ROTATION, param.rotation);
			}
			
			CodecUtil.setupFormatCSD(mf, param.codecData);
		}
		
		
		mInputFormat = mf;
		
		// create decoder
		try {
			mDecoder = MediaCodec.createDecoderByType(mime);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("pulse.VideoDecoder",  "open() failure!, return -1");
			return -1;
		}
		
		mOutSurface = new OutputSurface();
		mOutSurface.create(glCtx);
		
		try {
			// The surface must exist before configure because decoded frames go straight to it; on
			// -4 or -5 the decoder and surface are released and mReady stays false.
			mDecoder.configure(mInputFormat, mOutSurface.getSurface(), null, 0);
		}catch (Exception e) {
			e.printStackTrace();
			mDecoder.release();
			mOutSurface.release();
			Log.e("pulse.VideoDecoder",  "open() failure!, return -4");
			return -4;
		}

		mConfiguredFormat = mDecoder.getOutputFormat();
		try {
			mDecoder.start();
		} catch(Exception e) {
			e.printStackTrace();
			mDecoder.release();
			mOutSurface.release();
			Log.e("pulse.VideoDecoder",  "open() failure!, return -5");
			return -5;
		}
		
		// Rotation by 90 or 270 swaps the axes, e.g. 1920x1080 at rotation 90 gives a 1080x1920
		// input size.
		if (rotation % 180 != 0) {
			mInWidth = height;
			mInHeight = width;
		} else {
			mInWidth = width;
			mInHeight = height;
		}
		
		if (param.outWidth <= 0 || param.outHeight <= 0) {
			mOutWidth = mInWidth;
			mOutHeight = mInHeight;
		} else {
			mOutWidth = param.outWidth;
			mOutHeight = param.outHeight;
		}
		
		if (param.outFramerate > 0) {
			// Example: 25 fps gives 40 ms, 30 fps gives 33 after truncation.
			mOutFrameTime = (long)(1000.0 / param.outFramerate);
			mOutFrameTime = (long)(mOutFrameTime / mStretch);
		}
		
		mReady = true;
		Log.i("pulse.VideoDecoder", "width : " + mOutWidth);
		Log.i("pulse.VideoDecoder", "height : " + mOutHeight);
		Log.e("pulse.VideoDecoder", "STAT outFramerate : " + param.outFramerate + ", ft: " + mOutFrameTime + ", stretch: " + mStretch);
		Log.i("pulse.VideoDecoder", "init() success");
		
		
		GLUtil.checkEglError("open out...");
		return 0;
	}
	
	public long receiveFrame(int texid) {
		if (!mReady) {
			return -1;
		}
		
		if (mDecoderDone) {
			Log.w("pulse.VideoDecoder",  "receiveFrame() : decode done!");
			return -88;
		}
		
		long outTimeoutUs;
		// Once EOS is queued, the call waits without timeout so draining gets each remaining
		// buffer; before that it polls without waiting.
		if (mEOSSet) {
			Log.w("pulse.VideoDecoder", "receiveFrame(), draining :" + mEOSSet);
			outTimeoutUs = -1;
		} else {
			outTimeoutUs = 0;
		}
		
		// -66 means nothing was drawn this call, including the try-again and format-change cases.
		long result = -66;
		
		int decoderStatus;
		try {
			decoderStatus = mDecoder.dequeueOutputBuffer(mBufferInfo, outTimeoutUs);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("pulse.VideoDecoder", "ZZZR dequeueOutputBuffer() failure! : ");
			decoderStatus = -111;
		}
		
		if (decoderStatus >= 0) {
			boolean doRender = (mBufferInfo.size != 0); 
			result = mBufferInfo.presentationTimeUs / 1000;
			
			// frame slot index at the output frame rate, -1 when no output frame rate is set
			long frameSlot = -1;
			
			try {
				
				// With a minimum of 1000 ms, a frame at 970 ms is skipped since 990 < 1000, while
				// one at 985 ms is drawn.
				if (mMinRecvTS >= 0 && result + 20 < mMinRecvTS ) {
					doRender = false;
				}
			
				if (mOutFrameTime > 0) {
					double ptsMs = mBufferInfo.presentationTimeUs / 1000.0;
					// At 40 ms per frame, pts 1000 and 1030 both fall in slot 25, so only the
					// first is drawn; 1040 starts slot 26. mLastOutTime of -1 lets a frame through
					// before any has been drawn.
					frameSlot = (long)(ptsMs / mOutFrameTime) ;
					
					if (mOutFrameTime > 0 && mLastOutTime >= 0 && frameSlot == mFramePos) {
						doRender = false;
					}
				}
				
				mDecoder.releaseOutputBuffer(decoderStatus, doRender);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("pulse.VideoDecoder", "ZZZR releaseOutputBuffer() failure! : ");
			}
			
			if (doRender) {
				mOutSurface.awaitNewImage();
				
				int glErr = mOutSurface.drawImageTo(texid, mOutWidth, mOutHeight);
				
				if (glErr != 0) {
					Log.e("pulse.VideoDecoder", "render new image : glerror :" + glErr);
				}
				
				mRecvCount++;
				mLastOutTime = result;
				mFramePos = frameSlot;
			}
			
			if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
				Log.d("pulse.VideoDecoder", "video decoder: EOS");
				mDecoderDone = true;
				Log.e("pulse.VideoDecoder", "dequeOutputBuffer: BUFFER_FLAG_END_OF_STREAM");
			}
			
			if (!doRender) {
				result = -66;
			}
		} else if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
			// no output available yet
		} else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
			mOutFormat = mDecoder.getOutputFormat();
			Log.i("pulse.VideoDecoder", "dequeOutputBuffer: INFO_OUTPUT_FORMAT_CHANGED");
		} else if (decoderStatus == -111) {
			// dequeue failed: output a blank frame with a synthetic pts
			result = mRecvCount * 1000;
			// Example: after 5 drawn frames the blank frame gets pts 5000 ms and the count becomes
			// 6.
			mRecvCount++;
			mLastOutTime = result;
			
			mOutSurface.drawBlankImageTo(texid, mOutWidth, mOutHeight);
			
			Log.e("pulse.VideoDecoder", "dequeOutputBuffer: bad es,  pts : " + result);
		} else {
			Log.e("pulse.VideoDecoder", "dequeOutputBuffer: other : " + decoderStatus);
		}
		
		return result;
	}
	
	/*
	 * 	Send a packet to the decoder; null data sends EOS
	 */
	public int sendPacket(byte[] data, long pts) {
		
		if (!mReady) {
			return -1;
		}
		
		// drop packet if decodedone
		if (mEOSSet || mDecoderDone) {
			Log.e("pulse.VideoDecoder", "sendPacket() error: illegal state");
			return -88;
		}
		
		if (data != null && data.length > 0 && pts < 0) {
			Log.e("pulse.VideoDecoder", "sendPacket() error: invalid argument, pts: " + pts);
			return -88;
		}
		
		long timeoutUs = 10;
		if (data == null || data.length == 0) {
			Log.w("pulse.VideoDecoder", "sendPacket() send EOS");
			timeoutUs = -1;
		}
		
		int input_idx = 0;
		// Up to 4 dequeue attempts; if none yields a buffer the packet is not queued and -66 is
		// returned, so the caller can send it again.
		int retryCount = 4;
		
		do {
			try {
				input_idx = mDecoder.dequeueInputBuffer(timeoutUs);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("pulse.VideoDecoder",  "mDecoder.dequeueInputBuffer() failure!");
				return 111;
			}
			
			retryCount--;
		} while (input_idx < 0 && retryCount > 0);
		
		if (input_idx < 0 && retryCount <= 0) {
			return -66;
		}
		
		ByteBuffer inputBuffer = null;
		
		try {
			inputBuffer = mDecoder.getInputBuffer(input_idx);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("pulse.VideoDecoder",  "mDecoder.getInputBuffer() failure!");
			return 112;
		}
		
		if (data != null) {
			inputBuffer.put(data);
			// pts arrives in milliseconds and is queued in microseconds; receiveFrame divides by
			// 1000 to return it.
			mDecoder.queueInputBuffer(input_idx, 0, data.length, pts * 1000, 0);
		} else {
			Log.e("pulse.VideoDecoder", "sendPacket: sent EOS ");
			mDecoder.queueInputBuffer(input_idx, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
			// From here sendPacket refuses data with -88 and receiveFrame switches to blocking
			// waits.
			mEOSSet = true;
		}
		
		mSendCount++;
		return input_idx;
	}
	
	public void setMinReceiveTimestamp(long pts) {
		mMinRecvTS = pts;
	}
}

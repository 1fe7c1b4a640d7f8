/*
 * Decodes compressed video packets with MediaCodec in asynchronous mode and turns each decoded
 * frame into a new GL texture, returning its id and timestamp to the caller. open() starts a
 * HandlerThread whose looper runs both the OutputSurface creation and every codec callback, so the
 * surface and the GL calls in onOutputBufferAvailable share one thread. sendPacket() offers
 * packets to a 10-entry input queue, which onInputBufferAvailable drains with a blocking take; a
 * null packet becomes end of stream. Rendered frames go into a 2-entry output queue that
 * receiveFrame() polls without blocking, and the caller must keep polling because a full queue
 * stalls the callback thread. Timestamps are milliseconds at this API and microseconds inside the
 * codec.
 */
package com.lorvinia.pulse.utils.av;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.lorvinia.pulse.utils.gl.GLContext;
import com.lorvinia.pulse.utils.gl.GLUtil;
import com.lorvinia.pulse.utils.gl.OutputSurface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.FutureTask;

/**
 * Non-sync-able VideoDecoder ...
 */
public class VideoDecoder2 {
    static final String TAG = "pulse.VideoDecoder2";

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
    /**
     * Set once a null packet is queued; from then on sendPacket() refuses input with -88 until
     * flush() or close() clears it.
     */
    private boolean mEOSSet = false;
    /**
     * Written on the callback thread when the codec emits its end-of-stream buffer and read by
     * receiveFrame(); both sides hold the output queue's monitor.
     */
    private boolean mDecoderDone = false;

    /**
     * Counts accepted packets and delivered frames; flush() resets both, close() does not.
     */
    private long mSendCount = 0;
    private long mRecvCount = 0;

    /**
     * When format is set, open() reads mime, size and rotation from it and ignores codec,
     * codecData, width, height and rotation here; outWidth and outHeight apply in both cases.
     */
    public static class OpenParam {
	public MediaFormat format = null;
	public int codec = 0;
	public byte[] codecData = null;
	public int width = 0;
	public int height = 0;
	public int rotation = 0;
	public int outWidth = 0;
	public int outHeight = 0;
    }

    /**
     * Adds the rotation key only when it is nonzero, then hands the codec-specific data to
     * CodecUtil and returns its result.
     */
    private static int setupFormat(MediaFormat fmt, OpenParam param) {
	final int rotation = param.rotation;
	if (rotation != 0) {
	    fmt.setInteger(MediaFormat.KEY_ROTATION, rotation);
	}

	return CodecUtil.setupFormatCSD(fmt, param.codecData);
    }

    /**
     * Returns null when maxSide is 0 so the caller keeps the source size; otherwise the longer
     * side is capped at maxSide keeping aspect ratio, then both sides are rounded down to even.
     * Example: 1920x1080 with maxSide 1280 gives ratio 1.777..., so 1280x720.
     */
    private static int[] calculateSize(int w, int h, int maxSide) {
	if (maxSide == 0) {
	    // use original size
	    return null;
	}

	final int kAlignment = 2;

	if (w > maxSide || h > maxSide) {
	    // 等比缩放
	    double ratio = (double)w / h;
	    // A square source has ratio 1.0 and takes the landscape branch, so 2000x2000 with maxSide
	    // 1280 gives 1280x1280.
	    if (ratio >= 1.0d) {
		// width/height: landscape
		w = maxSide;
		h = (int)(w/ratio);
	    }
	    else {
		// width/height: portrait
		h = maxSide;
		// Portrait example: 1080x1920 with maxSide 1280 gives ratio 0.5625, so h 1280 and w 720;
		// the cast truncates, so an odd result such as 721 is then rounded down to 720.
		w = (int)(h * ratio);
	    }
	}

	// 确保宽度为2的整数倍
	w = (w/kAlignment)*kAlignment;
	h = (h/kAlignment)*kAlignment;
	return new int[] {w, h};
    }

    /**
     * Returns 0 when already open or on success, -1 when no decoder exists for the mime, -4 when
     * surface creation or configure fails, -5 when start fails; each failure path releases the
     * codec, the surface and the thread it had already set up.
     */
    public int open(OpenParam inParam, GLContext glctx) {
	if (mReady) return 0;

	MediaFormat inFormat = inParam.format;
	String mime;
	int inRotation, inWidth, inHeight;
	if (inFormat != null) {
	    mime = inFormat.getString(MediaFormat.KEY_MIME);
	    // Keys missing from a supplied format fall back to 0, so such a format gives a zero output
	    // size unless outWidth and outHeight are set.
	    inRotation = inFormat.containsKey(MediaFormat.KEY_ROTATION)? inFormat.getInteger(MediaFormat.KEY_ROTATION): 0;
	    inWidth = inFormat.containsKey(MediaFormat.KEY_WIDTH)? inFormat.getInteger(MediaFormat.KEY_WIDTH): 0;
	    inHeight = inFormat.containsKey(MediaFormat.KEY_HEIGHT)? inFormat.getInteger(MediaFormat.KEY_HEIGHT): 0;
	} else {
	    mime = CodecUtil.getMIME(inParam.codec);
	    inWidth = inParam.width;
	    inHeight = inParam.height;
	    inRotation = inParam.rotation;
	    inFormat = MediaFormat.createVideoFormat(mime, inWidth, inHeight);
	    setupFormat(inFormat, inParam);
	}
	mInputFormat = inFormat;

	try {
	    mDecoder = MediaCodec.createDecoderByType(mime);
	}
	catch (IOException ex) {
	    ex.printStackTrace();
	    Log.e(TAG, "open() failure!, return -1");
	    return -1;
	}

	// create the output surface on the callback thread
	mHandlerThread = new HandlerThread("CallbackThread");
	mHandlerThread.start();
	// Passing this Handler to setCallback below puts every codec callback on the same thread that
	// builds the OutputSurface.
	mHandler = new Handler(mHandlerThread.getLooper());
	FutureTask<Void> createSurface = new FutureTask<Void>(new Runnable() {
	    @Override
	    public void run() {
		mOutSurface = new OutputSurface();
		mOutSurface.create(glctx);
	    }
	}, null);
	// Only posted here; createSurface.get() further down blocks until it has run.
	mHandler.post(createSurface);

	// setup async callback
	mDecoder.setCallback(new MediaCodec.Callback() {
	    @Override
	    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
	    }
	    @Override
	    public void onInputBufferAvailable(MediaCodec codec, int index) {
		// Runs on the callback thread and keeps the codec input buffer index until sendPacket()
		// supplies a packet, so input is consumed in send order.
		ByteBuffer ib = codec.getInputBuffer(index);

		PacketInfo info = null;
		// the queue is thread-safe; blocking while holding its monitor would lock out sendPacket()
		try {
		    info = mInputDatasQueue.take();
		}
		catch(InterruptedException ex) {
		    ex.printStackTrace();
		    return; // close() interrupts the wait
		}

		int size = 0;
		long pts = 0;
		int flags = 0;
		// A null data field is the end-of-stream marker, queued as an empty buffer with pts 0.
		if (info.data == null) {
		    flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
		} else {
		    ib.put(info.data);
		    size = info.data.length;
		    // Converts milliseconds to the codec's microseconds, e.g. 40 becomes 40000.
		    pts = info.pts * 1000L;
		}
		codec.queueInputBuffer(index, 0, size, pts, flags);
	    }

	    @Override
	    public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
		ByteBuffer ob = codec.getOutputBuffer(index);
		MediaFormat fmt = codec.getOutputFormat(index);

		// Empty buffers, such as an end-of-stream buffer with no image, are released without
		// rendering.
		boolean doRender = (info.size != 0);
		long pts = info.presentationTimeUs;
		long timestamp = pts/1000;
		try {
		    // Drops frames more than 20 ms before the minimum set by setMinReceiveTimestamp: with
		    // a minimum of 1000, a frame at 979 is dropped (999 < 1000) and one at 980 is kept;
		    // the default -1 turns this off.
		    if (mMinRecvTS >= 0 && timestamp+20 < mMinRecvTS) {
			doRender = false;
		    }
		    // Releasing with render true sends the image to the output surface, so this must come
		    // before awaitNewImage(), which waits for that image.
		    codec.releaseOutputBuffer(index, doRender);
		}
		catch(Exception ex) {
		    ex.printStackTrace();
		    Log.e(TAG, "ZZZR releaseOutputBuffer() failure! : ");
		}
		Log.e(TAG, "XXXXXXX dequeOutputBuffer:  got : " + timestamp + " :" + mMinRecvTS + " .. " + doRender);
		if (doRender) {
		    mOutSurface.awaitNewImage();

		    // Each rendered frame gets a new texture with RGBA storage of the output size and no
		    // initial data; receiveFrame() passes its id on to the caller.
		    int[] textures = new int[1];
		    GLES20.glGenTextures(1, textures, 0);
		    int texture = textures[0];
		    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mOutWidth, mOutHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

		    synchronized (this) {
			// Draws the surface image scaled into the texture; a GL error is only logged and the
			// frame is still queued.
			int glerror = mOutSurface.drawImageTo(texture, mOutWidth, mOutHeight);
			if (glerror != GLES20.GL_NO_ERROR) {
			    Log.e(TAG, "render new image : glerror :" + glerror);
			}
		    }

		    FrameInfo finfo = new FrameInfo();
		    finfo.timestamp = timestamp;
		    finfo.textureId = texture;
		    finfo.width = mOutWidth;
		    finfo.height = mOutHeight;
		    // the queue is thread-safe; blocking while holding its monitor would lock out receiveFrame()
		    try {
			// Blocks while two frames are waiting, which holds up the callback thread and with it
			// all further codec callbacks until receiveFrame() takes one; if interrupted, the
			// frame is not queued.
			mOutputDatasQueue.put(finfo);
		    }
		    catch (InterruptedException ex) {
			ex.printStackTrace();
		    }
		}

		if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
		    Log.d(TAG, "video decoder: EOS");

		    Log.e(TAG, "dequeOutputBuffer: BUFFER_FLAG_END_OF_STREAM");
		    synchronized (mOutputDatasQueue) {
			mDecoderDone = true;
		    }
		}
	    }

	    @Override
	    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
		Log.e(TAG, "onError() : " + codec + " :: " + e);
	    }
	}, mHandler);

	try {
	    // Waits for the posted surface creation, so mOutSurface is set before configure gets its
	    // surface.
	    createSurface.get();
	    mDecoder.configure(mInputFormat, mOutSurface.getSurface(), null, 0);
	}
	catch(Exception ex) {
	    ex.printStackTrace();
	    mDecoder.release();
	    if (mOutSurface != null) mOutSurface.release();
	    mHandlerThread.quitSafely();
	    Log.e(TAG, "open() failure!, return -4");
	    return -4;
	}
	mConfiguredFormat = mDecoder.getOutputFormat();

	try {
	    mDecoder.start();
	}
	catch (Exception ex) {
	    ex.printStackTrace();
	    mDecoder.release();
	    mOutSurface.release();
	    mHandlerThread.quitSafely();
	    Log.e(TAG, "open() failure!, return -5");
	    return -5;
	}

	// setup final values
	// NOTE: when rotate, inWidth and inHeight will be swaped !!!
	if ((inRotation % 180) != 0) {
	    // sideways when output
	    mInWidth = inHeight;
	    // With rotation 90 or 270, a 1920x1080 stream gives mInWidth 1080 and mInHeight 1920.
	    mInHeight = inWidth;
	} else {
	    mInWidth = inWidth;
	    mInHeight = inHeight;
	}
	// If either requested output side is zero or negative, both sides follow the rotated input
	// size.
	if (inParam.outWidth <= 0 || inParam.outHeight <= 0) {
	    mOutWidth = mInWidth;
	    mOutHeight = mInHeight;
	} else {
	    mOutWidth = inParam.outWidth;
	    mOutHeight = inParam.outHeight;
	}

	// done ...
	mReady = true;
	Log.i(TAG, "width : " + mOutWidth);
	Log.i(TAG, "height : " + mOutHeight);
	Log.i(TAG, "init() success");
	GLUtil.checkEglError("open out...");

	return 0;
    }

    /**
     * Stops and releases the codec before the surface it renders into, then ends the callback
     * thread and interrupts it to release a pending take(); stop() errors are ignored so cleanup
     * still runs.
     */
    public void close() {
	Log.i(TAG, "close() : " + mReady);
	if (!mReady) return;

	try {
	    mDecoder.stop();
	}
	catch(Exception ex) {
	    ex.printStackTrace();
	}
	mDecoder.release();

	mOutSurface.release();
	mHandlerThread.quitSafely();
	mHandlerThread.interrupt();

	mInputDatasQueue.clear();
	mOutputDatasQueue.clear();
	mEOSSet = false;
	mDecoderDone = false;
	mReady = false;
    }

    /**
     * In asynchronous mode the codec must be started again after flush() for callbacks to resume;
     * exceptions are only printed, and the flags and counters are reset either way.
     */
    public void flush() {
	if (!mReady) return;

	Log.w(TAG, "flush()");

	try {
	    mDecoder.flush();
	    mInputDatasQueue.clear();
	    mOutputDatasQueue.clear();
	    mDecoder.start();
	}
	catch(Exception ex) {
	    ex.printStackTrace();
	}

	mEOSSet = false;
	mDecoderDone = false;

	mSendCount = 0;
	mRecvCount = 0;
    }

    public int getWidth() { return mOutWidth; }
    public int getHeight() { return mOutHeight; }

    /**
     * Returns -1 when not open, -88 after end of stream or for non-empty data with a negative pts,
     * -66 when ten packets are already waiting, and 1 when queued; pts is in milliseconds and null
     * input marks end of stream.
     */
    public int sendPacket(byte[] input, long pts) {
	if (!mReady) return -1;

	if (mEOSSet || input != null && input.length > 0 && pts < 0) {
	    Log.e(TAG, "sendPacket() error: " + ((mEOSSet)? "illegal state" : "invalid argument, pts: "+pts));
	    return -88;
	}

	PacketInfo packet = new PacketInfo();
	packet.data = input;
        packet.pts = pts;

	synchronized (mInputDatasQueue) {
	    // offer() does not wait, so a full queue gives -66 and the caller must resend that packet
	    // later.
	    if(!mInputDatasQueue.offer(packet)) {
		return -66;
	    }
	}
	if (input == null) {
	    mEOSSet = true;
	}

	mSendCount++;
	return 1; // ok
    }

    /**
     * A null data field marks end of stream; pts is in milliseconds.
     */
    static class PacketInfo {
        byte[] data;
        long pts;
    }

    public static class FrameInfo {
	int textureId;
	int width;
	int height;
        long timestamp;
    }

    private HandlerThread mHandlerThread;
    private Handler mHandler;

    private Object mThreadMtx = new Object();
    private Thread mFeedingThr;
    private boolean mDeadFeeding = false;
    /**
     * Each instance has its own queues, so decoders open at the same time keep their streams apart.
     */
    private final ArrayBlockingQueue<PacketInfo> mInputDatasQueue = new ArrayBlockingQueue<PacketInfo>(10);
    /**
     * Only two rendered textures can wait at once, which keeps the decoder close to the consumer.
     */
    private final ArrayBlockingQueue<FrameInfo> mOutputDatasQueue = new ArrayBlockingQueue<FrameInfo>(2);

    /**
     * Takes one frame without waiting: ts[0] gets its timestamp in milliseconds and ts[1] its
     * texture id; returns 0 on success, -1 when not open, -2 unless ts has exactly two slots, -66
     * when no frame is ready yet and -88 when the queue is empty after end of stream.
     */
    public long receiveFrame(long[] ts) {
	if (!mReady) return -1;

	if (ts == null || ts.length != 2) return -2;
        synchronized(mOutputDatasQueue) {
	    FrameInfo frame = mOutputDatasQueue.poll();
	    if (frame == null) {
		if (mDecoderDone) {
		    Log.w(TAG, "receiveFrame() : decode done!");
		    return -88; // done ...
		}
		return -66;
	    }
	    ts[0] = frame.timestamp;
	    ts[1] = frame.textureId;
	}

	mRecvCount++;
	return 0; // 成功从队列form中取出一帧
    }

    /**
     * Written by the caller and read on the callback thread; -1 means no frames are dropped.
     */
    private long mMinRecvTS = -1;
    public void setMinReceiveTimestamp(long ts) {
	mMinRecvTS = ts;
    }

    private boolean mReady = false;
}

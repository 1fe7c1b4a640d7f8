/*
 * Encodes GL textures into compressed video with a MediaCodec encoder fed through its input
 * Surface. open() builds the format, configures the codec, wraps its input surface in a new
 * GLContext that shares the caller's context, makes it current and creates a SurfaceRender.
 * sendFrame() draws on that context, so calls belong on the thread that called open().
 * receivePacket() is polled to pull encoded output synchronously; it does not wait until end of
 * stream has been signalled, and after that it waits up to 100 ms per call. Timestamps are
 * milliseconds at this API.
 */
package com.lorvinia.pulse.utils.av;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.util.Log;
import android.view.Surface;

import com.lorvinia.pulse.utils.gl.GLContext;
import com.lorvinia.pulse.utils.gl.SurfaceRender;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoEncoder {
    /**
     * Width, height and framerate must be positive; a bitrate of 0 or less picks a size-based
     * default, and only keyint 0 changes the key-frame interval.
     */
    public static class OpenParam {
	public int codec = 17;
	public int bitrate = 0;
	public int width = 0;
	public int height = 0;
	public int framerate = 30;
	public int keyint = 1; // keyframe interval
    }

    private Surface mSurface = null;
    private GLContext mGLCtx = null;
    private SurfaceRender mRender = null;

    private MediaCodec mEncoder = null;
    private MediaFormat mInputFormat = null;
    private MediaFormat mConfiguredFormat = null;
    private MediaFormat mOutFormat = null;

    private int mWidth = 0;
    private int mHeight = 0;
    private int mFramerate = 0;

    private boolean mEOSSet = false;
    private boolean mEncoderDone = false;

    private long mSendCount = 0;
    private long mRecvCount = 0;
    private long mTotalFrames = 0;

    /**
     * Prefers constant-quality mode, then constant bitrate, then the codec default, and sizes the
     * default bitrate for that mode. For 1280x720 in CQ mode this gives 921600 * 6 = 5529600, or
     * 921600 * 32 = 29491200 with keyint 0; the input is a surface, so frames come from GL rather
     * than byte buffers.
     */
    private static MediaFormat createFormatForVideo(MediaCodec codec, OpenParam param) {
	Log.i("VideoEncoder", "createFormatForVideo() :");
	Log.i("VideoEncoder", "OpenParam.codec     = " + param.codec);
	Log.i("VideoEncoder", "OpenParam.bitrate   = " + param.bitrate);
	Log.i("VideoEncoder", "OpenParam.width     = " + param.width);
	Log.i("VideoEncoder", "OpenParam.height    = " + param.height);
	Log.i("VideoEncoder", "OpenParam.framerate = " + param.framerate);
	Log.i("VideoEncoder", "OpenParam.keyint    = " + param.keyint);

	String mime = CodecUtil.getMIME(param.codec);
	if (mime == null) {
	    Log.e("VideoEncoder", "codec not support!");
	    return null;
	}
	MediaFormat format = MediaFormat.createVideoFormat(mime, param.width, param.height);
	format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

	// Capabilities are looked up for the requested codec.
	MediaCodecInfo.CodecCapabilities caps = codec.getCodecInfo().getCapabilitiesForType(mime);
	MediaCodecInfo.EncoderCapabilities encoderCaps = caps.getEncoderCapabilities();

	int bitrate = param.bitrate;
	int iFrameInterval = 1;
	// Any nonzero keyint keeps a one-second key-frame interval; only 0 sets it to 0.
	if (param.keyint == 0) {
	    iFrameInterval = 0;
	}
	/*
	 * CBR: MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR
	 * CQ : MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ
	 */
	if (encoderCaps.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ)) {
	    // Quality: 画质优先&码率波动较大
	    Log.i("VideoEncoder", "VideoEncoder::BITRATE_MODE_CQ...");
	    format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ);
	    if (bitrate <= 0) {
		bitrate = param.width * param.height * 6;
		if (iFrameInterval == 0) {
		    bitrate = param.width * param.height * 32;
		}
	    }
	}
	else if (encoderCaps.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR)) {
	    Log.i("VideoEncoder", "VideoEncoder::BITRATE_MODE_CBR...");
	    format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
	    if (bitrate <= 0) {
		bitrate = param.width * param.height * 8;
		if (iFrameInterval == 0) {
		    bitrate = param.width * param.height * 32;
		}
	    }
	}
	else {
	    Log.i("VideoEncoder", "VideoEncoder::BITRATE_MODE_Default...");
	    if (bitrate <= 0) {
		bitrate = param.width * param.height * 10;
		if (iFrameInterval == 0) {
		    bitrate = param.width * param.height * 90;
		}
	    }
	}
	format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
	format.setInteger(MediaFormat.KEY_FRAME_RATE, param.framerate);
	format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);

	Log.i("VideoEncoder", "Input VideoFormat :\n" + format);

	return format;
    }

    /**
     * An inner class: result 0 carries output, -66 means try again, -88 means the encoder has
     * finished.
     */
    public class Packet {
	public int result = -88;
	public byte[] data = null;
	public long pts = -1;
	public int flags = 0;
    };
    /**
     * Returns null when not open; otherwise a Packet whose result is 0 for a dequeued buffer (data
     * stays null when it is empty), -66 when nothing is ready or only the format changed, and -88
     * once end of stream has been seen. Codec exceptions are logged and rethrown.
     */
    public Packet receivePacket() {
        if (!mReady) return null;

        if (mEncoderDone) {
	    Log.e("VideoEncoder", "video receivePacket() : decode done!");
	    Packet done = new Packet();
	    done.result = -88; // done ...
            return done;
        }

	Packet packet = new Packet();

        final int TIMEOUT_USEC = 0;

	MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int ret = -1;
        try {
            // Does not wait before end of stream, so polling does not stall; after sendFrame() has
            // signalled end of stream it waits up to 100 ms for the last buffers.
            ret = mEncoder.dequeueOutputBuffer(info, (mEOSSet? 100000: TIMEOUT_USEC));
        }
        catch (Exception ex) {
            Log.e("VideoEncoder", "mEncoder.dequeueOutputBuffer() error: ");
            ex.printStackTrace();
            throw ex;
        }
        
	packet.flags = info.flags;
	if (ret >= 0) {
	    packet.result = 0;
	    if (info.size > 0) {
		packet.data = new byte[info.size];
                try {
	            ByteBuffer ob = mEncoder.getOutputBuffer(ret);
		    ob.get(packet.data);
                }
                catch (Exception ex) {
                    Log.e("VideoEncoder", "outputBuffer.get() error: " + ret);
                    ex.printStackTrace();
                    throw ex; // exception if that happen
                }
	    }
	    // Converts the codec's microseconds back to milliseconds, e.g. 40000 becomes 40.
	    packet.pts = info.presentationTimeUs/1000;
	    mEncoder.releaseOutputBuffer(ret, false);

	    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
		Log.d("VideoEncoder", "video encoder: EOS");
		mEncoderDone = true;
                Log.w("VideoEncoder", "dequeOutputBuffer: BUFFER_FLAG_END_OF_STREAM");
	    }

	    mRecvCount++;
	}
	else {
	    if (ret == MediaCodec.INFO_TRY_AGAIN_LATER) {
		// timout when encoding
		packet.result = -66;
	    }
	    else if (ret == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
		// The format read here is what getFormat() returns; before this event it is null.
		mOutFormat = mEncoder.getOutputFormat();
		Log.i("VideoEncoder", "dequeOutputBuffer: INFO_OUTPUT_FORMAT_CHANGED\n\t" + mOutFormat);
		packet.result = -66;
	    }
	    else {
		Log.e("VideoEncoder", "dequeOutputBuffer: other : " + ret);
		packet.result = -66;
	    }
	}

	return packet;
    }

    public GLContext getGLContext() { return mGLCtx; }
    public MediaFormat getFormat() { return mOutFormat; }
    public int getWidth() { return mWidth; }
    public int getHeight() { return mHeight; }
    public int getFramerate() { return mFramerate; }

    /**
     * Returns 0 when already open or on success, -1 for a null argument, -2 for bad size or
     * framerate, -3 when there is no mime or encoder, -4 when configure fails and -5 when the GL
     * context cannot be created; codec resources made before a failure are released.
     */
    public int open(OpenParam param, GLContext sharedCtx) {
	if (mReady) {
	    Log.w("VideoEncoder", "already opened");
	    return 0; // already opened
	}

	if (param == null || sharedCtx == null) {
	    Log.e("VideoEncoder", "empty parameter or empty GLContext");
	    return -1;
	}
	if (param.width <= 0 || param.height <= 0 || param.framerate <= 0) {
	    Log.e("VideoEncoder", "invalid width/height/framerate");
	    return -2;
	}

        // Only a warning: open() still makes its own context current below, replacing the one on
        // this thread.
        if (EGL14.eglGetCurrentContext() != EGL14.EGL_NO_CONTEXT) {
            Log.w("VideoEncoder", "current thread already present EGLContext, ignored!");
        }

	mWidth = param.width;
	mHeight = param.height;
	mFramerate = param.framerate;

	// create encoder
	try {
	    String mime = CodecUtil.getMIME(param.codec);
	    if (mime == null) return -3;
	    mEncoder = MediaCodec.createEncoderByType(mime);
	}
	catch (IOException ex) {
	    ex.printStackTrace();
	    return -3;
	}

	mInputFormat = createFormatForVideo(mEncoder, param);
	try {
	    mEncoder.configure(mInputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
	}
	catch(Exception ex) {
	    ex.printStackTrace();
	    mEncoder.release();
	    mEncoder = null;
	    return -4;
	}

 	// Get the Surface we'll use for input.
	mSurface = mEncoder.createInputSurface();

	// create GLContext
	mGLCtx = new GLContext();
	if (!mGLCtx.createForEncoder(sharedCtx, mSurface)) {
            mGLCtx = null;
    
	    mSurface.release();
            mSurface = null;

	    mEncoder.release();
            mEncoder = null;
	    Log.e("VideoEncoder", "could not create GLContext for Encoder");
	    return -5;
	}

	// The SurfaceRender created next and later sendFrame() calls draw into the encoder surface
	// through this current context.
	mGLCtx.makeCurrent(); // make it current for Render

	mRender = new SurfaceRender();
	mRender.create();

        // begin to encode 
        mConfiguredFormat = mEncoder.getOutputFormat();
	mEncoder.start();

	// done ...
	mReady = true;
	Log.i("VideoEncoder", "width     : " + mWidth);
	Log.i("VideoEncoder", "height    : " + mHeight);
	Log.i("VideoEncoder", "framerate : " + mFramerate);
	Log.i("VideoEncoder", "init() success");

	return 0;
    }

    /**
     * A textureId of 0 or less signals end of input instead of drawing; later calls return -88.
     * Returns -1 when not open and 0 otherwise.
     */
    public int sendFrame(int textureId, long pts) {
        if (!mReady) return -1;

	if (mEOSSet || mEncoderDone) {
	    Log.e("VideoEncoder", "sendFrame() error");
	    return -88;
	}

	if (textureId <= 0) {
	    Log.w("VideoEncoder", "sendFrame: sent EOS");
	    mEncoder.signalEndOfInputStream();
	    mEOSSet = true;
	}
	else {
	    drawImage(textureId);

	    // The milliseconds pts becomes nanoseconds for the surface timestamp, e.g. 40 becomes
	    // 40000000.
	    mGLCtx.setPresentationTime(pts * 1000L * 1000L);
	    // Publish the frame
	    mGLCtx.swapBuffers();
	    mSendCount++;
	}

	return 0;
    }

    private void drawImage(int textureId) {
	mRender.drawImage(textureId, mWidth, mHeight);
    }

    /**
     * The render is released before its GL context is destroyed, and the input surface is released
     * last.
     */
    public void close() {
	if (!mReady) return;

	mEncoder.stop();
	mEncoder.release();
        mEncoder = null;

	mRender.release(); // Release shader program explicitly
	mGLCtx.destroy();
	mGLCtx = null;

	mSurface.release();
        mSurface = null;

	mEOSSet = false;
	mEncoderDone = false;
	mReady = false;
    }

    private boolean mReady = false;
}

/*
 * Re-encodes the first video track of a file into an MP4, cut to an optional time range and
 * resampled to a chosen frame rate. open() builds the muxer, extractor and encoder, then starts a
 * worker thread that binds a GL context to the encoder's input surface and creates the decoder's
 * target surface; open() waits for that before configuring the decoder. start() sets state 2 and
 * wakes the worker, which feeds the decoder, redraws kept frames into the encoder and muxes the
 * encoded output until encoder end of stream, then releases the codecs, muxer, extractor and GL
 * objects. cancel() and close(false) set mAbort to end input early; close() in state 2 waits for
 * the encoder to finish.
 */
package com.lorvinia.pulse;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.lorvinia.pulse.utils.gl.GLContext;
import com.lorvinia.pulse.utils.gl.OutputSurface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Video Preprocesser
 */
public class VideoPreprocessor implements Runnable
{
    /**
     * Events passed to the Listener; only WRITTING carries a value, the muxed sample's
     * presentation time in milliseconds.
     */
    public enum Action
    {
        OPEN,
        CLOSE,
        START,
        CANCEL,
        WRITTING
    }

    /**
     * Read by open() and setupEncFormat(); times are given in milliseconds and converted to
     * microseconds in open().
     */
    public static class Config
    {
        //input video path
        public String inputPath;

        //output video path for assemble
        public String outputPath;

        //start time in milliseconds, default is 0
        public long start = 0;

        //duration in milliseconds, -1: whole stream from the start, default is -1
        public long duration = -1;

        //encode GOP size, 0: means all key frame
        public int keyint = 1;

        //output video frame rate, 0: use input frame rate, default is 30
        public int outFramerate = 30;
    }

    public interface Listener
    {
        /**
         * OPEN, START, CANCEL and CLOSE are raised on the calling thread, WRITTING on the worker
         * thread for each encoded buffer written to the muxer.
         */
        void onEvent(Action action, long info);
    }

    private MediaExtractor mExtractor;
    private int videoInTrackIndex = -1;
    private MediaFormat videoInFMT = null;
    private MediaMuxer mMuxer;

    private int mInWidth  = 0;
    private int mInHeight = 0;
    private int mInRotate = 0;
    private int mInFPS    = 0;
    private int mWidth    = 0;
    private int mHeight   = 0;
    private Thread mThread;
    private long mStart = 0;
    private long mDuration = -1;
    private long mStartOffset = -1;
    private long mLastOutTime = -1;
    /**
     * Length of one output frame slot in whole milliseconds, set by setupEncFormat() and used by
     * run() to drop and retime frames.
     */
    private double mOutFrameTime = 0;
    /**
     * Index of the last slot that received a frame; a later decoded frame in the same slot is
     * dropped, which is how the frame rate is lowered.
     */
    private long mCurFramePos = -1;
    private boolean mReadEOS = false;
    private boolean mDecEOS = false;
    private boolean mEncEOS = false;
    private boolean mRunning = true;
    private MediaFormat videoFMT = null;
    private int mVideoTrackIndex = -1;
    private MediaCodec mDecoder = null;
    private MediaCodec mEncoder = null;
    private OutputSurface mOutSurface = null;
    /**
     * Bound to the encoder's input surface inside run(), so all GL drawing must happen on the
     * worker thread.
     */
    private GLContext mGLCtx = new GLContext();
    private Surface mEncoderSurface = null;
    private long mFrames = 0;
    private boolean mAbort = false;
    /**
     * Three handshakes between caller and worker: init done (open waits), start requested (worker
     * waits), encoder finished (close waits); each pairs with a flag so an early notify is not
     * lost.
     */
    private Object mINITObj =  new Object();
    private Object mSTARTObj = new Object();
    private Object mENDObj   = new Object();
    private boolean mInitDone = false;
    private boolean mEncEnd = false;
    /**
     * open() sets 1, start() sets 2, close() sets -1; cancel(), close() and start() check it to
     * refuse calls in the wrong order.
     */
    private int mState = 0; //-1: closed, 0: init, 1: opened, 2: started
    private Listener mListener = null;
    private int vv = 0;


    /**
     * Seting encoder's format with bitrate and framerate
     */
    private void setupEncFormat(MediaFormat format, Config config, MediaCodec coder)
    {
        // Only zero versus non-zero matters; any non-zero keyint behaves the same.
        boolean use_gop = config.keyint != 0;

        // Capabilities are looked up for this format's MIME so the bitrate mode chosen below is
        // one the encoder accepts.
        MediaCodecInfo.EncoderCapabilities encoderCapabilities =  coder.getCodecInfo().getCapabilitiesForType(format.getString(MediaFormat.KEY_MIME)).getEncoderCapabilities();
        // Integer division, so 30 fps gives a frame time of 33 ms, not 33.3; output timestamps are
        // then spaced 33 ms apart. An outFramerate of 0 takes the input frame rate.
        mOutFrameTime = 1000/((config.outFramerate > 0) ? config.outFramerate : mInFPS);

        // Bitrate scales with output pixel count; for 1920x1080 with a GOP, CQ gives 2,073,600*6 =
        // 12,441,600 bps and CBR gives 16,588,800 bps, while all-key-frame output uses a larger
        // factor because every frame is an I-frame.
        int bitrate = 0;
        if (encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ))
        {
            Log.i("VideoPreprocessor", "VideoEncoder::BITRATE_MODE_CQ...");
            format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ);
            if (use_gop)
                bitrate = mWidth * mHeight * 6;
            else
                bitrate = mWidth * mHeight * 32;
        }
        else if (encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR))
        {
            Log.i("VideoPreprocessor", "VideoEncoder::BITRATE_MODE_CBR...");
            format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
            if (use_gop)
                bitrate = mWidth * mHeight * 8;
            else
                bitrate = mWidth * mHeight * 32;
        }
        else
        {
            Log.i("VideoPreprocessor", "VideoEncoder::BITRATE_MODE_Default...");
            if (use_gop)
                bitrate = mWidth * mHeight * 10;
            else
                bitrate = mWidth * mHeight * 90;
        }

        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, (config.outFramerate > 0) ?  config.outFramerate : mInFPS);

        // A non-zero config keyint becomes an interval of 1 second and zero stays 0, which in
        // MediaFormat means every frame is a key frame.
        int keyint = 0;
        if (use_gop)
            keyint = 1;
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyint);
        // Surface color format is required because frames reach the encoder through
        // createInputSurface() rather than byte buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
    }

    /**
     * Cancel Process
     */
    public boolean cancel()
    {
        Log.e("VideoPreprocessor", "cancel()");
        // Only valid once started; it raises mAbort and returns without waiting, leaving the
        // worker to queue end of stream on its next decoder input buffer.
        if (mState != 2)
        {
            Log.e("VideoPreprocessor", "cancel(): start() not called");
            return false;
        }
        synchronized (this)
        {
            // Guarded by this, the same lock the worker holds while deciding between reading a
            // sample and queueing end of stream.
            mAbort = true;
        }

        if (null != mListener)
            mListener.onEvent(Action.CANCEL, 0);

        return true;
    }

    /**
     * Close, optionally waiting for the processing to finish
     */
    public void close(boolean wait)
    {
        Log.e("VideoPreprocessor",  "close(wait:" + wait + ")");
        // Allowed only from the opened or started state.
        if (mState != 1 && mState !=2)
        {
            Log.e("VideoPreprocessor", "close(): not allowed!");
            return;
        }

        // With wait set the worker runs to the natural or configured end; without it input is cut
        // short but the worker still drains and finalises the file.
        if (wait == false)
        {
            synchronized (this)
            {
                mAbort = true;
            }
        }

        // The wait only happens in state 2; mEncEnd is set by the worker when the encoder emits
        // end of stream, just before it leaves its loop and tears down.
        if (2 == mState)
        {
            synchronized (mENDObj)
            {
                try
                {
                    while (mEncEnd == false)
                        mENDObj.wait();
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }

        if (null != mListener)
            mListener.onEvent(Action.CLOSE, 0);

        mState = -1;
    }

    /**
     * Open and prepare to start
     */
    public boolean open(Config config)
    {
        Log.e("VideoPreprocessor", "open()");
        try
        {
            // The muxer is created first so an unwritable output path fails before any codec is
            // allocated.
            mMuxer = new MediaMuxer(config.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }

        mExtractor = new MediaExtractor();
        try
        {
            mExtractor.setDataSource(config.inputPath);
        } catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }

        // The first track whose MIME starts with "video/" is selected; no other track is read, so
        // the output has video only.
        for (int i = 0; i < mExtractor.getTrackCount(); i++)
        {
            MediaFormat format = mExtractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/"))
            {
                mExtractor.selectTrack(i);

                videoInTrackIndex = i;
                videoInFMT = format;
                break;
            }
        }

        if (config.start > 0)
        {
            // Seeking to the previous sync sample lets decoding begin on a key frame; frames
            // decoded before the requested start are discarded later in run(). A start of 2000 ms
            // stores mStart = 2,000,000 µs.
            mExtractor.seekTo(config.start*1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            mStart = config.start*1000;
        }

        // A non-positive duration leaves mDuration at -1, meaning read to the end of the stream.
        if (config.duration > 0)
            mDuration = config.duration*1000;

        if (videoInTrackIndex < 0)
        {
            Log.e("VideoPreprocessor",  "open: video track not found!");
            return false;
        }

        mInWidth = videoInFMT.getInteger(MediaFormat.KEY_WIDTH);
        mInHeight = videoInFMT.getInteger(MediaFormat.KEY_HEIGHT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            mInRotate = videoInFMT.getInteger(MediaFormat.KEY_ROTATION, 0);
        else if (!videoInFMT.containsKey(MediaFormat.KEY_ROTATION))
            mInRotate = 0;
        else
            mInRotate = videoInFMT.getInteger(MediaFormat.KEY_ROTATION);
        mInFPS   = videoInFMT.getInteger(MediaFormat.KEY_FRAME_RATE);
        // A rotation of 90 or 270 swaps the output dimensions, so a 1920x1080 input rotated 90 is
        // encoded as 1080x1920.
        if (mInRotate%180 == 90)
        {
            mWidth = mInHeight;
            mHeight = mInWidth;
        }
        else
        {
            mWidth = mInWidth;
            mHeight = mInHeight;
        }
        String mime = videoInFMT.getString(MediaFormat.KEY_MIME);

        try
        {
            // The encoder uses the same MIME as the input track, so the codec type is kept.
            videoFMT = MediaFormat.createVideoFormat(mime, mWidth,  mHeight);
            mEncoder = MediaCodec.createEncoderByType(mime);
            setupEncFormat(videoFMT, config, mEncoder);
            mEncoder.configure(videoFMT, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The input surface must be created after configure() and before the worker builds its
            // GL context on it.
            mEncoderSurface = mEncoder.createInputSurface();

        } catch (IllegalArgumentException ae)
        {
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // The worker creates mOutSurface; open() blocks until mInitDone so the decoder below can
        // target that surface.
        mThread = new Thread(this);
        mThread.start();

        try
        {
            // The flag keeps a notify that comes before this wait from being lost.
            synchronized (mINITObj)
            {
                while (mInitDone == false)
                    mINITObj.wait();
            }
        } catch (InterruptedException ee)
        {
            ee.printStackTrace();
        }

        try
        {
            mDecoder = MediaCodec.createDecoderByType(mime);
            // The decoder renders straight into the OutputSurface, so decoded frames never pass
            // through byte buffers here.
            mDecoder.configure(videoInFMT, mOutSurface.getSurface(), null, 0);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        if (null != mListener)
            mListener.onEvent(Action.OPEN, 0);
        mState = 1;
        return true;
    }

    @Override
    public void run()
    {

        Log.e("VideoPreprocessor", "Handler 1111111");

        // Drawing into this context goes to the encoder's input surface; it stays current on this
        // thread for the whole loop.
        mGLCtx.createForEncoder(null, mEncoderSurface);
        mGLCtx.makeCurrent();

        mOutSurface = new OutputSurface();
        Log.e("VideoPreprocessor", "Handler 2222222");
        mOutSurface.create(mGLCtx);

        synchronized (mINITObj)
        {
            mInitDone = true;
            mINITObj.notifyAll();
        }

        try
        {
            // Codecs are started here on the worker only after start() has set state 2.
            synchronized (mSTARTObj)
            {
                while (mState != 2)
                    mSTARTObj.wait();
            }
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        mEncoder.start();
        mDecoder.start();

        // Each pass runs up to three stages in turn: feed the decoder, take one decoded frame,
        // take one encoded buffer; each stage stops once its own end-of-stream flag is set.
        while (mRunning)
        {
            //inputBuffer
            if (mReadEOS == false)
            {
                int index = mDecoder.dequeueInputBuffer(10000);
                if (index >= 0)
                {
                    // Holding this lock makes the abort check and the sample read a single step
                    // relative to cancel() and close().
                    synchronized (this)
                    {
                        if (mAbort)
                        {
                            Log.e("VideoPreprocessor", "mAbort: cancelled");
                            mDecoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            mReadEOS = true;
                        }
                        else
                        {
                            ByteBuffer buffer = mDecoder.getInputBuffer(index);
                            buffer.clear();
                            // readSampleData returns a negative size at the end of the track,
                            // handled as end of stream below.
                            int size = mExtractor.readSampleData(buffer, 0);
                            long timeStamp = mExtractor.getSampleTime();
                            mExtractor.advance();

                            if (size >= 0)
                            {
                                // Once a sample lies past start+duration, end-of-stream is queued
                                // and reading stops.
                                if (mDuration > 0 && timeStamp > mStart + mDuration)
                                {
                                    mDecoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                    mReadEOS = true;
                                    Log.e("VideoPreprocessor",  "onInputBufferAvailable: out of range [" + timeStamp + " > " + mStart + "+" + mDuration);
                                }
                                else
                                    mDecoder.queueInputBuffer(index, 0, size, timeStamp, 0);
                            }
                            else
                            {
                                mDecoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                Log.e("VideoPreprocessor",  "onInputBufferAvailable: EOS");
                                mReadEOS = true;
                            }
                        }
                    }
                }
            }

            //outputBuffer
            if (mDecEOS == false)
            {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                int index = 0;
                // After input end of stream nothing else needs feeding, so the decoder is waited
                // on without a timeout until its own end of stream arrives.
                if (mReadEOS == true)
                    index = mDecoder.dequeueOutputBuffer(info, -1);//Block to reach EOS
                else
                    index = mDecoder.dequeueOutputBuffer(info, 10000);
                if (index >= 0)
                {
                    ByteBuffer buffer = mDecoder.getOutputBuffer(index);
                    mDecoder.getOutputFormat(index);

                    long timeStamp = info.presentationTimeUs/1000;
                    boolean output = info.size != 0;
                    //output framerate control
                    long framePos = -1;
                    if (mOutFrameTime > 0)
                    {
                        // Slot index from the start point, e.g. mStart 2,000,000 µs at 30 fps (33
                        // ms): a frame at 2,100,000 µs gives 100/33 → slot 3 and one at 2,110,000
                        // µs also slot 3, so it is dropped. The cast truncates toward zero, so
                        // only frames a full slot or more before the start get a negative index.
                        framePos = (long)(((info.presentationTimeUs - mStart)/1000.0)/mOutFrameTime);
                        if (framePos < 0 || mCurFramePos == framePos)
                        {
                            output = false;
                        }
                    }

                    // Rendering with true hands the frame to the decoder's output surface;
                    // awaitNewImage() below depends on this having happened first.
                    mDecoder.releaseOutputBuffer(index, output);
                    if (null != buffer && output)
                    {
                        mOutSurface.awaitNewImage();
                        mOutSurface.drawImageToSurface(mWidth, mHeight);
                        // Output time is rebuilt from the slot in nanoseconds, so slot 3 at 33 ms
                        // becomes 99,000,000 ns and the file starts near zero regardless of the
                        // input start.
                        long pts = (long)(framePos * mOutFrameTime * 1000000);
                        mGLCtx.setPresentationTime(pts);
                        mGLCtx.swapBuffers();
                        Log.e("VideoPreprocessor", "output surface::[ " + mFrames + " ] in : " + info.presentationTimeUs/1000 + " -> out: " + pts/1000000);
                        mFrames++;
                        mLastOutTime = timeStamp;
                        mCurFramePos = framePos;
                    }
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                    {
                        Log.e("VideoPreprocessor", "output surface: draw image 3:[ " + mFrames + " ] :EOS ");
                        // The encoder is fed through its surface, so decoder end of stream has to
                        // be passed on with signalEndOfInputStream().
                        mEncoder.signalEndOfInputStream();
                        mDecEOS = true;
                    }
                }
            }

            //encoder
            if (mEncEOS == false)
            {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                int index = 0;
                // Polling without waiting keeps decoding moving; after decoder end of stream the
                // encoder is waited on until it drains.
                if (mDecEOS == true)
                    index = mEncoder.dequeueOutputBuffer(info, -1);
                else
                    index = mEncoder.dequeueOutputBuffer(info, 0);
                if (index >= 0)
                {
                    ByteBuffer buffer = mEncoder.getOutputBuffer(index);
                    mMuxer.writeSampleData(mVideoTrackIndex, buffer, info);
                    if (null != mListener)
                        mListener.onEvent(Action.WRITTING, info.presentationTimeUs/1000);

                    mEncoder.releaseOutputBuffer(index, false);
                }
                else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
                {
                    // The muxer can only start after the encoder's real output format is known,
                    // which is reported here before its first data buffer.
                    mVideoTrackIndex = mMuxer.addTrack(mEncoder.getOutputFormat());
                    mMuxer.start();
                }

                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                {
                    mEncEOS = true;
                    Log.e("VideoPreprocessor", "Encoder : BUFFER_FLAG_END_OF_STREAM");
                    synchronized (mENDObj)
                    {
                        mEncEnd = true;
                        mENDObj.notifyAll();
                    }
                    // Leaving the loop here is the only exit; cleanup then runs on this thread,
                    // which owns the codecs and GL context.
                    break;
                }
            }
        }

        // Stopping the muxer finalises the MP4; the encoder surface is released before the codecs
        // and the GL context is destroyed last.
        mMuxer.stop();
        mEncoder.stop();
        mDecoder.stop();

        mEncoderSurface.release();

        mEncoder.release();
        mDecoder.release();
        mMuxer.release();
        mExtractor.release();
        mOutSurface.release();
        mGLCtx.destroy();
    }

    /**
     * Set before open() to also receive the OPEN event.
     */
    public void setListener(Listener listener)
    {
        mListener = listener;
    }

    /**
     * Start asynchronously, status change by listener
     * 开始异步处理
     */
    public boolean start()
    {
        Log.e("VideoPreprocessor", "start()");
        // Requires a successful open(); a second call fails because the state is then 2.
        if (mState != 1)
        {
            Log.e("VideoPreprocessor", "start(): open() not called");
            return false;
        }
        // The worker waits for state 2, so a notify before its wait begins is not lost.
        synchronized (mSTARTObj)
        {
            mState = 2;
            mSTARTObj.notifyAll();
        }
        if (null != mListener)
            mListener.onEvent(Action.START, 0);
        return true;
    }

}

/*
 * Decodes the first video track of a file asynchronously. MediaCodec callbacks run on a dedicated
 * handler thread that owns a GL context created together with the caller's shared context. Each
 * decoded frame is drawn from the decoder's OutputSurface into a newly generated texture, fenced,
 * and put into a two-slot blocking queue; readNextFrame takes from that queue on the caller's
 * thread, waits on the fence and returns the FrameInfo. End of stream and decoder errors arrive as
 * FrameInfo entries with ret -88 or -1. seekTo sets a flushing flag so that callbacks queue EOS
 * input and discard output, waits for that EOS, then configures and starts the decoder again at
 * the new position. Frames more than 20 ms before the seek target are not drawn.
 */
package com.lorvinia.pulse.utils.av;

import static android.opengl.GLES20.*;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.GLES30;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.lorvinia.pulse.utils.gl.GLContext;
import com.lorvinia.pulse.utils.gl.OutputSurface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class VideoReaderV2 {

    private final static String TAG = "VideoReaderV2";

    /**
     * open starts this thread. Decoder callbacks, GL context and surface creation, and GL cleanup
     * all run on it.
     */
    private HandlerThread mHandlerThread = new HandlerThread("CallbackThread");
    private Handler mHandler;

    private MediaExtractor mExtractor;
    private int videoInTrackIndex = -1;
    private MediaFormat mFormat = null;

    private int mInWidth = 0, mInHeight = 0, mInRotate = 0, mFramerate = 0;

    private long mDuration = 0;

    private int mWidth = 0, mHeight = 0;

    private MediaCodec mDecoder = null;
    private OutputSurface mOutSurface = null;
    /**
     * The decoder-side context is made current on the handler thread. It is created with
     * mSharedGL, which lets the reader's context use the textures drawn here.
     */
    private GLContext mGLCtx = new GLContext();

    /**
     * These flags are volatile because the handler thread writes them and the reading and seeking
     * threads read them.
     */
    private volatile boolean mReadEOS = false, mDecoderDone = false;
    private boolean mReady = false;
    /**
     * The seek target in ms that is used to skip rendering; it is -1 until the first seekTo and
     * stays set until the next one.
     */
    private long mSeekTS = -1;
    /**
     * mFlushing switches the callbacks into drain mode while seekTo runs. mEOSSent limits each
     * flush to one EOS input buffer.
     */
    private volatile boolean mFlushing = false;
    private boolean mEOSSent = false;
    private long mFrames = 0;
    /**
     * seekTo waits on this monitor until mDecoderDone is set by the flush EOS or by onError.
     */
    private Object mFlushMtx = new Object();
    private Object mOutLock = new Object();
    private Object mInLock = new Object();

    private int mTex = -1;
    private long mSync = -1;
    private int mTexWidth = 0, mTexHeight = 0;
    private long mTexTS = -1;

    private GLContext mSharedGL;
    /**
     * Each reader has its own two slots; a full queue blocks the callback thread in put until the
     * reader takes a frame.
     */
    private final ArrayBlockingQueue<FrameInfo> mOutputDatasQueue = new ArrayBlockingQueue<FrameInfo>(2);
    public static class FrameInfo {
        public int tex;
        public long pts;
        public int width, height;
        /**
         * ret is 0 for a real frame, -88 for the end marker and -1 for an error. Markers keep tex
         * 0 and sync 0, so readNextFrame skips the fence wait for them.
         */
        public int ret = 0;

        /**
         * The fence is created right after drawing on the decoder context, so a consumer on
         * another context can wait until the texture is complete; readNextFrame waits on it and
         * deletes it.
         */
        void insertFence() {
            sync = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
            GLES30.glFlush();
        }

        /**
         * A value of 0 means there is no fence to wait on or delete.
         */
        private long sync = 0;

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }

    private MediaCodec.Callback mDecoderCB;


    /**
     * Returns without doing anything unless open finished with 0.
     */
    public void close() {

        if (!mReady) return;

        Log.e(TAG, "close()");

        mExtractor.release();

        mDecoder.stop();
        mDecoder.release();

        // GL objects belong to the handler thread's context, so they are released on that thread
        // before it quits; emptying the queue frees a callback blocked in put to run the release.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mOutSurface.release();
                mGLCtx.destroy();
            }
        });
        mOutputDatasQueue.clear();

        mHandler = null;
        // quitSafely still handles messages that are already due, so the release posted above runs
        // before the looper stops.
        mHandlerThread.quitSafely();
    }

    public long getDuration() {
        return mDuration;
    }

    public double getFramerate() {
        return mFramerate;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * Returns 0 on success, -1 if already open, -2 if the source cannot be opened, -3 if there is
     * no video track or the decoder cannot be created, and -4 if setCallback or configure fails.
     */
    public int open(String path, GLContext gl) {

        mSharedGL = gl;

        // setCallback below passes mHandler, so each method of this callback runs on the handler
        // thread.
        mDecoderCB = new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(MediaCodec codec, int index) {
                ByteBuffer buf;
                int sampleSize;
                if (index >= 0) {
                    synchronized (this) {
                        // During a flush, the first free input buffer carries EOS and later ones
                        // are returned without being queued, so the decoder drains to EOS without
                        // taking new samples.
                        if (mFlushing) {
                            Log.e(TAG, "onInputBufferAvailable() :: flushing...");

                            if (!mEOSSent) {
                                codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                Log.e(TAG, "onInputBufferAvailable: SEEK" );
                                mEOSSent = true;
                            }
                            return;
                        }
                    }

                    synchronized (this) {
                        buf = codec.getInputBuffer(index);
                        buf.clear();
                        Log.e(TAG, "onInputBufferAvailable: index : " + index );

                        // Reads from the extractor's current position, which seekTo moves; a size
                        // of zero or less queues EOS instead of data.
                        sampleSize = mExtractor.readSampleData(buf, 0);
                        long pts = mExtractor.getSampleTime();

                        if (sampleSize <= 0) {
                            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            Log.e(TAG, "onInputBufferAvailable: EOS" );
                        } else {
                            Log.e(TAG, "ZZZR onInputBufferAvailable()  : pts: " + pts + ", size: " + sampleSize);
                            codec.queueInputBuffer(index, 0, sampleSize, pts, 0);
                            mExtractor.advance();
                        }


                    }
                }  else {
                 Log.e(TAG, "onInputBufferAvailable: index < 0" );
                }
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {

                synchronized (this) {
                    // While flushing, every output buffer is released without rendering. The one
                    // carrying EOS sets mDecoderDone and wakes seekTo.
                    if (mFlushing) {
                        Log.e(TAG, "onOutputBufferAvailable() :: flushing...");

                        ByteBuffer buf = codec.getOutputBuffer(index);

                        codec.releaseOutputBuffer(index, false);

                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            Log.e(TAG, "ZZZR mDecoderDone ] :EOS ");
                            synchronized (mFlushMtx) {
                                mDecoderDone = true;
                                mFlushMtx.notify();
                            }
                        }
                        return;
                    }
                }

                ByteBuffer obuf = codec.getOutputBuffer(index);
                long pts = info.presentationTimeUs / 1000;
                boolean rendered = (info.size != 0);

                Log.e(TAG, "ZZZR onOutputBufferAvailable() 111 : " + index + " :: " + pts + " : " + rendered);
                try {

                    // This is the same 20 ms slack as elsewhere: after seekTo(5000), a frame at
                    // 4970 is not rendered and one at 4985 is.
                    if (mSeekTS >= 0) {
                        if ((pts + 20) < mSeekTS) {
                            rendered = false;
                        }
                    }
                    codec.releaseOutputBuffer(index, rendered);
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e(TAG, "ZZZR releaseOutputBuffer() failure! : ");
                }


                if (obuf!=null && rendered) {
                    // Waits until the released buffer has reached the surface texture before
                    // drawing from it.
                    mOutSurface.awaitNewImage();

                    Log.e(TAG, "ZZZR onOutputBufferAvailable() enque : draw image 1:[ " + mFrames);

                    // Each frame gets a new RGBA texture of the rotated output size. Its id goes
                    // to the reader with the frame; only frames drained by seekTo are deleted here.
                    int[] tex = new int[1];
                    glGenTextures(1, tex, 0);
                    int texId = tex[0];
                    glBindTexture(GL_TEXTURE_2D, texId);

                    glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
                    glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
                    glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
                    glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

                    // Allocates mWidth x mHeight RGBA storage with no data; drawImageTo then fills
                    // it with the frame.
                    glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA,
                            mWidth, mHeight,
                            0, GL_RGBA, GL_UNSIGNED_BYTE, null);

                    mOutSurface.drawImageTo(texId, mWidth, mHeight);

                    FrameInfo outframe = new FrameInfo();

                    outframe.pts = pts;
                    outframe.tex = texId;
                    outframe.width = mWidth;
                    outframe.height = mHeight;
                    outframe.insertFence();

                    Log.e(TAG, "ZZZR onOutputBufferAvailable() enque :" + 0 + " , pts : " + pts);

                    try {
                        // put blocks while two frames are waiting. That holds up the handler
                        // thread and with it every later callback, so decoding keeps pace with the
                        // reader.
                        mOutputDatasQueue.put(outframe);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e(TAG, "ZZZR onOutputBufferAvailable() enque :" + "end ");

                    mFrames++;
                }

                // EOS can arrive on a buffer that also held a frame; that frame was queued first,
                // and the end marker comes after it.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {

                    Log.e(TAG, "ZZZR mDecoderDone ] :EOS ");

                    // An end frame wakes a reader already waiting in take.
                    FrameInfo end = new FrameInfo();
                    end.ret = -88;
                    try {
                        mOutputDatasQueue.put(end);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // mDecoderDone also lets readNextFrame report -88 without blocking once the
                    // queue is empty. seekTo is only notified while a flush is in progress.
                    synchronized (this) {
                        mDecoderDone = true;
                        if (mFlushing) {
                            synchronized (mFlushMtx) {
                                mFlushMtx.notify();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                Log.e(TAG, "ZZZR onError() " + 11111 + " : " + e);

                // The decoder stops producing, so the reader and a waiting seekTo are woken.
                FrameInfo error = new FrameInfo();
                error.ret = -1;
                try {
                    mOutputDatasQueue.put(error);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                synchronized (mFlushMtx) {
                    mDecoderDone = true;
                    mFlushMtx.notify();
                }
            }

            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                Log.e(TAG, "ZZZR onOutputFormatChanged() " + 11111 + " : " + format);
            }
        };

        // This check comes after the callback is built, so a repeated open replaces mDecoderCB
        // before it returns -1.
        if (mReady) return -1;

        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());

        mExtractor = new MediaExtractor();

        try {
            mExtractor.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
            return -2;
        }

        for (int i = 0; i < mExtractor.getTrackCount(); i++) {

            MediaFormat format = mExtractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);

            if (mime.startsWith("video/")) {
                mExtractor.selectTrack(i);
                videoInTrackIndex = i;
                mFormat = format;
                break;
            }
        }

        if (videoInTrackIndex < 0) {
            Log.e(TAG, "open: video track not found!");
            return -3;
        } else {
            mInWidth = mFormat.getInteger(MediaFormat.KEY_WIDTH);
            mInHeight = mFormat.getInteger(MediaFormat.KEY_HEIGHT);
            mInRotate = mFormat.getInteger(MediaFormat.KEY_ROTATION, 0);
            mFramerate = mFormat.getNumber(MediaFormat.KEY_FRAME_RATE).intValue();
            mDuration = mFormat.getLong(MediaFormat.KEY_DURATION) / 1000;
        }

        if ((mInRotate % 180) != 0) {
            mWidth = mInHeight;
            mHeight = mInWidth;
        } else {
            mWidth = mInWidth;
            mHeight = mInHeight;
        }

        // The installed decoders are listed for logging only; the decoder is still picked by
        // createDecoderByType.
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        // Find all the codecs.
        MediaCodecInfo[] codecInfos = codecList.getCodecInfos();
        for (MediaCodecInfo codecInfo : codecInfos) {
            if (!codecInfo.isEncoder()) {
                Log.e(TAG, "displayDecoders: " + codecInfo.getName());
            }
        }

        try {
            mDecoder = MediaCodec.createDecoderByType(mFormat.getString(MediaFormat.KEY_MIME));
        } catch (IOException e) {
            e.printStackTrace();
            return -3;
        }

        // The two runnables run in order on the handler thread: the context is created and made
        // current, then the surface is created in it. open waits on the mHandler monitor for the
        // second one.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "Handler 1111111" );
                mGLCtx.createForDecoder(mSharedGL);
                mGLCtx.makeCurrent();
            }
        });

        mOutSurface = new OutputSurface();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "Handler 2222222" );
                mOutSurface.create(mGLCtx);
                synchronized (mHandler) {
                    mHandler.notifyAll();
                }
            }
        });

        // The loop checks the surface again after each wakeup, so a notifyAll that fires before
        // wait starts does not leave open blocked.
        try {
            synchronized (mHandler){
                while (mOutSurface.getSurface() == null)
                    mHandler.wait();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "init() success ----------");

        try {
            // setCallback comes before configure so that the codec runs in asynchronous mode with
            // its callbacks on mHandler.
            mDecoder.setCallback(mDecoderCB, mHandler);
            mDecoder.configure(mFormat, mOutSurface.getSurface(), null, 0);
        }catch (Exception e){
            e.printStackTrace();
            return -4;
        }

        mDecoder.start();

        Log.i(TAG, "width : " + mWidth);
        Log.i(TAG, "height : " + mHeight);
        Log.i(TAG, "init() success ============");

        mReady = true;

        return 0;
    }

    /**
     * Blocks until a decoded frame arrives. Returns null if not open, or a frame with ret -88
     * after the decoder reached end of stream, or with ret -1 after a decoder error.
     */
    public FrameInfo readNextFrame() {

        FrameInfo out = new FrameInfo();

        if (!mReady) return null;

        Log.e(TAG, "readNextFrame() in 0...");

        synchronized (this) {
            // Returns -88 without blocking only when the queue is empty, so frames that are still
            // queued are handed out first.
            if (mDecoderDone && mOutputDatasQueue.isEmpty()) {
                Log.w(TAG, "readNextFrame() END ...");
                out.ret = -88;
                return out;
            }
        }

        Log.e(TAG, "readNextFrame() in 1...");

        try {
            // If interrupted, the new FrameInfo created above is returned with ret 0, tex 0 and
            // sync 0.
            out = mOutputDatasQueue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // glWaitSync makes this thread's current GL context wait on the GPU until the decoder
        // thread's draw has finished. The fence is then deleted, so each fence is waited on once.
        if (out.sync != 0) {
            GLES30.glWaitSync(out.sync, 0, GLES30.GL_TIMEOUT_IGNORED);
            GLES30.glDeleteSync(out.sync);
        }

        Log.e(TAG, "readNextFrame() out ...");

        return out;
    }

    /**
     * Stops feeding input, drains pending frames, waits for the EOS produced by the flush, deletes
     * the drained frames' textures, then repositions the extractor and restarts the decoder.
     * Returns ts unchanged.
     */
    public long seekTo(long ts) {

        if (!mReady) return -1;

        Log.e(TAG, "ZZZR seekTo : " + ts);

        // The flags are set before draining, so any callback that runs afterwards takes the flush
        // path.
        synchronized (this) {
            mEOSSent = false;
            mFlushing = true;
        }

        List<FrameInfo> frames = new ArrayList<>();

        // Draining frees queue slots, so a callback blocked in put can finish and then reach the
        // flush path.
        try {
            while(!mOutputDatasQueue.isEmpty())
                frames.add(mOutputDatasQueue.take());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        synchronized (mFlushMtx) {
            try {
                while (!mDecoderDone)
                    mFlushMtx.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // A put that was blocked during the drain has completed by now.
        mOutputDatasQueue.drainTo(frames);
        // Textures and fences are deleted on the handler thread because they were made in its
        // context. End markers carry 0 for both, and GL ignores 0 for these deletes.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (FrameInfo frame : frames) {
                    glDeleteTextures(1, new int[]{frame.tex}, 0);
                    GLES30.glDeleteSync(frame.sync);
                }
            }
        });

        Log.e(TAG, "ZZZR seekTo() : after eos () : " + frames.size());

        synchronized (this) {
            // mSeekTS is set and mDecoderDone cleared before the restart, so new output is
            // filtered against ts.
            mDecoderDone = false;
            mSeekTS = ts;

            // The extractor moves to the sync sample at or before ts (converted to µs). Decoding
            // runs from there, and frames more than 20 ms before ts are not drawn: with ts 5000
            // and a key frame at 4000, frames from 4000 to 4979 are skipped.
            mExtractor.seekTo(ts * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // stop puts the codec back in its uninitialized state, so it has to be given the
            // callback, configured and started again, as done below.
            mDecoder.stop();
        }

        Log.e(TAG, "ZZZR seekTo() : after flush() : " + frames.size());

        Log.e(TAG, "ZZZR seekTo() : after mOutputDatasQueue.take() clear");

        // mFlushing is cleared before start, so the first input callbacks after the restart read
        // samples again.
        synchronized (this) {
            mFlushing = false;
        }

        Log.e(TAG, "ZZZR seekTo() : after mOutputDatasQueue.take() mFlushing = false");

        mDecoder.setCallback(mDecoderCB, mHandler);
        mDecoder.configure(mFormat, mOutSurface.getSurface(), null, 0);
        mDecoder.start();

        Log.e(TAG, "ZZZR seekTo() : after start()");

        // Returns the requested ts, not the position of the sync sample the extractor landed on.
        return ts;
    }
}

/*
 * Decodes the first video track of a file one frame at a time and draws each decoded frame into a
 * texture supplied by the caller, all on the calling thread. open picks the first track whose MIME
 * type starts with "video/", reads its size, rotation, frame rate and duration, and binds a
 * MediaCodec decoder to an OutputSurface on the given GL context. readNextFrame feeds extractor
 * samples to the decoder and polls its output until a frame is drawn, then returns that frame's
 * timestamp in milliseconds. seek moves the extractor and flushes the decoder, and from then on
 * frames more than 20 ms before the target are dropped instead of drawn. Negative returns mark
 * errors, and -88 marks end of stream.
 */
package com.lorvinia.pulse.utils.av;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.lorvinia.pulse.utils.gl.GLContext;
import com.lorvinia.pulse.utils.gl.OutputSurface;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoReader {

    private final static String TAG = "VideoReader";

    private MediaExtractor mExtractor;
    private int videoInTrackIndex = -1;
    private MediaFormat mFormat = null;

    private long mDuration = 0;
    private double mFramerate = 0;


    private int mInWidth = 0, mInHeight = 0, mInRotate = 0;

    private int mWidth = 0, mHeight = 0;
    /**
     * Minimum output timestamp in ms that is used to drop frames; -1 turns the filter off. seek
     * and setMinOutTS set it, and open resets it to -1.
     */
    private long mMinOutTS = -1;

    private MediaCodec mDecoder = null;
    private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private OutputSurface mOutSurface = null;

    /**
     * mReadEOS becomes true once the empty EOS input buffer has been queued, and mDecoderDone once
     * an output buffer carries the EOS flag; open and seek clear both.
     */
    private boolean mReadEOS = false, mDecoderDone = false;
    private boolean mReady = false;

    /**
     * Result of one output dequeue: bufferIdx holds the codec's return code, and a frame counts
     * only when a buffer was dequeued and it carried data that was drawn.
     */
    public class DequeOutRes {
        public int tex = -1;
        public long pts = -1;
        public int glerror = 0;
        public int bufferIdx = -1;
        public boolean rendered = false;
        public boolean available() { return (bufferIdx >= 0 && rendered ); }
    }

    private DequeOutRes dequeOutputBuffer(int tex, int width, int height, boolean wait) {
        int res;
        // MediaCodec timeouts are in microseconds: -1 blocks with no limit and 10 waits up to 10
        // µs. readNextFrame only ever passes false.
        long timeout = wait ? -1 : 10;
        DequeOutRes out = new DequeOutRes();

        res = mDecoder.dequeueOutputBuffer(mBufferInfo, timeout);
        out.bufferIdx = res;
        if (res >= 0) {
            // An empty buffer, such as one that only carries EOS, is released without rendering
            // and does not count as a frame.
            out.rendered = (mBufferInfo.size != 0);
            out.pts = mBufferInfo.presentationTimeUs / 1000;

            boolean render = out.rendered;

            // frames too far before the minimum output timestamp are not drawn
            if (mMinOutTS >= 0) {
                // The filter allows 20 ms of slack: with mMinOutTS 5000, a frame at 4970 gives
                // 4990 < 5000 and is dropped, while a frame at 4985 gives 5005 and is drawn.
                if ((out.pts + 20) < mMinOutTS) {
                    render = out.rendered = false;
                }
            }

            // Releasing with render true sends the frame to the decoder's surface, so
            // awaitNewImage must come after the release and before the draw.
            mDecoder.releaseOutputBuffer(res, render);

            if (render) {
                mOutSurface.awaitNewImage();
                // A nonzero result from drawImageTo is kept in glerror and tex stays -1. rendered
                // stays true, so available() still reports the frame.
                res = mOutSurface.drawImageTo(tex, width, height);

                if (res == 0)
                    out.tex = tex;

                out.glerror = res;
            }

            // The EOS flag can arrive on a buffer that also holds a frame; that frame is still
            // returned, and the next readNextFrame call returns -88.
            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                mDecoderDone = true;
                Log.i(TAG, "dequeOutputBuffer: BUFFER_FLAG_END_OF_STREAM");
            }

        } else if (res == MediaCodec.INFO_TRY_AGAIN_LATER) {
            // no output available yet
        } else if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            Log.i(TAG, "dequeOutputBuffer: INFO_OUTPUT_FORMAT_CHANGED");
        } else {
            Log.e(TAG, "dequeOutputBuffer: other : " + res);
        }

        return out;
    }

    public void close() {

        // Does nothing unless open succeeded, so calling it twice is harmless.
        if (!mReady) return;
        mReady = false;

        mDecoder.stop();
        mDecoder.release();

        mExtractor.release();

        mOutSurface.release();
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
     * no video track, -4 if the decoder cannot be created, and -5 if configure fails.
     */
    public int open(String path, GLContext gl) {

        if (mReady) return -1;

        mExtractor = new MediaExtractor();

        try {
            mExtractor.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
            mExtractor.release();
            return -2;
        }

        videoInTrackIndex = -1;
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
            mExtractor.release();
            return -3;
        } else {
            mInWidth = mFormat.getInteger(MediaFormat.KEY_WIDTH);
            mInHeight = mFormat.getInteger(MediaFormat.KEY_HEIGHT);
            // Rotation defaults to 0 when the format does not have it; the frame rate and duration
            // keys are read with no default.
            mInRotate = mFormat.getInteger(MediaFormat.KEY_ROTATION, 0);
            mFramerate = mFormat.getNumber(MediaFormat.KEY_FRAME_RATE).doubleValue();
            // Duration is converted from µs to ms, so 10,500,000 µs becomes 10500.
            mDuration = mFormat.getLong(MediaFormat.KEY_DURATION) / 1000;
        }



        mOutSurface = new OutputSurface();
        mOutSurface.create(gl);


        try {
            mDecoder = MediaCodec.createDecoderByType(mFormat.getString(MediaFormat.KEY_MIME));
        } catch (IOException e) {
            e.printStackTrace();
            mExtractor.release();
            mOutSurface.release();
            return -4;
        }

        // A 1920x1080 track with rotation 90 reports width 1080 and height 1920, while rotation
        // 180 keeps 1920x1080.
        if ((mInRotate % 180) != 0) {
            mWidth = mInHeight;
            mHeight = mInWidth;
        } else {
            mWidth = mInWidth;
            mHeight = mInHeight;
        }


        // The decoder is bound to this second surface; the one created above is released.
        mOutSurface.release();
        mOutSurface = new OutputSurface();
        mOutSurface.create(gl);

        try {
            mDecoder.configure(mFormat, mOutSurface.getSurface(), null, 0);
        }catch (Exception e){
            e.printStackTrace();
            mDecoder.release();
            mExtractor.release();
            mOutSurface.release();
            return -5;
        }

        mDecoder.start();

        Log.i(TAG, "width : " + mWidth);
        Log.i(TAG, "height : " + mHeight);
        Log.i(TAG, "init() success");

        mMinOutTS = -1;
        mReadEOS = mDecoderDone = false;
        mReady = true;

        return 0;
    }

    /**
     * Returns the pts in ms of the frame drawn into tex, -1 if not open, -2 if tex is not
     * positive, and -88 at end of stream. width and height are passed on to drawImageTo.
     */
    public long readNextFrame(int tex, int width, int height) {

        int res;

        if (!mReady) return -1;

        if (tex <= 0) return -2;

        if (mDecoderDone) {
            Log.w(TAG, "readNextFrame() END ...");
            return -88;
        }

        DequeOutRes out = null;

        out = dequeOutputBuffer(tex, width, height, false);

        // Output is polled first, so a frame that is already decoded comes back without feeding
        // more input. Otherwise the loop below queues one sample at a time and polls after each
        // one.
        if (out.available()) {
            return out.pts;
        }

        while (!mReadEOS) {

            // Blocks until the decoder frees an input buffer.
            res = mDecoder.dequeueInputBuffer(-1);

            if (res >= 0) {

                ByteBuffer buf;

                buf = mDecoder.getInputBuffer(res);
                buf.clear();

                final int sampleSize =
                        mExtractor.readSampleData(buf, 0);

                // readSampleData returns a negative size once the track has no samples left, and
                // then an empty buffer flagged EOS is queued in place of data.
                if (sampleSize > 0) {
                    long pts = mExtractor.getSampleTime();

                    mDecoder.queueInputBuffer(res, 0, sampleSize, pts, 0);
                    mExtractor.advance();

                } else {
                    Log.i(TAG, "readNextFrame: sent EOS " );
                    mDecoder.queueInputBuffer(res, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);

                    mReadEOS = true;
                }
            }

            // once the input EOS has been queued, keep draining the output
            do {
                out = dequeOutputBuffer(tex, width, height, false);

                if (out.available()) {
                    return out.pts;
                }

                if (mDecoderDone) {
                    Log.w(TAG, "readNextFrame() END ...");
                    return -88;
                }
            } while (mReadEOS);
        }

        assert false;

        // Reached only when EOS input had already been queued before this call and the first poll
        // found no frame. The caller gets -1 and can call again.
        return -1;
    }

    /**
     * Takes a target in ms. Returns the ms timestamp of the sync sample at or before it, -1 if not
     * open, or -2 when no sample is found or the sample lies after the target. For example, a
     * target of 5000 with key frames at 4000 and 6000 returns 4000.
     */
    public long seek(long mstsMs) {


        if (!mReady) return -1;

        mExtractor.seekTo(mstsMs * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        long nextTs = mExtractor.getSampleTime() / 1000;

        if (nextTs < 0 || nextTs > mstsMs) {
            Log.e(TAG, "seekTo: " + mstsMs + ", next TS: " + nextTs);
            return -2;
        }

        mMinOutTS = mstsMs;
        mDecoderDone = false;
        mReadEOS = false;

        // The flush drops the decoder's pending input and output so that decoding starts again
        // from the new extractor position. The flags cleared above let readNextFrame feed input
        // again.
        mDecoder.flush();

        return nextTs;
    }

    /**
     * Sets the drop threshold in ms that dequeueOutputBuffer uses; -1 turns dropping off.
     */
    public void setMinOutTS(long ts) {
        mMinOutTS =  ts;
    }
}

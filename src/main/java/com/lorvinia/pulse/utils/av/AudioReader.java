/*
 * Decodes the first audio track of a file into PCM byte frames, with AVDemuxer supplying
 * compressed packets to a MediaCodec decoder. open opens the demuxer, starts the decoder and
 * decodes one frame to learn the frame size, then caches that frame so the first readNextFrame
 * returns it. readNextFrame feeds packets and drains output until it gets a non-empty buffer, and
 * queues end of stream once the demuxer runs dry. seekTo repositions the demuxer and flushes the
 * decoder; close stops the decoder and closes the demuxer.
 */
package com.lorvinia.pulse.utils.av;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;

public class AudioReader {
    private int mTrackIdx = -1;
    private long mDuration = 0; // ms
    private int mSampleRate = 0;
    private int mChannels = 0;
    private int mFrameSize = 0; //sampleCount per channel
    /**
     * Frame decoded during open; the next readNextFrame returns it, and seekTo discards it.
     */
    private byte[] mFirstFrameData = null;

    private AVDemuxer mDemuxer = null;

    private MediaCodec mDecoder = null;
    private MediaFormat mFormat = null;
    private MediaFormat mConfiguredFormat = null;
    private MediaFormat mOutFormat = null;

    private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

    /**
     * mReadEOS means end of stream has been queued to the decoder; mDecoderDone means the decoder
     * has emitted its end-of-stream buffer.
     */
    private boolean mReadEOS = false;
    private boolean mDecoderDone = false;

    private boolean mReady = false;

    /**
     * bufferIdx holds the raw dequeue result, so negative values are MediaCodec INFO codes and pcm
     * is set only for indices of 0 or more.
     */
    public class DequeOutRes {
        public long pts = -1;
        public int bufferIdx = -1;
        public byte[] pcm = null;
    }

    /**
     * Waits up to 10000 microseconds. The PCM is copied into a new array so that the codec buffer
     * can be released right away.
     */
    private DequeOutRes dequeOutputBuffer() {
        DequeOutRes res = new DequeOutRes();
        res.bufferIdx = mDecoder.dequeueOutputBuffer(mBufferInfo, 10000);
        final int bufferIndex = res.bufferIdx;
        if (bufferIndex >= 0) {
            // Uses the API 21 buffer accessors, unlike the cached arrays in AudioEncoder.
            ByteBuffer buf = mDecoder.getOutputBuffer(bufferIndex);
            res.pts = mBufferInfo.presentationTimeUs / 1000;
            Log.d("AudioReader", "dequeOutputBuffer:  got : " + res.pts);

            res.pcm = new byte[mBufferInfo.size];
            buf.get(res.pcm);
            buf.clear();

            mDecoder.releaseOutputBuffer(bufferIndex, false);

            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                mDecoderDone = true;
                Log.i("AudioReader", "dequeOutputBuffer: BUFFER_FLAG_END_OF_STREAM");
            }

        } else if (bufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            // no output available yet
        } else if (bufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            mOutFormat = mDecoder.getOutputFormat();
            Log.e("AudioReader", "dequeOutputBuffer: INFO_OUTPUT_FORMAT_CHANGED");
        } else {
            Log.e("AudioReader", "dequeOutputBuffer:  other : " + bufferIndex);
        }

        return res;
    }

    public void close() {
        if (!mReady)
            return;

        mDecoder.stop();
        mDecoder.release();
        mDemuxer.close();
        mReady = false;
    }

    public int getChannels() {
        return mChannels;
    }

    public long getDuration() {
        return mDuration; // ms
    }

    public int getFrameSize() {
        return mFrameSize;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    /**
     * Returns -1 when already open or when no audio track opens, -2 when the duration is unknown,
     * -3 when the decoder cannot be created or configured, and -6 when no first frame decodes.
     */
    public int open(String path) {
        if (mReady) {
            return -1;
        }

        mDemuxer = new AVDemuxer();
        if (!mDemuxer.openForAudio(path))
            return -1;

        mFormat = mDemuxer.getFormat();
        // Duration in milliseconds, taken from the track format; a value of 0 or less makes open
        // fail.
        mDuration = mDemuxer.getDuration();
        if (mDuration <= 0) {
            mDemuxer.close();
            return -2;
        }

        if (mFormat.containsKey("encoder-delay")) {
            int delay = mFormat.getInteger("encoder-delay");
            // ignore an implausibly large encoder delay
            if (delay > 50)
                mFormat.setInteger("encoder-delay", 0);

        }

        try {
            mDecoder = MediaCodec.createDecoderByType(mFormat.getString(MediaFormat.KEY_MIME));
            // A flags value of 0 configures a decoder rather than an encoder.
            mDecoder.configure(mFormat, null, null, 0);
        } catch (Exception e) {
            e.printStackTrace();
            if (mDecoder != null)
                mDecoder.release();
            mDemuxer.close();
            return -3;
        }

        // The sample rate and channel count come from the configured output format before start().
        mConfiguredFormat = mDecoder.getOutputFormat();
        mSampleRate = mConfiguredFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        mChannels = mConfiguredFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        mDecoder.start();
        mReadEOS = mDecoderDone = false;
        // mReady must be true before the call below, because readNextFrame returns null when the
        // reader is not open.
        mReady = true;

        mFirstFrameData = readNextFrame();
        if (mFirstFrameData == null) {
            mReady = false;
            mDecoder.stop();
            mDecoder.release();
            mDemuxer.close();
            return -6;
        }

        // Per-channel samples at 2 bytes each; for example, 4096 bytes in stereo gives 1024.
        mFrameSize = mFirstFrameData.length / mChannels / 2;
        Log.i("AudioReader", "sample rate : " + mSampleRate);
        Log.i("AudioReader", "channels : " + mChannels);
        Log.i("AudioReader", "frame size : " + mFrameSize);
        Log.i("AudioReader", "open() success");
        return 0;
    }

    /**
     * Returns null when not open or after the decoder has finished; otherwise it returns a
     * non-empty PCM frame.
     */
    public byte[] readNextFrame() {
        if (!mReady)
            return null;

        byte[] res = null;

        if (mFirstFrameData != null) {
            Log.w("AudioReader", "readNextFrame() return cached ...");
            res = mFirstFrameData;
            mFirstFrameData = null;
            return res;
        }

        if (mDecoderDone) {
            Log.w("AudioReader", "readNextFrame() END ...");
            return null;
        }

        {
            // Output may already be waiting from earlier input, so one drain attempt comes before
            // feeding more packets.
            DequeOutRes deqRes = dequeOutputBuffer();
            if (deqRes.bufferIdx >= 0 && deqRes.pcm != null && deqRes.pcm.length > 0) {
                return deqRes.pcm;
            }
        }

        while (!mDecoderDone) {
            // Once end of stream is queued, no more input buffers are requested.
            int inIndex = mReadEOS ? -1 : mDecoder.dequeueInputBuffer(10000);
            if (inIndex >= 0) {
                ByteBuffer buffer = mDecoder.getInputBuffer(inIndex);

                AVDemuxer.Packet pkt = mDemuxer.readNextPacket();
                if (pkt != null) {
                    buffer.put(pkt.data);

                    Log.d("AudioReader", "readNextFrame: sent : " + pkt.pts);
                    // The demuxer's microsecond sample time is passed through unchanged as the
                    // presentation time.
                    mDecoder.queueInputBuffer(inIndex, 0, pkt.size, pkt.pts, 0);
                } else {
                    Log.i("AudioReader", "readNextFrame: sent EOS ");
                    mDecoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    mReadEOS = true;
                }
            }

            // after EOS was sent, keep draining until the decoder reports its end
            do {
                DequeOutRes deqRes = dequeOutputBuffer();
                if (deqRes.bufferIdx >= 0 && deqRes.pcm != null && deqRes.pcm.length > 0) {
                    return deqRes.pcm;
                }
                Log.w("AudioReader", "dequeOutputBuffer():1 continue ...");
            } while (mReadEOS && !mDecoderDone);

        }

        assert (false);
        return null;
    }

    /**
     *
     * @param timeMs
     * @return >=0 success , return time stamp in ms
     *          -1 failed
     */
    public long seekTo(long timeMs) {
        if (!mReady)
            return -1;

        // Prevents a frame decoded before the seek from being returned afterwards.
        mFirstFrameData = null;

        // Milliseconds become the microseconds that the demuxer expects.
        long ret = mDemuxer.seekTo(timeMs * 1000);
        // On failure the decoder is still flushed and the flags reset, and -1 is returned.
        if (ret < 0) {
            Log.e("AudioReader", "omDemuxer.seekTo(" + timeMs * 1000 + ") return : " + ret);
            Log.e("AudioReader", "duration = " + mDemuxer.getDuration());
        }

        mDecoderDone = false;
        mReadEOS = false;
        // flush discards pending input and output so that decoding restarts from the demuxer's new
        // position, and the cleared flags let readNextFrame feed input again.
        mDecoder.flush();
        return ret;
    }
}

/*
 * Encodes PCM audio with a MediaCodec encoder and treats the input as 2 bytes per sample per
 * channel. open validates an OpenParam, builds the input format, then creates, configures and
 * starts the encoder and keeps its buffer arrays. Callers then alternate sendFrame, which queues
 * PCM, and receivePacket, which pulls encoded output. sendFrame(null) queues end of stream, after
 * which receivePacket blocks on each call until output arrives, and finally returns result -88.
 * Results are integer codes: 0 for success, -66 for "try again" and -88 for end of stream or an
 * unusable state.
 */
package com.lorvinia.pulse.utils.av;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioEncoder {
    /**
     * result defaults to -88, so a packet built only for the end-of-stream case needs no extra
     * assignment.
     */
    public class Packet {
        public int result = -88;
        public byte[] data = null;
        public long pts = -1;
        public int flags = 0;
    }
    /**
     * Reused by every dequeue; its fields describe only the latest output buffer.
     */
    private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

    /**
     * Pre-API-21 buffer arrays indexed by the dequeue result; the output array is replaced when
     * the codec reports that its buffers changed.
     */
    private ByteBuffer[] mInputBuffers = null;
    private ByteBuffer[] mOutputBuffers = null;

    private MediaCodec mEncoder = null;
    private MediaFormat mInputFormat = null;
    private MediaFormat mConfiguredFormat = null;
    /**
     * Stays null until the encoder reports INFO_OUTPUT_FORMAT_CHANGED from receivePacket.
     */
    private MediaFormat mOutFormat = null;

    private int mSampleRate = 0;
    private int mChannels = 0;
    private int mFrameSize = 0;

    /**
     * mEOSSet is set once end of stream has been queued as input; mEncoderDone is set once an
     * output buffer carries the end-of-stream flag.
     */
    private boolean mEOSSet = false;
    private boolean mEncoderDone = false;

    private long mSendCount = 0;
    private long mRecvCount = 0;

    /**
     * Per-channel samples queued so far; it drives the generated timestamps in sendFrame.
     */
    private long mTotalSamples = 0;

    private boolean mReady = false;

    /**
     * Snaps to the nearer of 64000 and 128000, with ties going to 64000. For example, 96000 (32000
     * from each) becomes 64000, and 100000 becomes 128000.
     */
    private static int adjustBitrate(int bitrate) {
        final int[] bitrateList = new int[]{64000, 128000};
        if (Math.abs(bitrate - bitrateList[0]) <= Math.abs(bitrate - bitrateList[1]))
            bitrate = bitrateList[0];
        else
            bitrate = bitrateList[1];
        return bitrate;
    }

    private static boolean isValidSampleRate(int rate) {
        final int[] sampleRates = new int[]{8000, 11025, 22050, 44100, 48000};
        for (int i = 0; i < sampleRates.length; i++)
            if (sampleRates[i] == rate)
                return true;
        return false;
    }

    /**
     * Defaults are 128000 bit/s, 44100 Hz and 2 channels; codec is a code that CodecUtil.getMIME
     * resolves to a MIME type.
     */
    public static class OpenParam {
        public OpenParam() {}
        public int codec = 33;
        public int bitrate = 128000;
        public int sampleRate = 44100;
        public int channels = 2;
    }

    /**
     * Returns null for a codec code without a MIME type or a sample rate outside the supported
     * list; the channel count is not checked.
     */
    private static MediaFormat createFormatForAudio(OpenParam param) {
        Log.d("AudioEncoder", "createFormatForAudio() :");
        Log.d("AudioEncoder", "OpenParam.codec      = " + param.codec);
        Log.d("AudioEncoder", "OpenParam.bitrate    = " + param.bitrate);
        Log.d("AudioEncoder", "OpenParam.sampleRate = " + param.sampleRate);
        Log.d("AudioEncoder", "OpenParam.channels   = " + param.channels);

        String mime = CodecUtil.getMIME(param.codec);
        if (mime == null) {
            Log.e("AudioEncoder", "codec not support!");
            return null;
        }

        if (!isValidSampleRate(param.sampleRate)) {
            Log.e("AudioEncoder", "sampleRate not support!");
            return null;
        }

        // The snapped bitrate is written back into the caller's OpenParam.
        param.bitrate = adjustBitrate(param.bitrate);
        MediaFormat format = MediaFormat.createAudioFormat(mime, param.sampleRate, param.channels);
        format.setInteger(MediaFormat.KEY_BIT_RATE, param.bitrate);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        Log.i("AudioEncoder", "Input AudioFormat :\n" + format);

        return format;
    }

    /**
     * Resetting the flags and the sample count lets a later open start timestamps from 0 again.
     */
    public void close() {
        if (!mReady)
            return;

        mEncoder.stop();
        mEncoder.release();

        mEOSSet = false;
        mEncoderDone = false;
        mTotalSamples = 0;
        mReady = false;
    }

    public int getChannels() {
        return mChannels;
    }

    public MediaFormat getFormat() {
        return mOutFormat;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    /**
     * Returns 0 when already open; -1 when the format is rejected or the encoder cannot be
     * created; -4 when configure throws.
     */
    public int open(OpenParam param) {
        if (mReady) {
            Log.w("AudioEncoder", "already open");
            return 0;
        }

        mInputFormat = createFormatForAudio(param);
        if (mInputFormat == null)
            return -1;
        try {
            mEncoder = MediaCodec.createEncoderByType(mInputFormat.getString(MediaFormat.KEY_MIME));
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

        try {
            mEncoder.configure(mInputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            e.printStackTrace();
            return -4;
        }
        // The sample rate and channel count are read from the encoder's own format rather than
        // from param.
        mConfiguredFormat = mEncoder.getOutputFormat();
        mEncoder.start();

        // The buffer arrays are fetched only after start(), because MediaCodec hands them out only
        // in the running state.
        mInputBuffers = mEncoder.getInputBuffers();
        mOutputBuffers = mEncoder.getOutputBuffers();

        mSampleRate = mConfiguredFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        mChannels = mConfiguredFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        mReady = true;

        Log.i("AudioEncoder", "sample-rate : " + mSampleRate);
        Log.i("AudioEncoder", "channels : " + mChannels);
        Log.i("AudioEncoder", "init() success");
        return 0;
    }

    /**
     *
     * @return null if not open, otherwise a packet with encoded data;
     *         result is -66 when no output is ready yet, -88 after end of stream
     */
    public Packet receivePacket() {
        if (!mReady)
            return null;

        if (mEncoderDone) {
            Log.w("AudioEncoder", "audio receivePacket() : decode done!");
            Packet packet = new Packet();
            packet.result = -88;
            return packet;// EOS
        }

        Packet packet = new Packet();
        // Before end of stream the call waits up to 500 microseconds; after end of stream, -1
        // waits until output appears.
        long timeout = mEOSSet ? -1 : 500;

        int bufIndex = mEncoder.dequeueOutputBuffer(mBufferInfo, timeout);
        packet.flags = mBufferInfo.flags;
        if (bufIndex >= 0) {
            packet.result = 0;

            // A zero-size buffer, such as a bare end-of-stream buffer, still gives result 0 but
            // leaves data null.
            if (mBufferInfo.size > 0) {
                packet.data = new byte[mBufferInfo.size];
                ByteBuffer outputBuf = mOutputBuffers[bufIndex];
                outputBuf.get(packet.data);
            }

            // Microseconds become milliseconds; 23219 becomes 23.
            packet.pts = mBufferInfo.presentationTimeUs / 1000;

            mEncoder.releaseOutputBuffer(bufIndex, false);

            // After this, later calls return the -88 packet without touching the codec.
            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                mEncoderDone = true;
                Log.w("AudioEncoder", "dequeOutputBuffer: BUFFER_FLAG_END_OF_STREAM");
            }

            ++mRecvCount;
            return packet;
        } else if (bufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            // no output available yet
        } else if (bufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            mOutputBuffers = mEncoder.getOutputBuffers();
        } else if (bufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            mOutFormat = mEncoder.getOutputFormat();
            Log.i("AudioEncoder", "dequeOutputBuffer: INFO_OUTPUT_FORMAT_CHANGED\n\t" + mOutFormat);
        } else {
            Log.e("AudioEncoder", "dequeOutputBuffer: other : " + bufIndex);
        }

        // Every non-buffer outcome, including format and buffer changes, returns -66 so the caller
        // simply polls again.
        packet.result = -66;
        return packet;
    }

    /**
     *
     * @param data null if send EOS
     * @param pts pass 0 to calculate pts
     * @return 0 on success, negative error code otherwise
     */
    public int sendFrame(byte[] data, long pts)
    {
        if (!mReady)
            return -1;

        // Once end of stream is queued or seen, no more input is accepted.
        if (mEOSSet || mEncoderDone) {
            Log.e("AudioEncoder", "sendFrame() error");
            return -88;
        }

        // A data frame waits up to 1000 microseconds for an input buffer, while end of stream
        // waits indefinitely so it is never dropped.
        long timeOutUs = (data == null) ? -1 : 1000;
        int inputBufIndex = mEncoder.dequeueInputBuffer(timeOutUs);
        if (inputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            return -66;
        }

        // Any other negative index is reported as -88.
        if (inputBufIndex < 0) {
            return -88;
        }

        ByteBuffer inputBuf = mInputBuffers[inputBufIndex];
        if (data != null) {
            inputBuf.position(0);
            // put throws BufferOverflowException if data is larger than the input buffer's
            // remaining space.
            inputBuf.put(data);

            // The generated time is in milliseconds and uses the count before this frame, so the
            // first frame gets 0. At 44100 Hz, after 44100 samples it gives 1000 ms. A
            // caller-given pts is also treated as milliseconds and multiplied by 1000 when queued.
            long outPts = (pts == 0) ? (mTotalSamples * 1000 / mSampleRate) :  pts;
            // The count grows even when the caller supplies pts. For example, 4096 bytes in stereo
            // gives 4096 / 2 / 2 = 1024 samples.
            mTotalSamples += (data.length / 2 / mChannels);

            mEncoder.queueInputBuffer(inputBufIndex, 0, data.length, outPts * 1000, 0);
        } else {
            Log.w("AudioEncoder", "sendFrame: sent EOS ");
            // The end-of-stream input carries no bytes and a timestamp of 0.
            mEncoder.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            mEOSSet = true;
        }

        ++mSendCount;
        return 0;
    }
}

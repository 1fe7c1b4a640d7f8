/*
 * Pulls compressed samples from the first audio or the first video track of a media file through
 * MediaExtractor. An open method selects that track, builds the codec parameters once and records
 * the duration in milliseconds. readNextPacket then returns one sample per call. Every sample is
 * read into one reusable byte array, so each Packet's bytes are overwritten by the next read.
 * seekTo moves to the sync sample at or before a time, reads that packet and caches it so the next
 * readNextPacket returns it first. close releases the extractor; mReady must be set before packets
 * can be read or seeks made.
 */
package com.lorvinia.pulse.utils.av;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AVDemuxer {
    /**
     * Owned by this object between an open call and close; null otherwise.
     */
    private MediaExtractor mExtractor = null;
    private MediaFormat mFormat = null;
    private int mTrackIndex = -1;
    /**
     * Single sample buffer allocated at open (1 MiB for audio, 2 MiB for video) and shared by
     * every Packet returned.
     */
    private byte[] mPktData = null;

    /**
     * Set when the extractor reports no more samples or a read fails; cleared only by an open call
     * or seekTo.
     */
    private boolean mEos = false;
    /**
     * Packet already read by seekTo; handed out by the next readNextPacket instead of reading
     * again.
     */
    private Packet cached = null;
    private boolean mReady = false;
    /**
     * Copied from the codec parameters at open; stays 0 when the track format has no duration key.
     */
    private long mDuration = 0; // ms

    /**
     * Joins csd-0 and then csd-1 into one array; either may be absent, so the result can be
     * shorter or empty. For example, a 20-byte csd-0 and an 8-byte csd-1 give 28 bytes, with csd-1
     * starting at index 20.
     */
    private byte[] getCSD(MediaFormat format) {
        ByteBuffer sps = null, pps = null;
        int spsSize = 0, ppsSize = 0;

        sps = format.getByteBuffer("csd-0");
        if (sps != null) {
            spsSize = sps.remaining();
        }

        pps = format.getByteBuffer("csd-1");
        if (pps != null) {
            ppsSize = pps.remaining();
        }

        int totalSize = spsSize + ppsSize;
        byte[] csd = new byte[totalSize];

        // copy sps
        int offset = 0;
        if (sps != null) {
            // The csd-0 length is taken before get() consumes the buffer, because remaining() is 0
            // afterwards.
            offset = sps.remaining();
            sps.get(csd, 0, sps.remaining());
            // get() moves the buffer to its limit; rewinding lets the same format's buffers be
            // read again, for example by a later call or by a decoder configured with it.
            sps.rewind();
        }

        // copy pps
        if (pps != null) {
            pps.get(csd, offset, pps.remaining());
            pps.rewind();
        }

        return csd;
    }

    private CodecParam mCodecParam = null;

    /**
     * Built once per open and cached, so later calls return the same object even after close(); it
     * needs mFormat, so call it only after a successful open.
     */
    public CodecParam getCodecParam() {
        if (mCodecParam != null)
            return mCodecParam;

        mCodecParam = new CodecParam();
        if (mFormat.containsKey(MediaFormat.KEY_MIME))
            mCodecParam.codec = CodecUtil.mimeToCodecCode(mFormat.getString(MediaFormat.KEY_MIME));
        if (mFormat.containsKey(MediaFormat.KEY_DURATION))
            mCodecParam.duration = mFormat.getLong(MediaFormat.KEY_DURATION) / 1000;
        if (mFormat.containsKey(MediaFormat.KEY_WIDTH))
            mCodecParam.width = mFormat.getInteger(MediaFormat.KEY_WIDTH);
        if (mFormat.containsKey(MediaFormat.KEY_HEIGHT))
            mCodecParam.height = mFormat.getInteger(MediaFormat.KEY_HEIGHT);
        if (mFormat.containsKey(MediaFormat.KEY_ROTATION))
            mCodecParam.rotation = mFormat.getInteger(MediaFormat.KEY_ROTATION);
        // The operating rate wins over the frame rate when both are present. getNumber accepts
        // either integer or float storage, and intValue truncates, so 29.97 becomes 29.
        if (mFormat.containsKey(MediaFormat.KEY_OPERATING_RATE))
            mCodecParam.framerate = mFormat.getNumber(MediaFormat.KEY_OPERATING_RATE).intValue();
        else if (mFormat.containsKey(MediaFormat.KEY_FRAME_RATE))
            mCodecParam.framerate = mFormat.getNumber(MediaFormat.KEY_FRAME_RATE).intValue();
        if (mFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE))
            mCodecParam.sampleRate = mFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        if (mFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT))
            mCodecParam.channels = mFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        mCodecParam.codecSpec = getCSD(mFormat);
        mCodecParam.format = mFormat;

        return mCodecParam;
    }

    public long getDuration() {
        return mDuration; // ms
    }

    public MediaFormat getFormat() {
        return mFormat;
    }

    /**
     * Returns true at once when already open, without looking at the new path.
     */
    public boolean openForAudio(String path) {
        if (mReady)
            return true;

        mPktData = new byte[1024 * 1024];
        mExtractor = new MediaExtractor();
        try {
            mExtractor.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
            // The open state stays unset, so close() will not touch this released extractor.
            mExtractor.release();
            return false;
        }

        mFormat = null;
        for (int i = 0, n = mExtractor.getTrackCount(); i < n; i++) {
            MediaFormat format = mExtractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            // Only the first track whose MIME type contains "audio/" is selected; later audio
            // tracks are ignored.
            if (mime != null && mime.contains("audio/")) {
                mFormat = format;
                mTrackIndex = i;
                mExtractor.selectTrack(mTrackIndex);

                break;
            }
        }

        // With no audio track this releases the extractor and returns false.
        if (mFormat == null) {
            mExtractor.release();
            return false;
        }

        // Clearing the cached parameters forces getCodecParam to rebuild them from this open's
        // format instead of returning the previous one.
        mCodecParam = null;
        getCodecParam();
        mDuration = mCodecParam.duration;

        mEos = false;
        cached = null;
        mReady = true;

        return true;
    }

    /**
     * Same steps as openForAudio, but with a 2 MiB sample buffer and the first track whose MIME
     * type contains "video/".
     */
    public boolean openForVideo(String path) {
        if (mReady)
            return true;

        mPktData = new byte[2048 * 1024];
        mExtractor = new MediaExtractor();
        try {
            mExtractor.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
            mExtractor.release();
            return false;
        }

        mFormat = null;
        for (int i = 0, n = mExtractor.getTrackCount(); i < n; i++) {
            MediaFormat format = mExtractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.contains("video/")) {
                mFormat = format;
                mTrackIndex = i;
                mExtractor.selectTrack(mTrackIndex);

                break;
            }
        }

        if (mFormat == null) {
            mExtractor.release();
            return false;
        }

        mCodecParam = null;
        getCodecParam();
        mDuration = mCodecParam.duration;

        mEos = false;
        cached = null;
        mReady = true;

        return true;
    }

    /**
     * Frees the extractor and clears the read state. mCodecParam and mDuration are kept, so their
     * getters still report the last opened track.
     */
    public void close() {
        if (!mReady)
            return;

        mFormat = null;
        mExtractor.release();
        mExtractor = null;
        mPktData = null;
        cached = null;
        mTrackIndex = -1;
        mEos = false;
        mReady = false;
    }

    /**
     * data wraps the shared sample array from index 0, and size is the count of valid bytes; pts
     * is the extractor's sample time in microseconds.
     */
    public class Packet {
        public ByteBuffer data;
        public byte[] byteData;
        public long pts = 0;
        public int flags = 0;
        public int size = 0;
    }

    /**
     * Fields left at 0 or null mean that the track format did not carry that key.
     */
    public class CodecParam {
        public MediaFormat format = null;
        public int codec = 0;
        public byte[] codecSpec = null;

        public long duration = 0; // ms

        public int width = 0;
        public int height = 0;
        public int rotation = 0;
        public int framerate = 0;

        public int sampleRate = 0;
        public int channels = 0;
    }

    /**
     * Checks run in this order: not open, then end of stream, then the packet cached by seekTo.
     */
    public Packet readNextPacket() {
        if (!mReady) {
            return null;
        }

        if (mEos) {
            Log.w("SDKUTIL.AVDemuxer", "already EOS");
            return null;
        }

        if (cached != null) {
            Packet tmp = cached;
            cached = null;
            return tmp;
        }

        long pts = mExtractor.getSampleTime();
        // A negative sample time means the extractor has no more samples; mEos stops further
        // extractor calls until seekTo.
        if (pts < 0) {
            mEos = true;
            Log.w("SDKUTIL.AVDemuxer", "getSampleTime() EOS");
            return null;
        }
        int pktFlags = mExtractor.getSampleFlags();
        // A fresh wrapper over the same array starts at position 0, so this read overwrites the
        // bytes of any Packet returned earlier.
        ByteBuffer buf = ByteBuffer.wrap(mPktData);
        int pktSize = mExtractor.readSampleData(buf, 0);
        // advance runs before the size is checked.
        mExtractor.advance();

        assert (pktSize >= 0);
        if (pktSize < 0) {
            Log.e("SDKUTIL.AVDemuxer", "readSampleData() ERROR");
            mEos = true;
            return null;
        }

        Packet pkt = new Packet();
        pkt.data = buf;
        pkt.pts = pts;
        pkt.flags = pktFlags;
        pkt.size = pktSize;
        pkt.byteData = this.mPktData;

        Log.d("SDKUTIL.AVDemuxer", "readNextPacket: "
                + "pts : " + pkt.pts + " , size : " + pkt.size  + " , flags : " + pkt.flags);

        return pkt;
    }

    /**
     *
     * @param timeUs
     * @return >=0 success, return time stamp in ms
     *          -1 failed
     */
    public long seekTo(long timeUs) {
        if (!mReady)
            return -1;

        // Both flags are reset so that the readNextPacket call below reads from the extractor at
        // the new position.
        mEos = false;
        cached = null;

        Log.i("SDKUTIL.AVDemuxer", "seekTo: pts : " + timeUs);
        // SEEK_TO_PREVIOUS_SYNC lands on the sync sample at or before timeUs, so the returned time
        // can be earlier than requested.
        mExtractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

        Packet pkt = readNextPacket();
        if (pkt == null)
            return -1;

        assert (pkt.pts <= timeUs);

        // The cached packet's bytes stay valid because no other read happens before the next
        // readNextPacket returns this packet.
        cached = pkt;
        Log.d("SDKUTIL.AVDemuxer", "seekTo: pts : " + timeUs + ", cache : " + pkt.pts);

        // Microseconds are turned into milliseconds; 2,040,000 becomes 2040.
        return pkt.pts / 1000;
    }


}

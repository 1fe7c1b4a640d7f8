/*
 * Robolectric tests of the audio and video readers and the demuxer. Each test registers a fake
 * track for a path and a fake decoder for its type, then opens a reader and checks the returned
 * status, duration or frame rate. audioFile and videoFile perform that registration and return the
 * path, so the path can be passed inline. The opens are expected to return 0, and two read cases
 * are expected to return -88 when no frame should come back.
 */
package com.lorvinia.pulse.utils.av;

import static org.junit.Assert.assertEquals;

import android.media.MediaFormat;

import com.lorvinia.pulse.utils.gl.GLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AvReadersTest {

    private static String audioFile(String path, long durationUs) {
        // A 44.1 kHz stereo AAC track whose duration is given in microseconds.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        format.setLong(MediaFormat.KEY_DURATION, durationUs);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[4096]);
        // The shadow's readSampleData leaves the packet at its end, so the whole packet array is copied.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(2 << 20, 8192, (in, out) -> out.put(in)));
        return path;
    }

    private static String videoFile(String path, Number frameRate) {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
        format.setLong(MediaFormat.KEY_DURATION, 1000000);
        // A Float uses the float key. Every other value is cast to Integer, so passing a Double or
        // Long would throw ClassCastException.
        if (frameRate instanceof Float) format.setFloat(MediaFormat.KEY_FRAME_RATE, (Float) frameRate);
        else format.setInteger(MediaFormat.KEY_FRAME_RATE, (Integer) frameRate);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[1024]);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(2048, 2048, (in, out) -> out.put(in)));
        return path;
    }

    @Test
    public void videoReaderV2ReadWaitingForEndOfStreamGetsEnd() throws Exception {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, 320, 240);
        format.setLong(MediaFormat.KEY_DURATION, 1000000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/e.mp4"), format, new byte[1024]);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_HEVC,
                new ShadowMediaCodec.CodecConfig(2048, 2048, (in, out) -> {}));
        VideoReaderV2 reader = new VideoReaderV2();
        assertEquals(0, reader.open("/e.mp4", new GLContext()));
        // The read runs on a separate thread under a 5 second limit, so a read that blocks forever
        // fails with a TimeoutException instead of hanging the run.
        ExecutorService pool = Executors.newSingleThreadExecutor();
        assertEquals(-88, pool.submit(() -> reader.readNextFrame().ret).get(5, TimeUnit.SECONDS).intValue());
        // shutdownNow interrupts the worker if it is still blocked after the check.
        pool.shutdownNow();
    }

    @Test
    public void demuxerReopenedOnAnotherFileReportsThatFile() {
        AVDemuxer demuxer = new AVDemuxer();
        demuxer.openForAudio(audioFile("/a.m4a", 2000000));
        demuxer.close();
        demuxer.openForAudio(audioFile("/b.m4a", 5000000));
        // The second file lasts 5,000,000 µs, which is expected as 5000 from both getDuration and
        // the codec parameters. Nothing from the 2,000,000 µs file may survive close.
        assertEquals(5000, demuxer.getDuration());
        assertEquals(5000, demuxer.getCodecParam().duration);
    }

    @Test
    public void audioReaderOpensAgainAfterClose() {
        AudioReader reader = new AudioReader();
        String path = audioFile("/a.m4a", 2000000);
        assertEquals(0, reader.open(path));
        reader.close();
        // A second open of the same path after close is expected to return 0 again.
        assertEquals(0, reader.open(path));
    }

    @Test
    public void videoReaderOpensFileWithFloatFrameRate() {
        VideoReader reader = new VideoReader();
        // The rate is stored with setFloat, and it must be read back within 0.001 rather than
        // rejected as a non-integer.
        assertEquals(0, reader.open(videoFile("/v.mp4", 29.97f), new GLContext()));
        assertEquals(29.97, reader.getFramerate(), 0.001);
    }

    @Test
    public void videoReaderDoesNotReturnFrameSkippedAfterSeek() {
        VideoReader reader = new VideoReader();
        reader.open(videoFile("/v.mp4", 30), new GLContext());
        reader.seek(500);
        // After seek(500), this read is expected to return -88 rather than a frame.
        assertEquals(-88, reader.readNextFrame(1, 320, 240));
    }
}

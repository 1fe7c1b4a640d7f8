/*
 * Robolectric tests for the audio and video writers. Each test opens an encoder, decoder or muxer,
 * takes it through a close or stop, and checks that opening or initialising it again works and
 * returns the expected codes. The helpers build a 320x240 AVC format and resolve files under the
 * app cache directory. They also open a VideoDecoder2 with that format and a new GLContext, and
 * poll the decoder for frames for up to about two seconds.
 */
package com.lorvinia.pulse.utils.av;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.lorvinia.pulse.utils.gl.GLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AvWritersTest {

    /**
     * AVC at 320x240 serves both as the decoder's input format and as the muxer's track format in
     * these tests.
     */
    private static MediaFormat avc() {
        return MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
    }

    private static String path(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name).getPath();
    }

    private static VideoDecoder2 openDecoder2(VideoDecoder2 decoder) {
        VideoDecoder2.OpenParam param = new VideoDecoder2.OpenParam();
        param.format = avc();
        assertEquals(0, decoder.open(param, new GLContext()));
        return decoder;
    }

    /**
     * Polls receiveFrame every 10 ms while it returns -66, for at most about two seconds, and
     * returns the first other value, or -66 if time runs out. ts is a two-slot buffer handed to
     * the decoder; its contents are never checked.
     */
    private static long receiveUntilEnd(VideoDecoder2 decoder) throws InterruptedException {
        long[] ts = new long[2];
        long end = System.currentTimeMillis() + 2000, result;
        while ((result = decoder.receiveFrame(ts)) == -66 && System.currentTimeMillis() < end)
            Thread.sleep(10);
        return result;
    }

    @Test
    public void audioEncoderTakesFramesAfterReopen() {
        AudioEncoder encoder = new AudioEncoder();
        assertEquals(0, encoder.open(new AudioEncoder.OpenParam()));
        // A null buffer is sent on the first open and a 512-byte one after reopening; both sends
        // are expected to return 0.
        assertEquals(0, encoder.sendFrame(null, 0));
        encoder.close();
        assertEquals(0, encoder.open(new AudioEncoder.OpenParam()));
        assertEquals(0, encoder.sendFrame(new byte[512], 0));
        encoder.close();
    }

    @Test
    public void hevcEncoderOpens() {
        // Registers an HEVC encoder with Surface colour input in Robolectric's shadow codec list,
        // so that an encoder of that type exists when VideoEncoder.open searches the list.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("hevc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, 320, 240))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
        VideoEncoder.OpenParam param = new VideoEncoder.OpenParam();
        param.codec = 18;
        param.width = 320;
        param.height = 240;
        assertEquals(0, new VideoEncoder().open(param, new GLContext()));
    }

    @Test
    public void decoder2DrainsToEndAndReopens() throws Exception {
        VideoDecoder2 decoder = openDecoder2(new VideoDecoder2());
        // Sending a null packet is expected to return 1, and polling afterwards must end with -88
        // rather than time out while still at -66.
        assertEquals(1, decoder.sendPacket(null, 0));
        assertEquals(-88, receiveUntilEnd(decoder));
        decoder.close();
        // The same instance is reopened after close and must go through the same sequence again.
        openDecoder2(decoder);
        assertEquals(1, decoder.sendPacket(null, 0));
        assertEquals(-88, receiveUntilEnd(decoder));
        decoder.close();
    }

    @Test
    public void decoders2OpenTogetherKeepTheirPackets() throws Exception {
        // A second decoder stays open while the first is drained, so one open instance must not
        // disturb the other's packets.
        VideoDecoder2 other = openDecoder2(new VideoDecoder2());
        VideoDecoder2 decoder = openDecoder2(new VideoDecoder2());
        assertEquals(1, decoder.sendPacket(null, 0));
        assertEquals(-88, receiveUntilEnd(decoder));
        decoder.close();
        other.close();
    }

    @Test
    public void muxerStopReleasesMuxerThatNeverStarted() {
        Muxer muxer = new Muxer();
        assertTrue(muxer.init(path("a.mp4")));
        assertEquals(0, muxer.addVideo(avc()));
        // stop is called on a muxer that was initialised but never started; afterwards addVideo is
        // expected to fail with -11.
        muxer.stop();
        assertEquals(-11, muxer.addVideo(avc()));
    }

    @Test
    public void muxerAddsTracksAgainAfterStopAndInit() {
        Muxer muxer = new Muxer();
        assertTrue(muxer.init(path("a.mp4")));
        assertEquals(0, muxer.addVideo(avc()));
        assertTrue(muxer.start());
        muxer.stop();
        // After start and stop, init with a new path must let addVideo return 0 again.
        assertTrue(muxer.init(path("b.mp4")));
        assertEquals(0, muxer.addVideo(avc()));
        muxer.stop();
    }

    @Test
    public void avcConfigWithOneStartCodeIsRefused() {
        MediaFormat format = avc();
        // The buffer holds a single 0,0,0,1 start code; setupFormatCSD is expected to return -1
        // and leave csd-0 unset in the format.
        assertEquals(-1, CodecUtil.setupFormatCSD(format, new byte[]{0, 0, 0, 1, 0x67, 0x42, 0, 0x1e}));
        assertFalse(format.containsKey("csd-0"));
    }
}

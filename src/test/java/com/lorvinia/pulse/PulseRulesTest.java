/*
 * Robolectric tests of library rules. They cover an exporter opened in the test environment,
 * filter property builders writing JSON, pipe recreation, text escaping, and whether a video opens
 * for preprocessing depending on the encoder the device reports. The json helper parses builder
 * output back with org.json, so each check proves that the output is valid JSON and holds the
 * expected value. The video tests fake both a demuxable file and the device codec list through
 * shadows before opening a VideoPreprocessor.
 */
package com.lorvinia.pulse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.lorvinia.pulse.filter.FileExporter;
import com.lorvinia.pulse.filter.FilterContext;
import com.lorvinia.pulse.filter.FilterPipe;
import com.lorvinia.pulse.filter.filters.LorviniaBeautFaceV2Filter;
import com.lorvinia.pulse.filter.filters.LorviniaCosmeticFilter;
import com.lorvinia.pulse.filter.filters.LorviniaFacePlasticFilter;
import com.lorvinia.pulse.filter.filters.LorviniaImageFilter;
import com.lorvinia.pulse.filter.filters.SimpleTextFilter;
import com.lorvinia.pulse.filter.filters.SimultaneouslyFilter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Locale;

/**
 * Robolectric supplies Android classes such as RectF, MediaFormat and the cache directory on the
 * plain JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class PulseRulesTest {

    @Test
    public void exporterWithoutLicenceKeepsNormalSpeedAndRefusesFrames() {
        FileExporter.Config config = new FileExporter.Config();
        config.savePath = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec.mp4").getPath();
        // stretch is 2.0 before open, and the assertion after open expects 1.0 in the same config
        // object. So open is expected to write back into the caller's config.
        config.stretch = 2.0;
        FileExporter exporter = new FileExporter();
        exporter.open(config);
        assertEquals(1.0, config.stretch, 0);
        // Both 64 bytes of audio and a null image are expected to be refused with false rather
        // than throwing.
        assertFalse(exporter.sendAudioData(new byte[64], 1, 0));
        assertFalse(exporter.sendImage(null, 0));
        exporter.close();
    }

    @Test
    public void buildersWriteJsonWithDotDecimalsInAnyLocale() throws Exception {
        Locale before = Locale.getDefault();
        // The German locale uses a comma as its decimal separator. A builder that formats with the
        // default locale would write 0,25, which the parse or the numeric checks would reject.
        Locale.setDefault(Locale.GERMANY);
        try {
            LorviniaCosmeticFilter.PropertyBuilder cosmetic = new LorviniaCosmeticFilter.PropertyBuilder();
            cosmetic.lipColor = 0xFFD32F2F;
            cosmetic.browId = 1211;
            cosmetic.eyelashOpacity = 0.25;
            JSONObject c = json(cosmetic.makeProperty());
            // A color with the top bit set is a negative int, and it must come back unchanged from
            // the JSON.
            assertEquals(0xFFD32F2F, c.getInt("lipColor"));
            assertEquals(1211, c.getLong("browId"));
            assertEquals(0.25, c.getDouble("eyelashOpacity"), 1e-6);

            LorviniaFacePlasticFilter.PropertyBuilder plastic = new LorviniaFacePlasticFilter.PropertyBuilder();
            plastic.chinThickness = 0.5;
            assertEquals(0.5, json(plastic.makeProperty()).getDouble("chinThickness"), 1e-6);
            LorviniaBeautFaceV2Filter.PropertyBuilder beauty = new LorviniaBeautFaceV2Filter.PropertyBuilder();
            beauty.whiten = 0.4;
            assertEquals(0.4, json(beauty.makeProperty()).getDouble("whiten"), 1e-6);
            LorviniaImageFilter.MixedPropertyBuilder mixed = new LorviniaImageFilter.MixedPropertyBuilder();
            // No fields are set on these two builders, so the expected values, mixied 0.5 and
            // ruddy 0.1 under args, are their defaults.
            assertEquals(0.5, json(mixed.makeProperty()).getJSONObject("args").getDouble("mixied"), 1e-6);
            LorviniaImageFilter.SkinHazyPropertyBuilder hazy = new LorviniaImageFilter.SkinHazyPropertyBuilder();
            assertEquals(0.1, json(hazy.makeProperty()).getJSONObject("args").getDouble("ruddy"), 1e-6);

            SimultaneouslyFilter.PropertyBuilder twin = new SimultaneouslyFilter.PropertyBuilder();
            // The RectF takes left, top, right and bottom. The expected array [0.5,0.25,0.5,0.5]
            // is left, top, width (1 - 0.5) and height (0.75 - 0.25).
            twin.holder.camera_dst_rect = new RectF(0.5f, 0.25f, 1f, 0.75f);
            JSONArray rect = json(twin.makeRectProperty()).getJSONArray("camera-dst-rect");
            assertEquals("[0.5,0.25,0.5,0.5]", rect.toString());
        } finally {
            // Restoring the locale in finally keeps the German default out of later tests, even
            // when an assertion fails.
            Locale.setDefault(before);
        }
    }

    @Test
    public void pipeRecreatedAfterDestroyFetchesANewContext() {
        FilterPipe pipe = new FilterPipe();
        pipe.create();
        FilterContext first = pipe.getContext();
        pipe.destroy();
        pipe.create();
        // assertNotSame compares identity, so this fails if create hands back the context cached
        // before destroy.
        assertNotSame(first, pipe.getContext());
    }

    @Test
    public void textWithQuotesAndBackslashesStaysValidJson() throws Exception {
        SimpleTextFilter.PropertyBuilder builder = new SimpleTextFilter.PropertyBuilder();
        // The Java literal holds two quotes, a backslash and a newline. Reading it back under
        // "txt" only matches if the builder escapes all three.
        builder.holder.text = "say \"hi\" C:\\dir\nnext";
        assertEquals("say \"hi\" C:\\dir\nnext", json(builder.makeProperty()).getString("txt"));
    }

    @Test
    public void hevcVideoOpensWithAnHevcEncoder() {
        assertTrue(openVideo("video/hevc", "video/hevc"));
    }

    @Test
    public void encoderThatCannotTakeTheFormatFailsOpen() {
        // An encoder is registered under the hevc name, but its capabilities report AVC, so open
        // is expected to return false.
        assertFalse(openVideo("video/hevc", MediaFormat.MIMETYPE_VIDEO_AVC));
    }

    // Opens a 64x48 video of the given type, on a device whose encoder for that type takes encoderMime.
    private static boolean openVideo(String mime, String encoderMime) {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String in = new File(dir, "in.mp4").getPath();
        // A 64x48 track with an integer frame rate of 25 is stored under the raw frame-rate key.
        MediaFormat track = MediaFormat.createVideoFormat(mime, 64, 48);
        track.setInteger("frame-rate", 25);
        // 256 bytes of sample data are registered for the path; no real file is written.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(in), track, new byte[256]);
        MediaFormat caps = new MediaFormat();
        caps.setString(MediaFormat.KEY_MIME, encoderMime);
        // One encoder is registered, named after the input type and taking surface input, and its
        // capability format carries encoderMime.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(mime).setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(caps)
                        .setIsEncoder(true).setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .build()).build());
        VideoPreprocessor.Config config = new VideoPreprocessor.Config();
        config.inputPath = in;
        config.outputPath = new File(dir, "out.mp4").getPath();
        VideoPreprocessor processor = new VideoPreprocessor();
        boolean opened = processor.open(config);
        // close(false) runs whether or not open succeeded, which is why the result is stored
        // first.
        processor.close(false);
        return opened;
    }

    private static JSONObject json(Property property) throws Exception {
        // Any JSONException raised by invalid output fails the calling test.
        return new JSONObject(property.toString());
    }
}

/*
 * Eager singleton that asks native code to probe a media file and returns a MediaInfo tree of
 * plain fields.
 */
package com.lorvinia.pulse;

public class MediaInspector {
    private static MediaInspector instance = new MediaInspector();

    public static class MediaInfo {
        public static class AVItem {
            public int bitrate;
            public long duration = 0;
        }

        public static class Video extends AVItem {
            public int width;
            public int height;
            public double framerate;
            public double keyWeight;
            public boolean needPreprocess;
            public boolean directReverse;
            public int rotation;
        }

        public static class Audio extends AVItem {
            public int sampleRate;
            public int channels;
        }

        public static class Image extends AVItem {
            public int width;
            public int height;
            public int rotation;
        }

        /**
         * Each entry's runtime type, Video, Audio or Image, carries the type-specific fields, so
         * callers check with instanceof before casting; every entry shares bitrate and a duration
         * defaulting to 0.
         */
        public AVItem[] streams;
    }
    private native MediaInfo nativeInspect(String filename);

    private MediaInspector() {}
    public static MediaInspector shared() {
        return instance;
    }

    public MediaInfo inspect(String filename) {
        return nativeInspect(filename);
    }
}

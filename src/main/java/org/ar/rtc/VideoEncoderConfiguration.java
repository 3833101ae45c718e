/*
 * Settings object whose public fields start at defaults (640 by 360 at 15 fps) and are changed in
 * place before the object is handed to the engine. The two nested enums carry the int codes the
 * engine reads through getValue.
 */
package org.ar.rtc;

/**
 * The local video encoder's settings, handed to setVideoEncoderConfiguration.
 */
public class VideoEncoderConfiguration {
    public VideoDimensions dimensions = new VideoDimensions(640, 360);
    public int frameRate = 15;
    public int minFrameRate = -1;
    /** 0 takes the engine's standard bitrate for the size and frame rate. */
    public int bitrate = 0;
    public int minBitrate = -1;
    public ORIENTATION_MODE orientationMode = ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
    public DEGRADATION_PREFERENCE degradationPrefer = DEGRADATION_PREFERENCE.MAINTAIN_QUALITY;
    public int mirrorMode = 0;

    /**
     * Stores width and height exactly as given, with no check on zero or negative sizes.
     */
    public static class VideoDimensions {
        public int width;
        public int height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Each constant sets its code explicitly, so reordering the constants leaves getValue
     * unchanged: adaptive 0, fixed landscape 1, fixed portrait 2.
     */
    public enum ORIENTATION_MODE {
        ORIENTATION_MODE_ADAPTIVE(0),
        ORIENTATION_MODE_FIXED_LANDSCAPE(1),
        ORIENTATION_MODE_FIXED_PORTRAIT(2);

        private final int value;

        ORIENTATION_MODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Codes are set explicitly, not taken from ordinal: quality 0, frame rate 1, balanced 2.
     */
    public enum DEGRADATION_PREFERENCE {
        MAINTAIN_QUALITY(0),
        MAINTAIN_FRAMERATE(1),
        MAINTAIN_BALANCED(2);

        private final int value;

        DEGRADATION_PREFERENCE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}

/*
 * Stand-in for smallvideorecord2's recorder settings (not served): the record time limits and
 * the picture's height (the width follows the camera); the others are kept for the look only.
 */
package com.mabeijianxi.smallvideorecord2.model;

import java.io.Serializable;

public class MediaRecorderConfig implements Serializable {
    public int smallVideoHeight;
    public int recordTimeMax;
    public int recordTimeMin;
    public int maxFrameRate;
    public int videoBitrate;

    public static class Buidler {
        private final MediaRecorderConfig mConfig = new MediaRecorderConfig();

        /**
         * Ignored here, as are smallVideoWidth and captureThumbnailsTime below, whereas the
         * library's recorder applies all three.
         */
        public Buidler fullScreen(boolean fullScreen) {
            return this;
        }

        public Buidler smallVideoWidth(int width) {
            return this;
        }

        public Buidler smallVideoHeight(int height) {
            mConfig.smallVideoHeight = height;
            return this;
        }

        public Buidler recordTimeMax(int millis) {
            mConfig.recordTimeMax = millis;
            return this;
        }

        public Buidler recordTimeMin(int millis) {
            mConfig.recordTimeMin = millis;
            return this;
        }

        public Buidler maxFrameRate(int rate) {
            mConfig.maxFrameRate = rate;
            return this;
        }

        public Buidler videoBitrate(int bitrate) {
            mConfig.videoBitrate = bitrate;
            return this;
        }

        public Buidler captureThumbnailsTime(int second) {
            return this;
        }

        public MediaRecorderConfig build() {
            return mConfig;
        }
    }
}

// Stand-in for the Tencent GDT ad SDK, which can't run here: a plain ad that lets the project's code run.
package com.qq.e.ads.cfg;

public class VideoOption {
    public static final class VideoPlayPolicy {
        public static final int AUTO = 1;
    }

    public static class Builder {
        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}

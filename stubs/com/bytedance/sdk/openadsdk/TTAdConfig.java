package com.bytedance.sdk.openadsdk;

/*
 * Stand-in for the ByteDance ad SDK (not served on any registry here). An ad service is not
 * rebuilt: this plain replacement only lets the project's code run.
 */
public class TTAdConfig {
    public static class Builder {
        private final TTAdConfig mConfig = new TTAdConfig();

        /**
         * Every setting is dropped and build gives an empty config, unlike the library.
         */
        public Builder appId(String appId) {
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder appName(String name) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return mConfig;
        }
    }
}

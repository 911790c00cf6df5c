// Stand-in for the Pangle (bytedance openadsdk) SDK's TTAdConfig and its Builder. Only the app
// name is kept (the placeholder splash shows it); the other options concern video, landing
// pages, notifications, downloads and processes, which the stand-in does not have.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private final String appName;

    private TTAdConfig(String appName) {
        this.appName = appName;
    }

    String getAppName() {
        return appName;
    }

    public static class Builder {
        private String appName = "";

        public Builder appId(String appId) {
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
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

        public Builder directDownloadNetworkType(int... networkTypes) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(appName);
        }
    }
}

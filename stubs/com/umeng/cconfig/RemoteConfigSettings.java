package com.umeng.cconfig;

/** Stand-in for Umeng's remote-config settings (the SDK is not served). */
public class RemoteConfigSettings {
    public boolean autoUpdate;

    public static class Builder {
        private final RemoteConfigSettings settings = new RemoteConfigSettings();

        public Builder setAutoUpdateModeEnabled(boolean enabled) {
            settings.autoUpdate = enabled;
            return this;
        }

        public RemoteConfigSettings build() {
            return settings;
        }
    }
}

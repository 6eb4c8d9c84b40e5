/* Stand-in for the ad SDK (not served): answers as the SDK would, on the main looper, with placeholder ads. */
package com.heytap.msp.mobad.api.params;

import android.view.View;

public class SplashAdParams {
    public final long fetchTimeout;
    public final View bottomArea;

    private SplashAdParams(Builder builder) {
        fetchTimeout = builder.fetchTimeout;
        bottomArea = builder.bottomArea;
    }

    public static class Builder {
        private long fetchTimeout;
        private View bottomArea;

        public Builder setFetchTimeout(long fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setBottomArea(View bottomArea) {
            this.bottomArea = bottomArea;
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(this);
        }
    }
}

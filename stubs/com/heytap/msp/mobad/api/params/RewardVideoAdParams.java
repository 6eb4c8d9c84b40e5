/* Stand-in for the ad SDK (not served): answers as the SDK would, on the main looper, with placeholder ads. */
package com.heytap.msp.mobad.api.params;

public class RewardVideoAdParams {
    public final long fetchTimeout;

    private RewardVideoAdParams(long fetchTimeout) {
        this.fetchTimeout = fetchTimeout;
    }

    public static class Builder {
        private long fetchTimeout;

        public Builder setFetchTimeout(long fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public RewardVideoAdParams build() {
            return new RewardVideoAdParams(fetchTimeout);
        }
    }
}

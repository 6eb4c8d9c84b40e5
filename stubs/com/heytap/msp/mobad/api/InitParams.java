/* Stand-in for the ad SDK (not served): answers as the SDK would, on the main looper, with placeholder ads. */
package com.heytap.msp.mobad.api;

public class InitParams {
    public final boolean debug;
    public final MobCustomController controller;

    private InitParams(Builder builder) {
        debug = builder.debug;
        controller = builder.controller;
    }

    public static class Builder {
        private boolean debug;
        private MobCustomController controller;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setMobCustomController(MobCustomController controller) {
            this.controller = controller;
            return this;
        }

        public InitParams build() {
            return new InitParams(this);
        }
    }
}

/* Stand-in for the ad SDK (not served): answers as the SDK would, on the main looper, with placeholder ads. */
package com.heytap.msp.mobad.api;

/** What the app lets the SDK read of the device. */
public abstract class MobCustomController {
    /** Whether the SDK may read the list of installed apps. */
    public boolean alist() {
        return true;
    }
}

/* Stand-in for the ad SDK (not served): answers as the SDK would, on the main looper, with placeholder ads. */
package com.heytap.msp.mobad.api.listener;

public interface INativeAdvanceInteractListener {
    void onClick();

    void onShow();

    void onError(int code, String msg);
}

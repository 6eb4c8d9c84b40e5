/* Stand-in for the ad SDK (not served): answers as the SDK would, on the main looper, with placeholder ads. */
package com.heytap.msp.mobad.api.listener;

public interface ISplashAdListener {
    void onAdShow();

    void onAdShow(String message);

    void onAdClick();

    void onAdDismissed();

    @Deprecated
    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);
}

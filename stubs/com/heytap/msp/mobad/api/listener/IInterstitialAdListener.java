/* Stand-in for the ad SDK (not served): answers as the SDK would, on the main looper, with placeholder ads. */
package com.heytap.msp.mobad.api.listener;

public interface IInterstitialAdListener {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    @Deprecated
    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);
}

/* Stand-in for the ad SDK (not served): answers as the SDK would, on the main looper, with placeholder ads. */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class BannerAd extends BaseAd {
    private final View adView;
    private IBannerAdListener listener;

    public BannerAd(Activity activity, String posId) {
        adView = placeholder(activity, "Banner " + posId);
        adView.setOnClickListener(v -> listener.onAdClick());
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public IBannerAdListener getAdListener() {
        return listener;
    }

    public View getAdView() {
        return adView;
    }

    public void loadAd() {
        post(() -> {
            listener.onAdReady();
            listener.onAdShow();
        });
    }
}

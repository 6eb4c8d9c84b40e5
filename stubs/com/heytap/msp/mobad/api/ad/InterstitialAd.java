/* Stand-in for the ad SDK (not served): answers as the SDK would, on the main looper, with placeholder ads. */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.app.Dialog;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

/** Shows its placeholder in a dialog; closing the dialog closes the ad. */
public class InterstitialAd extends BaseAd {
    private final Activity activity;
    private final String posId;
    private IInterstitialAdListener listener;

    public InterstitialAd(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    public IInterstitialAdListener getAdListener() {
        return listener;
    }

    public void loadAd() {
        post(() -> listener.onAdReady());
    }

    public void showAd() {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(placeholder(activity, "Interstitial " + posId));
        dialog.setOnDismissListener(d -> listener.onAdClose());
        dialog.show();
        post(() -> listener.onAdShow());
    }
}

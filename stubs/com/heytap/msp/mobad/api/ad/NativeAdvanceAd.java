/* Stand-in for the ad SDK (not served): answers as the SDK would, on the main looper, with placeholder ads. */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;

import java.util.Collections;

/** Every load fills with one image ad. */
public class NativeAdvanceAd extends BaseAd {
    private final String posId;
    private final INativeAdvanceLoadListener listener;

    public NativeAdvanceAd(Context context, String posId, INativeAdvanceLoadListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public INativeAdvanceLoadListener getAdListener() {
        return listener;
    }

    public void loadAd() {
        post(() -> listener.onAdSuccess(Collections.singletonList(
                new NativeAdvanceData("Ad " + posId, NativeAdvanceData.CREATIVE_IMAGE))));
    }
}

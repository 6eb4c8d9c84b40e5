/* Stand-in for the ad SDK (not served): answers as the SDK would, on the main looper, with placeholder ads. */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

/** Its video plays to its end at once: reward, complete, close. */
public class RewardVideoAd extends BaseAd {
    private final IRewardVideoAdListener listener;
    private boolean ready = false;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public IRewardVideoAdListener getAdListener() {
        return listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        post(() -> {
            ready = true;
            listener.onAdSuccess();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
        post(() -> {
            listener.onVideoPlayStart();
            listener.onReward();
            listener.onVideoPlayComplete();
            listener.onVideoPlayClose(0);
        });
    }
}

/* Stand-in for the ad SDK (not served): answers as the SDK would, on the main looper, with placeholder ads. */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

/** Shows its placeholder over the activity, above the bottom area, and is dismissed after a while. */
public class SplashAd extends BaseAd {
    /** How long the splash stays (ms). */
    public static final long SHOW_TIME = 3000;

    private final ISplashAdListener listener;

    public SplashAd(Activity activity, String posId, ISplashAdListener listener, SplashAdParams params) {
        this.listener = listener;
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(placeholder(activity, "Splash " + posId),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        if (params.bottomArea != null) {
            screen.addView(params.bottomArea);
        }
        activity.addContentView(screen, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        post(() -> listener.onAdShow());
        handler.postDelayed(() -> listener.onAdDismissed(), SHOW_TIME);
    }

    public ISplashAdListener getAdListener() {
        return listener;
    }
}

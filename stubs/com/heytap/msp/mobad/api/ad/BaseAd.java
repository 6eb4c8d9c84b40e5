/* Stand-in for the ad SDK (not served): answers as the SDK would, on the main looper, with placeholder ads. */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/** What every ad of the stand-in shares: callbacks on the main looper, and a placeholder view. */
public abstract class BaseAd {
    /** A picture every placeholder ad points at; nothing is fetched. */
    static final String PLACEHOLDER_URL = "android.resource://android/drawable/ic_menu_gallery";

    final Handler handler = new Handler(Looper.getMainLooper());

    void post(Runnable callback) {
        handler.post(callback);
    }

    /** Lets go: no callback that is still pending arrives. */
    public void destroyAd() {
        handler.removeCallbacksAndMessages(null);
    }

    static TextView placeholder(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF6A1B9A);
        view.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        return view;
    }
}

/* Stand-in for the ad SDK (not served): answers as the SDK would, on the main looper, with placeholder ads. */
package com.heytap.msp.mobad.api.params;

import android.view.View;

public interface INativeTempletAdView {
    void render();

    View getAdView();

    void destroy();
}

/* Stand-in for the ad SDK (not served): answers as the SDK would, on the main looper, with placeholder ads. */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdSize;

import java.util.Collections;

/** Every load fills with one template ad of the asked size. */
public class NativeTempletAd extends BaseAd {
    private final Context context;
    private final String posId;
    private final NativeAdSize size;
    private final INativeTempletAdListener listener;

    public NativeTempletAd(Context context, String posId, NativeAdSize size, INativeTempletAdListener listener) {
        this.context = context;
        this.posId = posId;
        this.size = size;
        this.listener = listener;
    }

    public INativeTempletAdListener getAdListener() {
        return listener;
    }

    public void loadAd() {
        post(() -> listener.onAdSuccess(Collections.<INativeTempletAdView>singletonList(
                new TemplateView(placeholder(context, "Template " + posId)))));
    }

    /** Renders at once; reports itself shown when it is put on screen. */
    private class TemplateView implements INativeTempletAdView {
        private final android.view.View view;

        TemplateView(android.view.View view) {
            this.view = view;
            float density = context.getResources().getDisplayMetrics().density;
            // Only the height of the asked size is applied; widthInDp is ignored here.
            view.setMinimumHeight((int) (size.heightInDp * density));
            view.setOnClickListener(v -> listener.onAdClick(this));
            view.addOnAttachStateChangeListener(new android.view.View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(android.view.View v) {
                    listener.onAdShow(TemplateView.this);
                }

                @Override
                public void onViewDetachedFromWindow(android.view.View v) {
                }
            });
        }

        @Override
        public void render() {
            // Rendering succeeds on the next main-looper turn, unlike the SDK, whose render can
            // end in onRenderFailed.
            post(() -> listener.onRenderSuccess(this));
        }

        @Override
        public android.view.View getAdView() {
            return view;
        }

        @Override
        public void destroy() {
            view.setOnClickListener(null);
        }
    }
}

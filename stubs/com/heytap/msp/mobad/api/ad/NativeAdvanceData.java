/* Stand-in for the ad SDK (not served): answers as the SDK would, on the main looper, with placeholder ads. */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.Collections;
import java.util.List;

/** One self-drawn ad: placeholder texts and picture, valid until released. */
public class NativeAdvanceData implements INativeAdvanceData {
    public static final int CREATIVE_IMAGE = 3;
    public static final int CREATIVE_VIDEO = 13;

    private static final INativeAdFile PICTURE = () -> BaseAd.PLACEHOLDER_URL;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String title;
    private final int creativeType;
    private INativeAdvanceInteractListener interactListener;
    private boolean valid = true;

    public NativeAdvanceData(String title, int creativeType) {
        this.title = title;
        this.creativeType = creativeType;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDesc() {
        // This is a fixed text for every ad, where the SDK gives the description the ad was served
        // with.
        return "Placeholder ad";
    }

    @Override
    public String getClickBnText() {
        return "Open";
    }

    @Override
    public List<INativeAdFile> getIconFiles() {
        return Collections.singletonList(PICTURE);
    }

    @Override
    public List<INativeAdFile> getImgFiles() {
        return Collections.singletonList(PICTURE);
    }

    @Override
    public INativeAdFile getLogoFile() {
        return PICTURE;
    }

    @Override
    public int getCreativeType() {
        return creativeType;
    }

    @Override
    public boolean isAdValid() {
        return valid;
    }

    @Override
    public void setInteractListener(INativeAdvanceInteractListener listener) {
        interactListener = listener;
    }

    /** Clicks on the given views are the ad's clicks; the bound ad reports itself shown. */
    @Override
    public void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> interactListener.onClick());
        }
        handler.post(() -> interactListener.onShow());
    }

    @Override
    public void bindMediaView(Context context, MediaView mediaView, INativeAdvanceMediaListener listener) {
        mediaView.removeAllViews();
        // The media view gets a text placeholder and no video plays, unlike the SDK, which plays
        // the ad's video; start and complete are posted back to back and no play error is
        // reported.
        mediaView.addView(BaseAd.placeholder(context, "Video " + title));
        handler.post(() -> {
            listener.onVideoPlayStart();
            listener.onVideoPlayComplete();
        });
    }

    @Override
    public void release() {
        valid = false;
        handler.removeCallbacksAndMessages(null);
    }
}

package cn.selmeza.common;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the game asks of the ads, whatever network serves them. initAds reads the slot ids from
 * the game's ad configuration; a slot whose id is absent or empty stays null, and is off.
 */
public abstract class CommonAdsInterface {

    /**
     * The codes the game receives through CommonJniAdapter.sendResult.
     */
    public interface RewardAdCode {
        int LOADED = 0;
        int REWARDED = 1;
        int NOT_FINISHED = 2;
        int NOT_PLAYED = 3;
        int NO_FILL = 4;
    }

    private static final String TAG = "hf2017-ads";

    protected Activity mActivity;

    protected String mBannerId;
    protected String mInterstitialId;
    protected String mRewardId;
    protected String mNativeExpressIdBanner;
    protected String mNativeSelfDrawIdBanner;
    protected String mNativeExpressIdPop;
    protected String mNativeExpressIdBottom;
    protected String mNativeSelfDrawIdPop;
    protected String mNativeSelfDrawIdBottom;

    protected boolean mUseInsertIfNoSelfDrawBottom = false;
    protected boolean mNativeBannerBlink = false;

    public CommonAdsInterface(Activity activity) {
        mActivity = activity;
    }

    /**
     * @param _key the game's ad configuration: one JSON object, a key per slot named after its
     *             field without the leading m
     */
    public void initAds(String _key) {
        JSONObject config;
        try {
            config = new JSONObject(_key);
        } catch (JSONException e) {
            Log.e(TAG, "ad configuration is not a JSON object", e);
            config = new JSONObject();
        }
        mBannerId = slot(config, "bannerId");
        mInterstitialId = slot(config, "interstitialId");
        mRewardId = slot(config, "rewardId");
        mNativeExpressIdBanner = slot(config, "nativeExpressIdBanner");
        mNativeSelfDrawIdBanner = slot(config, "nativeSelfDrawIdBanner");
        mNativeExpressIdPop = slot(config, "nativeExpressIdPop");
        mNativeExpressIdBottom = slot(config, "nativeExpressIdBottom");
        mNativeSelfDrawIdPop = slot(config, "nativeSelfDrawIdPop");
        mNativeSelfDrawIdBottom = slot(config, "nativeSelfDrawIdBottom");
        mUseInsertIfNoSelfDrawBottom = config.optBoolean("useInsertIfNoSelfDrawBottom", false);
        mNativeBannerBlink = config.optBoolean("nativeBannerBlink", false);
    }

    private static String slot(JSONObject config, String name) {
        String id = config.optString(name, "");
        return id.isEmpty() ? null : id;
    }

    public abstract void showBanner();

    public abstract void hideBanner();

    public abstract void showInterstitial();

    public abstract void showRewardVideo();

    public void showNativeExpress(boolean _pop) {
        Log.d(TAG, "showNativeExpress pop:" + _pop);
    }

    public void hideNativeExpress() {
        Log.d(TAG, "hideNativeExpress");
    }

    /** A pop or bottom template id is set. */
    public boolean hasTemplateExpress() {
        return mNativeExpressIdPop != null || mNativeExpressIdBottom != null;
    }

    /** A pop or bottom self-drawn id is set. */
    public boolean hasSelfdrawExpress() {
        return mNativeSelfDrawIdPop != null || mNativeSelfDrawIdBottom != null;
    }

    /** Records an ad click, so that coming back from it shows no hot-start splash. */
    public void updateAdClickTime() {
        CommonApp.getApp().onAdClicked();
    }

    public void sendResult(String key, int code) {
        CommonApp.getApp().sendResult(key, code);
    }
}

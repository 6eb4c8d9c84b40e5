/*
 * Connects the game activity to the ad SDK and runs banner, native, interstitial and
 * rewarded-video ads over the activity's content. The SDK starts in the constructor, and initAds
 * then either launches the cold-start splash activity or calls preloadAds. preloadAds adds the
 * overlay layouts, builds the ad objects and starts their first loads. SDK listeners write the
 * loaded data and error flags into fields, and the public show and hide methods read those fields,
 * show what is ready, then release it and reload. The show and hide paths use the preloaded
 * layouts without null checks, so preloadAds must run before them. Lifecycle callbacks pause the
 * banner refresh while in the background and destroy every ad object at the end.
 */
package cn.selmeza.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import cn.selmeza.common.CommonAdsInterface;
import cn.selmeza.common.CommonApp;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.MobCustomController;
import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives onResume, onPause and onDestroy only after it is added as an observer to a
 * LifecycleOwner; until then isInBackground stays false and nothing is torn down.
 */
public class AdsMgr extends CommonAdsInterface implements DefaultLifecycleObserver {
    /**
     * Full-screen container that holds the system banner; it is created only when a banner id is
     * configured, so it stays null otherwise.
     */
    private RelativeLayout mLayoutForBanner;               ///< for banner ad
    /**
     * Anchors the banner view to the bottom of mLayoutForBanner at full width and wrapped height;
     * it is built once in initSystemBanner.
     */
    private RelativeLayout.LayoutParams mAdviewLayoutParam; ///< for banner ad
    /**
     * Full-screen container for the template pop ad; showNativeTemplatePop adds the ad view
     * centred inside it and rebuilds the params below each time.
     */
    private RelativeLayout mLayoutForNativeExpressPop;      ///< for native Pop ad
    private RelativeLayout.LayoutParams mAdviewLayoutParamForNativeExpressPop;
    /**
     * Full-screen container for the template bottom ad; the ad view is placed at its bottom edge,
     * centred horizontally.
     */
    private RelativeLayout mLayoutForNativeExpressBottom;   ///< for native bottom ad
    private RelativeLayout.LayoutParams mAdviewLayoutParamForNativeExpressBottom;

    /**
     * The SDK starts here, before initAds or preloadAds can run; its result only reaches the log,
     * and nothing waits for onSuccess before ad objects are created.
     */
    public AdsMgr(Activity _act) {
        super(_act);

        initAdsSdk();
    }

    @Override
    public void initAds(String _key) {
        // The base class handles the key first, and the ids it may set are then read by the init
        // methods that preloadAds calls.
        super.initAds(_key);
        // With a splash the ads are not preloaded here; without one, preloadAds runs at once so
        // the layouts and ad objects exist before any show call.
        if (isValidColdSplash()) {
            Intent i = new Intent(mActivity, SplashActivity.class);
            mActivity.startActivity(i);
        } else {
            Log.i("hf2017-ads", "AdsMgr：跳过冷启动开屏");
            // The view-building init methods that this reaches run once per call, so each extra
            // call adds more overlay views to the activity.
            preloadAds();
        }
        ((OppoApp)CommonApp.getApp()).onColdSplashStarted();
    }

    /**
     * The self-drawn native banner takes precedence over the system banner, and showNativeBanner
     * itself falls back to the system banner while no valid native data has arrived.
     */
    @Override
    public void showBanner() {
        // A template id configured for the banner only produces a warning toast; execution still
        // continues to choose between the self-drawn and system banners.
        if (mNativeExpressIdBanner!=null) {
            Toast.makeText(mActivity, "原生模板不支持横幅广告配置！请使用自渲染横幅或系统横幅代替", Toast.LENGTH_LONG).show();
        }

        if (mNativeSelfDrawIdBanner!=null) {
            showNativeBanner();
        }
        else {
            showSystemBanner();
        }
    }

    /**
     * Both kinds are hidden without checking which one is showing, and each hide method returns
     * early when its own id is not configured.
     */
    @Override
    public void hideBanner() {
        hideSystemBanner();
        hideNativeBanner();
    }

    /**
     * Acts on three states: loaded shows the ad, failed retries the load, and a load still in
     * flight does nothing. The reload after a shown ad is started by onAdClose.
     */
    @Override
    public void showInterstitial() {
        Log.d("hf2017-ads", "AdsMgr -> showInterstitial");

        if (mInterstitialId == null) {
            return;
        }

        if (mInterstitialLoaded) {
            // Any template or self-drawn native ad is removed first so it does not stay on screen
            // under the interstitial.
            hideNativeExpress();
            mInterstitialAd.showAd();
            // Clearing the flag makes the next call wait until onAdReady fires for the load
            // started in onAdClose.
            mInterstitialLoaded = false;
        }
        else if (mIsInterstitialError) {
            mInterstitialAd.loadAd();
            // The error flag is cleared as the retry starts, so calls made while that retry is in
            // flight do not request yet another load.
            mIsInterstitialError = false;
        }
    }

    @Override
    public void showRewardVideo() {
        // Without a reward id the game still gets a result at once, NOT_PLAYED, so it is never
        // left waiting.
        if (mRewardId == null) {
            Toast.makeText(mActivity, "激励视频id没有配置！", Toast.LENGTH_LONG).show();
            sendResult("isReward", RewardAdCode.NOT_PLAYED);
        }
        else {
            // The reward flags are reset before each load. Only onReward during this play can set
            // mWillReward, and awardUser reads it on the play's first close.
            mWillReward = false;
            mRewardSent = false;
            // No video is kept preloaded; each request starts a new load, and onAdSuccess shows
            // the video as soon as it arrives.
            loadRewardVideo();
        }
    }

    @Override
    public void showNativeExpress(boolean _pop) {
        // The base class runs first; it receives the same pop or bottom choice before this class
        // decides which ad kind handles it.
        super.showNativeExpress(_pop);

        // When hasTemplateExpress() is true the self-drawn path is not tried, even if self-drawn
        // ids are also configured.
        if (hasTemplateExpress()) {
            if (_pop) {
                showNativeTemplatePop();
            }
            else {
                showNativeTemplateBottom();
            }
        } else if (hasSelfdrawExpress()) {
            if (_pop) {
                showSelfDrawNativePop();
            }
            else {
                showSelfDrawNativeBottom();
            }
        }
    }

    @Override
    public void hideNativeExpress() {
        super.hideNativeExpress();

        // Returns before touching any view when neither kind is configured; otherwise all four
        // hide methods run, and each checks its own state.
        if (!hasTemplateExpress() && !hasSelfdrawExpress())
        {
            return;
        }

        hideNativeTemplatePop();
        hideNativeTemplateBottom();

        hideSelfDrawNativePop();
        hideSelfDrawNativeBottom();
    }

    /**
     * Runs once from preloadAds; the container covers the whole content area, and the banner
     * placed in it later sits at the bottom through mAdviewLayoutParam.
     */
    private void initSystemBanner(){
        if (mBannerId == null) {
            return;
        }

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mLayoutForBanner = new RelativeLayout(mActivity);
        mActivity.addContentView(mLayoutForBanner, rlp);

        mAdviewLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mAdviewLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    /**
     * mIsBannerShow records that the banner is wanted even when no id exists; the 60 s re-show
     * task in bannerListener.onAdClose reads it.
     */
    public void showSystemBanner() {
        mIsBannerShow = true;
        if (mBannerId == null) {
            return;
        }
        loadSystemBanner();
    }

    /**
     * A BannerAd is created only when none exists, so it is reused for repeated loads until
     * destroySystemBanner sets it to null; loadAd runs on every call.
     */
    private void loadSystemBanner() {
        if (mBannerAd == null) {
            mBannerAd = new BannerAd(mActivity, mBannerId);
            mBannerAd.setAdListener(bannerListener);
            View adv = mBannerAd.getAdView();
            if (adv != null) {
                // The view is attached only when the BannerAd is created; removeAllViews clears
                // any view left by an earlier BannerAd.
                mLayoutForBanner.removeAllViews();
                mLayoutForBanner.addView(adv, mAdviewLayoutParam);
                adv.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        mBannerAd.loadAd();
    }

    /**
     * hide system banner
     */
    public void hideSystemBanner() {
        // Clearing the flag before the id check also stops the pending re-show task from bringing
        // the banner back.
        mIsBannerShow = false;
        if (mBannerId == null) {
            return;
        }

        Log.d("hf2017-ads", "AdsMgr -> hideSystemBanner");
        // The banner is destroyed rather than hidden, so the next showSystemBanner builds a new
        // BannerAd and attaches its view again.
        destroySystemBanner();
    }

    /**
     * Does nothing when no BannerAd exists, so hideSystemBanner, the failure callbacks and
     * onDestroy can all call it in any order.
     */
    private void destroySystemBanner() {
        if (mBannerAd != null) {
            mLayoutForBanner.removeAllViews();
            mBannerAd.destroyAd();
            mBannerAd = null;
        }
    }

    /**
     * Interval for the self-drawn banner refresh timer, in the milliseconds that
     * Handler.postDelayed takes: 1000 * 30 = 30000 ms, which is 30 seconds.
     */
    private long SELF_BANNER_REFRESH_DELAY = 1000 * 30;
    /**
     * The first load starts here, and the inflated view stays GONE until showNativeBanner has
     * valid data. It is added with mAdviewLayoutParamForSelfDraw, which preloadAds assigns just
     * before calling this method, so that order must hold.
     */
    private void initNativeBanner() {
        if (mNativeSelfDrawIdBanner == null) {
            return;
        }
        mNativeAdvanceAdBanner = new NativeAdvanceAd(mActivity, mNativeSelfDrawIdBanner, nativeBannerListener);
        mNativeAdvanceAdBanner.loadAd();

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSelfDrawNativeBannerView = inflater.inflate(R.layout.activity_selfdraw_banner_ads, null);
        mActivity.addContentView(mSelfDrawNativeBannerView, mAdviewLayoutParamForSelfDraw);
        mSelfDrawNativeBannerView.setVisibility(View.GONE);

        // The refresh timer starts only when a banner id exists, so
        // mSelfDrawNativeBannerTimerHandler stays null without one.
        initTimer();
    }

    /**
     * Called from showBanner, and also from nativeBannerListener each time new data arrives while
     * the banner is wanted. That second path is how a 30 s refresh replaces the shown ad.
     */
    private void showNativeBanner() {
        Log.d("hf2017-ads", "showNativeBanner");
        if (mNativeSelfDrawIdBanner == null) {
            return;
        }

        // Set before the data check, so a load that finishes later still shows the banner through
        // the listener.
        mSelfDrawNativeBannerShow = true;

        // isAdValid is checked as well as null, because data kept since an earlier load may no
        // longer be usable.
        if (mINativeAdDataBanner != null && mINativeAdDataBanner.isAdValid()) {

            // This also clears mIsBannerShow, so a pending system banner re-show after a close
            // does not appear over the native banner.
            hideSystemBanner();
            mSelfDrawNativeBannerView.setVisibility(View.VISIBLE);

            // Only the first icon file is used; the icon view is left untouched when the list is
            // null or empty.
            if (mINativeAdDataBanner.getIconFiles() != null && mINativeAdDataBanner.getIconFiles().size() > 0) {
                String iconUrl = mINativeAdDataBanner.getIconFiles().get(0).getUrl();
                ImageView iconView = mActivity.findViewById(R.id.img_native_selfdraw_banner);
                showImage(iconUrl, iconView);
            }

            if (mINativeAdDataBanner.getLogoFile()!=null) {
                ImageView logoView = mActivity.findViewById(R.id.native_banner_logo119);
                showImage(mINativeAdDataBanner.getLogoFile().getUrl(), logoView);
            }

            // A null title, description or button text becomes an empty string, so no text view
            // shows the word null.
            mAQuery.id(R.id.native_banner_title).text(mINativeAdDataBanner.getTitle() != null ? mINativeAdDataBanner.getTitle() : "");
            mAQuery.id(R.id.native_banner_Desc).text(mINativeAdDataBanner.getDesc() != null ? mINativeAdDataBanner.getDesc() : "");
            mAQuery.id(R.id.native_banner_clickButton).text(mINativeAdDataBanner.getClickBnText() != null ? mINativeAdDataBanner.getClickBnText() : "");
            // Closing only hides the view; mSelfDrawNativeBannerShow stays true, and restartTimer
            // sets the next refresh 30 s from the close, when new data brings the banner back.
            mAQuery.id(R.id.native_banner_close).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("hf2017-ads", "自渲染横幅广告关闭");
                    mSelfDrawNativeBannerView.setVisibility(View.GONE);

                    restartTimer();
                }
            });

            // 设置广告事件监听
            mINativeAdDataBanner.setInteractListener(new INativeAdvanceInteractListener() {
                @Override
                public void onClick() {
                    Log.d("hf2017-ads", "原生横幅 广告点击");
                    // A click starts a new load at once, and nativeBannerListener shows the new
                    // data because the show flag is still set.
                    mNativeAdvanceAdBanner.loadAd();
                    updateAdClickTime();
                }

                @Override
                public void onError(int i, String s) {
                    // 广告渲染出错
                    Log.d("hf2017-ads", "原生广告出错，ret:" + i + ",msg:" + s);
                }

                @Override
                public void onShow() {
                    // 广告展示
                    Log.d("hf2017-ads", "原生横幅 广告展示");
                }
            });

            // 注册广告容器，参数：广告所在的Activity，在res/layout目录下新定义的容器，广告的可交互view。
            NativeAdvanceContainer advanceContainer = mActivity.findViewById(R.id.native_banner_container);
            // Only these two views are handed to bindToView as click targets for the SDK.
            List<View> clickViewList = new ArrayList<>();
            clickViewList.add(mActivity.findViewById(R.id.native_banner_bottom));
            clickViewList.add(mActivity.findViewById(R.id.native_banner_clickButton));
            mINativeAdDataBanner.bindToView(mActivity, advanceContainer, clickViewList);
        }
        else {
            // With no valid native data yet, the system banner fills in; if native data arrives
            // later, showNativeBanner runs again and hides the system banner.
            showSystemBanner();
        }
    }

    /**
     * Clearing the flag stops the timer refresh and the load listener from showing the banner
     * again, but the timer itself keeps running.
     */
    private void hideNativeBanner() {
        if (mNativeSelfDrawIdBanner == null) {
            return;
        }

        mSelfDrawNativeBannerShow = false;

        mSelfDrawNativeBannerView.setVisibility(View.GONE);
    }

    /**
     * Full-screen, centred params that preloadAds sets before any view that uses them is added;
     * the same object is shared by the banner, pop and bottom self-drawn views.
     */
    private RelativeLayout.LayoutParams mAdviewLayoutParamForSelfDraw = null;
    /**
     * Both views are inflated and added even when their ids are null, so the hide methods can
     * always refer to them. The ad objects, and their first loads, exist only when an id is
     * configured.
     */
    private void initSelfDrawNative() {
        if (mNativeSelfDrawIdPop != null) {
            mNativeAdvanceAd = new NativeAdvanceAd(mActivity, mNativeSelfDrawIdPop, selfDrawNativeListenerPop);
            mNativeAdvanceAd.loadAd();
        }

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSelfDrawNativePopView = inflater.inflate(R.layout.activity_selfdraw_pop_ads, null);
        mActivity.addContentView(mSelfDrawNativePopView, mAdviewLayoutParamForSelfDraw);
        mSelfDrawNativePopView.setVisibility(View.GONE);

        if (mNativeSelfDrawIdBottom != null) {
            mNativeAdvanceAdBottom = new NativeAdvanceAd(mActivity, mNativeSelfDrawIdBottom, selfDrawNativeListenerBottom);
            mNativeAdvanceAdBottom.loadAd();
        }

        mSelfDrawNativeBottomView = inflater.inflate(R.layout.activity_selfdraw_bottom_ads, null);
        mActivity.addContentView(mSelfDrawNativeBottomView, mAdviewLayoutParamForSelfDraw);
        mSelfDrawNativeBottomView.setVisibility(View.GONE);

    }

    /**
     * The bottom ad is hidden first so only one self-drawn ad shows at a time. Without valid data
     * the method falls back to an interstitial.
     */
    private void showSelfDrawNativePop() {
        Log.d("hf2017-ads", "showSelfDrawNativePop");
        hideSelfDrawNativeBottom();

        if (mINativeAdData != null && mINativeAdData.isAdValid()) {

            mSelfDrawNativePopView.setVisibility(View.VISIBLE);
            // A clickable full-screen overlay takes the touches that reach it instead of passing
            // them to the views beneath; hideSelfDrawNativePop turns both flags off again.
            mSelfDrawNativePopView.setClickable(true);
            mSelfDrawNativePopView.setFocusable(true);

            ImageView selfdrawPopImage = mActivity.findViewById(R.id.img_selfdraw_pop);
            MediaView selfdrawPopVideo = mActivity.findViewById(R.id.video_selfdraw_pop);

            mAQuery.id(R.id.native_ads_pop_title).text(mINativeAdData.getTitle() != null ? mINativeAdData.getTitle() : "");
            mAQuery.id(R.id.native_ads_pop_Desc).text(mINativeAdData.getDesc() != null ? mINativeAdData.getDesc() : "");

            // Closing goes through hideSelfDrawNativePop, which releases the shown data and starts
            // a new load because the view is visible at that moment.
            mAQuery.id(R.id.native_ads_pop_close).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("hf2017-ads", "自渲染原生广告关闭");
                    hideSelfDrawNativePop();
                }
            });

            // 设置广告事件监听
            mINativeAdData.setInteractListener(new INativeAdvanceInteractListener() {
                @Override
                public void onClick() {
                    Log.d("hf2017-ads", "自渲染原生广告点击");
                    // A click also hides the pop, so a click counts as consuming the ad, the same
                    // as a close.
                    hideSelfDrawNativePop();
                    updateAdClickTime();
                }

                @Override
                public void onError(int i, String s) {
                    // 广告渲染出错
                    Log.d("hf2017-ads", "自渲染原生广告出错，ret:" + i + ",msg:" + s);
                }

                @Override
                public void onShow() {
                    // 广告展示
                    Log.d("hf2017-ads", "自渲染原生广告展示");
                }
            });

            // 注册广告容器，参数：广告所在的Activity，在res/layout目录下新定义的容器，广告的可交互view。
            NativeAdvanceContainer advanceContainer = mActivity.findViewById(R.id.advance_container);
            // The bottom area and the action view are the click targets registered with the SDK;
            // the image and text views inside the container are not listed.
            List<View> clickViewList = new ArrayList<>();
            clickViewList.add(mActivity.findViewById(R.id.native_ads_pop_bottom));
            clickViewList.add(mActivity.findViewById(R.id.native_ads_pop_action));
            mINativeAdData.bindToView(mActivity, advanceContainer, clickViewList);

            // 13: 视频素材
            if (mINativeAdData.getCreativeType() == 13) {
                // Video creatives hide the image view and play in the MediaView; the else path
                // shows the first image file, or else the first icon file, and loads nothing when
                // both lists are empty.
                selfdrawPopImage.setVisibility(View.GONE);
                selfdrawPopVideo.setVisibility(View.VISIBLE);
                mINativeAdData.bindMediaView(mActivity, selfdrawPopVideo, new INativeAdvanceMediaListener() {

                    @Override
                    public void onVideoPlayStart() {
                        Log.d("hf2017-ads", "onVideoPlayStartReport");
                    }

                    @Override
                    public void onVideoPlayError(int code, String msg) {
                        Log.d("hf2017-ads", "onVideoPlayError :code = "+code+",msg = "+msg);
                    }

                    @Override
                    public void onVideoPlayComplete() {
                        Log.d("hf2017-ads", "onVideoPlayComplete");
                    }
                });

            } else {
                selfdrawPopImage.setVisibility(View.VISIBLE);
                selfdrawPopVideo.setVisibility(View.GONE);
                if (mINativeAdData.getImgFiles() != null && mINativeAdData.getImgFiles().size() > 0) {
                    String url = mINativeAdData.getImgFiles().get(0).getUrl();
                    showImage(url, selfdrawPopImage);
                } else {
                    if (mINativeAdData.getIconFiles() != null && mINativeAdData.getIconFiles().size() > 0) {
                        String url = mINativeAdData.getIconFiles().get(0).getUrl();
                        showImage(url, selfdrawPopImage);
                    }
                }
            }
        }
        else {
            // The reload runs only when a pop id was configured; showInterstitial returns on its
            // own when no interstitial id exists, so a missing pop ad may turn into an
            // interstitial.
            if (mNativeAdvanceAd!=null) {
                mNativeAdvanceAd.loadAd();
            }
            showInterstitial();
        }
    }

    private void hideSelfDrawNativePop() {
        // Data is released and reloaded only when the view was visible, that is after a real show,
        // so hiding an already hidden pop does not throw away unshown data.
        if (mNativeAdvanceAd != null && mSelfDrawNativePopView.getVisibility() == View.VISIBLE) {

            if (mINativeAdData != null) {
                mINativeAdData.release();
                // Setting the field to null makes the next show take the fallback path until
                // selfDrawNativeListenerPop stores the new data.
                mINativeAdData = null;
            }

            mNativeAdvanceAd.loadAd();
        }

        mSelfDrawNativePopView.setClickable(false);
        mSelfDrawNativePopView.setFocusable(false);
        mSelfDrawNativePopView.setVisibility(View.GONE);
    }

    /**
     * Mirrors the pop path, but the pop is hidden first, and the fallback to an interstitial
     * depends on mUseInsertIfNoSelfDrawBottom.
     */
    private void showSelfDrawNativeBottom() {
        Log.d("hf2017-ads", "showSelfDrawNativeBottom");
        hideSelfDrawNativePop();

        if (mINativeAdDataBottom != null && mINativeAdDataBottom.isAdValid()) {

            mSelfDrawNativeBottomView.setVisibility(View.VISIBLE);

            ImageView selfdrawBottomImage = mActivity.findViewById(R.id.img_selfdraw_bottom);
            MediaView selfdrawBottomVideo = mActivity.findViewById(R.id.video_selfdraw_bottom);

            // The button gets the ad's text or a fixed default label, and is then hidden at once,
            // so only the bottom text view is registered for clicks below.
            mAQuery.id(R.id.native_ads_bottom_clickButton).text(mINativeAdDataBottom.getClickBnText() != null ? mINativeAdDataBottom.getClickBnText() : "查看详情");
            mActivity.findViewById(R.id.native_ads_bottom_clickButton).setVisibility(View.GONE);
            mAQuery.id(R.id.native_ads_bottom_close).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("hf2017-ads", "自渲染原生广告关闭");
                    hideSelfDrawNativeBottom();
                }
            });

            // 设置广告事件监听
            mINativeAdDataBottom.setInteractListener(new INativeAdvanceInteractListener() {
                @Override
                public void onClick() {
                    Log.d("hf2017-ads", "自渲染原生广告点击");
                    hideSelfDrawNativeBottom();
                    updateAdClickTime();
                }

                @Override
                public void onError(int i, String s) {
                    // 广告渲染出错
                    Log.d("hf2017-ads", "自渲染原生广告出错，ret:" + i + ",msg:" + s);
                }

                @Override
                public void onShow() {
                    // 广告展示
                    Log.d("hf2017-ads", "自渲染原生广告展示");
                }
            });

            // 注册广告容器，参数：广告所在的Activity，在res/layout目录下新定义的容器，广告的可交互view。
            NativeAdvanceContainer advanceContainer = mActivity.findViewById(R.id.native_ads_bottom_bottom);
            List<View> clickViewList = new ArrayList<>();
            clickViewList.add(mActivity.findViewById(R.id.native_ads_bottom_bottomText));
            mINativeAdDataBottom.bindToView(mActivity, advanceContainer, clickViewList);

            Log.d("hf2017-ads", "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx"+mINativeAdDataBottom.getCreativeType());

            // 13: 视频素材
            if (mINativeAdDataBottom.getCreativeType() == 13) {
                selfdrawBottomImage.setVisibility(View.GONE);
                selfdrawBottomVideo.setVisibility(View.VISIBLE);
                mINativeAdDataBottom.bindMediaView(mActivity, selfdrawBottomVideo, new INativeAdvanceMediaListener() {

                    @Override
                    public void onVideoPlayStart() {
                        Log.d("hf2017-ads", "onVideoPlayStartReport");
                    }

                    @Override
                    public void onVideoPlayError(int code, String msg) {
                        Log.d("hf2017-ads", "onVideoPlayError :code = "+code+",msg = "+msg);
                    }

                    @Override
                    public void onVideoPlayComplete() {
                        Log.d("hf2017-ads", "onVideoPlayComplete");
                    }
                });
                // Video creatives clear the title and description, while the image path fills them
                // in from the ad data.
                mAQuery.id(R.id.native_ads_bottom_title).text("");
                mAQuery.id(R.id.native_ads_bottom_Desc).text("");
            } else {
                selfdrawBottomImage.setVisibility(View.VISIBLE);
                selfdrawBottomVideo.setVisibility(View.GONE);
                if (mINativeAdDataBottom.getImgFiles() != null && mINativeAdDataBottom.getImgFiles().size() > 0) {
                    String url = mINativeAdDataBottom.getImgFiles().get(0).getUrl();
                    showImage(url, selfdrawBottomImage);
                } else {
                    if (mINativeAdDataBottom.getIconFiles() != null && mINativeAdDataBottom.getIconFiles().size() > 0) {
                        String url = mINativeAdDataBottom.getIconFiles().get(0).getUrl();
                        showImage(url, selfdrawBottomImage);
                    }
                }
                mAQuery.id(R.id.native_ads_bottom_title).text(mINativeAdDataBottom.getTitle() != null ? mINativeAdDataBottom.getTitle() : "");
                mAQuery.id(R.id.native_ads_bottom_Desc).text(mINativeAdDataBottom.getDesc() != null ? mINativeAdDataBottom.getDesc() : "");
            }
        }
        else {
            // The reload needs a configured bottom id; the interstitial fallback happens only when
            // the base-class flag allows it.
            if (mNativeAdvanceAdBottom!=null) {
                mNativeAdvanceAdBottom.loadAd();
            }
            if (mUseInsertIfNoSelfDrawBottom) {
                showInterstitial();
            }
        }
    }

    private void hideSelfDrawNativeBottom() {
        // Same rule as the pop: release and reload only after the view was actually shown. Its
        // clickable state is not changed here.
        if (mNativeAdvanceAdBottom != null && mSelfDrawNativeBottomView.getVisibility()==View.VISIBLE) {

            if (mINativeAdDataBottom!=null) {
                mINativeAdDataBottom.release();
                mINativeAdDataBottom = null;
            }

            mNativeAdvanceAdBottom.loadAd();
        }

        mSelfDrawNativeBottomView.setVisibility(View.GONE);
    }

    ///////////////////////////////////////////////////////////////////////
    ///// 原生模板
    private NativeTempletAd mNativeTemplateAdPop = null;
    /**
     * Holds the rendered template view that waits for a show call; null means nothing is ready,
     * either because a load is pending or failed or because the view was just used.
     */
    private INativeTempletAdView mINativeTemplateAdViewPop = null;
    /**
     * Set by onAdFailed and cleared by showNativeTemplatePop when it starts a retry; no other path
     * retries a failed template load.
     */
    private boolean mNativeTemplateLoadErrorPop = false;
    private INativeTempletAdListener nativeExpressAdListenerPop = new INativeTempletAdListener() {

        @Override
        public void onAdFailed(NativeAdError error) {
            Log.d("hf2017-ads", "NativeAd Pop onAdFail");
            mNativeTemplateLoadErrorPop = true;
        }

        @Override
        public void onAdSuccess(List<INativeTempletAdView> list) {
            Log.d("hf2017-ads", "NativeAd Pop onAdSuccess");
            if (list!=null && list.size()>0) {
                // Any earlier view is destroyed before the new one replaces it, so at most one
                // rendered view is held at a time.
                if (mINativeTemplateAdViewPop != null) {
                    mINativeTemplateAdViewPop.destroy();
                }

                // The container is made visible again after hideNativeTemplatePop set it to GONE,
                // but it is emptied here. The new view is attached only on the next
                // showNativeTemplatePop.
                if (mLayoutForNativeExpressPop.getVisibility() != View.VISIBLE) {
                    mLayoutForNativeExpressPop.setVisibility(View.VISIBLE);
                }

                if (mLayoutForNativeExpressPop.getChildCount() > 0) {
                    mLayoutForNativeExpressPop.removeAllViews();
                }

                // 拿到ad view
                mINativeTemplateAdViewPop = list.get(0);

                // Rendering happens at load time, so a later show only has to attach the view.
                mINativeTemplateAdViewPop.render();
            }
        }

        @Override
        public void onAdClick(INativeTempletAdView iNativeTempletAdView) {
            Log.d("hf2017-ads", "NativeAd Pop onAdClick");
            // A click hides the ad, and that hide destroys the view and starts the next load.
            updateAdClickTime();
            hideNativeTemplatePop();
        }

        @Override
        public void onAdClose(INativeTempletAdView iNativeTempletAdView) {
            Log.d("hf2017-ads", "NativeAd Pop onAdClose");
            hideNativeTemplatePop();
        }

        @Override
        public void onAdShow(INativeTempletAdView iNativeTempletAdView) {
            Log.d("hf2017-ads", "NativeAd Pop onAdShow");
        }

        @Override
        public void onRenderSuccess(INativeTempletAdView iNativeTempletAdView) {
            Log.d("hf2017-ads", "NativeAd Pop onRenderSuccess");
        }

        @Override
        public void onRenderFailed(NativeAdError error, INativeTempletAdView iNativeTempletAdView) {
            Log.d("hf2017-ads", "NativeAd  Pop onRenderFailed");
            // hideNativeTemplatePop acts only when a view is attached to the container, so a
            // render failure before any show leaves the held view in place.
            hideNativeTemplatePop();
        }
    };

    /**
     * Builds the ad size from the screen width in dp, with height equal to width / 1.78. Example:
     * 1080 px at density 3.0 gives 360 dp wide and (int)(360 / 1.78) = 202 dp high.
     */
    private void initNativeTemplatePop() {
        if (mNativeExpressIdPop == null) {
            Log.d("hf2017-ads", "AdsMgr -> 未配置模板插屏广告id！");
            return;
        }

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mLayoutForNativeExpressPop = new RelativeLayout(mActivity);
        mActivity.addContentView(mLayoutForNativeExpressPop, rlp);

        Display dp=mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics m = new DisplayMetrics();
        dp.getMetrics(m);

        // The int casts cut off any fraction, so both sizes round down to whole dp.
        int adWidthValue = (int)(m.widthPixels / m.density);
        int adHeightValue = (int)(adWidthValue/1.78);

        NativeAdSize adSize = new NativeAdSize.Builder()
                .setWidthInDp(adWidthValue)
                .setHeightInDp(adHeightValue)
                .build();
        // 创建NativeTempletAd
        mNativeTemplateAdPop = new NativeTempletAd(mActivity, mNativeExpressIdPop, adSize, nativeExpressAdListenerPop);

        // 请求广告
        mNativeTemplateAdPop.loadAd();
    }

    /**
     * show feeds ad
     */
    public void showNativeTemplatePop() {
        // Shows the ready view, or retries after a failed load; while a load is still pending
        // nothing shows, and onAdSuccess does not attach the view later on its own.
        if (mNativeExpressIdPop == null) {
            Log.d("hf2017-ads", "AdsMgr -> 未配置原生模板插屏广告id");
            return;
        }

        // The bottom template is removed first, so that only one template ad is on screen.
        hideNativeTemplateBottom();

        if (mINativeTemplateAdViewPop != null) {
            Log.d("hf2017-ads", "AdsMgr -> 原生模板 Pop show");
            View adv = mINativeTemplateAdViewPop.getAdView();
            if (adv != null) {
                mLayoutForNativeExpressPop.removeAllViews();

                // The params are rebuilt on each show, centring the view both ways in the
                // full-screen container.
                mAdviewLayoutParamForNativeExpressPop = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mAdviewLayoutParamForNativeExpressPop.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mAdviewLayoutParamForNativeExpressPop.addRule(RelativeLayout.CENTER_VERTICAL);
                mLayoutForNativeExpressPop.addView(adv, mAdviewLayoutParamForNativeExpressPop);
            }
        }
        else if (mNativeTemplateLoadErrorPop) {
            // mNativeTemplateAdPop exists whenever mNativeExpressIdPop is set, because
            // initNativeTemplatePop creates it under the same check.
            mNativeTemplateAdPop.loadAd();
            mNativeTemplateLoadErrorPop = false;
        }
    }

    /**
     * hide feeds ad
     */
    public void hideNativeTemplatePop() {
        Log.d("hf2017-ads", "hideFeedAd Pop");
        if (mNativeExpressIdPop == null) {
            return;
        }
        // The child-count check means hiding a pop that was never shown keeps the ready view and
        // does not start a new load.
        if (mLayoutForNativeExpressPop != null && mLayoutForNativeExpressPop.getChildCount() > 0) {
            mLayoutForNativeExpressPop.removeAllViews();
            mLayoutForNativeExpressPop.setVisibility(View.GONE);
            // The shown view is spent: the next show waits for the reload, or retries a failed one.
            mINativeTemplateAdViewPop.destroy();
            mINativeTemplateAdViewPop = null;

            // 重新请求广告
            mNativeTemplateAdPop.loadAd();
        }
    }

    /**
     * Bottom counterparts of the pop template fields, with the same null-means-not-ready and
     * retry-flag rules.
     */
    private NativeTempletAd mNativeTemplateAdBottom = null;
    private INativeTempletAdView mINativeTemplateAdViewBottom = null;
    private boolean mNativeTemplateLoadErrorBottom = false;
    private INativeTempletAdListener nativeExpressAdListenerBottom = new INativeTempletAdListener() {

        @Override
        public void onAdFailed(NativeAdError error) {
            Log.d("hf2017-ads", "NativeAd onAdFail");
            // Only showNativeTemplateBottom reads this flag, and it retries the load on the next
            // show.
            mNativeTemplateLoadErrorBottom = true;
        }

        @Override
        public void onAdSuccess(List<INativeTempletAdView> list) {
            Log.d("hf2017-ads", "NativeAd Bottom onAdSuccess");
            if (list!=null && list.size()>0) {
                if (mINativeTemplateAdViewBottom != null) {
                    mINativeTemplateAdViewBottom.destroy();
                }

                // As with the pop, the container becomes visible but empty;
                // showNativeTemplateBottom attaches the new view.
                if (mLayoutForNativeExpressBottom.getVisibility() != View.VISIBLE) {
                    mLayoutForNativeExpressBottom.setVisibility(View.VISIBLE);
                }

                if (mLayoutForNativeExpressBottom.getChildCount() > 0) {
                    mLayoutForNativeExpressBottom.removeAllViews();
                }
                // 拿到ad view
                mINativeTemplateAdViewBottom = list.get(0);
                mINativeTemplateAdViewBottom.render();
            }
        }

        @Override
        public void onAdClick(INativeTempletAdView iNativeTempletAdView) {
            Log.d("hf2017-ads", "NativeAd onAdClick");
            updateAdClickTime();
            // The click hides the ad, destroys the view and reloads, so each shown template view
            // is used only once.
            hideNativeTemplateBottom();
        }

        @Override
        public void onAdClose(INativeTempletAdView iNativeTempletAdView) {
            Log.d("hf2017-ads", "NativeAd onAdClose");
            hideNativeTemplateBottom();
        }

        @Override
        public void onAdShow(INativeTempletAdView iNativeTempletAdView) {
            Log.d("hf2017-ads", "NativeAd onAdShow");
        }

        @Override
        public void onRenderSuccess(INativeTempletAdView iNativeTempletAdView) {
            Log.d("hf2017-ads", "NativeAd onRenderSuccess");
        }

        @Override
        public void onRenderFailed(NativeAdError nativeAdError, INativeTempletAdView iNativeTempletAdView) {
            Log.d("hf2017-ads", "NativeAd onRenderFailed");
            // Only an ad view already attached to the container is removed here; otherwise the
            // hide returns without doing anything.
            hideNativeTemplateBottom();
        }
    };

    /**
     * Uses the same size rule as the pop; for a 1080 px wide screen at density 3.0 that is 360 x
     * 202 dp.
     */
    private void initNativeTemplateBottom() {
        if (mNativeExpressIdBottom == null) {
            Log.d("hf2017-ads", "AdsMgr -> 未配置模板底部广告id！");
            return;
        }

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mLayoutForNativeExpressBottom = new RelativeLayout(mActivity);
        mActivity.addContentView(mLayoutForNativeExpressBottom, rlp);

        Display dp=mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics m = new DisplayMetrics();
        dp.getMetrics(m);

        int adWidthValue = (int)(m.widthPixels / m.density);
        int adHeightValue = (int)(adWidthValue/1.78);

        NativeAdSize adSize = new NativeAdSize.Builder()
                .setWidthInDp(adWidthValue)
                .setHeightInDp(adHeightValue)
                .build();
        // 创建NativeTempletAd
        mNativeTemplateAdBottom = new NativeTempletAd(mActivity, mNativeExpressIdBottom, adSize, nativeExpressAdListenerBottom);

        // 请求广告
        mNativeTemplateAdBottom.loadAd();
    }

    /**
     * show feeds ad
     */
    public void showNativeTemplateBottom() {
        if (mNativeExpressIdBottom == null) {
            return;
        }

        // The pop template is hidden first, so the two template ads never show together.
        hideNativeTemplatePop();

        if (mINativeTemplateAdViewBottom != null) {
            Log.d("hf2017-ads", "AdsMgr -> showNativeTemplateBottom");
            View adv = mINativeTemplateAdViewBottom.getAdView();
            if (adv != null) {
                mLayoutForNativeExpressBottom.removeAllViews();

                mAdviewLayoutParamForNativeExpressBottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mAdviewLayoutParamForNativeExpressBottom.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // Same as the pop placement, except that the view is pinned to the bottom edge
                // instead of centred vertically.
                mAdviewLayoutParamForNativeExpressBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mLayoutForNativeExpressBottom.addView(adv, mAdviewLayoutParamForNativeExpressBottom);
            }
        }
        else if (mNativeTemplateLoadErrorBottom) {
            mNativeTemplateAdBottom.loadAd();
            mNativeTemplateLoadErrorBottom = false;
        }
    }

    /**
     * hide feeds ad
     */
    public void hideNativeTemplateBottom() {
        Log.d("hf2017-ads", "AdsMgr -> hideNativeTemplateBottom");
        if (mNativeExpressIdBottom == null) {
            return;
        }
        // Without an attached view there is nothing to destroy, so the pending or ready ad is
        // kept.
        if (mLayoutForNativeExpressBottom != null && mLayoutForNativeExpressBottom.getChildCount() > 0) {
            mLayoutForNativeExpressBottom.removeAllViews();
            mLayoutForNativeExpressBottom.setVisibility(View.GONE);
            mINativeTemplateAdViewBottom.destroy();
            mINativeTemplateAdViewBottom = null;

            // 重新请求广告
            mNativeTemplateAdBottom.loadAd();
        }
    }


    ///////////////////////////////////////////////////////////////////////
    ///// 自渲染原生广告

    private AQuery mAQuery = null;

    /**
     * Self-drawn pop and bottom state: each data field is null until its load listener fills it,
     * and is cleared again by the matching hide after a show.
     */
    private NativeAdvanceAd mNativeAdvanceAd = null;
    private INativeAdvanceData mINativeAdData = null;
    private View mSelfDrawNativePopView = null;
    private NativeAdvanceAd mNativeAdvanceAdBottom = null;
    private INativeAdvanceData mINativeAdDataBottom = null;
    private View mSelfDrawNativeBottomView = null;

    // 自渲染广告加载回调
    private INativeAdvanceLoadListener selfDrawNativeListenerPop = new INativeAdvanceLoadListener() {
        @Override
        public void onAdSuccess(List<INativeAdvanceData> list) {
            // Only the first item of a successful load is kept; a failed load leaves earlier data
            // in place, and isAdValid decides at show time whether it can be used.
            if (list != null && list.size() > 0) {
                mINativeAdData = list.get(0);

                Log.d("hf2017-ads", "加载自渲染原生广告成功");
            }
        }

        @Override
        public void onAdFailed(int code, String msg) {
            Log.d("hf2017-ads", "加载自渲染原生广告失败,错误码："+code+",msg:"+msg);
        }
    };

    // 自渲染广告加载回调
    private INativeAdvanceLoadListener selfDrawNativeListenerBottom = new INativeAdvanceLoadListener() {
        @Override
        public void onAdSuccess(List<INativeAdvanceData> list) {
            // Replaces the stored bottom data even when the earlier data was never shown; the
            // earlier object is not released here.
            if (list != null && list.size() > 0) {
                mINativeAdDataBottom = list.get(0);

                Log.d("hf2017-ads", "加载自渲染原生底部成功");
            }
        }

        @Override
        public void onAdFailed(int code, String msg) {
            Log.d("hf2017-ads", "加载自渲染原生底部失败,错误码："+code+",msg:"+msg);
        }
    };

    ///////////////////////////////////////////////////////////////////////
    ///// 自渲染原生横幅广告

    private NativeAdvanceAd mNativeAdvanceAdBanner = null;
    private INativeAdvanceData mINativeAdDataBanner = null;
    private View mSelfDrawNativeBannerView = null;
    /**
     * True while the game wants the self-drawn banner; the load listener and the refresh timer
     * both read it before they act.
     */
    private boolean mSelfDrawNativeBannerShow = false;
    /**
     * Created in initNativeBanner only, so both timer fields stay null when no banner id is
     * configured.
     */
    private Handler mSelfDrawNativeBannerTimerHandler = null;
    private Runnable mSelfDrawNativeBannerTimerTask = null;

    // 自渲染横幅广告加载回调
    private INativeAdvanceLoadListener nativeBannerListener = new INativeAdvanceLoadListener() {
        @Override
        public void onAdSuccess(List<INativeAdvanceData> list) {
            // When the banner is wanted, new data is shown right away; this is how each timer
            // refresh swaps in a fresh ad.
            if (list != null && list.size() > 0) {
                mINativeAdDataBanner = list.get(0);
                Log.d("hf2017-ads", "原生横幅 加载自渲染原生广告成功");
                if (mSelfDrawNativeBannerShow) {
                    showNativeBanner();
                }
            }
        }

        @Override
        public void onAdFailed(int code, String msg) {
            Log.d("hf2017-ads", "原生横幅 加载自渲染原生广告失败,错误码："+code+",msg:"+msg);
        }
    };

    /**
     * Handler() binds to the calling thread's Looper. The task refreshes, then re-posts itself
     * through restartTimer, which makes a chain repeating every 30 s until onDestroy removes it.
     */
    private void initTimer() {
        mSelfDrawNativeBannerTimerHandler = new Handler();
        mSelfDrawNativeBannerTimerTask = new Runnable() {
            public void run() {
                Log.d("hf2017-ads", "Native Banner Timer");
                refreshNativeBanner();
                restartTimer();
            }
        };

        mSelfDrawNativeBannerTimerHandler.postDelayed(mSelfDrawNativeBannerTimerTask, SELF_BANNER_REFRESH_DELAY);
    }

    private void restartTimer() {
        // The pending run is removed first so at most one is queued; without this, a close click
        // would start a second refresh chain.
        mSelfDrawNativeBannerTimerHandler.removeCallbacks(mSelfDrawNativeBannerTimerTask);
        mSelfDrawNativeBannerTimerHandler.postDelayed(mSelfDrawNativeBannerTimerTask, SELF_BANNER_REFRESH_DELAY);
    }

    /**
     * Set by onPause and cleared by onResume; only refreshNativeBanner reads it.
     */
    private boolean isInBackground = false;
    private void refreshNativeBanner() {
        // Only the refresh is skipped; the timer keeps re-posting itself, so refreshes go on at
        // the first tick after onResume.
        if (isInBackground) {
            Log.d("hf2017-ads", "游戏处于后台时，跳过横幅刷新处理");
            return;
        }

        if (mSelfDrawNativeBannerView!=null && mSelfDrawNativeBannerShow) {
            // With blink on, the banner stays hidden from the moment of the request until
            // onAdSuccess shows the new data; if that load fails it stays hidden until a later
            // refresh succeeds.
            if (mNativeBannerBlink) {
                mSelfDrawNativeBannerView.setVisibility(View.GONE);    // 对于设定闪烁的横幅，在刷新时，先隐藏显示，再触发请求
            }
            mNativeAdvanceAdBanner.loadAd();
        }
    }

    ///////////////////////////////////////////////////////////////////////
    ///// 插屏广告

    private InterstitialAd mInterstitialAd = null;
    /**
     * Set by onAdReady and cleared when showInterstitial shows the ad.
     */
    private boolean mInterstitialLoaded = false;
    /**
     * Set by either failure callback; showInterstitial reads it to decide whether to start a new
     * load.
     */
    private boolean mIsInterstitialError = false;
    private IInterstitialAdListener interstitialAdListener = new IInterstitialAdListener() {
        @Override
        public void onAdReady() {
            Log.d("hf2017-ads", "AdsMgr -> InterstitialAd onAdReady");
            mInterstitialLoaded = true;
        }

        @Override
        public void onAdClick() {
            Log.d("hf2017-ads", "AdsMgr -> InterstitialAd onAdClick");
            updateAdClickTime();
        }

        @Override
        public void onAdClose() {
            Log.d("hf2017-ads", "AdsMgr -> InterstitialAd onAdClose");
            // The next ad is requested as soon as this one closes, so a later showInterstitial
            // finds it loaded once onAdReady fires.
            mInterstitialAd.loadAd();
        }

        @Override
        public void onAdFailed(String s) {
            Log.d("hf2017-ads", "AdsMgr -> InterstitialAd onAdFailed ErrMsg:"+s);
            // Both failure overloads set the same flag, so either one lets the next
            // showInterstitial call retry.
            mIsInterstitialError = true;
        }

        @Override
        public void onAdFailed(int i, String s) {
            Log.d("hf2017-ads", "AdsMgr -> InterstitialAd onAdFailed ErrCode:"+i+" ErrMsg:"+s);
            mIsInterstitialError = true;
        }

        @Override
        public void onAdShow() {
            Log.d("hf2017-ads", "AdsMgr -> InterstitialAd onAdShow");
        }

    };

    /**
     * The first interstitial load starts at preload time; with no id the ad object stays null, and
     * showInterstitial returns before it would use it.
     */
    private void initInterstitial() {
        if (mInterstitialId == null) {
            return;
        }

        mInterstitialAd = new InterstitialAd(mActivity, mInterstitialId);
        mInterstitialAd.setAdListener(interstitialAdListener);
        mInterstitialAd.loadAd();
    }

    ///////////////////////////////////////////////////////////////////////
    ///// 激励视频

    private RewardVideoAd mRewardVideoAd = null;
    /**
     * Set by onReward during the current play, reset by showRewardVideo before each load, and read
     * by awardUser.
     */
    private boolean mWillReward = false;
    /**
     * Makes sure awardUser sends only one result per play; showRewardVideo resets it.
     */
    private boolean mRewardSent = false;

    private IRewardVideoAdListener rewardVideoAdListener = new IRewardVideoAdListener() {
        @Override
        public void onAdSuccess() {
            Log.d("hf2017-ads", "RewardVideo onAdSuccess");

            // The video is shown as soon as loading succeeds; if it is not ready the game gets
            // NOT_PLAYED, so the request still ends with a result.
            if (mRewardVideoAd.isReady()) {
                mRewardVideoAd.showAd();
            } else {
                sendResult("isReward", RewardAdCode.NOT_PLAYED);
            }
        }

        @Override
        public void onVideoPlayStart() {
            Log.d("hf2017-ads", "RewardVideo onVideoPlayStart");
        }

        @Override
        public void onAdFailed(String s) {
            Log.d("hf2017-ads", "RewardVideo onAdFailed ErrMsg: " + s);
            sendResult("isReward", RewardAdCode.NOT_PLAYED);
        }

        @Override
        public void onAdFailed(int i, String s) {
            Log.d("hf2017-ads", "RewardVideo onAdFailed ErrCode: " + i + " ErrMsg: " + s);
            // Error code 1003 is sent to the game as NO_FILL; any other code, and the message-only
            // overload, send NOT_PLAYED.
            if (i == 1003) {
                sendResult("isReward", RewardAdCode.NO_FILL);
            }
            else {
                sendResult("isReward", RewardAdCode.NOT_PLAYED);
            }
        }

        @Override
        public void onLandingPageOpen() {
            Log.d("hf2017-ads", "RewardVideo onLandingPageOpen");
        }

        @Override
        public void onReward(Object... objects) {
            Log.d("hf2017-ads", "RewardVideo onReward");
            // This only marks the reward. The result reaches the game when the video or the
            // landing page first closes, through awardUser.
            mWillReward = true;
        }

        @Override
        public void onLandingPageClose() {
            Log.d("hf2017-ads", "RewardVideo onLandingPageClose");
            // Before the reward the video is still playing, and its own close sends the result.
            if (mWillReward) {
                awardUser();
            }
        }

        @Override
        public void onVideoPlayClose(long l) {
            Log.d("hf2017-ads", "RewardVideo onVideoPlayClose");
            // The video close always produces the result: REWARDED if onReward fired during this
            // play, NOT_FINISHED if not.
            awardUser();
        }

        @Override
        public void onVideoPlayError(String s) {
            Log.d("hf2017-ads", "RewardVideo onVideoPlayError");
        }

        @Override
        public void onVideoPlayComplete() {
            Log.d("hf2017-ads", "RewardVideo onVideoPlayComplete");
        }

        @Override
        public void onAdClick(long l) {
            Log.d("hf2017-ads", "RewardVideo onAdClick");
            updateAdClickTime();
        }
    };

    /**
     * No video is loaded here. isLoaded reports LOADED at preload time whether or not an id is
     * configured, because each show loads its own video.
     */
    private void initRewardVideo() {
        if (mRewardId!=null) {
            mRewardVideoAd = new RewardVideoAd(mActivity, mRewardId, rewardVideoAdListener);
        }
        sendResult("isLoaded", RewardAdCode.LOADED);
    }

    /**
     * Called only when mRewardId is not null, which is the same condition under which
     * initRewardVideo created mRewardVideoAd, provided preloadAds ran.
     */
    private void loadRewardVideo() {
        RewardVideoAdParams videoAdParams = new RewardVideoAdParams.Builder()
            .setFetchTimeout(3000)
            .build();

        mRewardVideoAd.loadAd(videoAdParams);
    }

    /**
     * Trace: onReward then video close sends REWARDED; a close without onReward sends
     * NOT_FINISHED; a landing-page close after the video close finds mRewardSent true and sends
     * nothing.
     */
    private void awardUser() {
        // One result per play, though both the landing page and the video close.
        if (mRewardSent) {
            return;
        }
        mRewardSent = true;
        if (mWillReward) {
            sendResult("isReward", RewardAdCode.REWARDED);
        }
        else {
            sendResult("isReward", RewardAdCode.NOT_FINISHED);
        }
    }

    ///////////////////////////////////////////////////////////////////////
    ///// 横幅广告

    private BannerAd mBannerAd = null;
    /**
     * The state the game asked for, separate from whether a BannerAd exists; it decides whether
     * the re-show after a close happens.
     */
    private boolean mIsBannerShow = false;
    private IBannerAdListener bannerListener = new IBannerAdListener() {
        @Override
        public void onAdReady() {
            Log.d("hf2017-ads","AdsMgr -> BannerAd onAdReady");
        }

        @Override
        public void onAdClick() {
            Log.d("hf2017-ads","AdsMgr -> BannerAd onAdClick");
            updateAdClickTime();
        }

        @Override
        public void onAdClose() {
            // The banner is destroyed and its container hidden; after 60000 ms the container is
            // shown again, and a new banner loads only if mIsBannerShow is still true.
            destroySystemBanner();
            mLayoutForBanner.setVisibility(View.GONE);

            // Each close gets its own Handler, and the task clears that handler's queue when it
            // runs.
            Handler timerHandler = new Handler();
            Runnable timerTask = new Runnable() {

                @Override
                public void run() {

                    mLayoutForBanner.setVisibility(View.VISIBLE);
                    timerHandler.removeCallbacksAndMessages(null);  //关闭后允许重新展示横幅
                    //如果状态是必需显示的
                    if (mIsBannerShow) {
                        showSystemBanner();
                    }
                    Log.d("hf2017-ads", "AdsMgr-> 60s后重新展示横幅广告!");
                }
            };

            timerHandler.postDelayed(timerTask, 60000);//关闭后多少秒才允许显示

            Log.d("hf2017-ads","AdsMgr -> BannerAd onAdClose");
        }

        @Override
        public void onAdFailed(String s) {
            // A failed load destroys the BannerAd and clears mIsBannerShow, so nothing retries
            // until the game calls showBanner again.
            hideSystemBanner();
            Log.d("hf2017-ads","AdsMgr -> BannerAd onAdFailed:errMsg=" + (s==null?"":s));
        }

        @Override
        public void onAdShow() {
            Log.d("hf2017-ads","AdsMgr -> BannerAd onAdShow");
        }

        @Override
        public void onAdFailed(int i, String s) {
            hideSystemBanner();
            Log.d("hf2017-ads","AdsMgr -> BannerAd onAdFailed");
        }
    };

    /**
     * @note 初始化广告平台SDK
     */
    public void initAdsSdk() {

        // Debug output is turned off, and the controller refuses the install-list access described
        // in the comment below.
        InitParams params = new InitParams.Builder()
                .setDebug(false)
                .setMobCustomController(new MobCustomController() {
                    @Override
                    public boolean alist () {       // 用于控制是否允许SDK获取用户设备的安装列表信息
                        return false;
                    }
                }).build();

        // The app id comes from a string resource; success and failure are only logged, and no
        // flag records them.
        MobAdManager.getInstance().init(mActivity, mActivity.getString(R.string.app_id), params, new IInitListener() {
            @Override
            public void onFailed(String s) {
                Log.d("hf2017-ads","广告SDK初始化失败！"+s);
            }

            @Override
            public void onSuccess() {
                Log.d("hf2017-ads","广告SDK初始化成功！");
            }
        });
    }

    /// 冷启动开屏广告
    protected boolean isValidColdSplash() {
        // Both conditions must hold: a non-empty splash id and a launch count of at least 3.
        // Example: a count of 2 skips the splash and preloads at once, and a count of 3 starts
        // SplashActivity.
        String splashId = mActivity.getString(R.string.splash_id);
        if (splashId != null && splashId.length()>0) {
            if (CommonApp.getApp().getLaunchTimeCnt() >= 3) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        // onCreate, onStart and onStop only call the default methods; only onResume, onPause and
        // onDestroy add behaviour.
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);

        Log.d("hf2017-ads", "AdsMgr onResume");
        // Lets the banner refresh timer load ads again from its next tick.
        isInBackground = false;
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);

        Log.d("hf2017-ads", "AdsMgr onPause");
        // Set on pause rather than on stop, so refreshes also stop while the activity is only
        // partly covered.
        isInBackground = true;
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
        // The banner refresh timer stops, and the ad objects are destroyed, before the SDK exits.
        if (mSelfDrawNativeBannerTimerHandler != null) {
            mSelfDrawNativeBannerTimerHandler.removeCallbacks(mSelfDrawNativeBannerTimerTask);
        }
        // Besides destroying the BannerAd, this empties the banner container; the check inside it
        // covers the case where no banner was created.
        destroySystemBanner();
        if (mInterstitialAd != null) {
            mInterstitialAd.destroyAd();
        }
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroyAd();
        }
        if (mNativeTemplateAdPop != null) {
            mNativeTemplateAdPop.destroyAd();
        }
        if (mNativeTemplateAdBottom != null) {
            mNativeTemplateAdBottom.destroyAd();
        }

        if (mNativeAdvanceAd != null) {
            mNativeAdvanceAd.destroyAd();
        }

        if (mNativeAdvanceAdBottom != null) {
            mNativeAdvanceAdBottom.destroyAd();
        }

        if (mNativeAdvanceAdBanner != null) {
            mNativeAdvanceAdBanner.destroyAd();
        }

        MobAdManager.getInstance().exit(mActivity);
    }

    private void showImage(String url, ImageView imageView) {
        Log.d("hf2017-ads", "showImage image url" + url);
        // Glide refuses to start a load for a destroyed activity, so the load is skipped once the
        // activity is destroyed.
        if (!mActivity.isDestroyed()) {
            Glide.with(mActivity).load(url).into(imageView);
        }
    }

    /**
     * Order matters: the shared self-drawn params must exist before initNativeBanner and
     * initSelfDrawNative add views with them, and mAQuery must exist before any show method fills
     * in text.
     */
    public void preloadAds () {
        mAdviewLayoutParamForSelfDraw = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mAdviewLayoutParamForSelfDraw.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mAdviewLayoutParamForSelfDraw.addRule(RelativeLayout.CENTER_VERTICAL);

        mAQuery = new AQuery(mActivity);

        ///< banner
        initSystemBanner();
        // Also starts the 30 s refresh timer when a self-drawn banner id is configured.
        initNativeBanner();

        ///< reward video
        initRewardVideo();

        ///< interstitial
        initInterstitial();

        ///< native express
        initNativeTemplatePop();
        // Each template init returns early without an id, leaving its container and ad object
        // null.
        initNativeTemplateBottom();
        // Runs last and adds both self-drawn overlay views even without ids, so hideNativeExpress
        // can hide them once any native express kind is configured.
        initSelfDrawNative();
    }
}

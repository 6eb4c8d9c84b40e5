/*
 * Drives AdsMgr the way the game calls it and checks the views it shows, its private fields and
 * the results that reach the game. Most tests build their own AdsMgr on a bare Activity, choosing
 * its slots through the JSON handed to initAds, so only those ad kinds exist. Fields are read by
 * name through AppTestSupport.field, and SDK events are raised by calling the ads' listeners
 * directly. The last test uses the AdsMgr the app built for MainActivity instead, so pausing,
 * resuming and destroying that activity reach it.
 */
package cn.selmeza.ads;

import static cn.selmeza.ads.AppTestSupport.app;
import static cn.selmeza.ads.AppTestSupport.field;
import static cn.selmeza.ads.AppTestSupport.idle;
import static cn.selmeza.ads.AppTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selmeza.common.CommonAdsInterface.RewardAdCode;
import cn.selmeza.game.GameJniBridge;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.ad.NativeAdvanceData;
import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each kind of ad as the game asks for it, and the ads' lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class AdsMgrTest {

    private ActivityController<MainActivity> main;

    @Before
    public void startTheGame() {
        // setup() takes MainActivity through create and resume, so CommonApp.onMainActivityCreated
        // has already built app().mAds, which the lifecycle test relies on.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
    }

    /** Ads with this configuration on a screen of their own, preloaded. */
    private static AdsMgr ads(String config, boolean waitForLoads) {
        // A separate plain Activity keeps these ads apart from the app's own, whose configuration
        // comes from R.string.ads_config.
        AdsMgr ads = new AdsMgr(Robolectric.setupActivity(Activity.class));
        ads.initAds(config);
        // Passing false leaves the preloads pending; the self-drawn banner test uses this to catch
        // showBanner before its data is ready.
        if (waitForLoads) {
            idle();
        }
        return ads;
    }

    private static String lastResult() {
        // GameJniBridge.RECEIVED holds each result as "key=code", for example "isReward=1"; this
        // returns the newest one.
        return GameJniBridge.RECEIVED.get(GameJniBridge.RECEIVED.size() - 1);
    }

    private static int visibility(AdsMgr ads, String view) {
        return AppTestSupport.<View>field(ads, view).getVisibility();
    }

    @Test
    public void systemBannerShowsHidesAndComesBack60sAfterAClose() {
        AdsMgr ads = ads("{\"bannerId\":\"b\"}", true);
        ads.showBanner();
        BannerAd banner = field(ads, "mBannerAd");
        RelativeLayout layout = field(ads, "mLayoutForBanner");
        assertSame(banner.getAdView(), layout.getChildAt(0));

        // A close drops the ad and hides the layout; after idleFor(60) the layout is expected to
        // be visible again, holding exactly one view.
        banner.getAdListener().onAdClose();
        assertNull(field(ads, "mBannerAd"));
        assertEquals(View.GONE, layout.getVisibility());
        idleFor(60);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(1, layout.getChildCount());

        // A failed load, unlike that close, is expected to leave the banner off, with no ad and
        // mIsBannerShow false.
        AppTestSupport.<BannerAd>field(ads, "mBannerAd").getAdListener().onAdFailed(1, "error");
        assertNull(field(ads, "mBannerAd"));
        assertFalse(field(ads, "mIsBannerShow"));
    }

    @Test
    public void selfDrawnBannerFallsBackRefreshesBlinkingAndCloses() {
        // Preloads are not awaited, so showBanner first finds only the system banner; once idle()
        // delivers the self-drawn data, that banner is dropped and the self-drawn view shows slot
        // s's title.
        AdsMgr ads = ads("{\"bannerId\":\"b\",\"nativeSelfDrawIdBanner\":\"s\",\"nativeBannerBlink\":true}", false);
        ads.showBanner();
        assertNotNull(field(ads, "mBannerAd"));
        idle();
        assertNull(field(ads, "mBannerAd"));
        assertEquals(View.VISIBLE, visibility(ads, "mSelfDrawNativeBannerView"));
        Activity screen = field(ads, "mActivity");
        assertEquals("Ad s", ((TextView) screen.findViewById(R.id.native_banner_title)).getText().toString());

        INativeAdvanceData shown = field(ads, "mINativeAdDataBanner");
        // Running the refresh task by hand hides the view at once; after idle() it is back,
        // showing data other than before.
        AppTestSupport.<Runnable>field(ads, "mSelfDrawNativeBannerTimerTask").run();
        assertEquals(View.GONE, visibility(ads, "mSelfDrawNativeBannerView"));
        idle();
        assertEquals(View.VISIBLE, visibility(ads, "mSelfDrawNativeBannerView"));
        assertNotSame(shown, field(ads, "mINativeAdDataBanner"));

        // Once closed and then hidden through hideBanner, the view must stay gone through
        // idleFor(30), whatever the refresh timer does in that time.
        screen.findViewById(R.id.native_banner_close).performClick();
        assertEquals(View.GONE, visibility(ads, "mSelfDrawNativeBannerView"));
        ads.hideBanner();
        idleFor(30);
        assertEquals(View.GONE, visibility(ads, "mSelfDrawNativeBannerView"));
    }

    @Test
    public void interstitialShowsOnlyWhenLoadedAndLoadsAgain() {
        AdsMgr ads = ads("{\"interstitialId\":\"i\",\"nativeExpressIdPop\":\"p\"}", true);
        // The pop template is put on screen first so the interstitial can be seen to clear it.
        ads.showNativeExpress(true);
        RelativeLayout pop = field(ads, "mLayoutForNativeExpressPop");
        assertEquals(1, pop.getChildCount());

        ads.showInterstitial();
        assertEquals(0, pop.getChildCount());
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // A second call while the dialog is up opens no new dialog, so the latest dialog is still
        // the same one.
        ads.showInterstitial();
        assertSame(shown, ShadowDialog.getLatestDialog());

        // Dismissing the dialog is expected to start a new load, which idle() completes.
        shown.dismiss();
        idle();
        assertTrue(field(ads, "mInterstitialLoaded"));

        ads.showInterstitial();
        // After a failed load, the next call clears mIsInterstitialError, and after idle() an ad
        // is loaded again.
        AppTestSupport.<InterstitialAd>field(ads, "mInterstitialAd").getAdListener().onAdFailed(1, "error");
        ads.showInterstitial();
        assertFalse(field(ads, "mIsInterstitialError"));
        idle();
        assertTrue(field(ads, "mInterstitialLoaded"));
    }

    @Test
    public void rewardVideoResultReachesTheGame() {
        AdsMgr ads = ads("{\"rewardId\":\"r\"}", true);
        // Preloading alone already tells the game isLoaded=0, that is LOADED.
        assertEquals("isLoaded=" + RewardAdCode.LOADED, lastResult());
        ads.showRewardVideo();
        idle();
        assertEquals("isReward=" + RewardAdCode.REWARDED, lastResult());

        IRewardVideoAdListener listener = AppTestSupport.<RewardVideoAd>field(ads, "mRewardVideoAd").getAdListener();
        // In both orders the game must get exactly one REWARDED per play: in the first pass
        // onReward fires twice, around a landing page, yet RECEIVED grows by one.
        for (boolean rewardFirst : new boolean[] {true, false}) {
            ads.showRewardVideo();
            int sent = GameJniBridge.RECEIVED.size();
            if (rewardFirst) {
                listener.onReward();
            }
            listener.onLandingPageOpen();
            listener.onLandingPageClose();
            listener.onReward();
            listener.onVideoPlayClose(0);
            assertEquals(sent + 1, GameJniBridge.RECEIVED.size());
            assertEquals("isReward=" + RewardAdCode.REWARDED, lastResult());
        }

        ads.showRewardVideo();
        // A close without a reward sends NOT_FINISHED; error 1003 is expected as NO_FILL and error
        // 1 as NOT_PLAYED.
        listener.onVideoPlayClose(0);
        assertEquals("isReward=" + RewardAdCode.NOT_FINISHED, lastResult());
        listener.onAdFailed(1003, "no fill");
        assertEquals("isReward=" + RewardAdCode.NO_FILL, lastResult());
        listener.onAdFailed(1, "error");
        assertEquals("isReward=" + RewardAdCode.NOT_PLAYED, lastResult());

        // With no rewardId the game gets NOT_PLAYED at once and the player sees a toast.
        ads("{}", true).showRewardVideo();
        assertEquals("isReward=" + RewardAdCode.NOT_PLAYED, lastResult());
        assertEquals("激励视频id没有配置！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void templatesComeFirstAndPopAndBottomAreExclusive() {
        // With both template ids and a self-drawn pop id, the pop template is shown and the
        // self-drawn pop view stays gone.
        AdsMgr ads = ads("{\"nativeExpressIdPop\":\"p\",\"nativeExpressIdBottom\":\"q\",\"nativeSelfDrawIdPop\":\"sp\"}", true);
        RelativeLayout pop = field(ads, "mLayoutForNativeExpressPop");
        RelativeLayout bottom = field(ads, "mLayoutForNativeExpressBottom");
        ads.showNativeExpress(true);
        assertEquals(1, pop.getChildCount());
        assertEquals(View.GONE, visibility(ads, "mSelfDrawNativePopView"));

        Object popAd = field(ads, "mINativeTemplateAdViewPop");
        // Showing the bottom slot empties the pop layout, and after idle() the pop slot holds a
        // new template view, not the one taken off screen.
        ads.showNativeExpress(false);
        assertEquals(0, pop.getChildCount());
        assertEquals(1, bottom.getChildCount());
        idle();
        assertNotSame(popAd, field(ads, "mINativeTemplateAdViewPop"));

        ads.hideNativeExpress();
        assertEquals(0, bottom.getChildCount());
    }

    @Test
    public void aTemplateWhoseReloadFailedLoadsAgainWhenShown() {
        // For each slot, after its ad is destroyed and the reload fails, a show followed by idle()
        // and another show must still put one visible view up.
        AdsMgr ads = ads("{\"nativeExpressIdPop\":\"p\",\"nativeExpressIdBottom\":\"q\"}", true);
        for (boolean pop : new boolean[] {true, false}) {
            RelativeLayout layout = field(ads, pop ? "mLayoutForNativeExpressPop" : "mLayoutForNativeExpressBottom");
            NativeTempletAd ad = field(ads, pop ? "mNativeTemplateAdPop" : "mNativeTemplateAdBottom");
            ads.showNativeExpress(pop);
            ads.hideNativeExpress();
            ad.destroyAd();
            ad.getAdListener().onAdFailed(new NativeAdError(1, "error"));
            ads.showNativeExpress(pop);
            idle();
            ads.showNativeExpress(pop);
            assertEquals(View.VISIBLE, layout.getVisibility());
            assertEquals(1, layout.getChildCount());
        }
    }

    @Test
    public void selfDrawnAdsReleaseOnlyWhatWasOnScreen() {
        AdsMgr ads = ads("{\"nativeSelfDrawIdPop\":\"sp\",\"nativeSelfDrawIdBottom\":\"sb\"}", true);
        INativeAdvanceData popData = field(ads, "mINativeAdData");
        // Hiding before any show leaves the preloaded pop data untouched.
        ads.hideNativeExpress();
        assertSame(popData, field(ads, "mINativeAdData"));

        ads.showNativeExpress(true);
        assertEquals(View.VISIBLE, visibility(ads, "mSelfDrawNativePopView"));
        Activity screen = field(ads, "mActivity");
        assertEquals("Ad sp", ((TextView) screen.findViewById(R.id.native_ads_pop_title)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_selfdraw_pop).getVisibility());

        // Switching to the bottom slot hides the pop and invalidates the pop data that had been on
        // screen.
        ads.showNativeExpress(false);
        assertEquals(View.GONE, visibility(ads, "mSelfDrawNativePopView"));
        assertFalse(popData.isAdValid());
        assertEquals(View.VISIBLE, visibility(ads, "mSelfDrawNativeBottomView"));
        idle();

        NativeAdvanceAd popAd = field(ads, "mNativeAdvanceAd");
        // Video data handed to the listener by hand makes the next pop show the video view instead
        // of the image.
        popAd.getAdListener().onAdSuccess(Collections.singletonList(
                new NativeAdvanceData("Video", NativeAdvanceData.CREATIVE_VIDEO)));
        ads.showNativeExpress(true);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.video_selfdraw_pop).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.img_selfdraw_pop).getVisibility());
    }

    /** Shows the self-drawn slot with no data ready, and tells whether an interstitial came up. */
    private static boolean fallsBackToInterstitial(String config, boolean pop) {
        // The first show and hide take the preloaded data, so the second show finds none; a new
        // latest dialog means an interstitial came up.
        AdsMgr ads = ads(config, true);
        ads.showNativeExpress(pop);
        ads.hideNativeExpress();
        Dialog before = ShadowDialog.getLatestDialog();
        ads.showNativeExpress(pop);
        return ShadowDialog.getLatestDialog() != before;
    }

    @Test
    public void interstitialStandsInForAMissingSelfDrawnAd() {
        // Pop falls back to the interstitial; bottom does so only when useInsertIfNoSelfDrawBottom
        // is true.
        String ids = "\"interstitialId\":\"i\",\"nativeSelfDrawIdPop\":\"sp\",\"nativeSelfDrawIdBottom\":\"sb\"";
        assertTrue(fallsBackToInterstitial("{" + ids + "}", true));
        assertFalse(fallsBackToInterstitial("{" + ids + "}", false));
        assertTrue(fallsBackToInterstitial("{" + ids + ",\"useInsertIfNoSelfDrawBottom\":true}", false));
    }

    @Test
    public void pauseAndResumeSwitchTheBannerRefreshAndDestroyExitsTheSdk() {
        // The app's own ads are used here because MainActivity's pause, resume and destroy are
        // what this test drives.
        AdsMgr ads = app().mAds;
        ads.showBanner();
        INativeAdvanceData shown = field(ads, "mINativeAdDataBanner");
        // While paused, idleFor(30) leaves the same banner data; after resume the same wait brings
        // new data.
        main.pause();
        idleFor(30);
        assertSame(shown, field(ads, "mINativeAdDataBanner"));
        main.resume();
        idleFor(30);
        assertNotSame(shown, field(ads, "mINativeAdDataBanner"));

        shown = field(ads, "mINativeAdDataBanner");
        // A load is started just before destroy; the shown data must not change afterwards, and
        // the SDK's app id is cleared.
        AppTestSupport.<NativeAdvanceAd>field(ads, "mNativeAdvanceAdBanner").loadAd();
        main.pause().stop().destroy();
        idle();
        assertSame(shown, field(ads, "mINativeAdDataBanner"));
        assertNull(MobAdManager.getInstance().getAppId());
    }
}

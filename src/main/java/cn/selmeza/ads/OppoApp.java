/*
 * Application for the OPPO build. On main-process start it initializes the game center SDK and
 * Umeng. Their consent-dependent setup runs in onCreate when privacy was agreed earlier, or
 * otherwise when the main activity is created. Ads are preloaded once after the cold-start splash
 * ends, detected in onActivityPaused or onActivityDestroyed. On a hot start after more than 30
 * seconds away, it launches SplashHotStartActivity. Back presses use the game center exit flow
 * once it is ready, and showExitDialog before that.
 */
package cn.selmeza.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import cn.selmeza.common.CommonApp;
import cn.selmeza.common.CommonExitInterface;
import cn.selmeza.common.CommonJniAdapter;
import cn.selmeza.umeng.UmengHelper;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OppoApp extends CommonApp {

    /**
     * Guards preloadAds so it runs once, whichever of the paused or destroyed callbacks sees the
     * splash end first.
     */
    private boolean alreadyPreloadAds = false;

    /**
     * Set only in onMainActivityCreated. Until then, back presses fall back to showExitDialog and
     * hot-start splashes are skipped.
     */
    private boolean gameCenterInited = false;

    /**
     * Set by onColdSplashStarted; both preloading and hot-start splashes require it.
     */
    private boolean coldSplashStarted = false;

    /**
     * Uses reflection to set mHiddenApiWarningShown to true on the current ActivityThread; any
     * reflection error is printed and ignored, so startup continues.
     */
    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.app.ActivityThread");
            Method declaredMethod = aClass.getDeclaredMethod("currentActivityThread", new Class[0]);
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null, new Object[0]);
            Field mHiddenApiWarningShown = aClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理自定义条件，是否出开屏广告
     * */
    private boolean customCondition() {
        // 离开应用超过30秒才返回true
        boolean reachTime;
        // Example: leaving at 10,000 ms and returning at 45,000 ms gives 35,000 > 30,000, so true;
        // a gap of exactly 30,000 ms gives false.
        if (System.currentTimeMillis() - getLeaveAppTime() > 30000L) {
            reachTime = true;
        } else {
            reachTime = false;
        }
        return reachTime;
    }

    @Override
    public void jumpMoreGame() {
        Log.d("hf2017", "OPPO jumpMoreGame");
        GameCenterSDK.getInstance().jumpLeisureSubject();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // 冷启动的时候，开屏广告结束
        if (coldSplashStarted && (activity instanceof SplashActivity)) {
            Log.d("hf2017", "Oppo 冷启动开屏广告 onDestroy");
            if (!alreadyPreloadAds) {
                Log.d("hf2017", "Oppo 开屏广告结束 在onDestroy里面预加载广告");
                mAds.preloadAds();
                alreadyPreloadAds = true;
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // isFinishing tells a splash that is ending apart from one that is merely paused, so
        // preloading can start before onDestroy.
        if (coldSplashStarted && (activity instanceof SplashActivity) && activity.isFinishing()) {
            if (!alreadyPreloadAds) {
                Log.d("hf2017", "Oppo 开屏广告结束 在onPause里面预加载广告");
                mAds.preloadAds();
                alreadyPreloadAds = true;
            }
        }
    }

    @Override
    public void onBackPressed(CommonExitInterface exitInterface) {
        if (gameCenterInited) {
            // Exit is confirmed only when the SDK calls exitGame; otherwise the app stays open.
            GameCenterSDK.getInstance().onExit(mMainActivity, new GameExitCallback() {

                @Override
                public void exitGame() {
                    exitInterface.onExitConfirm();
                }
            });
        } else {
            showExitDialog();
        }
    }

    public void onColdSplashStarted() {
        coldSplashStarted = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        /*
        非主进程立即返回
         */
        if (!isMainProcess()) {
            Log.d("hf2017", "OppoApp 当前非主进程，直接返回！");
            return;
        }

        // initialize runs on every main-process start, while afterPrivacyAgreed and the full Umeng
        // init wait for consent.
        String oppoAppId = getString(R.string.oppoAppId);
        GameCenterSDK.initialize(getApplicationContext(), oppoAppId);

        UmengHelper.preInit(getApplicationContext());

        closeAndroidPDialog();

        // If consent existed before this start, setup finishes now; otherwise
        // onMainActivityCreated does it.
        if (privacyAgreedBeforeAppOnCreate) {
            GameCenterSDK.afterPrivacyAgreed(getApplicationContext());
            UmengHelper.init(getApplicationContext());
        }
    }

    @Override
    public void onMainActivityCreated(Activity mainActivity, CommonJniAdapter cJniAdapter) {
        super.onMainActivityCreated(mainActivity, cJniAdapter);

        // Completes the consent-dependent setup that onCreate skipped.
        if (!privacyAgreedBeforeAppOnCreate) {
            UmengHelper.init(getApplicationContext());
            GameCenterSDK.afterPrivacyAgreed(getApplicationContext());
        }

        mMainActivityLifecycle.addObserver(mAds);

        gameCenterInited = true;
    }

    @Override
    public void onMainActivityHotStart() {
        super.onMainActivityHotStart();

        // A hot-start splash needs more than 30 seconds away and a cold splash that ran earlier.
        if (!customCondition() || !coldSplashStarted) {
            return;
        }

        // The log names only the ad-click case, but the same return also covers a game center that
        // is not yet initialized.
        if (isBackFromAdClick() || !gameCenterInited) {
            Log.i("hf2017", "用户点了广告再回来，这时候不展示开屏广告");
            return;
        }

        String oppoAdId = getString(R.string.oppoAndroidSplashAdId);

        // No activity starts when the ad id resource is empty.
        if (oppoAdId != null && oppoAdId.length() > 0) {
            // 单独起一个activity的形式启动OPPO开屏广告
            Intent intent = new Intent(mMainActivity.getApplicationContext(), SplashHotStartActivity.class);
            mMainActivity.startActivity(intent);
        }
    }

    @Override
    public void login() {
    }

}

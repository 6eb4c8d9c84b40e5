package cn.selmeza.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import cn.selmeza.ads.AdsMgr;
import cn.selmeza.ads.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's common layer: launch count and privacy consent (kept across launches), the main
 * activity and its bridge to the game, the ads, foreground tracking for the hot-start splash, the
 * exit dialog and the permissions the splash needs.
 *
 * Subclasses may override onActivityPaused and onActivityDestroyed without calling super, so the
 * foreground tracking here uses only onActivityStarted and onActivityStopped.
 */
public class CommonApp extends Application implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "hf2017";

    private static final String PREFS = "common_app";
    private static final String KEY_LAUNCH_CNT = "launch_time_cnt";
    private static final String KEY_PRIVACY_AGREED = "privacy_agreed";
    private static final String KEY_PERMISSION_TIME = "permission_request_time";

    /** The permissions the app asks for: those the splash declares. */
    private static final String[] NEEDED_PERMISSIONS = {android.Manifest.permission.READ_PHONE_STATE};
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    /** After a request, nothing is asked again for this long (ms): 24 hours. */
    private static final long PERMISSION_COLD_TIME = 24L * 60 * 60 * 1000;
    /** Leaving the app this soon (ms) after an ad click counts as leaving through the ad. */
    private static final long AD_CLICK_LEAVE_WINDOW = 5000L;

    private static CommonApp sApp;

    public AdsMgr mAds;
    public Activity mMainActivity;
    public Lifecycle mMainActivityLifecycle;
    public boolean privacyAgreedBeforeAppOnCreate = false;

    private CommonJniAdapter mJniAdapter;
    private PermissionInterface mPendingPermission;
    private int mStartedActivities = 0;
    private long mLeaveAppTime = 0;
    private long mAdClickTime = 0;

    public static CommonApp getApp() {
        return sApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
        registerActivityLifecycleCallbacks(this);

        privacyAgreedBeforeAppOnCreate = prefs().getBoolean(KEY_PRIVACY_AGREED, false);
        if (isMainProcess()) {
            prefs().edit().putInt(KEY_LAUNCH_CNT, getLaunchTimeCnt() + 1).apply();
        }
        Log.d(TAG, "CommonApp onCreate, launch " + getLaunchTimeCnt()
                + ", privacy agreed before: " + privacyAgreedBeforeAppOnCreate);
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isMainProcess() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return getPackageName().equals(info.processName);
                }
            }
        }
        return false;
    }

    /**
     * The main activity exists only once consent was given, so consent is recorded here. Keeps
     * the activity, its lifecycle and the game's bridge, then builds the ads and starts them with
     * the app's ad configuration.
     */
    public void onMainActivityCreated(Activity mainActivity, CommonJniAdapter cJniAdapter) {
        mMainActivity = mainActivity;
        mMainActivityLifecycle = ((LifecycleOwner) mainActivity).getLifecycle();
        mJniAdapter = cJniAdapter;
        prefs().edit().putBoolean(KEY_PRIVACY_AGREED, true).apply();

        mAds = new AdsMgr(mainActivity);
        mAds.initAds(getString(R.string.ads_config));
    }

    /** Called when the app comes back to the foreground while the main activity exists. */
    public void onMainActivityHotStart() {
        Log.d(TAG, "CommonApp onMainActivityHotStart");
    }

    public boolean isMainActivityCreated() {
        return mMainActivity != null;
    }

    public int getLaunchTimeCnt() {
        return prefs().getInt(KEY_LAUNCH_CNT, 0);
    }

    /** When the last started activity of the app stopped; 0 before the app was ever left. */
    public long getLeaveAppTime() {
        return mLeaveAppTime;
    }

    void onAdClicked() {
        mAdClickTime = System.currentTimeMillis();
    }

    /** The app was left just after an ad click. */
    public boolean isBackFromAdClick() {
        long sinceClick = mLeaveAppTime - mAdClickTime;
        return mAdClickTime > 0 && sinceClick >= 0 && sinceClick <= AD_CLICK_LEAVE_WINDOW;
    }

    void sendResult(String key, int code) {
        Log.d(TAG, "sendResult " + key + ": " + code);
        if (mJniAdapter != null) {
            mJniAdapter.sendResult(key, code);
        }
    }

    /** Asks on the main activity, and closes it on confirm. */
    public void showExitDialog() {
        new AlertDialog.Builder(mMainActivity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> mMainActivity.finish())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void onBackPressed(CommonExitInterface exitInterface) {
        showExitDialog();
    }

    public void jumpMoreGame() {
    }

    public void login() {
    }

    /**
     * Asks for the permissions the app needs that are still missing, unless the last request is
     * within its cool-down. The callback is told which path ran.
     */
    public void checkAndRequestPermissions(Activity activity, PermissionInterface callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : NEEDED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        long now = System.currentTimeMillis();
        long lastRequest = prefs().getLong(KEY_PERMISSION_TIME, 0);
        if (missing.isEmpty() || (lastRequest > 0 && now - lastRequest < PERMISSION_COLD_TIME)) {
            callback.onAlreadyGetAllPermissionsOrInColdTime();
            return;
        }
        prefs().edit().putLong(KEY_PERMISSION_TIME, now).apply();
        mPendingPermission = callback;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSIONS_CODE);
        callback.onWaitPermissionsResult();
    }

    /** Hands the system's answer to the interface that waits for it. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionInterface waiting = mPendingPermission;
        mPendingPermission = null;
        if (waiting != null) {
            waiting.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mStartedActivities++ == 0 && mLeaveAppTime > 0 && isMainActivityCreated()) {
            onMainActivityHotStart();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--mStartedActivities == 0) {
            mLeaveAppTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

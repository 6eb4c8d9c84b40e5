/*
 * Shows a splash ad from the HeyTap mobile ad SDK on a full-screen page with a fixed bottom panel,
 * then finishes itself. onCreate finishes at once when CommonApp reports no main activity yet.
 * Otherwise it asks CommonApp to check permissions, and the callback either fetches the ad or
 * finishes. Ad results come back through the ISplashAdListener methods: a failure finishes
 * immediately, while a dismissal goes through next(), which works with onPause and onResume
 * through mCanJump so the page finishes only in the foreground.
 */
package cn.selmeza.ads;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.selmeza.common.CommonApp;
import cn.selmeza.common.PermissionInterface;

import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏广告页面的基类
 * */
public class BaseSplashActivity extends Activity implements ISplashAdListener {

    private static final String TAG = "hf2017-SplashActivity";

    /**
     * 请求权限的请求码
     */
    private static final int REQUEST_PERMISSIONS_CODE = 100;

    private SplashAd mSplashAd;
    private List<String> mNeedRequestPMSList = new ArrayList<String>();

    /**
     * Set true on resume and cleared on pause. next() finishes only when the flag is already true,
     * so a dismissal that arrives while paused just sets it, and the following onResume finishes
     * the page.
     */
    private boolean mCanJump = false;
    // 设置开屏广告从请求到渲染完成的超时时间范围，单位毫秒
    private static final int FETCH_TIME_OUT = 3000;

    /**
     * 设置开屏广告底部区域的名称和描述文字
     */
    private void applyBottomAreaInfo(View basePanel) {
        // Both the layout's own panel and the inflated ad bottom area pass through here, so both
        // show the same name and description.
        TextView bannerName = basePanel.findViewById(R.id.banner_name);
        TextView bannerDesc = basePanel.findViewById(R.id.banner_desc);

        bannerName.setText(R.string.baffs_name2);
        bannerDesc.setText(R.string.baffs_desc2);
    }

    private void fetchSplashAd() {
        try {
            // The view gets no parent here; it is handed to the ad through
            // SplashAdParams.setBottomArea.
            View bottomArea = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.ad_splash_bottom_view_layout, null);
            applyBottomAreaInfo(bottomArea);

            SplashAdParams splashAdParams = new SplashAdParams.Builder().setFetchTimeout(FETCH_TIME_OUT)
                    .setBottomArea(bottomArea).build();
            // This activity is registered as the listener, so results arrive through the callbacks
            // below; if construction throws, mSplashAd stays null.
            mSplashAd = new SplashAd(this, getString(R.string.oppoAndroidSplashAdId), this, splashAdParams);
        } catch (Exception e) {
            // Any exception while building the ad is logged and the splash is finished.
            Log.w(TAG, "", e);
            goMainActivity();
        }
    }

    private boolean hasNecessaryPMSGranted() {
        // From Android 10 (Q) on, the check passes without looking at READ_PHONE_STATE; below that
        // level, that permission must be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * The first call while paused only arms the flag; a call with the flag already set finishes.
     */
    private void next() {
        if (mCanJump) {
            goMainActivity();
        } else {
            mCanJump = true;
        }
    }

    /**
     * Only finishes this activity; no other activity is started here.
     */
    public void goMainActivity() {
        finish();
    }

    /**
     * 广告点击回调
     */
    @Override
    public void onAdClick() {
        Log.d(TAG, "onAdClick");
    }

    /**
     * 广告关闭回调
     */
    @Override
    public void onAdDismissed() {
        Log.d(TAG, "onAdDismissed");
        // The dismissal goes through next() so that it waits for the foreground.
        next();
    }

    /**
     * 广告请求失败回调
     *
     * @param msg 错误信息
     */
    @Override
    @Deprecated
    public void onAdFailed(String msg) {
    }

    /**
     * 广告请求失败回调
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    @Override
    public void onAdFailed(int code, String msg) {
        Log.d(TAG, "onAdFailed code:" + code + ",msg:" + msg);
        // A failed request finishes at once, whatever mCanJump holds.
        goMainActivity();
    }

    /**
     * 广告成功展示回调
     */
    @Override
    public void onAdShow() {
        Log.d(TAG, "onAdShow");
    }

    /**
     * 广告成功展示回调
     */
    @Override
    public void onAdShow(String message) {
        Log.d(TAG, "onAdShow:" + message);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "splash oncreate");
        // On Android 9 (P) and later, lets the window extend into display cutouts on the short
        // edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Fills in the bottom text of the layout's own panel before any ad loads.
        applyBottomAreaInfo(findViewById(R.id.basepanel));

        // 主Activity尚未创建时直接结束开屏页
        if (!CommonApp.getApp().isMainActivityCreated()) {
            Log.d(TAG, "处理隐私政策开头注释说明的情况, splashActivity是有可能作为App第一个activity被启动的");
            goMainActivity();
            return;
        }

        // Hides the status and navigation bars and lays content out behind them; with
        // IMMERSIVE_STICKY, bars revealed by a swipe hide again.
        final int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flag);

        // A permission result fetches the ad only if hasNecessaryPMSGranted passes, otherwise the
        // splash closes. When permissions are already granted or in cold time, the ad is fetched
        // directly. While waiting, nothing happens.
        CommonApp.getApp().checkAndRequestPermissions(BaseSplashActivity.this, new PermissionInterface() {

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                if (hasNecessaryPMSGranted()) {
                    fetchSplashAd();
                } else {
                    goMainActivity();
                }
            }

            @Override
            public void onAlreadyGetAllPermissionsOrInColdTime() {
                fetchSplashAd();
            }

            @Override
            public void onWaitPermissionsResult() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // mSplashAd is null when the fetch never ran or failed before assignment.
        if (mSplashAd != null) {
            mSplashAd.destroyAd();
        }
        super.onDestroy();
    }

    /**
     * 开屏页屏蔽返回键和Home键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home key presses are consumed so that they cannot leave the splash.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCanJump = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Log.d(TAG, "BaseSplashActivity 权限获取结果");
        // Forwards the system result to CommonApp, which started the request through
        // checkAndRequestPermissions in onCreate.
        CommonApp.getApp().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A dismissal that arrived while paused left the flag set, so it is completed here.
        if (mCanJump) {
            next();
        }
        mCanJump = true;
    }

}

/* Stand-in for the ad SDK (not served): answers as the SDK would, on the main looper, with placeholder ads. */
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.heytap.msp.mobad.api.listener.IInitListener;

public class MobAdManager {
    private static final MobAdManager INSTANCE = new MobAdManager();

    private String appId;

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitParams params, IInitListener listener) {
        Log.d("MobAdManager", "init appId: " + appId);
        this.appId = appId;
        new Handler(Looper.getMainLooper()).post(listener::onSuccess);
    }

    /** The app id the SDK runs with; null before init and after exit. */
    public String getAppId() {
        return appId;
    }

    public void exit(Context context) {
        Log.d("MobAdManager", "exit");
        appId = null;
    }
}

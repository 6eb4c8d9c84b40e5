/* Stand-in for the game center SDK (not served): keeps what it was given; its exit flow confirms. */
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nearme.game.sdk.callback.GameExitCallback;

public class GameCenterSDK {
    private static final String TAG = "GameCenterSDK";
    private static final GameCenterSDK INSTANCE = new GameCenterSDK();

    private static String appSecret;
    private static boolean privacyAgreed;
    private static int leisureJumps;

    public static void initialize(Context context, String secret) {
        Log.d(TAG, "initialize " + secret);
        appSecret = secret;
        privacyAgreed = false;
    }

    public static void afterPrivacyAgreed(Context context) {
        Log.d(TAG, "afterPrivacyAgreed");
        privacyAgreed = true;
    }

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static boolean isPrivacyAgreed() {
        return privacyAgreed;
    }

    public static int getLeisureJumps() {
        return leisureJumps;
    }

    /** Opens the game center's page of more games. */
    public void jumpLeisureSubject() {
        leisureJumps++;
        Log.d(TAG, "jumpLeisureSubject");
    }

    public void onExit(Activity activity, GameExitCallback callback) {
        Log.d(TAG, "onExit: confirmed");
        // Calls exitGame at once, as if the player confirmed, whereas the real SDK first shows the
        // player an exit prompt.
        callback.exitGame();
    }
}

/* Stand-in for the game engine's side of the bridge (the engine is a host): logs and keeps what the game receives. */
package cn.selmeza.game;

import android.util.Log;

import cn.selmeza.common.CommonJniAdapter;

import java.util.ArrayList;
import java.util.List;

public class GameJniBridge implements CommonJniAdapter {
    /** What the game received, oldest first, each as "key=code". */
    public static final List<String> RECEIVED = new ArrayList<>();

    @Override
    public void sendResult(String key, int code) {
        Log.i("GameJniBridge", "game receives " + key + "=" + code);
        RECEIVED.add(key + "=" + code);
    }
}

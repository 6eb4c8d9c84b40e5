package cn.selmeza.ads;

import android.os.Bundle;

import androidx.core.app.ComponentActivity;

import cn.selmeza.common.CommonApp;
import cn.selmeza.game.GameJniBridge;

/**
 * The launcher: the game's main activity. It hands itself and the game's bridge to the app, and
 * passes the back key on.
 */
public class MainActivity extends ComponentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonApp.getApp().onMainActivityCreated(this, new GameJniBridge());
    }

    @Override
    public void onBackPressed() {
        CommonApp.getApp().onBackPressed(this::finish);
    }
}

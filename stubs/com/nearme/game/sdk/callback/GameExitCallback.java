/* Stand-in for the game center SDK (not served). */
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
    /** The player confirmed leaving the game. */
    void exitGame();
}

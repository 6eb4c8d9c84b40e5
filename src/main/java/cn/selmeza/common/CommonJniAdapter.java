package cn.selmeza.common;

/**
 * The game's side of the bridge, handed in by the main activity.
 */
public interface CommonJniAdapter {
    /** Hands a result (a CommonAdsInterface.RewardAdCode value) to the game under its key. */
    void sendResult(String key, int code);
}

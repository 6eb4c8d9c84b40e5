package cn.selmeza.ads;

/**
 * The cold-start splash, opened by AdsMgr.initAds; OppoApp preloads the ads when it leaves.
 */
public class SplashActivity extends BaseSplashActivity {
}

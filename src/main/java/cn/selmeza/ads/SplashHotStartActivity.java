package cn.selmeza.ads;

/**
 * The hot-start splash, opened by OppoApp when the app comes back to the foreground.
 */
public class SplashHotStartActivity extends BaseSplashActivity {
}

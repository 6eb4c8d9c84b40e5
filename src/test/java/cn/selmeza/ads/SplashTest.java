/*
 * Covers the splash screens. On the third launch MainActivity opens SplashActivity. Returning to
 * MainActivity after more than 30 seconds away opens SplashHotStartActivity. Each splash first
 * asks for READ_PHONE_STATE, unless an ask still falls within its cool-down, and fetches its
 * SplashAd only after that. A splash closes when the ad is dismissed or fails, or when its show
 * time runs out, and the ads preload once it is destroyed. The tests move time with idleFor on the
 * main looper and read private fields with field().
 */
package cn.selmeza.ads;

import static cn.selmeza.ads.AppTestSupport.app;
import static cn.selmeza.ads.AppTestSupport.earlierLaunch;
import static cn.selmeza.ads.AppTestSupport.field;
import static cn.selmeza.ads.AppTestSupport.idle;
import static cn.selmeza.ads.AppTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.selmeza.game.GameJniBridge;

import com.heytap.msp.mobad.api.ad.SplashAd;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The cold splash from the third launch, the hot splash, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * The manifest launch plus two earlierLaunch calls bring the count to 3, the launch on which
     * MainActivity starts the cold splash. The started Intent is returned, and the controller
     * comes back through main[0].
     */
    private static Intent startMainOnThirdLaunch(ActivityController<MainActivity>[] main) {
        earlierLaunch();
        earlierLaunch();
        assertEquals(3, app().getLaunchTimeCnt());
        main[0] = Robolectric.buildActivity(MainActivity.class).setup();
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void coldSplashOpensShowsTheAdAndPreloadsOnceWhenItLeaves() {
        // A one-slot array lets the helper return the controller alongside the Intent.
        @SuppressWarnings("unchecked")
        ActivityController<MainActivity>[] main = new ActivityController[1];
        Intent intent = startMainOnThirdLaunch(main);
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // The size taken here lets the end of the test check for exactly one new entry.
        int received = GameJniBridge.RECEIVED.size();

        // The splash is built from the very Intent that MainActivity started.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        SplashActivity activity = splash.get();
        assertEquals("Selmeza", ((TextView) activity.findViewById(R.id.banner_name)).getText().toString());
        assertEquals("健康游戏，快乐生活", ((TextView) activity.findViewById(R.id.banner_desc)).getText().toString());
        // Both Back and Home are consumed (onKeyDown returns true) while the splash is up.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));

        // Permissions first: the ad is fetched once the answer comes.
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(field(activity, "mSplashAd"));
        // Even a denial lets the splash go on to its ad.
        activity.onRequestPermissionsResult(100, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_DENIED});
        // Running the looper alone leaves the splash open.
        idle();
        assertFalse(activity.isFinishing());
        // SHOW_TIME is in milliseconds and idleFor takes seconds, so, for example, 5000 becomes 5.
        idleFor(SplashAd.SHOW_TIME / 1000);
        assertTrue(activity.isFinishing());

        // Destroying the splash triggers the preload, and the game hears of it exactly once, as
        // isLoaded=0.
        splash.pause().stop().destroy();
        assertEquals(received + 1, GameJniBridge.RECEIVED.size());
        assertEquals("isLoaded=0", GameJniBridge.RECEIVED.get(received));
    }

    @Test
    public void splashDismissedWhilePausedWaitsForResumeAndAFailureCloses() {
        // With the permission already granted, the hot splash skips the request and makes its
        // SplashAd during setup.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.setupActivity(MainActivity.class);
        ActivityController<SplashHotStartActivity> splash =
                Robolectric.buildActivity(SplashHotStartActivity.class).setup();
        // The test takes the activity's own ad and fires its listener by hand.
        SplashAd ad = field(splash.get(), "mSplashAd");
        splash.pause();
        // The dismissal arrives while paused, so the splash must stay open until it is in front
        // again.
        ad.getAdListener().onAdDismissed();
        assertFalse(splash.get().isFinishing());
        // Resuming completes the dismissal that the pause held back.
        splash.resume();
        assertTrue(splash.get().isFinishing());

        ActivityController<SplashHotStartActivity> failing =
                Robolectric.buildActivity(SplashHotStartActivity.class).setup();
        SplashAd failed = field(failing.get(), "mSplashAd");
        // A failure closes the splash at once, with no pause involved.
        failed.getAdListener().onAdFailed(1, "no fill");
        assertTrue(failing.get().isFinishing());
    }

    @Test
    public void splashBeforeTheMainActivityClosesAtOnce() {
        // With no MainActivity created, the splash finishes straight away without making an ad.
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertTrue(splash.isFinishing());
        assertNull(field(splash, "mSplashAd"));
    }

    @Test
    public void permissionsAreNotAskedAgainWithinTheirCoolDown() {
        Robolectric.setupActivity(MainActivity.class);
        // Without the permission, this first splash asks for it and has no ad yet.
        SplashHotStartActivity first = Robolectric.setupActivity(SplashHotStartActivity.class);
        assertNull(field(first, "mSplashAd"));
        // The second splash comes within the cool-down, so it skips the request and makes its ad
        // at once.
        SplashHotStartActivity second = Robolectric.setupActivity(SplashHotStartActivity.class);
        assertNull(shadowOf(second).getLastRequestedPermission());
        assertTrue(field(second, "mSplashAd") != null);

        // A full day on the looper clock is enough for the cool-down to run out.
        idleFor(24 * 60 * 60);
        SplashHotStartActivity dayLater = Robolectric.setupActivity(SplashHotStartActivity.class);
        assertTrue(shadowOf(dayLater).getLastRequestedPermission() != null);
    }

    /** The player leaves the game for a while and comes back; gives what was opened then. */
    private static Intent leaveFor(ActivityController<MainActivity> main, long seconds) {
        // Clearing first means getNextStartedActivity shows only what this return started.
        shadowOf(app()).clearNextStartedActivities();
        // Pause then stop puts the game in the background, and idleFor measures the time away from
        // here.
        main.pause().stop();
        idleFor(seconds);
        main.restart().resume();
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void hotSplashOpensAfterMoreThan30sAwayUnlessBackFromAnAdClick() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // 30 seconds away opens nothing, while 31 seconds opens the hot splash, so the limit is
        // strictly more than 30 seconds.
        assertNull(leaveFor(main, 30));
        assertEquals(SplashHotStartActivity.class.getName(),
                leaveFor(main, 31).getComponent().getClassName());

        // A recent ad click makes the return count as coming back from the ad, so no splash opens
        // even after 31 seconds.
        app().mAds.updateAdClickTime();
        assertNull(leaveFor(main, 31));
        assertTrue(app().isBackFromAdClick());
    }
}

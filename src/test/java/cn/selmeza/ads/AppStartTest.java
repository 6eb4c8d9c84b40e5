/*
 * Checks how the app starts under Robolectric. The manifest's OppoApp initialises GameCenterSDK
 * and pre-initialises UMConfigure, but holds back consent until MainActivity comes up.
 * MainActivity then agrees to privacy, fully initialises analytics and sets up MobAdManager and
 * mAds. AppTestSupport supplies the process's app through app(), runs further launches on the same
 * storage through earlierLaunch() and runs the main looper through idle(). GameJniBridge.RECEIVED
 * records what the game side is told. The shadow ActivityManager and ShadowAlertDialog let the
 * tests set the process name and answer the back-key dialog.
 */
package cn.selmeza.ads;

import static cn.selmeza.ads.AppTestSupport.app;
import static cn.selmeza.ads.AppTestSupport.earlierLaunch;
import static cn.selmeza.ads.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Process;

import cn.selmeza.game.GameJniBridge;

import com.heytap.msp.mobad.api.MobAdManager;
import com.nearme.game.sdk.GameCenterSDK;
import com.umeng.commonsdk.UMConfigure;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's start (the Application from the manifest, then the launcher) and the back key. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launchInitialisesTheGameCenterAndAnalyticsButWaitsForConsent() {
        // The Application's onCreate has already run before the test body, and no activity exists
        // yet.
        assertEquals("30000001", GameCenterSDK.getAppSecret());
        assertSame(app(), UMConfigure.getPreInitContext());
        // On a first launch no consent is stored, so UMConfigure holds only the pre-init context
        // and no init context.
        assertFalse(GameCenterSDK.isPrivacyAgreed());
        assertNull(UMConfigure.getInitContext());
        // Count is 1 because only the manifest's launch has run on this test's storage.
        assertEquals(1, app().getLaunchTimeCnt());
    }

    @Test
    public void mainActivityGivesConsentAndStartsTheAds() {
        // setupActivity runs create, start and resume, so the whole consent and ad startup has
        // finished when it returns.
        Robolectric.setupActivity(MainActivity.class);
        assertTrue(GameCenterSDK.isPrivacyAgreed());
        assertSame(app(), UMConfigure.getInitContext());
        assertEquals("30000001", MobAdManager.getInstance().getAppId());
        assertNotNull(app().mAds);
        // Before the third launch the ads preload at once, and the game hears the reward video is loaded.
        assertNull(shadowOf(app()).getNextStartedActivity());
        // The newest entry is read because RECEIVED is a static list that nothing here clears.
        assertEquals("isLoaded=0", GameJniBridge.RECEIVED.get(GameJniBridge.RECEIVED.size() - 1));

        // Consent is kept: the next launch runs the consent-dependent init in onCreate.
        earlierLaunch();
        assertTrue(GameCenterSDK.isPrivacyAgreed());
        assertNotNull(UMConfigure.getInitContext());
        // The count goes from 1 to 2, since earlierLaunch shares the storage the count lives in.
        assertEquals(2, app().getLaunchTimeCnt());
    }

    @Test
    public void anotherProcessStopsEarlyAndIsNotCounted() {
        // A process record with this pid under a ':push' name makes the next onCreate see itself
        // as another process.
        ActivityManager.RunningAppProcessInfo other =
                new ActivityManager.RunningAppProcessInfo("cn.selmeza.ads:push", Process.myPid(), null);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(other));
        // A different secret is seeded first, so an unchanged value shows that the launch below
        // skipped the SDK init.
        GameCenterSDK.initialize(app(), "before");
        earlierLaunch();
        assertEquals("before", GameCenterSDK.getAppSecret());
        // The stopped launch does not raise the count.
        assertEquals(1, app().getLaunchTimeCnt());
    }

    @Test
    public void backKeyGoesThroughTheGameCenterOnceReady() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // After MainActivity's full setup, a single back press finishes it with no dialog to
        // answer.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backKeyBeforeTheGameCenterIsReadyAsksWithTheAppsDialog() {
        // A plain Activity is used as the main activity, so none of MainActivity's startup runs.
        Activity main = Robolectric.setupActivity(Activity.class);
        app().mMainActivity = main;
        boolean[] confirmed = {false};
        // The flag records whether onBackPressed ever runs the callback it was given.
        app().onBackPressed(() -> confirmed[0] = true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());
        // Only the positive button, together with a looper run, finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
        // On this dialog path the passed callback is never run.
        assertFalse(confirmed[0]);
    }

    @Test
    public void moreGamesOpensTheGameCenter() {
        // The result is read as a difference, since the jump count is read from the SDK statically
        // and may already hold earlier jumps.
        int before = GameCenterSDK.getLeisureJumps();
        app().jumpMoreGame();
        assertEquals(before + 1, GameCenterSDK.getLeisureJumps());
    }
}

package cn.selmeza.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import cn.selmeza.common.CommonApp;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Shared steps of the app's tests. */
final class AppTestSupport {

    private AppTestSupport() {
    }

    static OppoApp app() {
        return (OppoApp) CommonApp.getApp();
    }

    /** Runs what is due on the main looper. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper, running what falls due. */
    static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Runs an earlier launch of the app: a new OppoApp on the same storage goes through onCreate.
     * This process's app stays the one CommonApp.getApp() gives.
     */
    static OppoApp earlierLaunch() {
        Application current = RuntimeEnvironment.getApplication();
        OppoApp earlier = new OppoApp();
        ReflectionHelpers.callInstanceMethod(Application.class, earlier, "attach",
                ClassParameter.from(Context.class, current.getBaseContext()));
        earlier.onCreate();
        ReflectionHelpers.setStaticField(CommonApp.class, "sApp", current);
        return earlier;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        return (T) ReflectionHelpers.getField(owner, name);
    }
}

/*
 * Tests SignalSdk's talk with the game service under Robolectric. A real SignalService is set up
 * and its binder is registered as the answer to binds on its component, so the SDK's bind reaches
 * it. SignalSdk is an object whose fields outlive a test, so freshSdk resets them by reflection
 * and clears its context and log trees. Calls that bind run through call(), which keeps the main
 * looper turning so the connection can be delivered. The service's gameInfos and callback count
 * show what arrived.
 */
package com.oplus.signal

import android.content.ComponentName
import android.content.pm.PackageInfo
import android.os.Looper
import com.oplus.log.SignalTree
import com.oplus.signal.util.CoroutineUtils
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class SignalSdkTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Its gameInfos, callbackCount() and setLogState are what the tests read and drive.
     */
    private val service = Robolectric.setupService(SignalService::class.java)

    @Before
    fun freshSdk() {
        listOf("isSupport" to null, "hasInit" to false, "isBind" to false, "iService" to null)
            .forEach { (name, value) -> ReflectionHelpers.setField(SignalSdk, name, value) }
        SignalEnvironment.appContext = null
        Timber.uprootAll()
        // Both switches off makes SignalTree drop messages until something turns one on.
        SignalTree.refreshLog(false, false)
        // Any bind to this component is answered with the service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName("com.oplus.games", SignalService::class.java.name), service.onBind(null))
    }

    /**
     * Without this package installed the SDK binds nothing, as withoutTheGameServiceNothingIsBound
     * shows.
     */
    private fun installGameService() =
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.oplus.games" })

    /** Runs a call of the SDK off the main thread while the main looper answers the bind. */
    private fun <T> call(block: suspend () -> T): T {
        // The block runs on the IO scope while this thread idles the main looper every 5 ms, where
        // the service connection is delivered.
        val result = CoroutineUtils.ioScope.async { block() }
        while (!result.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // The deferred is already complete, so runBlocking only returns its value or rethrows its
        // failure.
        return runBlocking { result.await() }
    }

    @Test
    fun sendGameInfoBindsAndDeliversToTheGameService() {
        installGameService()
        // Unit rather than null means the info was sent.
        assertEquals(Unit, call { SignalSdk.sendGameInfo(app, "com.game", "{\"fps\":60}") })
        assertEquals(listOf("com.game:{\"fps\":60}"), service.gameInfos)
    }

    @Test
    fun withoutTheGameServiceNothingIsBound() {
        // null means the SDK gave up because no game service was present.
        assertNull(call { SignalSdk.sendGameInfo(app, "com.game", "{}") })
        assertTrue(shadowOf(app).boundServiceConnections.isEmpty())
    }

    @Test
    fun aBindThatNeverConnectsGivesUp() = runTest {
        installGameService()
        // Binds to this action fail, so no connection comes and sendGameInfo returns null.
        shadowOf(app).declareActionUnbindable("android.intent.action.SignalSdk")
        assertNull(SignalSdk.sendGameInfo(app, "com.game", "{}"))
        assertTrue(service.gameInfos.isEmpty())
    }

    @Test
    fun logStateFromTheServiceReachesTheLogTreeUntilRelease() {
        installGameService()
        SignalEnvironment.appContext = app
        call { SignalSdk.registerAssistantCallback() }
        assertEquals(1, service.callbackCount())
        // The tree is planted after registering, and the first log is hidden because logging is
        // still off.
        Timber.plant(SignalTree("main"))
        Timber.tag("T").d("hidden")
        // The service flips the first switch through the registered callback, so the next line is
        // logged under Signal->T with the 'main' tree's [m] mark.
        service.setLogState(true, false)
        Timber.tag("T").d("shown")
        assertEquals(listOf("[m] shown"), ShadowLog.getLogsForTag("Signal->T").map { it.msg })

        // release removes the callback, unbinds and clears isBind.
        call { SignalSdk.release() }
        assertEquals(0, service.callbackCount())
        assertTrue(shadowOf(app).boundServiceConnections.isEmpty())
        assertFalse(SignalSdk.isBind)
    }

    @Test
    fun dockServiceIntentsCarryThePackageAndState() {
        SignalEnvironment.appContext = app
        // The start intent carries the app's package and state 1, and stopping targets the same
        // component.
        SignalSdk.startGameDockerService()
        val started = shadowOf(app).nextStartedService
        assertEquals("com.oplus.games.gamedock.GameDockService", started.component!!.className)
        assertEquals(app.packageName, started.getStringExtra("package_name"))
        assertEquals(1, started.getIntExtra("state", 0))
        SignalSdk.stopGameDockerService()
        assertEquals(started.component, shadowOf(app).nextStoppedService.component)
    }
}

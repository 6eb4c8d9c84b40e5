/*
 * Checks the signal module's small helpers. SignalLog and SignalTree send Timber logs to logcat
 * under "Signal->" plus the tag, marked with a letter for the process and gated by refreshLog's
 * two switches. UnitTestTree prints to standard output instead. The file also covers
 * CoroutineUtils' IO jobs and their error logging, the yes/yesAgain/otherwise chain, runCatch and
 * ResponseWrap's Parcel round trip. Each test starts with logging on and ShadowLog cleared, and
 * printed() captures what a block writes to System.out.
 */
package com.oplus.signal

import android.os.Parcel
import com.oplus.cosalog.UnitTestTree
import com.oplus.log.SignalLog
import com.oplus.log.SignalTree
import com.oplus.signal.export.ResponseWrap
import com.oplus.signal.util.CoroutineUtils
import com.oplus.signal.util.main
import com.oplus.signal.util.otherwise
import com.oplus.signal.util.runCatch
import com.oplus.signal.util.yes
import com.oplus.signal.util.yesAgain
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class SignalUtilTest {

    @Before
    fun logsOn() {
        Timber.uprootAll()
        // The first switch is on, so SignalTree passes messages from the start.
        SignalTree.refreshLog(true, false)
        ShadowLog.clear()
    }

    /**
     * System.out is restored in finally, so a failing block cannot leave later output captured.
     */
    private fun printed(block: () -> Unit): String {
        val out = ByteArrayOutputStream()
        val console = System.out
        System.setOut(PrintStream(out, true))
        try {
            block()
        } finally {
            System.setOut(console)
        }
        return out.toString().trim()
    }

    private fun messages(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun signalLogGoesThroughTheTreeOfItsProcess() {
        // A process name ending in ':feature' gives the [f] mark.
        SignalLog.initLog("com.oplus.games:feature")
        SignalLog.i("A", "info")
        SignalLog.w("A", "%d left", 3)
        // An error with a cause logs the message and then an extra entry reading "error -
        // <cause>:<message>".
        SignalLog.e("A", "failed", IllegalStateException("bad", RuntimeException("cause")))
        // Only first lines are compared, since error entries can carry a stack trace after a
        // newline.
        assertEquals(
            listOf("[f] info", "[f] 3 left", "[f] failed", "[f] error - java.lang.RuntimeException: cause:bad"),
            messages("Signal->A").map { it.substringBefore("\n") })

        Timber.uprootAll()
        // Trees named for other processes give their own marks, while the app's own package name
        // gives [m].
        Timber.plant(SignalTree("com.oplus.oiface"))
        SignalLog.d("B", "oiface")
        Timber.uprootAll()
        Timber.plant(SignalTree("cn.selmeza.ads"))
        SignalLog.v("B", "main")
        // The second switch alone also lets messages through, and with both off 'off' is dropped.
        SignalTree.refreshLog(false, true)
        SignalLog.v("B", "mtk")
        SignalTree.refreshLog(false, false)
        SignalLog.v("B", "off")
        assertEquals(listOf("[o] oiface", "[m] main", "[m] mtk"), messages("Signal->B"))
    }

    @Test
    fun unitTestTreePrintsTagLevelAndMessage() {
        Timber.plant(UnitTestTree())
        assertEquals("T [E] : boom", printed { Timber.tag("T").e("boom") })
        // An untagged call prints with the tag System.
        assertEquals("System [W] : careful", printed { Timber.w("careful") })
    }

    @Test
    fun coroutineBlocksRunOnIoAndAFailureIsLoggedWithoutStoppingTheScope() {
        Timber.plant(SignalTree("main"))
        runBlocking {
            // The throw is caught inside the scope, so join returns and the next job still runs.
            CoroutineUtils.runInCoroutineScopeJob { throw IllegalStateException("broken") }.join()
            var thread = ""
            var onMain = true
            CoroutineUtils.runInCoroutineScopeJob {
                thread = Thread.currentThread().name
                onMain = CoroutineUtils.isOnMainThread()
            }.join()
            // The job runs on a shared coroutine worker thread, whose names start with
            // DefaultDispatcher-worker, not on the main thread.
            assertTrue(thread, thread.startsWith("DefaultDispatcher-worker"))
            assertFalse(onMain)
        }
        // The test's own thread is Robolectric's main thread.
        assertTrue(CoroutineUtils.isOnMainThread())
        // The failure is logged under CoroutineUtils' tag with just its message.
        assertEquals("[m] broken", messages("Signal->CoroutineUtils").first().substringBefore("\n"))
    }

    @Test
    fun booleanExtChoosesItsBranch() {
        assertEquals(1, true.yes { 1 }.otherwise { 2 })
        assertEquals(2, false.yes { 1 }.otherwise { 2 })
        // After false, yesAgain's condition chooses between its block and otherwise, while after
        // true the yes value passes through.
        assertEquals(3, false.yes { 1 }.yesAgain({ true }) { 3 }.otherwise { 2 })
        assertEquals(1, true.yes { 1 }.yesAgain({ false }) { 3 }.otherwise { 2 })
        assertEquals(2, false.yes { 1 }.yesAgain({ false }) { 3 }.otherwise { 2 })
        assertEquals("otherwise: 2", printed { main() })
    }

    @Test
    fun runCatchGivesTheResultOrLogsAndGivesNull() {
        Timber.plant(SignalTree("main"))
        assertEquals(4, runCatch("R", "twice") { 2 * 2 })
        // A throwing block yields null, and the given name is built into the log, so 'fail'
        // becomes "execute func fail error!".
        assertNull(runCatch<Int>("R", "fail") { error("no") })
        assertEquals("[m] execute func fail error!", messages("Signal->R").first().substringBefore("\n"))
    }

    @Test
    fun responseWrapCrossesAParcel() {
        val parcel = Parcel.obtain()
        ResponseWrap(7).writeToParcel(parcel, 0)
        // Reading must start back at position 0, where the write began.
        parcel.setDataPosition(0)
        assertEquals("ResponseWrap(code: 7)", ResponseWrap.CREATOR.createFromParcel(parcel).toString())
        parcel.recycle()
    }
}

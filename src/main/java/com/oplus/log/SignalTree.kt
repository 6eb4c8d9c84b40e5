/*
 * Timber tree that writes messages to android.util.Log under "Signal" or "Signal->tag" and puts a
 * process marker before each message. Whether anything is logged depends only on three companion
 * flags that all instances share. One flag is the debug loggability of "Signal", read when the
 * class loads. The other two are switches set through refreshLog. A throwable adds a second ERROR
 * line.
 */
package com.oplus.log

import android.util.Log
import timber.log.Timber

class SignalTree(processName: String) : Timber.Tree() {

    /**
     * Branches are checked in order, so a name containing both "feature" and "oiface" gets "[f] ".
     */
    private val pName: String = when {
        processName.contains("feature") -> {
            "[f] "
        }
        processName.contains("oiface") -> {
            "[o] "
        }
        else -> {
            "[m] "
        }
    }

    companion object {
        /**
         * Read once when the companion is initialised; later changes to the log property are not
         * seen.
         */
        private var dynamic = Log.isLoggable(TAG, Log.DEBUG)
        private var isQELogOn: Boolean = false
        private var isQELogOnMTK: Boolean = false
        private const val TAG = "Signal"

        /**
         * These Timber.i calls also pass through this tree's isLoggable, so the first line can be
         * dropped while every flag is still off.
         */
        fun refreshLog(isQELogOn: Boolean, isQELogOnMTK: Boolean) {
            Timber.i("logSwitchChanged")
            this.isQELogOn = isQELogOn
            this.isQELogOnMTK = isQELogOnMTK
            Timber.i("logSwitchChanged  sIsQELogOn = %s", this.isQELogOn)
            Timber.i("logSwitchChanged  sIsQELogOnMTK = %s", this.isQELogOnMTK)
        }
    }

    override fun isLoggable(tag: String?, priority: Int): Boolean {
        // Tag and priority are ignored: while any flag is on, every priority passes.
        return (dynamic || isQELogOn || isQELogOnMTK)
    }

    /**
     * replace of [android.util.Log] , log like normal
     */
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val mTag = if (tag == null) "Signal" else "Signal->$tag"
        Log.println(priority, mTag, pName + message)
        // 专门捕获的异常
        t?.let {
            // Writes only the throwable's cause and message, not its stack trace.
            Log.println(Log.ERROR, mTag, "${pName}error - ${it.cause}:${it.message}")
        }
    }
}

/*
 * Holds a shared IO-dispatcher coroutine scope with helpers that launch work in it, plus a
 * main-thread check. The SupervisorJob keeps one failing child from cancelling the scope or its
 * siblings. Uncaught exceptions go to a handler that logs them.
 */
package com.oplus.signal.util

import android.os.Looper
import com.oplus.log.SignalLog
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object CoroutineUtils {

    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        exception.message?.let { SignalLog.e("CoroutineUtils", it, exception) }
    }

    val ioScope = CoroutineScope(SupervisorJob() + exceptionHandler + Dispatchers.IO)

    fun isOnMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }

    fun runInCoroutineScope(block: suspend CoroutineScope.() -> Unit) {
        ioScope.launch { block() }
    }

    /**
     * Returns the launched Job so that the caller can cancel or join it.
     */
    fun runInCoroutineScopeJob(block: suspend CoroutineScope.() -> Unit): Job {
        return ioScope.launch { block() }
    }
}

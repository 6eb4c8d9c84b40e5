/*
 * Runs a block, logs any thrown exception under the given tag and function name, and returns null
 * in its place.
 */
@file:JvmName("GlobalFunctionKt")

package com.oplus.signal.util

import com.oplus.log.SignalLog

inline fun <T> runCatch(tag: String, funcName: String, block: () -> T): T? {
    val result = runCatching(block)
    result.onFailure {
        SignalLog.e(tag, "execute func $funcName error!", it)
    }
    return result.getOrNull()
}

/*
 * Timber tree that prints each log call to standard output as "tag [letter] : message", with a
 * one-letter priority; any throwable is not printed.
 */
package com.oplus.cosalog

import android.util.Log
import timber.log.Timber

class UnitTestTree : Timber.Tree() {
    private val templateLog: String = "%s [%s] : %s"

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val priorityDesc = when (priority) {
            Log.ERROR -> "E"
            Log.WARN -> "W"
            Log.INFO -> "I"
            Log.DEBUG -> "D"
            Log.ASSERT -> "A"
            else -> "V"
        }

        // A null tag prints as "System"; for example tag "Net", WARN, "x" gives "Net [W] : x".
        val log: String = String.format(templateLog, tag ?: "System", priorityDesc, message)
        println(log)
    }
}

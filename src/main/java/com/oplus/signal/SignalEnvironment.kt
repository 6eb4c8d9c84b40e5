package com.oplus.signal

import android.content.Context

/**
 * What the SDK runs with: the first app context handed to it.
 */
object SignalEnvironment {
    @Volatile
    var appContext: Context? = null
}

/* Stand-in for a module of the network library (not served): the cloud config. */
package com.heytap.nearx.tangramconfig

/** Delivers each value its source publishes; b subscribes. */
class Observable<T>(private val source: ((T) -> Unit) -> Unit) {
    fun b(action: (T) -> Unit) = source(action)
}

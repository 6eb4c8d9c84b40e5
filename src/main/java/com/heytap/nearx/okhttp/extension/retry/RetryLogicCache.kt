/*
 * Hands out one RetryLogic per productId, held only weakly, so once nothing references it a later
 * get builds a fresh, unconfigured instance; blank ids throw.
 */
package com.heytap.nearx.okhttp.extension.retry

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

object RetryLogicCache {

    private val cache by lazy { ConcurrentHashMap<String, WeakReference<RetryLogic>>() }

    fun get(productId: String): RetryLogic {
        if (productId.isBlank()) {
            throw IllegalArgumentException("productId can not be blank!")
        }

        var logic = cache[productId]?.get()
        if (logic == null) {
            logic = RetryLogic()
            cache[productId] = WeakReference(logic)
        }
        return logic
    }


}

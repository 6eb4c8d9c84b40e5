/*
 * Hands out one GslbLogic per non-blank productId through weak references, so an instance unused
 * elsewhere can be collected and is rebuilt on the next get.
 */
package com.heytap.nearx.okhttp.extension.gslbconfig

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * Gslb 缓存
 */
object GslbLogicCache {
    private val cache: ConcurrentHashMap<String, WeakReference<GslbLogic>> by lazy {
        ConcurrentHashMap<String, WeakReference<GslbLogic>>()
    }

    fun get(productId: String): GslbLogic {
        // Empty or whitespace-only ids throw instead of being cached.
        if (productId.isBlank()) throw IllegalArgumentException("productId can not be blank!")
        var value = cache[productId]?.get()
        if (value == null) {
            value = GslbLogic()
            cache[productId] = WeakReference(value)
        }
        return value
    }
}

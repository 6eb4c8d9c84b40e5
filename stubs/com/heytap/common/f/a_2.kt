/* Stand-in for a module of the network library (not served). */
package com.heytap.common.f

import okhttp3.HttpUrl

/** A URL with query parameters added. */
class a_2(url: String) {
    private val builder: HttpUrl.Builder = HttpUrl.get(url).newBuilder()

    fun a(params: Map<String, String>) = apply {
        params.forEach { (name, value) -> builder.addQueryParameter(name, value) }
    }

    fun a(): String = builder.build().toString()
}

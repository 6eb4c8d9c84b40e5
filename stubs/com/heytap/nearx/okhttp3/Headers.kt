/* Stand-in for the okhttp fork (not served): hands on to the real OkHttp. */
package com.heytap.nearx.okhttp3

class Headers internal constructor(internal val real: okhttp3.Headers) {

    fun names(): Set<String> = real.names()

    operator fun get(name: String): String? = real.get(name)

    class Builder {
        private val real = okhttp3.Headers.Builder()

        fun add(name: String, value: String) = apply { real.add(name, value) }

        fun build() = Headers(real.build())
    }
}

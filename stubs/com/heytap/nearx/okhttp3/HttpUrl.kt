/* Stand-in for the okhttp fork (not served): hands on to the real OkHttp. */
package com.heytap.nearx.okhttp3

class HttpUrl private constructor(private val real: okhttp3.HttpUrl) {

    fun host(): String = real.host()

    override fun toString() = real.toString()

    companion object {
        @JvmStatic
        fun parse(url: String): HttpUrl? = okhttp3.HttpUrl.parse(url)?.let { HttpUrl(it) }
    }
}

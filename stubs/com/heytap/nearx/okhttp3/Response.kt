/* Stand-in for the okhttp fork (not served): hands on to the real OkHttp. */
package com.heytap.nearx.okhttp3

class Response internal constructor(private val real: okhttp3.Response) {

    fun code() = real.code()

    fun headers() = Headers(real.headers())

    fun body(): ResponseBody? = real.body()?.let { ResponseBody(it) }

    class ResponseBody internal constructor(private val real: okhttp3.ResponseBody) {
        fun bytes(): ByteArray = real.bytes()

        fun contentLength() = real.contentLength()
    }
}

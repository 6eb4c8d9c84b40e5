/* Stand-in for the okhttp fork (not served): hands on to the real OkHttp. */
package com.heytap.nearx.okhttp3

import java.util.concurrent.TimeUnit

class OkHttpClient private constructor(private val real: okhttp3.OkHttpClient) {

    fun newCall(request: Request) = Call(real.newCall(request.real))

    class Call internal constructor(private val real: okhttp3.Call) {
        fun execute() = Response(real.execute())
    }

    class Builder {
        private val real = okhttp3.OkHttpClient.Builder().addNetworkInterceptor { chain ->
            // Records where the connection went on the fork's request.
            chain.request().tag(Request::class.java)?.targetIp =
                chain.connection()?.route()?.socketAddress()?.address?.hostAddress
            chain.proceed(chain.request())
        }

        fun connectTimeout(timeout: Long, unit: TimeUnit) = apply { real.connectTimeout(timeout, unit) }

        fun readTimeout(timeout: Long, unit: TimeUnit) = apply { real.readTimeout(timeout, unit) }

        fun writeTimeout(timeout: Long, unit: TimeUnit) = apply { real.writeTimeout(timeout, unit) }

        fun build() = OkHttpClient(real.build())
    }
}

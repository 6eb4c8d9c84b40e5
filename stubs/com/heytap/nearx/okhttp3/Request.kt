/* Stand-in for the okhttp fork (not served): hands on to the real OkHttp. */
package com.heytap.nearx.okhttp3

/**
 * A request with the domain it is for and the IP it is sent to; once sent, [targetIp] is the
 * address its connection went to.
 */
class Request private constructor(builder: Builder) {

    private val domain: String? = builder.domain
    private val ip: String? = builder.ip
    internal val real: okhttp3.Request = builder.real.tag(Request::class.java, this).build()

    @Volatile
    var targetIp: String? = null
        internal set

    fun domain() = domain

    fun ip() = ip

    class Builder {
        internal val real = okhttp3.Request.Builder()
        internal var domain: String? = null
        internal var ip: String? = null

        fun url(url: String) = apply { real.url(url) }

        fun headers(headers: Headers) = apply { real.headers(headers.real) }

        fun domain(domain: String?) = apply { this.domain = domain }

        fun ip(ip: String?) = apply { this.ip = ip }

        fun build() = Request(this)
    }
}

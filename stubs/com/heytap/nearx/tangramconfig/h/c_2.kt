/* Stand-in for a module of the network library (not served). */
package com.heytap.nearx.tangramconfig.h

/** A request: url, headers, query parameters and extras. */
class c_2(
    private val url: String,
    private val headers: Map<String, String> = emptyMap(),
    private val query: Map<String, String> = emptyMap(),
    private val extras: MutableMap<String, String> = mutableMapOf()
) {
    fun a() = url

    fun b() = headers

    fun c() = query

    fun d() = extras
}

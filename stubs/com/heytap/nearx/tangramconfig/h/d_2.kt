/* Stand-in for a module of the network library (not served). */
package com.heytap.nearx.tangramconfig.h

/** A response: code, message, headers, the body and its length as read, and the extras. */
class d_2(
    val code: Int,
    val message: String,
    val headers: Map<String, String>,
    val body: () -> ByteArray?,
    val contentLength: () -> Long?,
    val configs: Map<String, String>
)

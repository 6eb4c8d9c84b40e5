package com.heytap.nearx.okhttp.extension.util

import com.heytap.nearx.okhttp3.Headers

fun Map<String, String>.toHeaders(): Headers {
    val builder = Headers.Builder()
    forEach { (name, value) -> builder.add(name, value) }
    return builder.build()
}

/** A name given several times keeps its last value. */
fun Headers.toMap(): Map<String, String> = names().associateWith { this[it] ?: "" }

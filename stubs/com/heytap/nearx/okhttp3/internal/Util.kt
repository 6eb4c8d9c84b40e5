/* Stand-in for the okhttp fork (not served): hands on to the real OkHttp. */
package com.heytap.nearx.okhttp3.internal

object Util {
    @JvmStatic
    fun isEmpty(text: String?) = text.isNullOrEmpty()
}

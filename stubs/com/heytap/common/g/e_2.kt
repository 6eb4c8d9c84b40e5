/* Stand-in for a module of the network library (not served). */
package com.heytap.common.g

object e_2 {
    /** Null as "". */
    @JvmStatic
    fun a(text: String?): String = text ?: ""
}

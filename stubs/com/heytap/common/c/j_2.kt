/* Stand-in for a module of the network library (not served). */
package com.heytap.common.c

import com.heytap.nearx.tangramconfig.h.c_2
import com.heytap.nearx.tangramconfig.h.d_2
import java.io.IOException

/** Sends a request and answers with its response. */
interface j_2 {
    @Throws(IOException::class)
    fun doRequest(request: c_2): d_2
}

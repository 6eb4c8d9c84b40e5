package com.heytap.nearx.okhttp.extension.util

import com.heytap.nearx.okhttp3.Request

object RequestExtFunc {
    /**
     * The IP the request went to: the address of its connection once sent, else the IP it was
     * set to go to.
     */
    fun Request.getTargetIp(): String? = targetIp ?: ip()
}

package com.heytap.nearx.okhttp.extension.dual

import android.net.Network
import com.heytap.common.a.NetworkType

/**
 * Hears networks of one type come and go.
 */
interface INetworkObserver {
    val type: NetworkType

    fun onAvailable(network: Network?, type: NetworkType)

    fun onLost(network: Network?, type: NetworkType)
}

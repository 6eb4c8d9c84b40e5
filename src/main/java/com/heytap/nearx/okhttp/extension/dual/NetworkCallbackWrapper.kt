/*
 * Adapts ConnectivityManager.NetworkCallback to INetworkObserver by forwarding onAvailable and
 * onLost with the NetworkType fixed at construction; a null observer makes both callbacks do
 * nothing.
 */
package com.heytap.nearx.okhttp.extension.dual

import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import com.heytap.annotation.RequiresApi
import com.heytap.common.a.NetworkType

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
internal class NetworkCallbackWrapper(
    private val type: NetworkType,
    private val networkObserver: INetworkObserver?
) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        networkObserver?.onAvailable(network, type)
    }

    override fun onLost(network: Network) {
        networkObserver?.onLost(network, type)
    }

}

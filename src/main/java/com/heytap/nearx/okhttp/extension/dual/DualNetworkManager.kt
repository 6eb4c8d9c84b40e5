package com.heytap.nearx.okhttp.extension.dual

import android.annotation.SuppressLint
import android.content.Context
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import com.heytap.annotation.RequiresApi
import com.heytap.common.a.NetworkType
import java.lang.ref.WeakReference

/**
 * Keeps the Wi-Fi, cellular and sub-Wi-Fi networks of the device. It listens for Wi-Fi and
 * cellular networks with the ConnectivityManager; each callback goes through [networkObserverGroup],
 * whose main observers sort it (Wi-Fi may turn out to be sub-Wi-Fi) and update the slots here,
 * before the group's outer observers hear the sorted type.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
@SuppressLint("MissingPermission")
class DualNetworkManager(val context: Context) {

    fun interface Logger {
        fun log(tag: String, msg: String)
    }

    var logger: Logger? = null

    @Volatile
    var wifiNetwork: Network? = null

    @Volatile
    var cellularNetwork: Network? = null

    @Volatile
    var subWifiNetwork: Network? = null

    val networkObserverGroup = NetworkObserverGroup()

    private var cellularCallback: NetworkCallbackWrapper? = null

    init {
        val self = WeakReference(this)
        networkObserverGroup.addMainObserver(InnerNetworkObserver(self, NetworkType.WIFI))
        networkObserverGroup.addMainObserver(InnerNetworkObserver(self, NetworkType.CELLULAR))
        DualNetworkMonitor.getConnectivityManager(context)?.registerNetworkCallback(
            request(NetworkCapabilities.TRANSPORT_WIFI),
            NetworkCallbackWrapper(NetworkType.WIFI, networkObserverGroup)
        )
        requestCellular()
    }

    /**
     * @param includeWifi with no sub-Wi-Fi network, give the Wi-Fi network instead
     */
    fun getSubWifiNetwork(includeWifi: Boolean): Network? =
        subWifiNetwork ?: if (includeWifi) wifiNetwork else null

    /**
     * Asks for cellular again: with Wi-Fi up, the system keeps cellular only while it is asked for.
     */
    fun resetCellularObserver() {
        cellularCallback?.let { DualNetworkMonitor.getConnectivityManager(context)?.unregisterNetworkCallback(it) }
        requestCellular()
    }

    private fun requestCellular() {
        val callback = NetworkCallbackWrapper(NetworkType.CELLULAR, networkObserverGroup)
        cellularCallback = callback
        DualNetworkMonitor.getConnectivityManager(context)
            ?.requestNetwork(request(NetworkCapabilities.TRANSPORT_CELLULAR), callback)
    }

    private fun request(transport: Int) = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .addTransportType(transport)
        .build()
}

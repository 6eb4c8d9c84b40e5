/*
 * Reclassifies network callbacks for one NetworkType and records the resulting Network in a
 * DualNetworkManager that is held only through a weak reference. onAvailable and onLost both
 * relabel a WIFI network as SUB_WIFI when its capabilities report capability 30. They drop a WIFI
 * event whose network prints the same as the manager's sub-WiFi network. Otherwise they set or
 * clear the manager's wifiNetwork, cellularNetwork or subWifiNetwork field. The returned type, or
 * null for a dropped event, tells NetworkObserverGroup which downstream observers to notify.
 */
package com.heytap.nearx.okhttp.extension.dual

import android.annotation.SuppressLint
import android.content.Context
import android.net.Network
import android.os.Build
import com.heytap.annotation.RequiresApi
import com.heytap.common.a.NetworkType
import java.lang.ref.WeakReference

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class InnerNetworkObserver(
    private val networkManagerRef: WeakReference<DualNetworkManager>,
    val type: NetworkType
) {

    @SuppressLint("WrongConstant", "MissingPermission")
    private fun isSubWifi(context: Context, network: Network?): Boolean {
        // True only when a ConnectivityManager is available, the capabilities are non-null and
        // they contain capability 30; any null along the chain yields false.
        return (DualNetworkMonitor.getConnectivityManager(context)?.getNetworkCapabilities(network)
            ?.hasCapability(30) == true)
    }

    /**
     * onAvailable 回调
     * @param network 回调的网络
     */
    fun onAvailable(network: Network?, type: NetworkType): NetworkType? {
        var real: NetworkType? = type
        // If the manager has been collected, this block is skipped and the incoming type is
        // returned unchanged, with no reclassification and no field update.
        networkManagerRef.get()?.apply {
            this.logger?.log("DualNetworkManager", "onAvailable: $type , id: $network")
            if (real == NetworkType.WIFI && isSubWifi(context, network)) {
                real = NetworkType.SUB_WIFI
            }
            this.logger?.log("DualNetworkManager", "onAvailable: real $real")
            // Compares by string form against getSubWifiNetwork(false); a match returns null, so
            // no field changes and the group notifies no downstream observer.
            if (real == NetworkType.WIFI && "$network" == "${getSubWifiNetwork(false)}") {//获取到的类型是WIFI，但实际是副WIFI网络，不处理
                return null
            }
            if (real == NetworkType.WIFI) {
                val oldWifi = wifiNetwork
                wifiNetwork = network
                // Only a change from no Wi-Fi to some Wi-Fi resets the cellular observer;
                // replacing one Wi-Fi network with another does not.
                if (oldWifi == null) {//wifi被打开了
                    resetCellularObserver()//手动唤醒蜂窝网络监听
                }
            } else if (NetworkType.CELLULAR == real) {
                cellularNetwork = network
            } else if (NetworkType.SUB_WIFI == real) {
                subWifiNetwork = network
            }
        }
        return real
    }

    /**
     * onLost 回调
     * @param network 回调的网络
     */
    fun onLost(network: Network?, type: NetworkType): NetworkType? {
        var real: NetworkType? = type
        networkManagerRef.get()?.apply {
            this.logger?.log("DualNetworkManager", "onLost: $type , id: $network")
            if (real == NetworkType.WIFI && isSubWifi(context, network)) {
                real = NetworkType.SUB_WIFI
            }
            this.logger?.log("DualNetworkManager", "onLost: real $real")
            if (real == NetworkType.WIFI && "$network" == "${getSubWifiNetwork(false)}") {//获取到的类型是WIFI，但实际是副WIFI网络，不处理
                return null
            }
            // Clears the field without checking that the lost network is the one stored, so losing
            // any network classified as WIFI nulls wifiNetwork.
            if (real == NetworkType.WIFI) {
                wifiNetwork = null
            } else if (NetworkType.CELLULAR == real) {
                cellularNetwork = null
            } else if (NetworkType.SUB_WIFI == real) {
                subWifiNetwork = null
            }
        }
        return real
    }
}

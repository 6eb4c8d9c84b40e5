/*
 * Dispatches network events in two stages. Each event first goes to the main InnerNetworkObserver
 * instances whose type equals the incoming type. Each non-null type they return then selects the
 * INetworkObserver instances that receive the event under that corrected type. Both lists are
 * CopyOnWriteArrayList, so observers can be added or removed while a dispatch is iterating.
 */
package com.heytap.nearx.okhttp.extension.dual

import android.net.Network
import android.os.Build
import com.heytap.annotation.RequiresApi
import com.heytap.common.a.NetworkType
import java.util.concurrent.CopyOnWriteArrayList

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class NetworkObserverGroup : INetworkObserver {

    private val mainObservers = CopyOnWriteArrayList<InnerNetworkObserver>()
    private val networkObservers: MutableList<INetworkObserver> = CopyOnWriteArrayList()

    fun addMainObserver(observer: InnerNetworkObserver) {
        mainObservers.add(observer)
    }

    fun removeMainObserver(observer: InnerNetworkObserver) {
        mainObservers.remove(observer)
    }

    /**
     * DEFAULT is this group's own type; dispatch here never filters on it.
     */
    override val type: NetworkType = NetworkType.DEFAULT

    fun addObserver(observer: INetworkObserver) {
        networkObservers.add(observer)
    }

    fun removeObserver(observer: INetworkObserver) {
        networkObservers.remove(observer)
    }

    /**
     * Clears only the downstream observers; main observers stay registered.
     */
    fun removeAll() {
        networkObservers.clear()
    }

    override fun onAvailable(network: Network?, type: NetworkType) {
        mainObservers.filter { it.type == type }.forEach {
            it.onAvailable(network, type)?.let { net ->
                networkObservers.filter { it.type == net }.forEach {
                    it.onAvailable(network, net)
                }
            }
        }
    }

    /**
     * onLost 回调
     * @param network 回调的网络
     */
    override fun onLost(network: Network?, type: NetworkType) {
        mainObservers.filter { it.type == type }.forEach {
            it.onLost(network, type)?.let { net ->
                networkObservers.filter { it.type == net }.forEach {
                    it.onLost(network, net)
                }
            }
        }
    }
}

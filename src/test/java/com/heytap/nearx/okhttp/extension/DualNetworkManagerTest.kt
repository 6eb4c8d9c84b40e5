/*
 * Drives DualNetworkManager through Robolectric's shadow ConnectivityManager. The manager
 * registers one network callback per NetworkType, and the test finds each one by its private type
 * field and fires onAvailable or onLost by hand. From these calls the manager fills its
 * wifiNetwork, cellularNetwork and subWifiNetwork slots. It routes a Wi-Fi callback to sub-Wi-Fi
 * when the network carries the capability set by subWifi, and tells observers in
 * networkObserverGroup about their own type. Gaining Wi-Fi where none was held makes it register a
 * fresh cellular callback, which the test detects by object identity.
 */
package com.heytap.nearx.okhttp.extension

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.heytap.common.a.NetworkType
import com.heytap.nearx.okhttp.extension.dual.DualNetworkManager
import com.heytap.nearx.okhttp.extension.dual.INetworkObserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class DualNetworkManagerTest {

    /**
     * The shadow of this service lets the test read the registered callbacks and set capabilities
     * per network.
     */
    private val connectivity =
        RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)

    /** The callback the manager registered for this type. */
    private fun callback(type: NetworkType) = shadowOf(connectivity).networkCallbacks
        .single { ReflectionHelpers.getField<NetworkType>(it, "type") == type }

    /**
     * Marks the network with capability 30, under which the manager takes a Wi-Fi callback as
     * sub-Wi-Fi.
     */
    private fun subWifi(network: Network) {
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(30)
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
    }

    @Test
    fun networksComingAndGoingUpdateTheSlots() {
        val manager = DualNetworkManager(RuntimeEnvironment.getApplication())
        val heard = mutableListOf<String>()
        // The observer asks only for SUB_WIFI, so Wi-Fi and cellular events leave heard untouched.
        manager.networkObserverGroup.addObserver(object : INetworkObserver {
            override val type = NetworkType.SUB_WIFI
            override fun onAvailable(network: Network?, type: NetworkType) { heard += "up $network $type" }
            override fun onLost(network: Network?, type: NetworkType) { heard += "lost $network $type" }
        })
        // Distinct ids give networks that compare unequal.
        val wifi = ShadowNetwork.newInstance(1)
        val cellular = ShadowNetwork.newInstance(2)
        val sub = ShadowNetwork.newInstance(3)

        callback(NetworkType.CELLULAR).onAvailable(cellular)
        assertSame(cellular, manager.cellularNetwork)

        // Wi-Fi where there was none asks for cellular again; another Wi-Fi does not.
        val cellularRequest = callback(NetworkType.CELLULAR)
        callback(NetworkType.WIFI).onAvailable(wifi)
        assertSame(wifi, manager.wifiNetwork)
        // A different callback object means the cellular request was registered again.
        assertNotSame(cellularRequest, callback(NetworkType.CELLULAR))
        val again = callback(NetworkType.CELLULAR)
        callback(NetworkType.WIFI).onAvailable(ShadowNetwork.newInstance(4))
        assertSame(again, callback(NetworkType.CELLULAR))

        subWifi(sub)
        // The same Wi-Fi callback, with capability 30 present, fills the sub-Wi-Fi slot and
        // reaches the observer.
        callback(NetworkType.WIFI).onAvailable(sub)
        assertSame(sub, manager.subWifiNetwork)
        assertEquals(listOf("up $sub SUB_WIFI"), heard)

        // A Wi-Fi callback for the network held as sub-Wi-Fi is dropped.
        val heldWifi = manager.wifiNetwork
        // Capabilities are cleared so that the drop below cannot come from capability 30.
        shadowOf(connectivity).setNetworkCapabilities(sub, null)
        callback(NetworkType.WIFI).onAvailable(sub)
        assertSame(heldWifi, manager.wifiNetwork)

        // Capability 30 is restored so that the coming Wi-Fi onLost is taken as the sub-Wi-Fi
        // loss.
        subWifi(sub)
        callback(NetworkType.WIFI).onLost(sub)
        callback(NetworkType.CELLULAR).onLost(cellular)
        // Each loss empties its own slot, and only the sub-Wi-Fi loss reaches the observer.
        callback(NetworkType.WIFI).onLost(wifi)
        assertNull(manager.subWifiNetwork)
        assertNull(manager.cellularNetwork)
        assertNull(manager.wifiNetwork)
        assertEquals(listOf("up $sub SUB_WIFI", "lost $sub SUB_WIFI"), heard)
    }
}

/* Stand-in for the system game service (com.oplus.games, a host here): does the server's side of ISignalInterface. */
package com.oplus.signal

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.RemoteCallbackList
import com.oplus.signal.export.IAssistantCallback
import com.oplus.signal.export.ISignalInterface
import java.util.concurrent.CopyOnWriteArrayList

class SignalService : Service() {

    /** The game infos received, as "package:json", oldest first. */
    val gameInfos = CopyOnWriteArrayList<String>()

    private val callbacks = RemoteCallbackList<IAssistantCallback>()

    private val binder = object : ISignalInterface.Stub() {
        override fun getServerVersionCode() = SERVER_VERSION

        override fun registerAssistantCallback(callback: IAssistantCallback?) = callbacks.register(callback)

        override fun unregisterAssistantCallback(callback: IAssistantCallback?) = callbacks.unregister(callback)

        override fun isSupport() = true

        override fun sentGameInfor(pkg: String?, json: String?) {
            gameInfos.add("$pkg:$json")
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    /** The number of clients registered for log-state changes. */
    fun callbackCount() = callbacks.registeredCallbackCount

    /** The service's log switches changed: every registered client is told. */
    fun setLogState(isQELogOn: Boolean, isQELogOnMTK: Boolean) {
        val count = callbacks.beginBroadcast()
        try {
            for (i in 0 until count) {
                callbacks.getBroadcastItem(i).onLogStateChange(isQELogOn, isQELogOnMTK)
            }
        } finally {
            callbacks.finishBroadcast()
        }
    }

    companion object {
        const val SERVER_VERSION = 2
    }
}

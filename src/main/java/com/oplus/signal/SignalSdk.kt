/*
 * Connects to a bound service in another package over AIDL, and forwards game info and
 * assistant-callback registration through the cached binder `iService`. Each public suspend call
 * goes through `checkConnection`. If already bound, it runs its lambda at once; otherwise it
 * binds, parks a continuation in `conList` and waits up to `IPC_TIME_OUT` for `onServiceConnected`
 * to resume it. `isBind`, `iService`, `isSupport` and `conList` are shared by the connection
 * callback and the callers. `sendGameInfo` is the only entry that calls `init`, which stores the
 * context that binding and the start/stop calls read from `SignalEnvironment`.
 */
package com.oplus.signal

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.util.Log

import com.oplus.log.SignalLog
import com.oplus.log.SignalTree
import com.oplus.signal.export.IAssistantCallback
import com.oplus.signal.export.ISignalInterface
import com.oplus.signal.util.runCatch

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

object SignalSdk {
    const val TAG = "SignalSdk"

    private val action = "android.intent.action.SignalSdk"

    private val targetPkg = "com.oplus.games"

    private val serviceComponent = "com.oplus.signal.SignalService"

    /**
     * Callers suspended while a bind is in flight. `onServiceConnected` resumes every active entry
     * and then clears the list. A thread-safe list is used because coroutines add to it while the
     * connection callback iterates it.
     */
    private val conList = CopyOnWriteArrayList<CancellableContinuation<Unit?>>()

    private const val IPC_TIME_OUT = 5000L

    @Volatile
    private var hasInit = false

    /**
     * Null means support has not been settled yet. Only `false` makes `checkConnection` return
     * null without trying to bind.
     */
    private var isSupport: Boolean? = null

    /**
     * Falls back to 1 when `asInterface` yields no binder.
     */
    private var serverVersionCode: Int = 0

    private const val KEY_PKG = "package_name"

    private const val KEY_CLIENT_VERSION = "aidl_version"

    private const val VALUE_CLIENT_VERSION = 1

    @Volatile
    internal var isBind = false

    internal var iService: ISignalInterface? = null

    internal val con = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // Any exception during setup is captured here and leaves `isBind` false.
            val connectResult = runCatching {
                iService = ISignalInterface.Stub.asInterface(service)
                serverVersionCode = iService?.getServerVersionCode() ?: 1
                iService?.registerAssistantCallback(assCallback)
                isBind = true
            }
            SignalLog.i(TAG, "onServiceConnected $connectResult, serverVersionCode: $serverVersionCode")
            conList.forEach {
                // Waiters resume with Unit on success. On failure they resume with `success(null)`
                // instead of an exception, so the failure reaches `checkConnection` as a null
                // result.
                if (it.isActive) it.resumeWith(connectResult.takeIf { result -> result.isSuccess } ?: Result.success(null))
            }
            conList.clear()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            SignalLog.i(TAG, "onServiceDisconnected")
            // With `iService` null, later lambdas calling `iService?.` just produce null.
            isBind = false
            iService = null
        }
    }

    /**
     * Forwards the remote log-switch states to `SignalTree`.
     */
    internal val assCallback: IAssistantCallback = object : IAssistantCallback.Stub() {
        override fun onLogStateChange(isQELogOn: Boolean, isQELogOnMTK: Boolean) {
            Log.i(TAG, "onLogStateChange isQELogOn: $isQELogOn, isQELogOnMTK: $isQELogOnMTK")
            SignalTree.refreshLog(isQELogOn, isQELogOnMTK)
        }
    }

    /**
     * Returns null in three cases: support is known to be false, the wait ends unbound, or the
     * lambda throws.
     */
    private suspend fun <T : Any?> checkConnection(doOnBind: () -> T): T? {
        SignalLog.i(TAG, "constructConnection isBind: $isBind")
        if (isSupport == false) {
            SignalLog.w(TAG, "checkConnection isSupport is false!")
            return null
        }
        if (isBind) {
            return tryDoOnBind(doOnBind)
        }
        // Not bound yet: bind and wait for onServiceConnected, at most IPC_TIME_OUT
        val result = withTimeoutOrNull(IPC_TIME_OUT) {
            suspendCancellableCoroutine<Unit?> { continuation ->
                conList.add(continuation)
                bindGameService()
            }
        }
        SignalLog.i(TAG, "constructConnection result: $result, isBind: $isBind")
        // A null result comes either from the timeout or from a failed setup. Only an unbound state
        // aborts, so a connection that lands just after the timeout is still used.
        if (result == null && !isBind) {
            SignalLog.e(TAG, "bind game signal service timeout!")
            return null
        }
        return tryDoOnBind(doOnBind)
    }

    /**
     * Catches `Exception` only and turns it into null. Errors still propagate.
     */
    private fun <T : Any?> tryDoOnBind(doOnBind: () -> T): T? {
        return try {
            doOnBind()
        } catch (e: Exception) {
            SignalLog.e(TAG, "constructConnection tryDoOnBind error.", e)
            null
        }
    }

    private fun init(context: Context) {
        if (!hasInit) {
            SignalEnvironment.appContext = context
            SignalLog.initLog(context.packageName)
            hasInit = true
        }
    }

    /**
     * If the target package is missing, `isSupport` becomes false and every later
     * `checkConnection` returns null at once. If it is installed, the remote `isSupport()` answer
     * is cached. When that yields null (timeout or failure), `isSupport` stays null, this returns
     * true and the check repeats on the next `sendGameInfo`.
     */
    private suspend fun initSupport(): Boolean {
        if (isSupport != null) return isSupport ?: true
        val installAssApk = isInstallAssApk(SignalEnvironment.appContext)
        isSupport = if (!installAssApk) false
        else checkConnection {
            runCatch(SignalSdk.TAG, "isSupport") {
                iService?.isSupport()
            }
        }
        SignalLog.i(TAG, "isSupport $isSupport, installAssApk: $installAssApk")
        return isSupport ?: true
    }

    /**
     * `getPackageInfo` throws for an absent package, which is caught here and reported as false; a
     * null context also gives false.
     */
    private fun isInstallAssApk(context: Context?): Boolean {
        try {
            return context?.packageManager?.getPackageInfo(
                targetPkg,
                0
            ) != null
        } catch (ex: Exception) {
            SignalLog.e(TAG, "isInstallAssApk Exception:$ex")
        }
        return false
    }

    /**
     * The extras carry the caller's package name and client version 1. A failed or refused bind is
     * only logged and never resumes waiters, so `checkConnection` then runs out its timeout.
     */
    fun bindGameService() {
        Log.d(TAG, "bindGameService isBind: $isBind")
        if (isBind) {
            return
        }
        val intent = Intent()
        intent.component = ComponentName(targetPkg, serviceComponent)
        intent.action = action
        val bundle = Bundle()
        bundle.putString(KEY_PKG, SignalEnvironment.appContext?.packageName ?: "")
        bundle.putInt(KEY_CLIENT_VERSION, VALUE_CLIENT_VERSION)
        intent.putExtras(bundle)
        val result = runCatching {
            // `BIND_AUTO_CREATE` lets the system create the service if it is not running.
            SignalEnvironment.appContext?.bindService(intent, con, Context.BIND_AUTO_CREATE)
        }
        SignalLog.i(TAG, "bindGameService result: $result")
    }

    suspend fun registerAssistantCallback() {
        checkConnection {
            runCatch(SignalSdk.TAG, "registerAssistantCallback") {
                val result = iService?.registerAssistantCallback(assCallback)
                SignalLog.d(TAG, "registerAssistantCallback result: $result")
                result
            }
        }
    }

    suspend fun release() {
        SignalLog.i(TAG, "release isBind: $isBind")
        // The callback is unregistered first, while the binder is still live, and only then is the
        // connection dropped.
        if (!isBind) return
        unregisterAssistantCallback()
        unbindService()
    }

    /**
     * Returns null when support is false, the bind times out, or the remote call fails.
     */
    suspend fun sendGameInfo(context: Context, gamePkg: String, json: String): Unit? {
        SignalLog.i(TAG, "sendGameInfo $gamePkg, json: $json")
        init(context)
        initSupport()
        return checkConnection {
            runCatch(SignalSdk.TAG, "sendGameInfo") {
                iService?.sentGameInfor(gamePkg, json)
            }
        }
    }

    /**
     * `startGameDockerService` and `stopGameDockerService` build the same intent and differ only
     * in the start or stop call.
     */
    fun startGameDockerService() {
        Log.d(TAG, "startGameDockerService")
        val intent = Intent()
        intent.component = ComponentName(
            targetPkg,
            "com.oplus.games.gamedock.GameDockService"
        )
        intent.action = "oplus.intent.action.GameDockService"
        val bundle = Bundle()
        bundle.putString(KEY_PKG, SignalEnvironment.appContext?.packageName ?: "")
        bundle.putInt("state", 1)
        intent.putExtras(bundle)
        val result = runCatching {
            SignalEnvironment.appContext?.startService(intent)
        }
        SignalLog.i(TAG, "bindGameService result: $result")
    }

    fun stopGameDockerService() {
        Log.d(TAG, "stopGameDockerService")
        val intent = Intent()
        intent.component = ComponentName(
            targetPkg,
            "com.oplus.games.gamedock.GameDockService"
        )
        intent.action = "oplus.intent.action.GameDockService"
        val bundle = Bundle()
        bundle.putString(KEY_PKG, SignalEnvironment.appContext?.packageName ?: "")
        bundle.putInt("state", 1)
        intent.putExtras(bundle)
        val result = runCatching {
            SignalEnvironment.appContext?.stopService(intent)
        }
        SignalLog.i(TAG, "bindGameService result: $result")
    }

    fun unbindService() {
        SignalLog.i(TAG, "unbindService isBind: $isBind")
        if (!isBind) return
        runCatch(SignalSdk.TAG, "unbindService") {
            SignalEnvironment.appContext?.unbindService(con)
            // `isBind` is cleared only after `unbindService` returns, so a throwing unbind leaves
            // it true.
            this.isBind = false
        }
    }

    /**
     * If not bound, `checkConnection` binds first before unregistering.
     */
    suspend fun unregisterAssistantCallback() {
        checkConnection {
            runCatch(SignalSdk.TAG, "unregisterAssistantCallback") {
                val result = iService?.unregisterAssistantCallback(assCallback)
                SignalLog.d(TAG, "unregisterAssistantCallback result: $result")
                result
            }
        }
    }

}

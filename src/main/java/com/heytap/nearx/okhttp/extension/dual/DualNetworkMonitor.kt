/*
 * Looks up the system ConnectivityManager, giving null when the service is not one.
 */
package com.heytap.nearx.okhttp.extension.dual

import android.content.Context
import android.net.ConnectivityManager

object DualNetworkMonitor {
    fun getConnectivityManager(context: Context): ConnectivityManager? =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
}

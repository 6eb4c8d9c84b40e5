/* Stand-in for a module of the network library (not served). */
package com.heytap.common.a

enum class NetworkType {
    DEFAULT,
    WIFI,
    CELLULAR,
    SUB_WIFI
}

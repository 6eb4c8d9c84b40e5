/* Stand-in for a module of the network library (not served). */
package com.heytap.annotation

@Retention(AnnotationRetention.BINARY)
annotation class RequiresApi(val value: Int)

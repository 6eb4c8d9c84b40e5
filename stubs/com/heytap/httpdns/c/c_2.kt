/* Stand-in for a module of the network library (not served). */
package com.heytap.httpdns.c

/** The DNS time config: connect, read and write timeouts, in ms. */
class c_2(private val connect: Long, private val read: Long, private val write: Long) {
    fun a() = connect

    fun b() = read

    fun c() = write
}

/*
 * Checks how RetryLogic turns published entries into a retry count per host. It also checks that
 * RetryLogicCache and GslbLogicCache keep one instance per product id.
 */
package com.heytap.nearx.okhttp.extension

import com.heytap.nearx.okhttp.extension.gslbconfig.GslbLogicCache
import com.heytap.nearx.okhttp.extension.retry.RetryLogic
import com.heytap.nearx.okhttp.extension.retry.RetryLogicCache
import com.heytap.nearx.tangramconfig.g_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class RetryAndCacheTest {

    @Test
    fun retryCountComesFromTheFirstMatchingEntryOfTheFirstConfig() {
        val logic = RetryLogic()
        // With no config registered, every host gets 0.
        assertEquals(0, logic.isRetry("a.com"))
        val first = g_2()
        val second = g_2()
        logic.setCloudConfigCtrl(first)
        // Two configs are registered, yet the second one's a.com entry of 0 is never used.
        logic.setCloudConfigCtrl(second)
        first.publish(listOf(
            listOf("a.com", "5"), listOf("a.com", "1"), listOf("b.com", "-1"),
            listOf("c.com", "many"), listOf("d.com", "1")
        ))
        second.publish(listOf(listOf("a.com", "0")))

        // The first a.com entry, 5, gives 2, and the later a.com entry of 1 is not read.
        assertEquals(2, logic.isRetry("a.com"))
        // A negative value gives 0, an unparseable one gives 1, and a host with no entry gives 0.
        assertEquals(0, logic.isRetry("b.com"))
        assertEquals(1, logic.isRetry("c.com"))
        assertEquals(1, logic.isRetry("d.com"))
        assertEquals(0, logic.isRetry("e.com"))
    }

    @Test
    fun cachesKeepOneLogicPerProductAndRefuseABlankId() {
        val retry = RetryLogicCache.get("p1")
        assertSame(retry, RetryLogicCache.get("p1"))
        assertNotSame(retry, RetryLogicCache.get("p2"))
        // A blank id, even a single space, throws.
        assertThrows(IllegalArgumentException::class.java) { RetryLogicCache.get(" ") }

        val gslb = GslbLogicCache.get("p1")
        assertSame(gslb, GslbLogicCache.get("p1"))
        assertNotSame(gslb, GslbLogicCache.get("p2"))
        assertThrows(IllegalArgumentException::class.java) { GslbLogicCache.get("") }
    }
}

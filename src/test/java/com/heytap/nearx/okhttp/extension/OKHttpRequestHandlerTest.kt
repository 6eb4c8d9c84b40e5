/*
 * Runs OKHttpRequestHandler against a local MockWebServer. A ConfigRequest carries an IP-based
 * URL, headers including Host, and query parameters. doRequest sends it and returns the code,
 * headers, body, length and a configs map. The handler's constructor takes a c_2 timing config, or
 * null for the default.
 */
package com.heytap.nearx.okhttp.extension

import com.heytap.httpdns.c.c_2
import com.heytap.nearx.okhttp.extension.request.OKHttpRequestHandler
import com.heytap.nearx.tangramconfig.h.c_2 as ConfigRequest
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class OKHttpRequestHandlerTest {

    private val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }

    @After
    fun stop() = server.shutdown()

    /**
     * The arguments are the URL, then the headers, then the query map, as the received path and
     * headers confirm.
     */
    private fun request() = ConfigRequest(
        "http://127.0.0.1:${server.port}/conf",
        mapOf("Host" to "config.example.com", "X-Trace" to "7"),
        mapOf("v" to "2")
    )

    @Test
    fun sendsToTheIpWithTheGivenHostAndGivesTheResponseBack() {
        server.enqueue(MockResponse().setResponseCode(201).setHeader("X-Reply", "yes").setBody("hello"))
        val request = request()
        val response = OKHttpRequestHandler(null).doRequest(request)

        val received = server.takeRequest()
        // The query map is appended to the path.
        assertEquals("/conf?v=2", received.path)
        assertEquals("config.example.com", received.getHeader("Host"))
        assertEquals("7", received.getHeader("X-Trace"))
        assertEquals(201, response.code)
        assertEquals("yes", response.headers["X-Reply"])
        assertEquals("hello", String(response.body()!!))
        assertEquals(5L, response.contentLength())
        // The IP the request went to is recorded under RSP_TARGET_IP.
        assertEquals("127.0.0.1", response.configs[OKHttpRequestHandler.RSP_TARGET_IP])
        // configs is the request's own d() map, so the handler writes its entries into the
        // request's map.
        assertSame(request.d(), response.configs)
    }

    @Test
    fun timeoutsComeFromTheDnsTimeConfigElse3000ms() {
        server.enqueue(MockResponse().setBody("late").setHeadersDelay(1, TimeUnit.SECONDS))
        assertThrows(SocketTimeoutException::class.java) {
            // With c_2(1000, 200, 1000), a 1-second header delay ends in a timeout.
            OKHttpRequestHandler(c_2(1000, 200, 1000)).doRequest(request())
        }
        server.enqueue(MockResponse().setBody("late").setHeadersDelay(1, TimeUnit.SECONDS))
        // With null the 3000 ms default applies, and the same 1-second delay fits within it.
        assertEquals(200, OKHttpRequestHandler(null).doRequest(request()).code)
    }
}

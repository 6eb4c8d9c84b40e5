/*
 * Sends a request through a lazily built OkHttp client and wraps the status, headers, body and the
 * request's d() map into a d_2 result. After the call, it reads the target IP from the sent
 * request and stores it in that map under targetIp.
 */
package com.heytap.nearx.okhttp.extension.request

import com.heytap.common.c.j_2
import com.heytap.common.g.e_2
import com.heytap.httpdns.c.c_2
import com.heytap.nearx.okhttp.extension.util.RequestExtFunc
import com.heytap.nearx.okhttp.extension.util.toHeaders
import com.heytap.nearx.okhttp.extension.util.toMap
import com.heytap.nearx.okhttp3.HttpUrl
import com.heytap.nearx.okhttp3.OkHttpClient
import com.heytap.nearx.okhttp3.Request
import com.heytap.nearx.okhttp3.internal.Util
import com.heytap.nearx.tangramconfig.h.d_2
import java.io.IOException
import java.util.concurrent.TimeUnit

class OKHttpRequestHandler(private var dnsTimeConfig: c_2?) :
	j_2 {

	/**
	 * Built on the first request; a missing config or value falls back to 3000 ms for each
	 * timeout.
	 */
	private val client: OkHttpClient by lazy {
		OkHttpClient.Builder().connectTimeout(dnsTimeConfig?.a() ?: 3000, TimeUnit.MILLISECONDS)
			.readTimeout(dnsTimeConfig?.b() ?: 3000, TimeUnit.MILLISECONDS)
			.writeTimeout(dnsTimeConfig?.c() ?: 3000, TimeUnit.MILLISECONDS)
			.build()
	}

	@Throws(IOException::class)
	override fun doRequest(request: com.heytap.nearx.tangramconfig.h.c_2): d_2 {
		val builder = Request.Builder()
		val host = request.b()["Host"]
		// The URL is parsed only when a Host header is present, so its host is passed as ip;
		// otherwise ip gets null.
		val originalUrl = if (!Util.isEmpty(host)) HttpUrl.parse(request.a()) else null
		val ipRequest = builder
			.url(com.heytap.common.f.a_2(request.a()).a(request.c()).a())
			.headers(request.b().toHeaders())
			.domain(host)
			.ip(originalUrl?.host())
			.build()
		val response = client.newCall(ipRequest).execute()
		val header = response.headers().toMap()
		// The body is read once here, and the result lambdas return these captured values.
		val rspBodyBytes = response.body()?.bytes()
		val length = response.body()?.contentLength()
		val targetIp = with(RequestExtFunc) { ipRequest.getTargetIp() }
		request.d()[RSP_TARGET_IP] = e_2.a(targetIp)
		return d_2(response.code(), "", header, { rspBodyBytes }, { length }, request.d())
	}
	companion object {
		const val RSP_TARGET_IP = "targetIp"
	}
}

/*
 * Holds retry rules received from cloud config and answers, per host, how many retries are
 * allowed.
 */
package com.heytap.nearx.okhttp.extension.retry

import com.heytap.nearx.tangramconfig.g_2

class RetryLogic {

    @Volatile
    private var hasInit = false

    private var list: List<RetryEntity>? = null

    /**
     * The first rule whose retryUrl equals host wins: "5" gives 2, "-1" gives 0, "abc" gives 1; no
     * matching rule or no list gives 0.
     */
    fun isRetry(host: String): Int {
        list?.forEach {
            if (it.retryUrl == host) {
                //是否为一个整数，如果是，获取
                return try {
                    val count = Integer.parseInt(it.retryCount)
                    when {
                        count < 0 -> 0
                        count <= 2 -> count
                        //最多只能为2次
                        else -> 2
                    }
                } catch (e: Exception) {
                    //默认为一次重试
                    1
                }


            }
        }
        return 0
    }

    fun setCloudConfigCtrl(cloudConfigCtrl: g_2) {

        // The double-checked flag makes each instance register the callback only once; later
        // results just replace list.
        if (!hasInit) {
            synchronized(this) {
                if (hasInit) {
                    return
                }

                hasInit = true
            }
            cloudConfigCtrl.b(RetryUpdate::class.java).getUrlOb()
                    .b { result: List<RetryEntity> ->
                        list = result
                    }
        }
    }
}

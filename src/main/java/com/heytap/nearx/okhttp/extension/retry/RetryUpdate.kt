package com.heytap.nearx.okhttp.extension.retry

import com.heytap.nearx.tangramconfig.Observable

/**
 * The cloud-config service of the retry rules.
 */
interface RetryUpdate {
    fun getUrlOb(): Observable<List<RetryEntity>>
}

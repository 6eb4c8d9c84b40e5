/*
 * Pairs a service URL with its GSLB value; FieldIndex gives them positions 1 and 2.
 */
package com.heytap.nearx.okhttp.extension.gslbconfig

import com.heytap.annotation.Keep
import com.heytap.nearx.tangramconfig.anotation.FieldIndex

@Keep
data class GslbEntity(
    /**
     * 服务url地址
     */
    @FieldIndex(index = 1)
    val url:String="",
    /**
     * 服务其他内容
     */
    @FieldIndex(index = 2)
    var gslbValue:String =""
)

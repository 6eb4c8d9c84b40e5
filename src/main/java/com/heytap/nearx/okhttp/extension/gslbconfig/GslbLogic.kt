package com.heytap.nearx.okhttp.extension.gslbconfig

/**
 * The GSLB logic of one product, kept by GslbLogicCache.
 */
class GslbLogic

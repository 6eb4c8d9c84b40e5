/*
 * Result type for the yes/otherwise chain: either a value or no value.
 */
package com.oplus.signal.util

/**
 * 自定义判断扩展类
 */
sealed class BooleanExt<out T>

object Otherwise : BooleanExt<Nothing>()

class TransformData<T>(
    val data: T
) : BooleanExt<T>()

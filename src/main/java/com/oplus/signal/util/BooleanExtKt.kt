/*
 * Extension functions that let a Boolean act as an expression. yes wraps its block's result when
 * true, and yesAgain can replace or keep that result. otherwise then unwraps the value or runs its
 * fallback. For example, false.yes { 1 }.otherwise { 2 } gives 2.
 */
@file:JvmName("BooleanExtKt")

package com.oplus.signal.util

/**
 * 总结语法并且使用
 * 1.使用object写一个Boolean的子类，用来保存数据，之后再用选择器进行分支保存或选择
 * [otherwise]当数据为else时——那里返回数据
 * [yes]当为true时
 * [yesAgain]当为else时，如果second为true使用该函数
 */
fun <T> BooleanExt<T>.otherwise(block: () -> T): T {
    return when(this) {
        is Otherwise -> {
            block()
        }
        is TransformData<T> -> {
            this.data
        }
    }
}

inline fun <T> Boolean.yes(block: () -> T): BooleanExt<T> {
    return if (this){
        TransformData(block())
    } else {
        Otherwise
    }
}

/**
 * permit is checked first, so a true permit overrides an earlier value; when it is false, an
 * earlier TransformData is returned unchanged.
 */
fun <T> BooleanExt<T>.yesAgain(permit: () -> Boolean, block: () -> T): BooleanExt<T> {
    return if (permit()) {
        TransformData(block())
    } else {
        if (this !is TransformData) {
            Otherwise
        } else {
            this
        }
    }
}

/**
 * 用法示例
 */
fun main() {
    // Builds the wrapper by hand and unwraps it with when, giving "2".
    val boolean:BooleanExt<String> = if (true) {
        TransformData("2")
    } else {
        Otherwise
    }

    val hello = when (boolean) {
        is Otherwise -> {
            "3"
        }
        is TransformData -> {
            boolean.data
        }
    }
    println("otherwise: $hello")
}

package com.oplus.log

import timber.log.Timber

/**
 * 日志打印类
 */
object SignalLog {

    /**
     * init log tree
     * @param processName 进程名称，可以区分多进程日志
     */
    fun initLog(processName: String) {
        // Each call plants another tree, so calling this twice prints every message twice.
        Timber.plant(SignalTree(processName))
    }

    /**
     * 调试类日志
     * @param tag 日志Tag
     * @param msg 日志信息
     */
    fun d(tag: String, msg: String) {
        Timber.tag(tag).d(msg)
    }

    /**
     * 错误类日志
     * @param tag 日志Tag
     * @param msg 日志信息
     * @param t 异常信息
     */
    fun e(tag: String, msg: String, t: Throwable? = null) {
        // A null t logs just the message.
        Timber.tag(tag).e(t, msg)
    }

    /**
     * 信息类日志
     * @param tag 日志Tag
     * @param msg 日志信息
     */
    fun i(tag: String, msg: String) {
        Timber.tag(tag).i(msg)
    }

    /**
     * 详细类日志（慎用）
     * @param tag 日志Tag
     * @param msg 日志信息
     */
    fun v(tag: String, msg: String) {
        Timber.tag(tag).v(msg)
    }

    /**
     * 警告类日志
     * @param tag 日志Tag
     * @param msg 日志信息
     */
    fun w(tag: String, msg: String, vararg args: Any) {
        // Unlike the other methods, msg is a format string filled in from args.
        Timber.tag(tag).w(msg, *args)
    }
}

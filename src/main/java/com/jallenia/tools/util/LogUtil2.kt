package com.jallenia.tools.util

/**
 * 日志工具，转给 startover_lib 的 LogUtil2。
 */
object LogUtil2 {
    /**
     * Tag and message are passed through unchanged.
     */
    fun e(tag: String, msg: String) = com.jallenia.startover_lib.util.LogUtil2.logErrorWithTag(tag, msg)
}

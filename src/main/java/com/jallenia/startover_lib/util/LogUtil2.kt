package com.jallenia.startover_lib.util

import android.util.Log

/**
 * 日志工具类
 * 支持堆栈信息获取
 */
object LogUtil2 {

    /**
     * 构建调用者信息标签
     * 包含调用方法名、文件名和行号
     * @param message 附加的日志信息
     * @return 格式化的日志标签
     */
    private fun buildCallerTag(message: String): String {
        val stringBuilder = StringBuilder()
        // Frame 0 is this method, 1 is printLog or printLogWithTag, 2 is the public log method,
        // and 3 is the code that called it.
        val stackTrace = Throwable().stackTrace
        var lineNumber = -1
        var methodName = "Unknown"
        var fileName = "Unknown-File"

        // When the stack is too shallow, the placeholders stay and the line number stays -1.
        if (stackTrace.size > 3) {
            lineNumber = stackTrace[3].lineNumber

            methodName = stackTrace[3].methodName ?: "Unknown"
            fileName = stackTrace[3].fileName ?: "Unknown-File"
        }

        // A filled star marks the main thread and a hollow star marks any other thread, for
        // example ★onCreate(MainActivity.kt:42) net.
        val callerTag = stringBuilder
            .append(if ("main" == Thread.currentThread().name) "★" else "☆")
            .append(methodName)
            .append("(")
            .append(fileName)
            .append(":")
            .append(lineNumber)
            .append(") $message")
            .toString()

        return callerTag
    }

    /**
     * 内部日志打印方法
     * @param level 日志级别
     * @param message 日志内容
     */
    private fun printLog(level: Int, message: String) {
        // The caller tag becomes the Android log tag, so every line shows where it came from.
        val tag = buildCallerTag("")
        Log.println(level, tag, message)
    }

    /**
     * 内部日志打印方法
     * @param level 日志级别
     * @param tag 自定义标签
     * @param message 日志内容
     */
    private fun printLogWithTag(level: Int, tag: String, message: String) {
        val callerTag = buildCallerTag(tag)
        Log.println(level, callerTag, message)
    }

    /**
     * 打印debug级别日志
     * @param content 日志内容
     */
    fun logDebug(content: String) {
        printLog(Log.DEBUG, content)
    }

    /**
     * 打印debug级别日志
     * @param tag 自定义标签
     * @param content 日志内容
     */
    fun logDebugWithTag(tag: String, content: String) {
        printLogWithTag(Log.DEBUG, tag, content)
    }

    /**
     * 打印error级别日志
     * @param content 日志内容
     */
    fun logError(content: String) {
        printLog(Log.ERROR, content)
    }

    /**
     * 打印错误级别日志
     * @param tag 自定义标签
     * @param content 日志内容
     */
    fun logErrorWithTag(tag: String, content: String) {
        printLogWithTag(Log.ERROR, tag, content)
    }
}

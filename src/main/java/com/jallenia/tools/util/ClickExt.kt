/*
 * Throttles clicks. click wraps the action in a listener that compares elapsedRealtime with the
 * last accepted click, and every other name forwards to it with the 500 ms default.
 */
package com.jallenia.tools.util

import android.os.SystemClock
import android.view.View

/**
 * 防重复点击：[interval] 毫秒内只响应第一次点击。再次设置会替换之前的监听。
 */
fun View.click(interval: Long = 500L, action: () -> Unit) {
    // Starting at -interval lets the first click pass, because now - last is then at least
    // interval.
    var last = -interval
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // Example with 500: clicks at 1000 ms and 1300 ms run the action once, and a click at 1500
        // ms runs it again.
        if (now - last >= interval) {
            last = now
            action()
        }
    }
}

fun View.clickNoRepeat(action: () -> Unit) = click(action = action)

fun View.clickWithDelay(action: () -> Unit) = click(action = action)

fun View.setOnClick(action: () -> Unit) = click(action = action)

fun View.setOnSingleClickListener(action: () -> Unit) = click(action = action)

fun View.setSingleClickListener(action: () -> Unit) = click(action = action)

/**
 * 防重复点击的 Java 风格入口
 */
object ViewClickHelper {
    fun setThrottleClickListener(view: View, action: () -> Unit) = view.click(action = action)
}

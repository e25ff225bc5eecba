/*
 * Every toast is posted to the main looper using the application from Utils, so Utils.init must
 * run first. Empty messages show nothing.
 */
package com.jallenia.base.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Toast 工具，可在任意线程调用。
 */
object ToastUtil {

    private val handler = Handler(Looper.getMainLooper())

    fun showShort(msg: String) = show(msg, Toast.LENGTH_SHORT)

    fun showLong(msg: String) = show(msg, Toast.LENGTH_LONG)

    private fun show(msg: String, duration: Int) {
        if (msg.isEmpty()) return
        handler.post { Toast.makeText(Utils.getApp(), msg, duration).show() }
    }
}

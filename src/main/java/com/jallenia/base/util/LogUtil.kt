/*
 * Thin wrappers over Log.d. The one-argument form logs under the fixed tag LogUtil.
 */
package com.jallenia.base.util

import android.util.Log

object LogUtil {

    private const val TAG = "LogUtil"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}

/*
 * Holds an optional AdLogSink; getLogger returns null while none is set.
 */
package com.jallenia.tools.ad_new

object LoggerHolder {
    private var logger: AdLogSink? = null

    fun getLogger(): AdLogSink? = logger
}

package com.jallenia.tools.ad_new

/**
 * Implementations receive events and errors, then flush them.
 */
interface AdLogSink {
    fun logEvent(category: String, action: String, label: String)
    fun logError(message: String)
    /** Reports collected coins: received this time, points and money. */
    fun logCoinCollect(receivePoint: String, point: String, money: String)
    fun flush()
}

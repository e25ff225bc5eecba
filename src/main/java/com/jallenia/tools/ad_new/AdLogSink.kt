package com.jallenia.tools.ad_new

/**
 * Implementations receive events and errors, then flush them.
 */
interface AdLogSink {
    fun logEvent(category: String, action: String, label: String)
    fun logError(message: String)
    /** 上报领取的金币：本次领取、当前积分与金额 */
    fun logCoinCollect(receivePoint: String, point: String, money: String)
    fun flush()
}

/*
 * SQAdBridge.startFeed calls onAdShow when the ad shows, and onAdError on load or render failure.
 */
package com.jallenia.ad.listener

/**
 * 信息流广告的回调，都可不实现。
 */
interface FeedAdListener {
    fun onAdShow() {}
    fun onAdError(msg: String?) {}
}

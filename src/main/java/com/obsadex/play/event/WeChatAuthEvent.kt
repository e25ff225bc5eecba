package com.obsadex.play.event

/**
 * 微信授权结果：code 为授权码，type 为授权用途（1 为登录）
 */
class WeChatAuthEvent(val code: String, val type: Int)

package com.obsadex.play.event

/**
 * 支付宝支付结果
 */
class ZFBResultEvent

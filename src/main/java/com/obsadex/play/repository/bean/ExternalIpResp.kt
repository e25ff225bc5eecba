package com.obsadex.play.repository.bean

/**
 * /ip 的返回：调用方的外网地址
 */
data class ExternalIpResp(
    val origin: String? = null
)

package com.obsadex.play.repository.bean

/**
 * 广告开关 / 黑名单接口的 data（字段名 stauts 与接口一致）
 */
data class ApiAdOpenBean(
    val stauts: Boolean = false
)

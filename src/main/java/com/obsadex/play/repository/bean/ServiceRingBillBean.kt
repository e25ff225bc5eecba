package com.obsadex.play.repository.bean

/**
 * 服务端返回的我的铃声单
 */
data class ServiceRingBillBean(
    val id: String = "",
    val sheet_name: String? = null,
    val ring_sheet_items_count: Int? = null,
    val cover_img: String? = null,
    val desc: String? = null
)

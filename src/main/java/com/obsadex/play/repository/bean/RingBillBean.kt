/*
 * One row type for the ring bill list: CREATE rows use the defaults, and title, count and headUrl
 * expose the server fields under shorter names.
 */
package com.obsadex.play.repository.bean

/**
 * 铃声单列表的一行：已有的铃声单，或“创建铃单”入口
 */
data class RingBillBean(
    val type: RingBillTypeEnum,
    val id: String = "",
    val sheet_name: String? = null,
    val ring_sheet_items_count: Int? = null,
    val cover_img: String? = null,
    val desc: String? = null
) {
    val title: String? get() = sheet_name
    val count: Any? get() = ring_sheet_items_count
    val headUrl: String? get() = cover_img
}

enum class RingBillTypeEnum {
    RING_BILL,
    CREATE
}

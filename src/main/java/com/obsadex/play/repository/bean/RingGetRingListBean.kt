/*
 * A page of songs. Every field is nullable, duration and listencount are strings, and Item is
 * Serializable so a song can be put in a Bundle.
 */
package com.obsadex.play.repository.bean

import java.io.Serializable

/**
 * 歌曲列表（一页）
 */
data class RingGetRingListBean(
    val list: List<Item>? = null
) {
    data class Item(
        val id: String? = null,
        val song_url: String? = null,
        val img: String? = null,
        val title: String? = null,
        val singer: String? = null,
        val duration: String? = null,
        val listencount: String? = null,
        val lyric_url: String? = null
    ) : Serializable
}

/*
 * Ranking lists, each using RingGetRingListBean.Item for its songs.
 */
package com.obsadex.play.repository.bean

/**
 * 排行榜：每个榜单一个名字和它的歌曲
 */
data class SongRankListBean(
    val list: List<Rank>? = null
) {
    data class Rank(
        val name: String? = null,
        val list: List<RingGetRingListBean.Item>? = null
    )
}

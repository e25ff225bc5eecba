package com.obsadex.play.repository.bean

/**
 * 视频搜索的一条结果
 */
data class VideoBean(
    val id: String? = null,
    val title: String? = null,
    val url: String? = null,
    val img: String? = null
)

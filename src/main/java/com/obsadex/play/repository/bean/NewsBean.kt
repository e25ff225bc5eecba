/*
 * A named list type for the news array, whose items default to empty strings.
 */
package com.obsadex.play.repository.bean

/**
 * 资讯列表
 */
class NewsBean : ArrayList<NewsBeanItem>()

data class NewsBeanItem(
    val title: String = "",
    val link_url: String = "",
    val img_url: String = ""
)

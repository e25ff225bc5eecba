package com.jallenia.tools.wifi.bean

import androidx.annotation.DrawableRes
import java.io.Serializable

/**
 * 网络检测里的站点：图标、名称与域名。
 */
data class SiteItem(@DrawableRes val icon: Int, val name: String, val host: String) : Serializable

package com.obsadex.play.util

import com.jallenia.base.config.AppInfo

/**
 * 渠道工具
 */
object ChannelUtil {

    /** 安装包实际的渠道（清单 meta-data UMENG_CHANNEL） */
    fun getRealChannel(): String = AppInfo.getChannel()
}

/*
 * Registers with AdConfigHolder an AdConfig2 whose answers come from the host Config.
 */
package com.jallenia.tools

import android.app.Application
import com.jallenia.base.config.ProjectConfig
import com.jallenia.tools.ad_new.AdConfig2
import com.jallenia.tools.ad_new.AdConfigHolder

/**
 * 工具库入口，由宿主 Application 启动时调用，按宿主的广告开关配置广告。
 * token、版本、渠道与产品参数由基础库的网络层从宿主 Config.requestCommonParams 加到每个请求，这里不另存。
 */
object ToolsSdk {

    fun init(
        app: Application,
        token: String,
        versionName: String,
        channel: String,
        productId: String,
        channelCode: String
    ) {
        // 宿主完成广告初始化后才出广告，免广告时屏蔽
        AdConfigHolder.init(app, object : AdConfig2 {
            // Both answers are read from ProjectConfig on every call, not at init, so they follow
            // later changes to the host flags. ProjectConfig must be initialized before the first
            // check.
            override fun isAdEnabled() = ProjectConfig.getConfig().adIsInitialized()
            override fun isAdBlocked() = ProjectConfig.getConfig().isADFree()
        })
    }
}

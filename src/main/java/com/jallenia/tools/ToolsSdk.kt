package com.jallenia.tools

import android.app.Application
import com.jallenia.base.config.ProjectConfig
import com.jallenia.tools.ad_new.AdConfig2
import com.jallenia.tools.ad_new.AdConfigHolder

/**
 * 工具库入口，由宿主 Application 启动时调用；保存请求公共参数，并按宿主的广告开关配置广告。
 */
object ToolsSdk {

    var token: String = ""
        private set
    var versionName: String = ""
        private set
    var channel: String = ""
        private set
    var productId: String = ""
        private set
    var channelCode: String = ""
        private set

    fun init(
        app: Application,
        token: String,
        versionName: String,
        channel: String,
        productId: String,
        channelCode: String
    ) {
        this.token = token
        this.versionName = versionName
        this.channel = channel
        this.productId = productId
        this.channelCode = channelCode
        // 广告在宿主完成广告初始化后才开启，免广告时屏蔽
        AdConfigHolder.init(app, object : AdConfig2 {
            override fun isAdEnabled() = ProjectConfig.getConfig().adIsInitialized()
            override fun isAdBlocked() = ProjectConfig.getConfig().isADFree()
        })
    }
}

/*
 * Supplies the values App returns for Config. The ids and channel code come from PangleConfig,
 * channel and version from AppInfo, the real channel from ChannelUtil, and the agreement state
 * from PrivacyHelper.
 */
package com.obsadex.play.config

import android.content.Context

import com.obsadex.play.pangle.PangleConfig
import com.obsadex.play.util.ChannelUtil
import com.obsadex.play.util.PrivacyHelper
import com.prisarex.core.AppContext
import com.jallenia.ad.config.AdCfgInject
import com.jallenia.ad.config.AdConfig
import com.jallenia.base.config.AppInfo

/**
 * 广告配置提供者
 */
class AdConfigProvider {

    fun getAppId(): String = PangleConfig.appId

    fun getProductId(): String = PangleConfig.projectKey

    fun getChannelCode(): String = PangleConfig.channel

    /**
     * Builds a new AdConfig on each call, with a provider whose getUserId returns an empty string.
     */
    fun createAdConfig(context: Context): AdConfig = AdConfig(EmptyUserIdProvider())

    fun isAgreementShown(): Boolean = PrivacyHelper.isAgreed(AppContext.context)

    fun getRealChannel(): String = ChannelUtil.getRealChannel()

    fun getChannel(): String = AppInfo.getChannel()

    fun getVersion(): String = AppInfo.versionName

    /** 返回空用户 ID 的注入实现 */
    class EmptyUserIdProvider internal constructor() : AdCfgInject {
        override fun getUserId(ctx: Context): String {
            return ""
        }
    }
}

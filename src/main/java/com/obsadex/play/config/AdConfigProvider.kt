package com.obsadex.play.config

import android.content.Context

import com.jallenia.ad.config.AdCfgInject

/**
 * 广告配置提供者
 */
class AdConfigProvider {

    /** 返回空用户 ID 的注入实现 */
    class EmptyUserIdProvider internal constructor() : AdCfgInject {
        override fun getUserId(ctx: Context): String {
            return ""
        }
    }
}

/*
 * Each call sends one named event to Umeng with the app-wide context and no attributes.
 */
package com.obsadex.play.util

import com.prisarex.core.AppContext
import com.umeng.analytics.MobclickAgent

/**
 * 统计事件，交给友盟
 */
object StatisticsHelper {

    fun trackEvent(name: String) {
        MobclickAgent.onEvent(AppContext.context, name)
    }
}

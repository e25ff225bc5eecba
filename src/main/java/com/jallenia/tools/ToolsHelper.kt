/*
 * Passes true for every privacy flag of AMapLocationClient, notice first and agreement second, for
 * the whole application.
 */
package com.jallenia.tools

import android.app.Application
import com.amap.api.location.AMapLocationClient

/**
 * 用户同意隐私协议后调用。
 */
object ToolsHelper {

    fun initTools(app: Application) {
        // 高德定位要求先告知已展示并同意隐私政策，否则创建定位客户端会抛异常
        AMapLocationClient.updatePrivacyShow(app, true, true)
        AMapLocationClient.updatePrivacyAgree(app, true)
    }
}

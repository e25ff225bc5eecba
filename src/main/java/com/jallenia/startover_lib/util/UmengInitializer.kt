/*
 * Starts the Umeng SDK for the given Application with the app key and channel from
 * StartOverAppHolder's config, then turns on automatic page collection. The config must already be
 * set in StartOverAppHolder before init runs.
 */
package com.jallenia.startover_lib.util

import android.app.Application

import com.jallenia.startover_lib.StartOverAppHolder
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

/**
 * 初始化友盟
 */
object UmengInitializer {
    /**
     * 初始化友盟SDK
     */
    fun init(app: Application) {
        LogUtil2.logError("xcy-thirdSdk-umeng")
        UMConfigure.init(
            app,
            StartOverAppHolder.getConfig().getUmengAppKey(),
            StartOverAppHolder.getConfig().getChannel(),
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        )

        // AUTO mode lets the SDK record pages without manual page calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    }
}

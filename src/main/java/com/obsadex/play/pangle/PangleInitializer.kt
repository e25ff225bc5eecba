/*
 * Initializes and starts the TTAdSdk with mediation and multi-process support, and records success
 * by setting PangleConfig.splashEnabled, which the ad helpers require before loading.
 */
package com.obsadex.play.pangle

import android.app.Application
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk

/**
 * 初始化穿山甲SDK
 * 1.时间窗判断 2.已初始化则跳过
 */
class PangleInitializer {

    companion object {
        private val instanceLazy = lazy {
            PangleInitializer()
        }

        val instance: PangleInitializer by instanceLazy
    }

    interface PangleInitCallback {
        fun onSuccess()
        fun onFailure(error: String?)
    }

    fun initSdk(application: Application, callback: PangleInitCallback) {
        // Both early returns skip the callback: nothing happens inside the time window, and a true
        // splashEnabled means a start has already succeeded.
        if (!PangleConfig.outsideTimeWindow){
            return
        }

        if (PangleConfig.splashEnabled) return


        TTAdSdk.init(
            application,
            TTAdConfig.Builder()
                .appId(PangleConfig.appId)
                .debug(false)
                .useMediation(true)
                .supportMultiProcess(true)
                .build()
        )

        TTAdSdk.start(InitSdkCallback(callback))
    }

    class InitSdkCallback(private val callback: PangleInitCallback) : TTAdSdk.Callback {
        override fun success() {
            PangleConfig.splashEnabled = true
            callback.onSuccess()
        }

        /**
         * On failure splashEnabled stays false, so a later initSdk call tries again. Code and
         * message are concatenated, so 4000 and "err" give "4000err".
         */
        override fun fail(code: Int, msg: String) {
            callback.onFailure(code.toString() + msg)
        }

    }
}

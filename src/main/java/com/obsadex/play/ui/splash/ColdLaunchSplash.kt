package com.obsadex.play.ui.splash

import android.app.Activity
import android.view.ViewGroup
import com.obsadex.play.pangle.PangleConfig
import com.obsadex.play.pangle.PangleInitializer
import com.obsadex.play.pangle.SplashPangle

/**
 * 冷启动开屏：广告时间段之外先初始化穿山甲，再在 container 里展示开屏广告；
 * 广告关闭、失败或不展示时都调用 onDone。
 */
fun startColdLaunchSplash(activity: Activity, container: ViewGroup, onDone: () -> Unit) {
    // When this flag is false, no splash is shown and onDone runs at once.
    if (!PangleConfig.outsideTimeWindow) {
        onDone()
        return
    }
    val splashCallback = object : SplashPangle.Callback {
        // Success and failure end the splash the same way.
        override fun onSuccess(msg: String) = onDone()
        override fun onFailure(msg: String) = onDone()
    }
    // initSdk calls back only when it starts the SDK, so an SDK already started goes straight to
    // the ad.
    if (PangleConfig.splashEnabled) {
        SplashPangle.instance.loadSplashAd(container, activity, splashCallback)
        return
    }
    PangleInitializer.instance.initSdk(activity.application, object : PangleInitializer.PangleInitCallback {
        override fun onSuccess() {
            SplashPangle.instance.loadSplashAd(container, activity, splashCallback)
        }

        // If the SDK fails to start, the ad is skipped and startup continues.
        override fun onFailure(error: String?) {
            onDone()
        }
    })
}

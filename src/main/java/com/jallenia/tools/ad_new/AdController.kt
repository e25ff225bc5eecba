package com.jallenia.tools.ad_new

import android.view.ViewGroup
import androidx.fragment.app.Fragment

interface AdController {
    /**
     * Each callback defaults to a no-op, so callers pass only the events they need.
     */
    fun adStartInterstitial(onShow:()->Unit={},onClose:()->Unit={},onLoaded:()->Unit={})
    fun adStartFeed(
        group: ViewGroup?,
        callback: FeedCallback? = null,
        from: String = "",
        preload: Boolean = true,
        reuse: Boolean = false
    )
    /**
     * Defaults keep verification off and let once stay false.
     */
    fun startRewardVideoAD(
        verify: Boolean = false,
        onShow:()->Unit={},
        onReward:()->Unit={},
        inValid:()->Unit={},
        always:()->Unit={},
        once:Boolean=false
    )

    /**
     * Fragment 页面用的入口：每次调用把共用的 [AdControllerImpl] 挂到 Fragment 所在的 Activity 上。
     * `AdController.defaults.x(...)` 与 `AdController.x(...)` 是同一组方法。
     */
    companion object {
        private val impl = AdControllerImpl()

        val defaults: Companion
            get() = this

        private fun on(host: Fragment) = impl.apply { attach(host.requireActivity()) }

        /** 激励视频：拿到奖励时 onPlayRewardFinish，未拿到奖励（失败或中途关闭）时 onPlayFail */
        fun showRewardVideo(
            host: Fragment,
            verify: Boolean,
            onPlayRewardFinish: () -> Unit = {},
            onPlayFail: () -> Unit = {},
            onPlayStart: () -> Unit = {}
        ) = on(host).startRewardVideoAD(verify, onShow = onPlayStart, onReward = onPlayRewardFinish, inValid = onPlayFail)

        fun adStartRewardVideo(
            host: Fragment,
            verify: Boolean,
            onShow: (() -> Unit)?,
            onReward: () -> Unit,
            onFail: () -> Unit = {}
        ) = showRewardVideo(host, verify, onReward, onFail, onShow ?: {})

        /** 信息流广告放入 [group]；bSkipShow 时只加载不展示，bCache 时预加载 */
        fun adStartFeed(host: Fragment, group: ViewGroup?, bSkipShow: Boolean = false, bCache: Boolean = false) =
            on(host).adStartFeed(if (bSkipShow) null else group, preload = bCache)
    }
}

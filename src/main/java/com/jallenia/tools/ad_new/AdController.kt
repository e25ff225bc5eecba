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
     * Entry for fragments: each call attaches the shared [AdControllerImpl] to the fragment's
     * activity. `AdController.defaults.x(...)` and `AdController.x(...)` are the same methods.
     */
    companion object {
        private val impl = AdControllerImpl()

        val defaults: Companion
            get() = this

        private fun on(host: Fragment) = impl.apply { attach(host.requireActivity()) }

        /** onPlayRewardFinish when the reward arrives; onPlayFail when it does not (load failure or early close). */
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

        /** Feed ad into [group]; bSkipShow shows nothing, bCache is passed on as preload. */
        fun adStartFeed(host: Fragment, group: ViewGroup?, bSkipShow: Boolean = false, bCache: Boolean = false) =
            on(host).adStartFeed(if (bSkipShow) null else group, preload = bCache)
    }
}

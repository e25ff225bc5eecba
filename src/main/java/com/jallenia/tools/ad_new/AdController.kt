package com.jallenia.tools.ad_new

import android.view.ViewGroup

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
}

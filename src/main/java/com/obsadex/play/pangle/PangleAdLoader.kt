/*
 * Adapts IncentivePangle's reward-video callback to a smaller Callback. Success passes straight
 * through, and a null failure message becomes an empty string. loader is one shared instance
 * created on first use.
 */
package com.obsadex.play.pangle

import android.app.Activity

/**
 * 会员福利的激励视频：看完（关闭）算成功
 */
class PangleAdLoader {

    companion object {
        val loader: PangleAdLoader by lazy { PangleAdLoader() }
    }

    interface Callback {
        fun onSuccess()
        fun onError(error: String)
    }

    fun load(act: Activity, cb: Callback) {
        IncentivePangle.instance.loadRewardVideo(act, object : IncentivePangle.IncentiveCallback {
            override fun onSuccess() {
                cb.onSuccess()
            }

            override fun onFailure(error: String?) {
                cb.onError(error ?: "")
            }
        })
    }
}

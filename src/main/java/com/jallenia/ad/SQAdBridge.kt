/*
 * Runs three separate load-then-show ad flows through one TTAdNative: interstitial (full-screen
 * video), feed and reward video. Each start call builds a fresh slot from the host config's slot
 * id and registers an SDK load listener. On success, that listener attaches an interaction
 * listener that drives the caller's lambdas. The interstitial and reward flows show only after the
 * cached callback and release the ad's mediation manager on close. The feed flow renders into a
 * container. ProjectConfig must be initialized before any start call.
 */
package com.jallenia.ad

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.manager.MediationExpressRenderListener
import com.jallenia.ad.listener.FeedAdListener
import com.jallenia.base.config.ProjectConfig

/**
 * 穿山甲广告桥：插屏（全屏视频）、信息流、激励视频。广告位 id 取宿主配置，回调在主线程。
 */
class SQAdBridge(activity: FragmentActivity) {

    /**
     * Built once, from the constructor's activity. The activity passed to each start call is the
     * one checked for finishing and used to show.
     */
    private val adNative: TTAdNative = TTAdSdk.getAdManager().createAdNative(activity)

    /**
     * Only the code id is set, so every other slot option keeps the builder's default. A new slot
     * is built per request.
     */
    private fun slot(codeId: String): AdSlot = AdSlot.Builder().setCodeId(codeId).build()

    /**
     * 加载并展示插屏：缓存好时 preLoad，展示时 show，关闭或加载失败时 close。
     */
    fun startInterstitial(activity: FragmentActivity, preLoad: () -> Unit, show: () -> Unit, close: () -> Unit) {
        val listener = object : TTAdNative.FullScreenVideoAdListener {
            // A load failure ends the flow with close, the same end signal the caller gets after a
            // shown ad is closed.
            override fun onError(code: Int, message: String?) = close()

            // Showing waits for the cached callback that carries the ad. The load callback and the
            // argument-less cached overload do nothing.
            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {}

            override fun onFullScreenVideoCached() {}

            override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                // A null ad or a finishing activity ends with close, and then preLoad and show are
                // never called.
                if (ad == null || activity.isFinishing) return close()
                // Runs before the listener is attached and before showing, so the caller hears of
                // readiness first.
                preLoad()
                ad.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                    override fun onAdShow() = show()

                    override fun onAdVideoBarClick() {}

                    override fun onAdClose() {
                        // The ad's mediation resources are released before the caller's close
                        // runs.
                        ad.mediationManager.destroy()
                        close()
                    }

                    override fun onVideoComplete() {}

                    override fun onSkippedVideo() {}
                })
                ad.showFullScreenVideoAd(activity)
            }
        }
        adNative.loadFullScreenVideoAd(slot(ProjectConfig.getConfig().interactionADMap()), listener)
    }

    /**
     * 加载一条信息流广告并渲染进 [group]；group 为空时没有位置可放，不加载。
     * from、preload、isReuse 随调用方传入，这里每次都加载新广告。
     */
    fun startFeed(
        activity: FragmentActivity,
        group: ViewGroup?,
        callback: FeedAdListener,
        from: String,
        preload: Boolean,
        isReuse: Boolean
    ) {
        // With no container there is nothing to render into, so no request is made and the
        // callback is never called.
        if (group == null) return
        adNative.loadFeedAd(slot(ProjectConfig.getConfig().feedADMap()), object : TTAdNative.FeedAdListener {
            override fun onError(code: Int, message: String?) = callback.onAdError(message)

            override fun onFeedAdLoad(ads: List<TTFeedAd>?) {
                // Only the first ad is used. A null or empty list returns without any callback.
                val ad = ads?.firstOrNull() ?: return
                // A finishing activity drops the ad silently, with no error callback.
                if (activity.isFinishing) return
                ad.setExpressRenderListener(object : MediationExpressRenderListener {
                    override fun onRenderFail(view: View?, msg: String?, code: Int) = callback.onAdError(msg)

                    override fun onAdClick() {}

                    override fun onAdShow() = callback.onAdShow()

                    override fun onRenderSuccess(view: View?, width: Float, height: Float, isExpress: Boolean) {
                        // Clearing first leaves the container holding only this ad, so a repeated
                        // call replaces the previous ad instead of stacking. The ad's own adView
                        // is added, not the view argument.
                        group.removeAllViews()
                        group.addView(ad.adView)
                    }
                })
                ad.render()
            }
        })
    }

    /**
     * 加载并展示激励视频：展示时 onShow；关闭时拿到奖励则 onReward，否则（含加载失败）onFinish，二者只回调一个。
     * awardVerify 为 true 时以 SDK 的奖励校验结果为准。
     */
    fun startRewardVideo(
        activity: FragmentActivity,
        onShow: () -> Unit,
        onFinish: () -> Unit,
        onReward: () -> Unit,
        awardVerify: Boolean
    ) {
        val listener = object : TTAdNative.RewardVideoAdListener {
            // A load failure counts as no reward: onFinish runs and onShow never fires.
            override fun onError(code: Int, message: String?) = onFinish()

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {}

            override fun onRewardVideoCached() {}

            override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
                // Same early exit as the interstitial: no ad or a finishing activity ends with
                // onFinish.
                if (ad == null || activity.isFinishing) return onFinish()
                // This flag is per ad: onRewardArrived writes it and close reads it once. It
                // starts false, so closing before any reward callback gives onFinish.
                var rewarded = false
                ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                    override fun onAdShow() = onShow()

                    override fun onAdVideoBarClick() {}

                    override fun onAdClose() {
                        ad.mediationManager.destroy()
                        // Exactly one of onReward and onFinish runs per shown ad, chosen by the
                        // flag at this moment.
                        if (rewarded) onReward() else onFinish()
                    }

                    override fun onVideoComplete() {}

                    override fun onVideoError() {}

                    override fun onRewardVerify(
                        rewardVerify: Boolean,
                        rewardAmount: Int,
                        rewardName: String?,
                        errorCode: Int,
                        errorMsg: String?
                    ) {}

                    override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
                        // With awardVerify false, any arrival counts, even an invalid one; with it
                        // true, only a valid one does. Example: awardVerify true and isRewardValid
                        // false give false, so close calls onFinish. A later call overwrites an
                        // earlier one.
                        rewarded = isRewardValid || !awardVerify
                    }

                    override fun onSkippedVideo() {}
                })
                ad.showRewardVideoAd(activity)
            }
        }
        adNative.loadRewardVideoAd(slot(ProjectConfig.getConfig().rewardADMap()), listener)
    }
}

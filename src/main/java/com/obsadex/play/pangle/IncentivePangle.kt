/*
 * Loads and shows a rewarded video ad through the TTAdSdk mediation API, reports the outcome
 * through IncentiveCallback, and then posts a user log to the admin API. loadRewardVideo applies
 * the same PangleConfig and MMKV gates as AdHelper and requests a vertical, muted slot with
 * rewardCodeId. Its RewardVideoLoadListener shows the ad once it is cached.
 * RewardInteractionListener reports success on close rather than on reward verification, so no
 * reward data is read. The SDK must already have been started by PangleInitializer, which sets
 * splashEnabled.
 */
package com.obsadex.play.pangle

import android.app.Activity
import android.os.Bundle
import com.obsadex.play.repository.getLazyAdminApi
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.jallenia.base.util.MMKVUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class IncentivePangle {

    companion object InstanceHolder {
        private val instanceLazy = lazy {
            IncentivePangle()
        }

        val instance: IncentivePangle by instanceLazy
    }

    interface IncentiveCallback {
        fun onSuccess()
        fun onFailure(error: String?)
    }

     /**
     * 加载激励视频广告
     * @param act 当前Activity
     * @param callback 回调接口
     */
    fun loadRewardVideo(act: Activity, callback: IncentiveCallback) {

        // Fails with "close" unless outsideTimeWindow is true, skipAd is false and splashEnabled
        // is true.
        if (!PangleConfig.outsideTimeWindow || PangleConfig.skipAd || !PangleConfig.splashEnabled) {
            callback.onFailure("close")
            return
        }

        //如果是黑户 直接返回
        val blackPeople = MMKVUtil.get(PangleConfig.blackPeopleKey, false) as Boolean
        // A stored blackPeopleKey flag of true also fails with "close"; a missing entry reads as
        // false.
        if (blackPeople) {
            callback.onFailure("close")
            return
        }

        val adNative = TTAdSdk.getAdManager().createAdNative(act)
        val adSlot = createAdSlot()

        adNative.loadRewardVideoAd(adSlot, RewardVideoLoadListener(callback, act))
    }

    private fun createAdSlot(): AdSlot {
        return AdSlot.Builder()
            .setCodeId(PangleConfig.rewardCodeId)
            .setOrientation(TTAdConstant.VERTICAL)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setMuted(true)
                    .build()
            )
            .build()
    }

    /**
     * 展示激励视频广告
     */
    private fun showRewardVideo(activity: Activity?, ad: TTRewardVideoAd?, callback: IncentiveCallback) {
        // With a null activity this returns without invoking the callback; a null ad or an ad
        // that is not ready is reported as a failure.
        if (activity == null) return
        ad?.let {
            if (it.mediationManager.isReady){
                ad.setRewardAdInteractionListener(RewardInteractionListener(it, activity, callback))
                it.showRewardVideoAd(activity)
                return
            }
        }
        callback.onFailure("notReady")
    }

    /**
     * 上传广告数据
     */
    fun uploadAdData() {
        val oaid = MMKVUtil.get(PangleConfig.oaidDataKey,"") as String
        // When the stored oaid is empty or missing, the upload is skipped. Request failures are
        // caught and dropped on the IO dispatcher.
        if (oaid.isEmpty()) return
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val res = getLazyAdminApi().uploadAdUserLog(oaid, PangleConfig.channel, PangleConfig.projectKey, PangleConfig.externalIp)
                if (res.code == 200){
                }
            }catch (_:Throwable){

            }
        }
    }

    inner class RewardVideoLoadListener(private val callback: IncentiveCallback, private val activity: Activity) : TTAdNative.RewardVideoAdListener{
        override fun onError(code: Int, message: String?) {
            // For example, code 40001 with message "bad slot" becomes "onError40001bad slot".
            callback.onFailure("onError" + code + message)
        }

        override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
        }

        override fun onRewardVideoCached() {
        }

        /**
         * Only this callback, which carries the cached ad, triggers showing. The load callback and
         * the cache callback without an argument are no-ops.
         */
        override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
            showRewardVideo(activity,ad, callback)
        }

    }

    //激励视频广告交互监听器
    inner class RewardInteractionListener(private val ad:TTRewardVideoAd, private val activity: Activity, private val callback: IncentiveCallback) :
        TTRewardVideoAd.RewardAdInteractionListener {
        override fun onAdShow() {
            val mediationManager = ad.mediationManager
            // The eCPM, network name and slot id come from showEcpm, but only the name and slot id
            // reach the debug toast.
            if (mediationManager!=null &&mediationManager.showEcpm!=null){
                val ecpm = mediationManager.showEcpm.ecpm
                val adn = mediationManager.showEcpm.sdkName
                val code = mediationManager.showEcpm.slotId
                val showInfo = "激励------广告展示,价格:" + ecpm + ",adn名称:" + adn + ",代码为id:" + code
                TimeWindowHelper().showDebugToast(activity, "adn名称:" + adn + ",代码为id:" + code)
            }

        }

        override fun onAdVideoBarClick() {
        }

        override fun onAdClose() {
            // This is the only path to onSuccess: the mediation manager is destroyed, the caller
            // is notified, and then the log upload starts.
            ad.mediationManager.destroy()
            callback.onSuccess()
            uploadAdData()
        }

        override fun onVideoComplete() {

        }

        override fun onVideoError() {

        }

        /**
         * The verification result and reward amount are ignored, so onSuccess at close does not
         * depend on them.
         */
        override fun onRewardVerify(
            rewardVerify: Boolean,
            rewardAmount: Int,
            rewardName: String?,
            errorCode: Int,
            errorMsg: String?
        ) {

        }

        override fun onRewardArrived(
            isRewardValid: Boolean,
            rewardType: Int,
            extraInfo: Bundle?
        ) {

        }

        override fun onSkippedVideo() {

        }

    }
}

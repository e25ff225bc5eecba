/*
 * Loads and shows a full-screen video ad through the TTAdSdk mediation API, reports the outcome
 * through AdCallback, and then posts a user log to the admin API. loadFullScreenVideo first checks
 * the PangleConfig and MMKV gates, then builds a horizontal, unmuted AdSlot and passes an
 * InsertLoadListener to the SDK. Once the ad is cached, that listener calls showFullScreenVideo,
 * which attaches an InsertInteractionListener. Closing the ad destroys its mediation manager,
 * reports success and starts uploadAdData. Loading depends on PangleConfig.splashEnabled, which
 * PangleInitializer sets only after the SDK starts successfully.
 */
package com.obsadex.play.pangle

import android.app.Activity
import com.obsadex.play.repository.getLazyAdminApi
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.jallenia.base.util.MMKVUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 插屏广告
 */
class AdHelper {

    companion object {
        private val instanceLazy = lazy {
            AdHelper()
        }

        val instance: AdHelper by instanceLazy
    }

    interface AdCallback {
        fun onSuccess()
        fun onFailure(error: String?)
    }

     /**
     * 加载插屏广告
     * @param act 当前Activity
     * @param callback 回调接口
     */
    fun loadFullScreenVideo(act: Activity, callback: AdCallback) {

        // All three flags must pass: outsideTimeWindow true, skipAd false and splashEnabled true.
        // Any other combination fails with "close" before the SDK is touched.
        if (!PangleConfig.outsideTimeWindow || PangleConfig.skipAd || !PangleConfig.splashEnabled) {
            callback.onFailure("close")
            return
        }

        //如果是黑户 直接返回
        val blackPeople = MMKVUtil.get(PangleConfig.blackPeopleKey, false) as Boolean
        // A true flag stored under blackPeopleKey also fails with "close"; a missing entry reads
        // as false.
        if (blackPeople) {
            callback.onFailure("close")
            return
        }

        val adNative = TTAdSdk.getAdManager().createAdNative(act)
        val adSlot = createAdSlot()

        adNative.loadFullScreenVideoAd(adSlot, InsertLoadListener(callback,act))
    }

    private fun createAdSlot(): AdSlot {
        return AdSlot.Builder()
            .setCodeId(PangleConfig.nativeCodeId)
            .setOrientation(TTAdConstant.HORIZONTAL)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setMuted(false)
                    .build()
            )
            .build()
    }

    /**
     * 展示插屏广告
     */
    private fun showFullScreenVideo(activity: Activity, ad: TTFullScreenVideoAd?, callback: AdCallback) {
        // A null ad or one that is not ready is reported as a failure.
        ad?.let {
            if (it.mediationManager.isReady){
                ad.setFullScreenVideoAdInteractionListener(InsertInteractionListener(it, activity, callback))
                it.showFullScreenVideoAd(activity)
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
        // No upload happens without a stored oaid. Otherwise the request runs on the IO
        // dispatcher, and any Throwable it throws is discarded, so callers get no result.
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

    inner class InsertLoadListener(private val callback: AdCallback, private val activity: Activity) : TTAdNative.FullScreenVideoAdListener{
        override fun onError(code: Int, message: String?) {
            // Prefix, code and message are joined without separators, so code 20001 with message
            // "no fill" gives "onError20001no fill". A null message appends "null".
            callback.onFailure("onError" + code + message)
        }

        override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {

        }

        override fun onFullScreenVideoCached() {

        }

        /**
         * Only this callback, which carries the cached ad, leads to showing. The load callback and
         * the cache callback without an ad do nothing.
         */
        override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
            showFullScreenVideo(activity,ad,callback)
        }

    }

    //插屏广告交互监听器
    inner class InsertInteractionListener(private val ad:TTFullScreenVideoAd, private val activity: Activity, private val callback: AdCallback) :
        TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

        override fun onAdShow() {
            val mediationManager = ad.mediationManager
            if (mediationManager!=null &&mediationManager.showEcpm!=null){
                val ecpm = mediationManager.showEcpm.ecpm
                val adn = mediationManager.showEcpm.sdkName
                val code = mediationManager.showEcpm.slotId
                val showInfo = "插屏------广告展示,价格:" + ecpm + ",adn名称:" + adn + ",代码为id:" + code
                TimeWindowHelper().showDebugToast(activity, "adn名称:" + adn + ",代码为id:" + code)
            }

        }


        override fun onSkippedVideo() {

        }

        override fun onAdVideoBarClick() {
        }

        override fun onAdClose() {
            // onSuccess is called only here, so success means the ad was shown and then closed.
            // The mediation manager is destroyed first, and the log upload follows.
            ad.mediationManager.destroy()
            callback.onSuccess()
            uploadAdData()
        }

        override fun onVideoComplete() {

        }

    }
}

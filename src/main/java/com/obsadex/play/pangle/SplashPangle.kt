/*
 * Shows a Pangle splash ad in a caller-supplied container and reports the outcome through
 * Callback. loadSplashAd first checks configuration and a stored blacklist flag, then asks the SDK
 * for an ad; on render success bindAndShow attaches a listener and displays it. When the ad
 * closes, the container is cleared, the mediation manager destroyed, the caller notified and
 * uploadAdData sends the stored OAID to the admin API. All state comes from PangleConfig and MMKV;
 * the class itself holds none.
 */
package com.obsadex.play.pangle

import android.app.Activity
import android.view.ViewGroup
import com.obsadex.play.repository.getLazyAdminApi
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo
import com.jallenia.base.util.MMKVUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashPangle {
    /**
     * Marks the mediation request as a Pangle one for the given code and app ids, with an empty
     * final argument.
     */
    class PangleRequestInfo(codeId: String, appId: String) :
        MediationSplashRequestInfo("pangle", codeId, appId, "")

    companion object {
        /**
         * The single instance is created on first access of instance.
         */
        private val lazyInstance = lazy { SplashPangle() }

        val instance: SplashPangle by lazyInstance

    }

    /**
     * The same splash code id is used both for the slot and for the mediation request info, with
     * preloading turned on.
     */
    private fun buildAdSlot(): AdSlot =
        AdSlot.Builder()
            .setCodeId(PangleConfig.splashCodeId) //广告代码位id
            .setImageAcceptedSize(0, 0) //设置后， 广告的size将会按照设置尺寸执行
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setSplashPreLoad(true)//开屏广告mediation预加载方式
                    .setMediationSplashRequestInfo(
                        PangleRequestInfo(
                            PangleConfig.splashCodeId,
                            PangleConfig.appId
                        )
                    )
                    .build()
            )
            .build()

    private fun bindAndShow(
        activity: Activity,
        splashAd: CSJSplashAd?,
        splashRoot: ViewGroup,
        adCallBack: Callback
    ) {
        // A null ad yields neither callback, so the caller waits unless another path reports.
        splashAd ?: return
        splashAd.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
            override fun onSplashAdShow(ad: CSJSplashAd?) {
                splashAd.mediationManager?.let {
                    if (it.showEcpm != null) {
                        val showInfo = "开屏------广告展示," +
                                "价格:${it.showEcpm.ecpm},adn名称:${it.showEcpm.sdkName},代码为id:${it.showEcpm.slotId}"
                    }
                }
            }

            override fun onSplashAdClick(ad: CSJSplashAd?) {

            }

            // Views are removed before the mediation manager is destroyed, and the caller hears
            // success only after both.
            override fun onSplashAdClose(ad: CSJSplashAd?, closeType: Int) {
                splashRoot.removeAllViews()
                splashAd.mediationManager.destroy()
                adCallBack.onSuccess("开屏广告关闭")
                uploadAdData()
            }
        })
        splashAd.showSplashView(splashRoot)
    }

    fun loadSplashAd(splashRoot: ViewGroup, activity: Activity, adCallBack: Callback) {
        // outsideTimeWindow is stored once when PangleConfig is initialised, so a time between
        // windowStart and windowEnd at that moment yields "close" for the rest of the process.
        if (!PangleConfig.outsideTimeWindow || PangleConfig.skipAd || !PangleConfig.splashEnabled) {
            adCallBack.onFailure("close")
            return
        }
        // The stored value defaults to false, so users with no entry pass this check.
        val isBlackPeople =
            MMKVUtil.get(PangleConfig.blackPeopleKey, false) as Boolean
        if (isBlackPeople) {
            adCallBack.onFailure("close")
            return
        }
        val adNative = TTAdSdk.getAdManager().createAdNative(activity)
        // The final argument 10000 is the load timeout passed to the SDK.
        adNative.loadSplashAd(
            buildAdSlot(),
            object : TTAdNative.CSJSplashAdListener {
                override fun onSplashLoadSuccess(splashAd: CSJSplashAd?) {
                }

                override fun onSplashLoadFail(adError: CSJAdError?) {
                    adCallBack.onFailure("开屏广告onSplashLoadFail" + adError!!.code + adError.msg)

                }

                // Display waits for render success; load success alone shows nothing.
                override fun onSplashRenderSuccess(splashAd: CSJSplashAd?) {
                    bindAndShow(activity, splashAd, splashRoot, adCallBack)
                }

                override fun onSplashRenderFail(splashAd: CSJSplashAd?, adError: CSJAdError?) {
                    adCallBack.onFailure("开屏广告onSplashRenderFail" + adError!!.code + adError.msg)
                }
            },
            10000
        )
    }

    fun uploadAdData() {
        // An empty stored OAID skips the upload entirely.
        val oaId: String = MMKVUtil.get(PangleConfig.oaidDataKey, "") as String
        if (oaId.isEmpty()) return
        CoroutineScope(Dispatchers.IO).launch {
            // Any exception from the network call is caught and ignored, so upload failures never
            // reach the caller.
            runCatching {
                getLazyAdminApi().uploadAdUserLog(
                    oaId,
                    PangleConfig.channel,
                    PangleConfig.projectKey,
                    PangleConfig.externalIp
                )
            }.onSuccess {
                it.code
            }.onFailure {
            }
        }
    }

    /**
     * onFailure receives either "close" for a gated request or the SDK error code and message.
     */
    interface Callback {
        fun onSuccess(msg: String)
        fun onFailure(msg: String)
    }
}

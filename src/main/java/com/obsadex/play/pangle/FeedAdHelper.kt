/*
 * Loads feed ads through the ad SDK and renders them into a container. loadFeedAd first checks the
 * PangleConfig switches and the stored blackPeopleKey flag, and reports "close" when either blocks
 * ads. Otherwise it asks for count ads of widthPx by heightPx and passes the result on. The caller
 * then gives one loaded ad to renderFeedAd, which sets a render listener, calls render, and puts
 * the ad view into the container on success.
 */
package com.obsadex.play.pangle

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.mediation.manager.MediationExpressRenderListener
import com.jallenia.base.util.MMKVUtil

/**
 * 信息流广告：加载后渲染进调用方给的容器
 */
class FeedAdHelper {

    /**
     * onSuccess gets the SDK's list as it is, which may be null or empty.
     */
    interface FeedAdListener {
        fun onSuccess(ads: List<TTFeedAd>?)
        fun onLoadFailed(message: String?)
    }

    /**
     * 渲染结果回调，按需覆盖
     */
    interface FeedRenderCallback {
        fun onRenderSuccess() {}
        fun onRenderFail(message: String?) {}
    }

    /**
     * 加载信息流广告
     * @param widthPx 广告宽度（像素）
     * @param heightPx 广告高度（像素）
     * @param count 广告条数
     */
    fun loadFeedAd(widthPx: Int, heightPx: Int, count: Int, activity: Activity, listener: FeedAdListener) {
        // Same gate as the other ad types: outside the time window, not skipped, SDK started.
        if (!PangleConfig.outsideTimeWindow || PangleConfig.skipAd || !PangleConfig.splashEnabled) {
            // "close" separates a switched-off ad from an SDK error, which is reported as
            // "onError" plus the code and message.
            listener.onLoadFailed("close")
            return
        }
        //如果是黑户 直接返回
        val blackPeople = MMKVUtil.get(PangleConfig.blackPeopleKey, false) as Boolean
        // The flag defaults to false, so a user with no saved value still loads ads.
        if (blackPeople) {
            listener.onLoadFailed("close")
            return
        }
        val adSlot = AdSlot.Builder()
            .setCodeId(PangleConfig.nativeCodeId)
            .setImageAcceptedSize(widthPx, heightPx)
            .setAdCount(count)
            .build()
        TTAdSdk.getAdManager().createAdNative(activity).loadFeedAd(adSlot, object : TTAdNative.FeedAdListener {
            override fun onError(code: Int, message: String?) {
                // Example: code 1 with a null message gives "onError1null".
                listener.onLoadFailed("onError$code$message")
            }

            override fun onFeedAdLoad(ads: List<TTFeedAd>?) {
                listener.onSuccess(ads)
            }
        })
    }

    /**
     * 渲染信息流广告，成功后广告视图替换容器里原有的内容
     */
    fun renderFeedAd(ad: TTFeedAd, container: ViewGroup, activity: Activity, cb: FeedRenderCallback) {
        // The listener is set before render so that the render results reach it.
        ad.setExpressRenderListener(object : MediationExpressRenderListener {
            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                cb.onRenderFail(msg)
            }

            override fun onAdClick() {}

            override fun onAdShow() {}

            override fun onRenderSuccess(view: View?, width: Float, height: Float, isExpress: Boolean) {
                // When the activity is finishing, the view is not added and onRenderSuccess is
                // never called.
                if (activity.isFinishing) return
                val adView = ad.adView ?: return
                (adView.parent as? ViewGroup)?.removeView(adView)
                // The view is first removed from any earlier parent, because addView throws when
                // the child already has one.
                container.removeAllViews()
                container.addView(adView)
                cb.onRenderSuccess()
            }
        })
        ad.render()
    }
}

/*
 * Shows interstitial, feed and reward-video ads through an SQAdBridge built for the attached
 * activity, and checks AdConfigHolder's config before each one. attach must run before any start
 * method, since both lateinit fields are read there. When ads are disabled or blocked, the
 * interstitial and feed calls return without doing anything, while the reward video grants the
 * reward at once.
 */
package com.jallenia.tools.ad_new

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.jallenia.ad.SQAdBridge
import com.jallenia.ad.listener.FeedAdListener

class AdControllerImpl : AdController {
    private lateinit var adBridge: SQAdBridge
    private lateinit var activity:FragmentActivity

    /**
     * Replaces both the activity and the bridge, so the shared instance follows whichever activity
     * called last.
     */
    fun attach(activity: FragmentActivity) {
        this.activity = activity
        adBridge = SQAdBridge(activity)
    }

    override fun adStartInterstitial(onShow: () -> Unit/*展示成功*/, onClose: () -> Unit/*展示关闭*/, onLoaded: () -> Unit/*加载成功*/) {
        if (!AdConfigHolder.getConfig().isAdEnabled()) return

        if (AdConfigHolder.getConfig().isAdBlocked()) return

        // Each bridge callback is posted to the activity's UI thread before the caller's lambda
        // runs.
        adBridge.startInterstitial(
            activity,
            preLoad = {
                activity.runOnUiThread {
                    onLoaded()
                }
            },
            show = {
                activity.runOnUiThread {
                    onShow()
                }
            },
            close = {
                activity.runOnUiThread {
                    onClose()
                }
            })

    }

    override fun adStartFeed(
        group: ViewGroup?,
        callback: FeedCallback?,
        from: String,
        preload: Boolean,
        reuse: Boolean
    ) {
        if (!AdConfigHolder.getConfig().isAdEnabled()) return

        if (AdConfigHolder.getConfig().isAdBlocked()) return

        val feedAdListener = object : FeedAdListener {

        }

        adBridge.startFeed(
            activity, group, callback=feedAdListener,
            from, preload = preload, isReuse = reuse
        )
    }

    override fun startRewardVideoAD(
        verify: Boolean,
        onShow: () -> Unit,
        onReward: () -> Unit,
        inValid: () -> Unit,
        always: () -> Unit,
        once: Boolean
    ) {
        // A disabled or blocked ad counts as rewarded: onReward and then always run at once, and
        // no ad is requested.
        if (!AdConfigHolder.getConfig().isAdEnabled()) {
            onReward()
            always()
            return
        }

        if (AdConfigHolder.getConfig().isAdBlocked()) {
            onReward()
            always()
            return
        }

        // Each bridge outcome calls its own callback first and always after it, so always fires
        // last on both paths.
        adBridge.startRewardVideo(
            activity, onShow = {
                onShow()
            }, onFinish = {
                inValid()
                always()
            },
            onReward = {
                onReward()
                always()
            },
            awardVerify = verify,
        )
    }
}

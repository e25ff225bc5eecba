/*
 * Fragment that loads and renders one feed ad, shows the version and the teenage-mode label, and
 * routes row taps to playlist, settings, feedback, web page, dialog and teenage-password screens.
 * lazyLoadData asks FeedAdHelper for ads and renders the first into the ad container. initView
 * sets up the status bar by device type, wires rows and binds a PlayerViewModel. It also registers
 * the fragment with TeenageModeController, and onDestroy removes it. Tablets and fold devices get
 * extra rows wired by view id.
 */
package com.obsadex.play.ui.mine.fragment

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.obsadex.play.databinding.FragmentMineBinding
import com.obsadex.play.extension.DeviceUtils
import com.obsadex.play.manager.PlayerBinder
import com.obsadex.play.pangle.DisplayUtils
import com.obsadex.play.pangle.FeedAdHelper
import com.obsadex.play.teenage.TeenageModeController
import com.obsadex.play.teenage.TeenageModeListener
import com.obsadex.play.teenage.TeenagePasswordActivity
import com.obsadex.play.ui.mine.activity.AboutActivity
import com.obsadex.play.ui.mine.activity.CollectionPlayListActivity
import com.obsadex.play.ui.mine.activity.FeedbackActivity
import com.obsadex.play.ui.mine.activity.RecentlyPlayListActivity
import com.obsadex.play.ui.mine.activity.SetActivity
import com.obsadex.play.ui.web.WebViewActivity.WebViewLauncher
import com.obsadex.play.util.PrivacyDialogs
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.jallenia.base.base.AdBaseActivity
import com.jallenia.base.base.BaseLazyFragment
import com.jallenia.base.base.BaseViewModel
import com.jallenia.base.config.AppInfo
import com.jallenia.base.util.LoadingUtils
import com.jallenia.base.util.ToastUtil
import com.jallenia.tools.util.click
import com.gyf.immersionbar.ImmersionBar
import com.szfrapmo.muenjoyfreer.R
import snow.player.lifecycle.PlayerViewModel

class MineFragment : BaseLazyFragment<BaseViewModel<*>, FragmentMineBinding>(), TeenageModeListener {

    /**
     * Assigned in initView; reading it earlier throws, since it is lateinit.
     */
    private lateinit var playerViewModel: PlayerViewModel
    /**
     * One helper per fragment; getFeedAdHelper returns this same instance for rendering.
     */
    private val feedAdHelper: FeedAdHelper = FeedAdHelper()
    /**
     * Holds the last non-empty ad list; rendering uses only the first element, taken from the
     * callback argument rather than from this field.
     */
    private var feedAds: List<TTFeedAd>? = null

    companion object Factory {
        fun create(): MineFragment {
            return MineFragment()
        }
    }

    fun getFeedAdHelper(): FeedAdHelper {
        return feedAdHelper
    }

    /**
     * Called by TeenageModeController after registration in initView; picks one of two fixed
     * labels from the enabled flag.
     */
    override fun onStateChanged(enabled: Boolean) {
        mDataBinding.rlTeenageMode.setText(if (enabled) {
            "\u5df2\u5f00\u542f"
        } else {
            "\u672a\u5f00\u542f"
        })
    }

    override fun lazyLoadData() {
        // Ad size in pixels is full screen width by 200 dp; e.g. on a 1080 px wide screen at
        // density 3 the requested slot is 1080 by 600.
        val adWidth = DisplayUtils.getScreenWidth(requireActivity())
        val adHeight = DisplayUtils.dp2px(requireContext(), 200f)
        feedAdHelper.loadFeedAd(
            adWidth,
            adHeight,
            1,
            requireActivity(),
            object : FeedAdHelper.FeedAdListener {
            override fun onSuccess(feedAds: List<TTFeedAd>?) {
                // A null or empty list leaves the container untouched; otherwise the list is
                // stored and only its first ad is rendered into rlAdContainer with a fresh
                // FeedAdInteractionHandler.
                if (feedAds != null && feedAds.size > 0) {
                    setFeedAds(feedAds)
                    getFeedAdHelper()
                        .renderFeedAd(
                            feedAds[0],
                            mDataBinding.rlAdContainer,
                            requireActivity(),
                            FeedAdInteractionHandler()
                        )
                }
            }

            override fun onLoadFailed(message: String?) {
            }
        })
    }

    fun setFeedAds(list: List<TTFeedAd>?) {
        feedAds = list
    }

    private fun onRecentClick(v: View) {
        startActivity(Intent(requireContext(), RecentlyPlayListActivity::class.java))
    }

    private fun onLikeClick(v: View) {
        startActivity(Intent(requireContext(), CollectionPlayListActivity::class.java))
    }

    private fun onSetClick(v: View) {
        startActivity(Intent(requireContext(), SetActivity::class.java))
    }

    private fun onFeedbackClick(v: View) {
        startActivity(Intent(requireContext(), FeedbackActivity::class.java))
    }

    private fun onUserAgreementClick(v: View) {
        // Both web rows start WebViewLauncher from the host activity with a fixed address.
        WebViewLauncher.start(
            requireActivity(),
            "https://legal.example/server.html?id=YOUR_APP_ID"
        )
    }

    private fun onPrivacyClick(v: View) {
        WebViewLauncher.start(
            requireActivity(),
            "https://legal.example/policy.html?id=YOUR_APP_ID"
        )
    }

    private fun onUpdateClick(v: View) {
        // The cast requires the host activity to be an AdBaseActivity; any other host makes it
        // throw.
        PrivacyDialogs.showCustomerQqDialog(activity as AdBaseActivity<*, *>)
    }

    private fun onTeenageClick(v: View) {
        // On: verify to turn off (2); off with a password: verify to turn on (1); none yet: set one (0).
        val type = when {
            TeenageModeController.isEnabled() -> 2
            TeenageModeController.hasPassword() -> 1
            else -> 0
        }
        TeenagePasswordActivity.start(requireActivity(), type)
    }

    override fun initDataObserver() {
    }

    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun initView() {
        // immersive status bar setup
        if (DeviceUtils.isTablet() || DeviceUtils.isFoldDevice()) {
            // Tablets and fold devices take the status bar offset from the tv_title view and wire
            // the recent and like rows by id; the safe calls skip any row missing from the
            // inflated layout.
            ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).statusBarView(com.jallenia.ad.R.id.tv_title).init()
            requireView().findViewById<View>(R.id.rl_recently)?.setOnClickListener {
                onRecentClick(it)
            }
            requireView().findViewById<View>(R.id.rl_like)?.setOnClickListener {
                onLikeClick(it)
            }
        } else {
            // Other devices offset below mDataBinding.statusBarView, and the recent and like rows
            // get no listener in this method.
            ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).titleBarMarginTop(mDataBinding.statusBarView).init()
        }
        // Scoped to this fragment, not the activity, so it is a separate instance from any
        // activity-scoped PlayerViewModel.
        playerViewModel = ViewModelProvider(this).get(PlayerViewModel::class.java)
        PlayerBinder.bind(requireContext(), playerViewModel)
        mDataBinding.tvVersion.setText("当前版本： " + AppInfo.getVersionName())
        mDataBinding.ivSet.setOnClickListener { onSetClick(it) }
        mDataBinding.rlFeedback.setOnClickListener { onFeedbackClick(it) }
        mDataBinding.rlPrivacyType.setOnClickListener { onUserAgreementClick(it) }
        mDataBinding.rlPrivacy.setOnClickListener { onPrivacyClick(it) }
        mDataBinding.rlUpdate.setOnClickListener { onUpdateClick(it) }

        // Fold devices also get about and clear-cache rows, found by id in the root view; clear
        // cache shows a loading dialog, and after 2000 ms onCacheCleared closes it with a toast.
        if (DeviceUtils.isFoldDevice()) {
            val rlAbout = mDataBinding.root.findViewById<View>(R.id.rl_about)
            rlAbout.click {
                startActivity(Intent(requireContext(), AboutActivity::class.java))
            }
            val rlClearCache = mDataBinding.root.findViewById<View>(R.id.rl_clear_cache)
            rlClearCache.click {
                LoadingUtils.showLoadingDialog(requireContext(), "\u6b63\u5728\u6e05\u9664\u7f13\u5b58")
                rlClearCache.postDelayed({
                    onCacheCleared()
                }, 2000L)
            }
        }

        // Callbacks run onStateChanged, which writes to mDataBinding.
        TeenageModeController.addListener(this)
        // The initial label is set here, since the listener only reports later changes.
        mDataBinding.rlTeenageMode.setText(if (TeenageModeController.isEnabled()) {
            "\u5df2\u5f00\u542f"
        } else {
            "\u672a\u5f00\u542f"
        })
        mDataBinding.rlTeenage.setOnClickListener {
            onTeenageClick(it)
        }
    }

    private fun onCacheCleared() {
        LoadingUtils.closeDialog()
        ToastUtil.showShort("\u6e05\u9664\u6210\u529f")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener added in initView so state changes stop reaching this fragment's
        // binding.
        TeenageModeController.removeListener(this)
    }

    override fun onResume() {
        super.onResume()
    }
}

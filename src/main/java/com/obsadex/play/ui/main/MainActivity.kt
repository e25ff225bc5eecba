/*
 * Builds the main screen's two or three tabs, each backed by a fragment in a ViewPager2 with
 * swiping turned off, and ties tab taps and page changes to full-screen video ads and
 * PageSelectEvent posts. The first selection of each page can trigger an ad; on page 0, when the
 * persisted first-ad flag is false, the member-benefits flow runs instead and leads to
 * showPrivacyDialog. Once the agreement is stored, initAnalytics requests a device ID, and only
 * its callback starts checkAdStatus, which picks one of two blacklist calls and then calls
 * uploadType. PangleConfig holds the shared flags these steps read and write.
 */
package com.obsadex.play.ui.main

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.databinding.ActivityMainBinding
import com.obsadex.play.event.PageSelectEvent
import com.obsadex.play.event.WeChatAuthEvent
import com.obsadex.play.event.ZFBResultEvent
import com.obsadex.play.pangle.AdHelper
import com.obsadex.play.pangle.AdHelper.AdCallback
import com.obsadex.play.pangle.DemoHelper
import com.obsadex.play.pangle.PangleAdLoader
import com.obsadex.play.pangle.PangleConfig
import com.obsadex.play.repository.getLazyAdminApi
import com.obsadex.play.ui.NewsFragment
import com.obsadex.play.ui.dialog.MemberBenefitsDialog
import com.obsadex.play.ui.home.HomeFragment
import com.obsadex.play.ui.mine.fragment.MineFragment
import com.obsadex.play.util.PrivacyDialogs
import com.obsadex.play.extension.DeviceUtils
import com.jallenia.base.util.LoadingUtils
import com.jallenia.base.util.MMKVUtil
import com.jallenia.base.util.ToastUtil
import com.szfrapmo.muenjoyfreer.R
import com.jallenia.startover_lib.util.UmengInitializer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Of the base-class hooks, only initView does work here; initVar, loadData and initDataObserver
 * are empty.
 */
class MainActivity : BusinessBaseActivity<MainViewModel, ActivityMainBinding>() {

    /**
     * These three lists are indexed by tab position. initTabData fills them with equal lengths,
     * and createTabView, highlightTab and the adapter rely on that.
     */
    private var mTabIcons: ArrayList<Int> = ArrayList()
    private var mTabTitles: ArrayList<String> = ArrayList()
    private var mFragments: ArrayList<Fragment> = ArrayList()
    /**
     * Reloaded from the persisted first-ad flag on each resume; only onResume reads it.
     */
    private var shouldRecheck = false
    private val booleanFlags = listOf<Boolean>(true, false, false, false)
    /**
     * Positions already selected since the last reset; a page fires its ad or dialog only while
     * its position is absent here.
     */
    val selectedPages = ArrayList<Int>()

    /**
     * Elapsed-realtime time of the last back press that only showed the toast; 0 means none yet.
     */
    private var lastBackPressTime = 0L

    override fun onResume() {
        super.onResume()
        // With the default false, no full-screen ad runs on resume until the flag has been stored.
        shouldRecheck = MMKVUtil.get(PangleConfig.firstAdKey, false) as Boolean
        // All three conditions must hold. Both callbacks clear showAdEnabled, so later resumes
        // skip the ad until it is set true again.
        if (shouldRecheck && PangleConfig.showAdEnabled && PangleConfig.outsideTimeWindow) {
            AdHelper.instance.loadFullScreenVideo(this, object : AdCallback {
                override fun onSuccess() {
                    PangleConfig.showAdEnabled = false
                }

                override fun onFailure(error: String?) {
                    PangleConfig.showAdEnabled = false
                }
            })
        }
    }

    override fun initView() {
        // Must run first, because the tab loop, the page limit and the adapter all read
        // mFragments.
        initTabData()
        for (i in mFragments.indices) {
            // Tabs are added in fragment order, so child i of the container is tab i, which
            // highlightTab depends on.
            mDataBinding.a.addView(createTabView(i))
        }
        if (mFragments.isNotEmpty()) {
            // Keeps every page alive off-screen; the guard avoids passing 0, which ViewPager2
            // rejects.
            mDataBinding.c.offscreenPageLimit = mFragments.size
        }
        val pagerAdapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = mFragments.size
            // Hands back the instance built in initTabData for that position.
            override fun createFragment(position: Int) = mFragments[position]
        }
        mDataBinding.c.adapter = pagerAdapter
        // With swiping off, pages in this class change only through setCurrentItem in selectTab.
        mDataBinding.c.isUserInputEnabled = false
        mDataBinding.c.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val firstAd = MMKVUtil.get(PangleConfig.firstAdKey, false) as Boolean
                // When the first-ad flag is set and an ad is ready, the seen list is cleared and
                // adReady consumed, so the current position counts as new below.
                if (firstAd && PangleConfig.adReady) {
                    selectedPages.clear()
                    PangleConfig.adReady = false
                }
                // ads are only shown the first time a page is selected
                if (findIndex(selectedPages, position) == -1) {
                    selectedPages.add(position)
                    // Example: with firstAd false, the first selection of page 0 opens the
                    // benefits flow; with it true, an interstitial loads instead. Other pages
                    // always get the interstitial on first selection.
                    if (position == 0) {
                        if (firstAd) showInterstitialAd() else showMemberBenefits()
                    } else {
                        showInterstitialAd()
                    }
                }
                // The highlight and the event post run on every selection, new or repeated.
                highlightTab(position)
                EventBus.getDefault().post(PageSelectEvent(position))
            }
        })
        // The first call returns at once, since currentItem is already 0 and the flag is false.
        // The second forces highlightTab(0), setCurrentItem(0) and a PageSelectEvent(0) post.
        selectTab(0)
        selectTab(0, true)
    }

    override fun initVar() {}
    override fun loadData() {}
    override fun initDataObserver() {}

    override fun onBackPressed() {
        val now = SystemClock.elapsedRealtime()
        // Two presses within 2000 ms finish the activity; a first press, or one after a longer
        // gap, only shows the press-again toast and restarts the window. Example: presses at 10000
        // and 11500 ms exit, while presses at 10000 and 12500 show the toast twice.
        if (now - lastBackPressTime > 2000) {
            ToastUtil.showShort("再按一次退出应用")
            lastBackPressTime = now
        } else {
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(event: WeChatAuthEvent) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onZfbPaySuccessEvent(event: ZFBResultEvent) {

    }

    override fun regEvent() = true

    override fun getLayoutId() = com.jallenia.base.R.layout.activity_main

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Linear search that returns the first index holding value, or -1 if absent; callers only
     * compare against -1.
     */
    fun findIndex(array: ArrayList<Int>, value: Int): Int {
        for (i in 0 until array.size) {
            if (array[i] == value) {
                return i
            }
        }
        return -1
    }

    private fun selectTab(position: Int, callPageChange: Boolean = false) {
        // Tapping the current tab does nothing unless callPageChange forces the update.
        if (position == mDataBinding.c.currentItem && !callPageChange) {
            return
        }
        highlightTab(position)
        // false skips the scroll animation. When the position actually changes, the page-change
        // callback also runs, repeating the highlight and the event post there.
        mDataBinding.c.setCurrentItem(position, false)
        EventBus.getDefault().post(PageSelectEvent(position))
    }

    private fun createTabView(position: Int): View {
        // Inflated without a parent, so the root's layout attributes are dropped; the params are
        // set by hand below.
        val tabView = layoutInflater.inflate(R.layout.view_tabhost, null)
        val tabImageView = tabView.findViewById<ImageView>(R.id.iv_tab)
        val tabTextView = tabView.findViewById<TextView>(R.id.tv_des)
        tabImageView.setImageResource(mTabIcons[position])
        tabTextView.text = mTabTitles[position]
        // Pre-selects the first tab so it shows highlighted before any selection runs.
        if (position == 0) {
            tabImageView.isSelected = true
            tabTextView.isSelected = true
        }
        // Zero width with weight 1 splits the row equally; with three tabs, each takes a third.
        val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        params.weight = 1.0f
        tabView.layoutParams = params
        tabView.setOnClickListener {
            // Captures this tab's position; the tap does not force, so tapping the current tab is
            // a no-op.
            selectTab(position)
        }
        return tabView
    }

    private fun highlightTab(position: Int) {
        // Sets selected state on the icon and text of exactly one tab and clears the rest; an
        // out-of-range position clears them all.
        for (i in mFragments.indices) {
            val tabView = mDataBinding.a.getChildAt(i)
            val tabImageView = tabView.findViewById<ImageView>(R.id.iv_tab)
            val tabTextView = tabView.findViewById<TextView>(R.id.tv_des)
            if (i == position) {
                tabImageView.isSelected = true
                tabTextView.isSelected = true
            } else {
                tabImageView.isSelected = false
                tabTextView.isSelected = false
            }
        }
    }

    private fun initTabData() {
        // The three lists are chosen by the same checks in the same order, keeping their lengths
        // equal. Either enabled check gives the same three tabs; otherwise there are two, home and
        // mine.
        mTabIcons = if (DeviceUtils.isNewsEnabled()) {
            arrayListOf(
                R.drawable.icon_main_tab_0,
                R.drawable.icon_main_tab_1,
                R.drawable.icon_main_tab_3
            )
        } else if (DeviceUtils.isExtraTabEnabled()) {
            arrayListOf(
                R.drawable.icon_main_tab_0,
                R.drawable.icon_main_tab_1,
                R.drawable.icon_main_tab_3
            )
        } else {
            arrayListOf(
                R.drawable.icon_main_tab_0,
                R.drawable.icon_main_tab_3
            )
        }
        mTabTitles = if (DeviceUtils.isNewsEnabled()) {
            arrayListOf("首页", "资讯", "我的")
        } else if (DeviceUtils.isExtraTabEnabled()) {
            arrayListOf("首页", "资讯", "我的")
        } else {
            arrayListOf("首页", "我的")
        }
        mFragments = if (DeviceUtils.isNewsEnabled()) {
            arrayListOf(
                HomeFragment.newInstance(),
                NewsFragment.create(),
                MineFragment.create()
            )
        } else if (DeviceUtils.isExtraTabEnabled()) {
            arrayListOf(
                HomeFragment.newInstance(),
                NewsFragment.create(),
                MineFragment.create()
            )
        } else {
            arrayListOf(
                HomeFragment.newInstance(),
                MineFragment.create()
            )
        }
    }

    override fun fromBack() {
        super.fromBack()
    }

    private fun initAnalytics() {
        // Analytics start only outside the time window; the device-ID lookup below runs either
        // way.
        if (PangleConfig.outsideTimeWindow) {
            UmengInitializer.init(application)
        }
        // The callback stores the ID in both PangleConfig.oaid and MMKV, and only then
        // starts checkAdStatus, which sends that value in its requests.
        val idHelper = DemoHelper({
            PangleConfig.oaid = it
            MMKVUtil.save(PangleConfig.oaidDataKey, PangleConfig.oaid)
            checkAdStatus()
        }, "msaoaidsec")
        idHelper.getDeviceIds(this@MainActivity, true, false, false)
    }

    /**
     * Outside the time window, a full-screen video loads first, and only its success opens the
     * benefits dialog, whose confirm result picks the next path. A load failure, or being inside
     * the window, goes straight to the privacy step.
     */
    private fun showMemberBenefits() {
        if (PangleConfig.outsideTimeWindow) {
            AdHelper.instance.loadFullScreenVideo(this, object : AdCallback {
                override fun onSuccess() {
                    val benefitsDialog = MemberBenefitsDialog(this@MainActivity)
                    benefitsDialog.setOnConfirmListener {
                        // true shows a loading dialog, loads through PangleAdLoader, then plays
                        // another video before the privacy step. false dismisses the dialog and
                        // plays a video before the privacy step.
                        if (it) {
                            LoadingUtils.showLoadingDialog(this@MainActivity, "加载中")
                            // Guards against the loader calling back more than once or calling
                            // both methods. Every callback closes the loading dialog, but only the
                            // first starts the follow-up video.
                            var hasCallback = false
                            PangleAdLoader.loader.load(this@MainActivity, object : PangleAdLoader.Callback {
                                override fun onSuccess() {
                                    LoadingUtils.closeDialog()
                                    if (!hasCallback) {
                                        hasCallback = true
                                        AdHelper.instance.loadFullScreenVideo(this@MainActivity, object : AdCallback {
                                            override fun onSuccess() {
                                                showPrivacyDialog()
                                            }

                                            override fun onFailure(error: String?) {
                                                showPrivacyDialog()
                                            }
                                        })
                                    }
                                }

                                override fun onError(error: String) {
                                    LoadingUtils.closeDialog()
                                    if (!hasCallback) {
                                        hasCallback = true
                                        AdHelper.instance.loadFullScreenVideo(this@MainActivity, object : AdCallback {
                                            override fun onSuccess() {
                                                showPrivacyDialog()
                                            }

                                            override fun onFailure(error: String?) {
                                                showPrivacyDialog()
                                            }
                                        })
                                    }
                                }
                            })
                        } else {
                            benefitsDialog.dismiss()
                            AdHelper.instance.loadFullScreenVideo(this@MainActivity, object : AdCallback {
                                override fun onSuccess() {
                                    showPrivacyDialog()
                                }

                                override fun onFailure(error: String?) {
                                    showPrivacyDialog()
                                }
                            })
                        }
                    }
                    benefitsDialog.show()
                }

                override fun onFailure(error: String?) {
                    showPrivacyDialog()
                }
            })
        } else {
            showPrivacyDialog()
        }
    }

    private fun showPrivacyDialog() {
        // Without a stored agreement, the dialog is shown and analytics wait for its accept
        // callback, which first stores true so later calls skip the dialog.
        val isAgree = MMKVUtil.get(PangleConfig.agreementKey, false) as Boolean
        if (!isAgree) {
            PrivacyDialogs.showAgreementDialog(this, true) {
                MMKVUtil.save(PangleConfig.agreementKey, true)
                initAnalytics()
            }
        } else {
            initAnalytics()
        }
    }

    private fun checkAdStatus() {
        // Both stored flags must be true to try addAdBlacklist; otherwise, or when that call
        // throws, checkAdBlacklist runs instead.
        val serveUrlFlag = MMKVUtil.get(PangleConfig.serveUrlKey, false) as Boolean
        val privacyUrlFlag = MMKVUtil.get(PangleConfig.privacyUrlKey, false) as Boolean
        // Loads the stored external IP, falling back to "0" when none is saved, before the request
        // sends it.
        PangleConfig.externalIp =
            MMKVUtil.get(PangleConfig.externalIpKey, "0") as String
        if (serveUrlFlag && privacyUrlFlag) {
            // Runs on the IO dispatcher inside lifecycleScope, so the request is cancelled if the
            // activity is destroyed.
            lifecycleScope.launch(Dispatchers.IO) {
                runCatching {
                    getLazyAdminApi().addAdBlacklist(
                        PangleConfig.oaid,
                        PangleConfig.channel,
                        PangleConfig.projectKey,
                        PangleConfig.externalIp
                    )
                }.onSuccess {
                    // Only code 200 updates state. skipAd and the stored flag become true only
                    // when data is present and stauts is true, and null data counts as false.
                    // retryCount is then set and uploadType("1") sent. A non-200 reply changes
                    // nothing and does not fall back.
                    if (it.code == 200) {
                        PangleConfig.skipAd = it.data?.stauts == true
                        MMKVUtil.save(
                            PangleConfig.blackPeopleKey,
                            it.data?.stauts == true
                        )
                        PangleConfig.retryCount = 300
                        uploadType("1")
                    }
                }.onFailure {
                    // Reached only when the request throws, such as on a network or parsing error.
                    safeGetAdStatus()
                }
            }
        } else {
            safeGetAdStatus()
        }
    }

    /**
     * Same success handling as checkAdStatus but with checkAdBlacklist and no further fallback;
     * runCatching swallows any failure.
     */
    private fun safeGetAdStatus() {
        // Re-read here so the value is current on either entry path.
        PangleConfig.externalIp =
            MMKVUtil.get(PangleConfig.externalIpKey, "0") as String
        lifecycleScope.launch(Dispatchers.IO) {
            runCatching {
                getLazyAdminApi().checkAdBlacklist(
                    PangleConfig.oaid,
                    PangleConfig.channel,
                    PangleConfig.projectKey,
                    PangleConfig.externalIp
                )
            }.onSuccess {
                if (it.code == 200) {
                    PangleConfig.skipAd = it.data?.stauts == true
                    MMKVUtil.save(
                        PangleConfig.blackPeopleKey,
                        it.data?.stauts == true
                    )
                    PangleConfig.retryCount = 300
                    uploadType("1")
                }
            }
        }
    }

    /**
     * Sends value with the device ID, channel, project key, external IP and the JVM's http.agent
     * property. The reply is matched on code, but nothing happens even on 200, and failures are
     * dropped by runCatching.
     */
    fun uploadType(value: String) {
        // Read on the calling thread before the coroutine starts; the property can be null.
        val userAgent = System.getProperty("http.agent")
        lifecycleScope.launch(Dispatchers.IO) {
            runCatching {
                getLazyAdminApi().fetchUploadLogToken(
                    PangleConfig.oaid,
                    PangleConfig.channel,
                    PangleConfig.projectKey,
                    PangleConfig.externalIp,
                    value,
                    userAgent
                )
            }.onSuccess {
                when (it?.code) {
                    200 -> {

                    }
                }
            }
        }
    }

    /**
     * Loads a full-screen video and ignores the outcome; both callbacks are empty, so nothing here
     * changes state.
     */
    private fun showInterstitialAd() {
        AdHelper.instance.loadFullScreenVideo(this, object : AdCallback {
            override fun onSuccess() {
            }

            override fun onFailure(error: String?) {
            }
        })
    }

    companion object

}

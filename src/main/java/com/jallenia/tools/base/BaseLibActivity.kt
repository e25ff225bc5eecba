/*
 * Sets the content view, gets the ViewModel when a class is given, and runs the setup hooks. All
 * four ad entry points go through one lazily created AdControllerImpl attached to this activity.
 */
package com.jallenia.tools.base

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.jallenia.tools.ad_new.AdControllerImpl

/**
 * 工具库页面基类：布局、ViewModel 与广告入口。
 * 创建顺序：initView -> initDataObserver -> loadData。
 */
abstract class BaseLibActivity<VM : BaseViewModel<*>> : AppCompatActivity() {

    lateinit var mViewModel: VM

    /** 启动方传入的 "darkID"：状态栏是否用深色字体 */
    val isDarkID: Boolean
        get() = intent.getBooleanExtra("darkID", false)

    /**
     * Created and attached on the first ad call, so pages without ads never create it.
     */
    private val adController by lazy { AdControllerImpl().apply { attach(this@BaseLibActivity) } }

    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun initDataObserver()
    abstract fun getViewModelClass(): Class<VM>?

    open fun loadData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content is set before initView so the hooks can look up views.
        setContentView(getLayoutId())
        // A null class leaves mViewModel uninitialized, and reading it then throws.
        getViewModelClass()?.let { mViewModel = ViewModelProvider(this).get(it) }
        initView()
        initDataObserver()
        loadData()
    }

    fun isDarkFont(): Boolean = isDarkID

    /** 信息流广告，放入 [container] */
    fun showAd(container: FrameLayout) = adController.adStartFeed(container)

    /** 横幅位置的广告，同信息流 */
    fun loadBanner(container: FrameLayout) = adController.adStartFeed(container)

    fun showInterstitial() = adController.adStartInterstitial()

    /** 全屏广告，与插屏同走全屏视频广告 */
    fun showFullScreen() = adController.adStartInterstitial()
}

/*
 * In onCreate, inflates the layout through DataBindingUtil, resolves the ViewModel class from the
 * subclass's first type argument, optionally applies the immersion status bar and EventBus, then
 * runs the subclass hooks. onDestroy undoes EventBus registration and clears the shared
 * main-thread handler. onRestart forwards to fromBack.
 */
package com.jallenia.base.base

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.gyf.immersionbar.ImmersionBar
import com.jallenia.base.util.ToastUtil
import org.greenrobot.eventbus.EventBus

/**
 * 基础 Activity：数据绑定布局、泛型 ViewModel、沉浸式状态栏与 EventBus 注册。
 * 创建顺序：initVar -> initView -> initDataObserver -> loadData。
 */
abstract class AdBaseActivity<VM : BaseViewModel<*>, DB : ViewDataBinding> : AppCompatActivity() {

    lateinit var mDataBinding: DB
    lateinit var mViewModel: VM
    val mHandler = Handler(Looper.getMainLooper())

    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun initDataObserver()

    open fun initVar() {}
    open fun loadData() {}

    /** 状态栏占位 View，不为空时状态栏透明并由它撑开 */
    open fun statusBarView(): View? = null

    /** 进入页面时是否加载插屏广告 */
    open fun enterLoadInterstitialAd(): Boolean = false

    /** 是否注册 EventBus */
    open fun regEvent(): Boolean = false

    /** 从后台回到前台 */
    open fun fromBack() {}

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDataBinding = DataBindingUtil.setContentView(this, getLayoutId())
        mDataBinding.lifecycleOwner = this
        // typeArgument reads VM from the subclass declaration, so a subclass must name a concrete
        // ViewModel class there. ViewModelProvider returns the same instance across configuration
        // changes.
        mViewModel = ViewModelProvider(this).get(typeArgument(this, AdBaseActivity::class.java, 0) as Class<VM>)
        statusBarView()?.let { ImmersionBar.with(this).statusBarView(it).statusBarDarkFont(true).init() }
        // regEvent is consulted again in onDestroy, so it must give the same answer both times.
        if (regEvent()) EventBus.getDefault().register(this)
        initVar()
        initView()
        initDataObserver()
        loadData()
    }

    override fun onRestart() {
        super.onRestart()
        // onRestart also fires when coming back from another activity that fully covered this one,
        // not only from the background.
        fromBack()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (regEvent()) EventBus.getDefault().unregister(this)
        // Removes every callback and message posted through mHandler, so delayed work cannot run
        // after the activity is gone.
        mHandler.removeCallbacksAndMessages(null)
    }

    fun requireContext(): Context = this

    fun requireActivity(): FragmentActivity = this

    fun showToast(msg: String) {
        ToastUtil.showShort(msg)
    }
}

/*
 * Inflates the layout without data binding and runs the two setup hooks once the view exists. The
 * scope is MainScope, so children run on the main dispatcher and one failed child does not cancel
 * the others.
 */
package com.jallenia.tools.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * 工具库 Fragment 基类，带主线程协程作用域（onDestroy 时取消）。
 * 视图创建后依次 initView -> initDataObserver。
 */
abstract class BaseFragment<VM : BaseViewModel<*>> : Fragment(), CoroutineScope by MainScope() {

    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun initDataObserver()

    /** 沉浸式状态栏下需要让出状态栏高度的顶部 View */
    open fun immersionBarView(): View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initDataObserver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled in onDestroy, so work launched from the view survives view recreation on the
        // back stack.
        cancel()
    }
}

/*
 * Binds the layout, resolves the ViewModel from the subclass's first type argument, and runs the
 * setup hooks once the view exists. lazyLoadData is deferred to the first onResume of each view
 * instance. The loaded flag ties these together: onResume sets it and onDestroyView clears it, so
 * a view rebuilt from the back stack loads again.
 */
package com.jallenia.base.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import org.greenrobot.eventbus.EventBus

/**
 * 懒加载 Fragment：视图创建后依次 initVar -> initView -> initDataObserver，
 * 第一次 onResume 时调用 lazyLoadData。
 */
abstract class BaseLazyFragment<VM : BaseViewModel<*>, DB : ViewDataBinding> : Fragment() {

    lateinit var mDataBinding: DB
    lateinit var mViewModel: VM
    private var loaded = false

    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun initDataObserver()
    abstract fun lazyLoadData()

    open fun initVar() {}

    /** 是否注册 EventBus */
    open fun regEvent(): Boolean = false

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mDataBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        // The binding follows the view's lifecycle rather than the fragment's, so LiveData stops
        // updating it once the view is destroyed.
        mDataBinding.lifecycleOwner = viewLifecycleOwner
        mViewModel = ViewModelProvider(this).get(typeArgument(this, BaseLazyFragment::class.java, 0) as Class<VM>)
        return mDataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The isRegistered check keeps a repeated onViewCreated from registering twice.
        if (regEvent() && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        initVar()
        initView()
        initDataObserver()
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            lazyLoadData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loaded = false
        if (regEvent()) EventBus.getDefault().unregister(this)
    }
}

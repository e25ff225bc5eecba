/*
 * Adds a main-thread coroutine scope to BaseLazyFragment. Cancelling in onDestroy rather than
 * onDestroyView keeps launched work alive across view recreation.
 */
package com.jallenia.base.base

import androidx.databinding.ViewDataBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * 带协程作用域的懒加载 Fragment，作用域在 onDestroy 时取消。
 */
abstract class AdBaseLazyFragment<VM : BaseViewModel<*>, DB : ViewDataBinding> :
    BaseLazyFragment<VM, DB>(), CoroutineScope by MainScope() {

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }
}

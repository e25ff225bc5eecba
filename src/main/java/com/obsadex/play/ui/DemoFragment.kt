/*
 * An empty placeholder fragment: it supplies the fragment_demo layout to AdBaseLazyFragment, and
 * its view, lazy-load and observer hooks do nothing.
 */
package com.obsadex.play.ui

import com.obsadex.play.databinding.FragmentDemoBinding
import com.jallenia.base.base.AdBaseLazyFragment
import com.jallenia.base.base.BaseViewModel
import com.szfrapmo.muenjoyfreer.R

class DemoFragment :
    AdBaseLazyFragment<BaseViewModel<*>, FragmentDemoBinding>() {
    companion object {}

    override fun initView() {}

    override fun lazyLoadData() {
    }

    override fun initDataObserver() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_demo
    }
}

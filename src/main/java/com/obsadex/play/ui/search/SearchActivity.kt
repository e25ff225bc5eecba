/*
 * Holds one fragment container. initView puts the history fragment there, and search replaces it
 * with a result fragment for the trimmed keyword. The keyword is written back into the box and
 * saved through the ViewModel before the results replace the history.
 */
package com.obsadex.play.ui.search

import android.content.Context
import android.content.Intent
import android.view.inputmethod.EditorInfo
import com.obsadex.play.databinding.ActivitySearchBinding
import com.obsadex.play.ui.search.fragment.SearchRecommendFragment
import com.obsadex.play.ui.search.fragment.SearchResultFragment
import com.obsadex.play.ui.search.viewmodel.SearchActivityViewModel
import com.jallenia.base.base.AdBaseActivity
import com.szfrapmo.muenjoyfreer.R

/**
 * 在线搜索：先显示搜索历史（SearchRecommendFragment），搜索后显示后端结果（SearchResultFragment）。
 */
class SearchActivity : AdBaseActivity<SearchActivityViewModel, ActivitySearchBinding>() {

    override fun getLayoutId(): Int = R.layout.activity_search

    override fun initView() {
        mDataBinding.ivBack.setOnClickListener {
            onBackPressed()
        }
        mDataBinding.tvSearch.setOnClickListener {
            search(mDataBinding.etSearch.text.toString())
        }
        // Only the keyboard's search action is consumed; other actions return false and get
        // default handling.
        mDataBinding.etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(mDataBinding.etSearch.text.toString())
                true
            } else false
        }
        // This is added without a back-stack entry, so Back from the history leaves the activity.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, SearchRecommendFragment.create())
            .commit()
    }

    override fun initDataObserver() {
    }

    /**
     * Saves the keyword to the history and shows its results. Back from the first result page
     * returns to the history, which is read again there.
     */
    fun search(keyword: String) {
        val key = keyword.trim()
        // Blank or whitespace-only input does nothing, not even saving to history.
        if (key.isEmpty()) return
        // Shows the trimmed text. For example, "  rain " is shown as "rain".
        mDataBinding.etSearch.setText(key)
        mViewModel.saveSearchHistory(key)
        val transaction = supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, SearchResultFragment.newInstance(key))
        // The count is 0 only while history is showing. A second search finds 1 and replaces the
        // result in place, so one Back still returns straight to history.
        if (supportFragmentManager.backStackEntryCount == 0) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }

    companion object {
        /**
         * Starts the screen from any Context with a plain Intent and no extras.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SearchActivity::class.java))
        }
    }
}

/*
 * Shows the user's saved search history as a list of inflated rows and lets it be cleared.
 * initView loads the history and wires up the delete button. loadHistory reads entries from
 * SearchHistoryManager on the IO dispatcher, then switches to the main thread to show or hide the
 * history section and add one row per entry. The delete button depends on account state: VIP or
 * trial users first switch the rows into per-item delete mode and then, on a second press, confirm
 * clearing everything, while other logged-in users go straight to the clear-all dialog. The
 * isAllDeleteMode flag decides which of these two steps delHistory takes.
 */
package com.obsadex.play.ui.search.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.obsadex.play.databinding.FragmentSearchRecommendBinding
import com.obsadex.play.db.manager.SearchHistoryManager
import com.obsadex.play.db.table.SearchHistoryEntity
import com.obsadex.play.extension.DeviceUtils
import com.obsadex.play.ui.search.SearchActivity
import com.obsadex.play.util.PrivacyDialogs
import com.prisarex.core.extension.gone
import com.prisarex.core.extension.visible
import com.jallenia.base.base.AdBaseLazyFragment
import com.jallenia.base.base.BaseViewModel
import com.jallenia.base.util.ToastUtil
import com.szfrapmo.muenjoyfreer.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchRecommendFragment : AdBaseLazyFragment<BaseViewModel<*>, FragmentSearchRecommendBinding>() {

    /**
     * Set once the rows have switched into delete mode; after that, the next press in delHistory
     * opens the clear-all dialog instead of entering the mode again.
     */
    private var isAllDeleteMode = false

    companion object {
        fun create(): SearchRecommendFragment = SearchRecommendFragment()
    }
    override fun getLayoutId() = R.layout.fragment_search_recommend
    override fun initView() {
        // 加载搜索历史
        loadHistory()
        // 初始化事件
        initEvent()
    }

    override fun initDataObserver() {
    }

    override fun lazyLoadData() {
    }

    /**
     * The first press reloads the rows with their delete icons shown, relabels the button and
     * removes its icons. The second press asks for confirmation, wipes all history, empties the
     * container and hides the section.
     */
    private fun delHistory() {
        //切换状态
        if (!isAllDeleteMode) {
            loadHistory(isDelete = true)
            mDataBinding.tvDelete.text = "全部删除"
            mDataBinding.tvDelete.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
            isAllDeleteMode = true
        } else {
            PrivacyDialogs.showDeleteHistoryDialog(requireActivity()) {

                launch {
                    SearchHistoryManager.clearAll()
                    withContext(Dispatchers.Main) {
                        mDataBinding.historyContainer.removeAllViewsInLayout()
                        ToastUtil.showLong("删除成功")
                        mDataBinding.llHistory.gone()
                    }
                }
            }
        }
    }

    private fun initEvent() {
        //点击删除
        mDataBinding.tvDelete.setOnClickListener {
            // VIP or trial users get the two-step flow of delHistory. Other logged-in users go
            // straight to clearing everything, and users who are neither get no response.
            if(DeviceUtils.isVip() || DeviceUtils.isTrial()){
                delHistory()
            }else if(DeviceUtils.isLogin()) {
                PrivacyDialogs.showDeleteHistoryDialog(requireActivity()) {
                    launch {
                        SearchHistoryManager.clearAll()
                        withContext(Dispatchers.Main) {
                            mDataBinding.historyContainer.removeAllViewsInLayout()
                            ToastUtil.showLong("删除成功")
                        }
                        // Reloading after the clear finds no entries, so loadHistory hides the
                        // history section.
                        loadHistory(false)
                    }
                }
            }
        }
    }

    private fun loadHistory(isDelete: Boolean = false) {
        // Existing rows are cleared before re-adding; otherwise a reload, such as entering delete
        // mode, would append a second copy of every row.
        mDataBinding.historyContainer.removeAllViewsInLayout()
        launch(Dispatchers.IO) {
            val data = SearchHistoryManager.getHistory()?.toList()
            // 显示/隐藏 llHistory
            if(DeviceUtils.isLogin()){
                data?.let {
                    withContext(Dispatchers.Main) {
                        val llHistory = mDataBinding.root.findViewById<View>(com.jallenia.base.R.id.ll_history)
                        if (data.isEmpty()) {
                            llHistory.gone()
                        } else {
                            llHistory.visible()
                        }
                    }
                }
            }
            if (data.isNullOrEmpty()) {
                withContext(Dispatchers.Main) {
                    mDataBinding.root.findViewById<View>(com.jallenia.base.R.id.ll_history)?.gone()
                }
                return@launch
            }

            // Each entry gets its own hop to the main thread, so rows are added one at a time in
            // the order getHistory returns them. For example, three entries produce three
            // item_history rows in the container.
            data.forEach {
                withContext(Dispatchers.Main) {
                    mDataBinding.root.findViewById<View>(com.jallenia.base.R.id.ll_history)?.visible()
                    val view = LayoutInflater.from(requireContext()).inflate(R.layout.item_history, null)
                    val ivDelete = view.findViewById<View>(R.id.iv_delete)
                    // In delete mode each row shows its delete icon and tapping the text does
                    // nothing. Otherwise the icon is hidden and tapping the text starts a search.
                    if (isDelete) {
                        ivDelete.visibility = View.VISIBLE
                        ivDelete.setOnClickListener { v ->
                            onItemDelete(it, data, v)
                        }
                    } else {
                        ivDelete.visibility = View.GONE
                    }
                    val tvHistory = view.findViewById<TextView>(R.id.tv_history)
                    tvHistory.text = it.name
                    tvHistory.setOnClickListener { v ->
                        onItemClick(isDelete, it, v)
                    }
                    mDataBinding.historyContainer.addView(view)
                }
            }
        }
    }

    /**
     * Deletes the entry from storage, then removes the tapped row. When the last row is gone, the
     * whole history section is hidden.
     */
    private fun onItemDelete(item: SearchHistoryEntity, data: List<SearchHistoryEntity>, view: View) {
        lifecycleScope.launch {
            SearchHistoryManager.delete(item.id)
            // The row is the delete icon's parent, so it is removed by view rather than by an
            // index into the list captured at load time.
            mDataBinding.historyContainer.removeView(view.parent as View)
            if (mDataBinding.historyContainer.childCount == 0) {
                mDataBinding.llHistory.gone()
            }
        }
    }

    private fun onItemClick(isDelete: Boolean, item: SearchHistoryEntity, view: View) {
        // Outside delete mode, passes the entry's name to the hosting SearchActivity; the cast
        // throws if the fragment is hosted by any other activity.
        if (!isDelete) {
            (requireActivity() as SearchActivity).search(item.name)
        }
    }
}

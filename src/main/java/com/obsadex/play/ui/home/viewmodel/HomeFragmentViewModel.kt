/*
 * Requests run in viewModelScope, so they end when the ViewModel is cleared. Each request sends a
 * page and pageSize map to doRingGetRingList and maps the items with toRingtoneBean. page advances
 * only after a success, so a failed load-more asks for the same page again on the next loadMore
 * call.
 */
package com.obsadex.play.ui.home.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obsadex.play.repository.AppRepository
import com.obsadex.play.repository.onFailure
import com.obsadex.play.repository.onSuccess
import com.jallenia.base.base.BaseViewModel
import kotlinx.coroutines.launch

/**
 * 首页铃声列表：第一页走 ringtoneList（并作精选列表），之后各页走 moreList 追加。
 */
class HomeFragmentViewModel : BaseViewModel<AppRepository>() {

    // 第一页
    val ringtoneList = MutableLiveData<List<RingtoneBean>>()

    // 加载更多的一页
    val moreList = MutableLiveData<List<RingtoneBean>>()

    // 精选
    val selectedList = MutableLiveData<List<RingtoneBean>>()

    // 下一次加载更多要取的页
    private var page = 1

    /**
     * After a successful refresh, page becomes 2, so the next loadMore asks for page 2.
     */
    fun refresh() {
        loadPage(1)
    }

    fun loadMore() {
        // page starts at 1, so a loadMore before any successful load asks for page 1, and its rows
        // go to ringtoneList and selectedList, not moreList.
        loadPage(page)
    }

    /**
     * A failed request re-posts the current value (or an empty page) so the refresh or load-more
     * animation still ends; page then stays where it was.
     */
    private fun loadPage(pageNo: Int) {
        viewModelScope.launch {
            // A null list in the response is treated as an empty page.
            repository.doRingGetRingList(
                hashMapOf<String, Any>("page" to pageNo, "pageSize" to PAGE_SIZE)
            ).onSuccess { resp ->
                val list = resp.list?.map { it.toRingtoneBean() } ?: emptyList()
                if (pageNo == 1) {
                    ringtoneList.value = list
                    selectedList.value = list
                } else {
                    moreList.value = list
                }
                // page is set from pageNo, not incremented. For example, after page 3 loads it
                // becomes 4, and a later refresh sets it back to 2.
                page = pageNo + 1
            }.onFailure {
                if (pageNo == 1) {
                    // LiveData notifies observers on every set, even when the value is the same
                    // list, so observers still get a callback.
                    ringtoneList.value = ringtoneList.value ?: emptyList()
                } else {
                    moreList.value = emptyList()
                }
            }
        }
    }

    companion object {
        /**
         * Rows asked for per request, on every page.
         */
        private const val PAGE_SIZE = 20
    }
}

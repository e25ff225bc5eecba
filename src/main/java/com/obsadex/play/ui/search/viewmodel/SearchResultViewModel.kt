package com.obsadex.play.ui.search.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obsadex.play.repository.AppRepository
import com.obsadex.play.repository.onSuccess
import com.obsadex.play.repository.toastErrors
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.jallenia.base.base.BaseViewModel
import kotlinx.coroutines.launch

class SearchResultViewModel : BaseViewModel<AppRepository>() {
    companion object

    // 第一页数据
    val ringtones = MutableLiveData<List<RingtoneBean>>()

    // 加载更多的数据
    val moreRingtones = MutableLiveData<List<RingtoneBean>>()

    private val suggestions = MutableLiveData<List<String>>()
    var keyword = ""
    private var page = 1

    /**
     * 加载指定页码的数据
     */
    private fun loadPage(pageNo: Int) {
        // Each call starts its own coroutine with no cancellation of an earlier one; the page
        // after the one that arrived is asked for next.
        viewModelScope.launch {
            val params = hashMapOf<String, Any>().apply {
                put("name", keyword)
                put("page", pageNo)
                put("pageSize", 20)
            }

            repository.doRingGetRingList(params).onSuccess { resp ->
                val list = resp.list?.map { item ->
                    RingtoneBean(
                        item.id ?: "",
                        item.song_url ?: "",
                        item.img ?: "",
                        item.title ?: "",
                        item.singer ?: "",
                        item.duration ?: "",
                        item.listencount ?: "",
                        item.lyric_url ?: "",
                        false,
                        item
                    )
                } ?: emptyList()

                // Page 1 replaces the whole list through ringtones; any other page goes to
                // moreRingtones for appending, so observers must treat the two differently.
                if (pageNo == 1) {
                    ringtones.value = list
                } else {
                    moreRingtones.value = list
                }

                // The counter moves past the page that arrived, only on success, so after reload
                // the next loadCurrentPage asks for page 2; a failed request leaves page
                // unchanged and a retry asks for the same page.
                page = pageNo + 1

            }.toastErrors()
        }
    }

    /**
     * 刷新数据（第一页）
     */
    fun reload() {
        // Reset before loading; the success handler then moves it from 1 to 2.
        page = 1
        loadPage(1)
    }

    /**
     * 加载当前页数据
     */
    fun loadCurrentPage() {
        loadPage(page)
    }

}

/*
 * Fetches every ranking board in one request and posts them as one ArrayList of rows per board,
 * each row built with toRingtoneBean. Errors only toast, so the earlier value stays posted.
 */
package com.obsadex.play.ui.rank.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obsadex.play.repository.AppRepository
import com.obsadex.play.repository.onSuccess
import com.obsadex.play.repository.toastErrors
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.obsadex.play.ui.home.viewmodel.toRingtoneBean
import com.jallenia.base.base.BaseViewModel
import kotlinx.coroutines.launch

/**
 * 排行榜：每个榜单一组歌曲，按后端给的顺序。
 */
class RankListFragmentViewModel : BaseViewModel<AppRepository>() {

    private val rankLists = MutableLiveData<List<ArrayList<RingtoneBean>>>()

    fun getRankListLiveData(): LiveData<List<ArrayList<RingtoneBean>>> = rankLists

    fun fetchRankLists() {
        viewModelScope.launch {
            // A null board list gives no boards. A board with a null song list still gets an empty
            // ArrayList, so positions keep matching the backend order.
            repository.doGetRankList(hashMapOf()).onSuccess { resp ->
                rankLists.value = resp.list.orEmpty().map { rank ->
                    ArrayList(rank.list.orEmpty().map { it.toRingtoneBean() })
                }
            }.toastErrors()
        }
    }
}

/*
 * Records a search term in the local history by inserting a new SearchHistoryEntity from a
 * viewModelScope coroutine, so the call returns at once and the insert stops if the ViewModel is
 * cleared first.
 */
package com.obsadex.play.ui.search.viewmodel

import androidx.lifecycle.viewModelScope
import com.obsadex.play.db.manager.SearchHistoryManager
import com.obsadex.play.db.table.SearchHistoryEntity
import com.jallenia.base.base.BaseRepository
import com.jallenia.base.base.BaseViewModel
import kotlinx.coroutines.launch

class SearchActivityViewModel : BaseViewModel<BaseRepository>() {

    fun saveSearchHistory(name: String) {
        viewModelScope.launch {
            SearchHistoryManager.insert(SearchHistoryEntity(name))
        }
    }
}

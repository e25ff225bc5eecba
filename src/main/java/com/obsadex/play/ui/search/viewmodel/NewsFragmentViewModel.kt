/*
 * Fetches three kinds of news through the repository's getNews, each call set apart only by its
 * infoType and optional limit, and pushes each successful result into its own LiveData. The three
 * loads are independent coroutines in viewModelScope, so they can be called in any order or at the
 * same time, and they stop when the ViewModel is cleared.
 */
package com.obsadex.play.ui.search.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obsadex.play.repository.AppRepository
import com.obsadex.play.repository.bean.NewsBean
import com.obsadex.play.repository.onSuccess
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.jallenia.base.base.BaseViewModel
import kotlinx.coroutines.launch

class NewsFragmentViewModel : BaseViewModel<AppRepository>() {


    private var ringtones = MutableLiveData<List<RingtoneBean>>()

    private var recommendRingtones = MutableLiveData<List<RingtoneBean>>()
    private var loading = MutableLiveData<Boolean>()
    private var hasMore = MutableLiveData<Boolean>()

    var banner = MutableLiveData<NewsBean>()
        private set
    var musicNews = MutableLiveData<NewsBean>()
        private set
    var news = MutableLiveData<NewsBean>()
        private set

    private var page = 1
    private var keyword= ""

    fun loadBanner() {
        viewModelScope.launch {
            // Only infoType is sent, so unlike the other two loads this request carries no limit.
            repository.getNews(
                hashMapOf(
                    "infoType" to "1"
                )

            ).onSuccess {
                // Setting value directly rather than with postValue relies on viewModelScope
                // running on the main dispatcher.
                banner.value = it
            }
        }
    }

    fun loadMusicNews() {
        viewModelScope.launch {
            repository.getNews(
                hashMapOf(
                    "infoType" to "2",
                    "limit" to "8"
                )

            ).onSuccess {
                // Only publish when the full set of eight items arrived
                if(it.size == 8){
                    musicNews.value = it
                }
            }
        }
    }

    fun loadNews() {
        viewModelScope.launch {
            repository.getNews(
                hashMapOf(
                    "infoType" to "3",
                    "limit" to "5"
                )

            ).onSuccess {
                // Published whatever its size, unlike musicNews, which drops anything but exactly
                // eight.
                news.value = it
            }
        }
    }
}

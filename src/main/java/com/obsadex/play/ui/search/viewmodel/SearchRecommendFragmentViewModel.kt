/*
 * Holds private LiveData for hot-word and suggested-word string lists and for a recommended
 * ringtone list, each starting with no value.
 */
package com.obsadex.play.ui.search.viewmodel

import androidx.lifecycle.MutableLiveData
import com.obsadex.play.repository.AppRepository
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.jallenia.base.base.BaseViewModel

class SearchRecommendFragmentViewModel : BaseViewModel<AppRepository>() {

    private val hotWords = MutableLiveData<List<String>>()
    private val suggestWords = MutableLiveData<List<String>>()

    private val recommendRingtones = MutableLiveData<List<RingtoneBean>>()
}

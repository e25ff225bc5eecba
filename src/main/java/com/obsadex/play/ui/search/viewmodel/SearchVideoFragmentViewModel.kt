/*
 * Holds private state for a video search screen: LiveData lists of recommended and searched
 * videos, a page counter starting at 1 and an empty keyword.
 */
package com.obsadex.play.ui.search.viewmodel

import androidx.lifecycle.MutableLiveData
import com.obsadex.play.repository.AppRepository
import com.obsadex.play.repository.bean.VideoBean
import com.jallenia.base.base.BaseViewModel

class SearchVideoFragmentViewModel: BaseViewModel<AppRepository>() {
    //推荐视频
    private var recommendVideos = MutableLiveData<List<VideoBean>>()

    //搜索视频
    private var searchVideos = MutableLiveData<List<VideoBean>>()


    //默认从第一页开始
    private var page = 1

    //关键字
    private var keyword: String = ""

}

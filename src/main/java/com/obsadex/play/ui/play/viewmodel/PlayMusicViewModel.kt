package com.obsadex.play.ui.play.viewmodel

import androidx.lifecycle.MutableLiveData
import com.obsadex.play.repository.AppRepository
import com.jallenia.base.base.BaseViewModel
import snow.player.audio.MusicItem

class PlayMusicViewModel : BaseViewModel<AppRepository>() {

    var currentMusicItem : MusicItem? = null
        private set
    val lyricUrlLiveData = MutableLiveData<String?>()

    var musicId: String = ""

    fun requestPlay() {
        // Sets the value synchronously, so this must run on the main thread.
        playTrigger.value = true // 触发信号
    }


    private var playTrigger = MutableLiveData<Boolean>()

    /**
     * Keeps the item and the lyric URL LiveData in step; the URL comes from the item on each update.
     */
    fun updateMusicItem(musicItem: MusicItem) {
        currentMusicItem = musicItem
        // Assigning value requires the main thread.
        lyricUrlLiveData.value = musicItem.album
    }
}

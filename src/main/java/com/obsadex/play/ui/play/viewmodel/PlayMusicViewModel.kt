package com.obsadex.play.ui.play.viewmodel

import androidx.lifecycle.MutableLiveData
import com.obsadex.play.repository.AppRepository
import com.jallenia.base.base.BaseViewModel
import snow.player.audio.MusicItem

class PlayMusicViewModel : BaseViewModel<AppRepository>() {

    private var currentMusicItem : MusicItem? = null
    private val nameLiveData = MutableLiveData<String?>()

    private var musicId: String = ""

    fun setMusicId(id: String) {
        musicId = id
    }

    fun requestPlay() {
        // Sets the value synchronously, so this must run on the main thread.
        playTrigger.value = true // 触发信号
    }


    private var playTrigger = MutableLiveData<Boolean>()

    fun getCurrentMusicItem() = currentMusicItem

    /**
     * Keeps the item and the name LiveData in step; the name comes from the item on each update.
     */
    fun updateMusicItem(musicItem: MusicItem) {
        currentMusicItem = musicItem
        // Assigning value requires the main thread.
        nameLiveData.value = musicItem.album
    }

    fun getNameLiveData() = nameLiveData
}

// Stand-in for snow.player.lifecycle.PlayerViewModel of the snow player library (not served by
// Maven Central), with the members the app calls. After init it mirrors the app's one player
// (snow.player.PlayerClient) into LiveData and passes the actions on to it, as the real one does.
package snow.player.lifecycle

import android.content.Context
import android.widget.SeekBar
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import snow.player.PlayMode
import snow.player.PlaybackState
import snow.player.PlayerClient
import snow.player.SleepTimer
import snow.player.audio.MusicItem
import snow.player.playlist.Playlist
import snow.player.playlist.PlaylistManager

class PlayerViewModel : ViewModel() {
    private var client: PlayerClient? = null

    /** True while the user drags the SeekBar, so the clock does not move it. */
    private var tracking = false

    val playingMusicItem: LiveData<MusicItem?> = MutableLiveData(null)
    val playPosition: LiveData<Int> = MutableLiveData(0)

    /** Length of the playing item, in seconds. */
    val duration: LiveData<Int> = MutableLiveData(0)

    /** Play progress, in seconds. */
    val playProgress: LiveData<Int> = MutableLiveData(0)
    val playMode: LiveData<PlayMode> = MutableLiveData(PlayMode.PLAYLIST_LOOP)
    val playbackState: LiveData<PlaybackState> = MutableLiveData(PlaybackState.NONE)
    val sleepTimerStarted: LiveData<Boolean> = MutableLiveData(false)

    /** Seconds left on the sleep timer. */
    val sleepTimerProgress: LiveData<Int> = MutableLiveData(0)

    val textDuration: LiveData<String> get() = duration.map { asText(it) }
    val textPlayProgress: LiveData<String> get() = playProgress.map { asText(it) }
    val textSleepTimerProgress: LiveData<String> get() = sleepTimerProgress.map { asText(it) }

    val isInitialized: Boolean get() = client != null

    val playerClient: PlayerClient
        get() = client ?: throw IllegalStateException("PlayerViewModel not initialized yet.")

    private val sync: () -> Unit = {
        client?.let {
            // The position first, as in the library: observers of the item read the position.
            playPosition.update(it.playPosition)
            playingMusicItem.update(it.playingMusicItem)
            duration.update(it.durationSec)
            if (!tracking) playProgress.update(it.progressSec)
            playMode.update(it.playMode)
            playbackState.update(it.playbackState)
            sleepTimerStarted.update(it.sleepTimerStarted)
            sleepTimerProgress.update(it.sleepTimerLeftSec)
        }
    }

    fun init(context: Context, playerClient: PlayerClient) {
        client = playerClient
        playerClient.addListener(sync)
        sync()
    }

    override fun onCleared() {
        client?.removeListener(sync)
        client = null
    }

    fun isError(): LiveData<Boolean> = playbackState.map { it == PlaybackState.ERROR }

    fun getPlaylist(callback: PlaylistManager.Callback) {
        client?.getPlaylist(callback)
    }

    fun setPlaylist(playlist: Playlist, play: Boolean) = setPlaylist(playlist, 0, play)

    fun setPlaylist(playlist: Playlist, position: Int, play: Boolean) {
        client?.setPlaylist(playlist, position, play)
    }

    fun playPause() {
        client?.playPause()
    }

    fun playPause(position: Int) {
        client?.playPause(position)
    }

    fun skipToNext() {
        client?.skipToNext()
    }

    fun skipToPrevious() {
        client?.skipToPrevious()
    }

    fun skipToPosition(position: Int) {
        client?.skipToPosition(position)
    }

    fun removeMusicItem(position: Int) {
        client?.removeMusicItem(position)
    }

    fun setPlayMode(playMode: PlayMode) {
        client?.setPlayMode(playMode)
    }

    /** [progress] in milliseconds. */
    fun seekTo(progress: Int) {
        client?.seekTo(progress)
    }

    fun onStartTrackingTouch(seekBar: SeekBar?) {
        tracking = true
    }

    fun onStopTrackingTouch(seekBar: SeekBar?) {
        tracking = false
        seekTo((seekBar?.progress ?: 0) * 1000)
    }

    /** [time] in milliseconds. */
    fun startSleepTimer(time: Long, action: SleepTimer.TimeoutAction) {
        client?.startSleepTimer(time, action)
    }

    fun cancelSleepTimer() {
        client?.cancelSleepTimer()
    }

    private fun <T> LiveData<T>.update(value: T) {
        if (this.value != value) (this as MutableLiveData<T>).value = value
    }

    private fun asText(seconds: Int) = "%02d:%02d".format(seconds / 60, seconds % 60)
}

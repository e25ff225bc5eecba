// Stand-in for snow.player.PlayerClient of the snow player library (not served by Maven Central).
// The real client talks to the app's PlayerService, which plays the audio; here the client is that
// player itself: one per app, holding the playlist, position, play mode and playback state, with a
// progress clock and a sleep timer, all on the main looper. Audio output is a device: nothing is
// decoded or played.
package snow.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import snow.player.audio.MusicItem
import snow.player.playlist.Playlist
import snow.player.playlist.PlaylistManager
import kotlin.random.Random

class PlayerClient private constructor(private val app: Context) {

    companion object {
        /** Length in seconds of an autoDuration item whose duration was set to 0. */
        private const val STAND_IN_DURATION = 30

        private var player: PlayerClient? = null

        /**
         * The app's one player: every client of an app reaches the same one, as all real clients
         * reach the app's one PlayerService.
         */
        fun newInstance(context: Context): PlayerClient {
            val app = context.applicationContext
            return player?.takeIf { it.app === app } ?: PlayerClient(app).also { player = it }
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    private val listeners = ArrayList<() -> Unit>()

    private var playlist = Playlist(emptyList())
    internal var playPosition = 0
    internal var playingMusicItem: MusicItem? = null
    internal var playMode = PlayMode.PLAYLIST_LOOP
    internal var playbackState = PlaybackState.NONE

    /** Play progress of the playing item, in seconds. */
    internal var progressSec = 0
    internal var sleepTimerStarted = false

    /** Seconds left until the sleep timer ends. */
    internal var sleepTimerLeftSec = 0

    /**
     * Length of the playing item in seconds. With autoDuration the real player reads it from the
     * media; nothing is decoded here, so it is the duration the app set (seconds in this app, whose
     * lists show it with 秒), or [STAND_IN_DURATION] when that is 0. Otherwise the set duration is
     * in milliseconds, as in the real library.
     */
    internal val durationSec: Int
        get() = playingMusicItem?.run {
            if (!isAutoDuration) duration / 1000 else if (duration > 0) duration else STAND_IN_DURATION
        } ?: 0

    private val progressTick = object : Runnable {
        override fun run() {
            progressSec++
            if (progressSec < durationSec) {
                handler.postDelayed(this, 1000)
                notifyChanged()
            } else if (playMode == PlayMode.LOOP) {
                progressSec = 0
                setState(PlaybackState.PLAYING)
            } else {
                skip(1)
            }
        }
    }

    private val sleepTick = object : Runnable {
        override fun run() {
            sleepTimerLeftSec--
            if (sleepTimerLeftSec > 0) {
                handler.postDelayed(this, 1000)
            } else {
                sleepTimerStarted = false
                if (playbackState == PlaybackState.PLAYING) setState(PlaybackState.PAUSED)
            }
            notifyChanged()
        }
    }

    internal fun addListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    internal fun removeListener(listener: () -> Unit) {
        listeners.remove(listener)
    }

    private fun notifyChanged() {
        listeners.toList().forEach { it() }
    }

    /** Sets the state and runs the progress clock while playing. */
    private fun setState(state: PlaybackState) {
        playbackState = state
        handler.removeCallbacks(progressTick)
        if (state == PlaybackState.PLAYING) handler.postDelayed(progressTick, 1000)
        notifyChanged()
    }

    /** Loads the item at [position] from its start and plays it if [play]. */
    private fun playAt(position: Int, play: Boolean = true) {
        playPosition = position
        playingMusicItem = playlist.allMusicItem.getOrNull(position)
        progressSec = 0
        setState(if (play && playingMusicItem != null) PlaybackState.PLAYING else PlaybackState.STOPPED)
    }

    /** Moves [step] items on, wrapping; in SHUFFLE to another item at random. */
    private fun skip(step: Int) {
        val size = playlist.allMusicItem.size
        if (size == 0) return
        playAt(
            if (playMode == PlayMode.SHUFFLE && size > 1) (playPosition + 1 + Random.nextInt(size - 1)) % size
            else (playPosition + step + size) % size
        )
    }

    fun setPlaylist(playlist: Playlist, position: Int, play: Boolean) {
        this.playlist = playlist
        playAt(position.coerceIn(0, maxOf(playlist.allMusicItem.size - 1, 0)), play)
    }

    fun getPlaylist(callback: PlaylistManager.Callback) {
        callback.onFinished(playlist)
    }

    fun playPause() {
        if (playbackState == PlaybackState.PLAYING) {
            setState(PlaybackState.PAUSED)
        } else if (playingMusicItem != null) {
            setState(PlaybackState.PLAYING)
        }
    }

    /** Toggles the item at [position] if it is the playing one, otherwise plays it. */
    fun playPause(position: Int) {
        if (position == playPosition && playingMusicItem != null) playPause() else skipToPosition(position)
    }

    fun skipToNext() = skip(1)

    fun skipToPrevious() = skip(-1)

    /** Plays the item at [position]; the playing item is left as it is. */
    fun skipToPosition(position: Int) {
        if (position in playlist.allMusicItem.indices && (position != playPosition || playingMusicItem == null)) {
            playAt(position)
        }
    }

    /** [progress] in milliseconds. */
    fun seekTo(progress: Int) {
        progressSec = (progress / 1000).coerceIn(0, durationSec)
        setState(playbackState)
    }

    fun setPlayMode(playMode: PlayMode) {
        this.playMode = playMode
        notifyChanged()
    }

    /** Removes the item at [position]; if it was playing, the item that takes its place plays on. */
    fun removeMusicItem(position: Int) {
        val items = playlist.allMusicItem
        if (position !in items.indices) return
        playlist = Playlist(items.filterIndexed { i, _ -> i != position })
        when {
            position < playPosition -> playPosition--
            position == playPosition -> {
                playAt(if (position < items.size - 1) position else 0, playbackState == PlaybackState.PLAYING)
                return
            }
        }
        notifyChanged()
    }

    /** [time] in milliseconds; when it ends the player pauses (PAUSE is the only action here). */
    fun startSleepTimer(time: Long, action: SleepTimer.TimeoutAction) {
        handler.removeCallbacks(sleepTick)
        sleepTimerStarted = true
        sleepTimerLeftSec = (time / 1000).toInt()
        handler.postDelayed(sleepTick, 1000)
        notifyChanged()
    }

    fun cancelSleepTimer() {
        handler.removeCallbacks(sleepTick)
        sleepTimerStarted = false
        sleepTimerLeftSec = 0
        notifyChanged()
    }
}

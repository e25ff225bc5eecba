// Stand-in for snow.player.playlist.PlaylistManager of the snow player library (not served by
// Maven Central): only its Callback, which PlayerClient.getPlaylist answers.
package snow.player.playlist

interface PlaylistManager {
    fun interface Callback {
        fun onFinished(playlist: Playlist)
    }
}

// Stand-in for snow.player.PlaybackState of the snow player library (not served by Maven Central).
package snow.player

enum class PlaybackState {
    NONE, PLAYING, PAUSED, STOPPED, ERROR
}

// Stand-in for snow.player.PlayMode of the snow player library (not served by Maven Central):
// the modes the app uses.
package snow.player

enum class PlayMode {
    /** Plays the list in order and wraps from the last item to the first. */
    PLAYLIST_LOOP,

    /** Repeats the playing item when it completes. */
    LOOP,

    /** Picks another item at random. */
    SHUFFLE
}

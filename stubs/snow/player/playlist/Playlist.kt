// Stand-in for snow.player.playlist.Playlist of the snow player library (not served by Maven
// Central), with the members the app calls.
package snow.player.playlist

import snow.player.audio.MusicItem

class Playlist internal constructor(val allMusicItem: List<MusicItem>) {

    class Builder {
        private val items = ArrayList<MusicItem>()

        fun append(musicItem: MusicItem) = apply { items.add(musicItem) }
        fun build() = Playlist(items.toList())
    }
}

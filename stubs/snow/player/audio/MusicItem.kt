// Stand-in for snow.player.audio.MusicItem of the snow player library (not served by Maven
// Central), with the members the app calls. The real class keeps the play count in its extras;
// here it is a plain field.
package snow.player.audio

class MusicItem private constructor(b: Builder) {
    val musicId = b.musicId
    val title = b.title
    val artist = b.artist
    val album = b.album
    val uri = b.uri
    val iconUri = b.iconUri

    /**
     * The duration as set. With [isAutoDuration] the real player reads the length from the media;
     * the stand-in decodes nothing, so the player takes this value as that length (see
     * snow.player.PlayerClient).
     */
    val duration = b.duration
    val isAutoDuration = b.autoDuration
    val playCount = b.playCount

    class Builder {
        internal var musicId = ""
        internal var title = ""
        internal var artist = ""
        internal var album = ""
        internal var uri = ""
        internal var iconUri = ""
        internal var duration = 0
        internal var autoDuration = false
        internal var playCount = 0

        fun setMusicId(musicId: String) = apply { this.musicId = musicId }
        fun setTitle(title: String) = apply { this.title = title }
        fun setArtist(artist: String) = apply { this.artist = artist }
        fun setAlbum(album: String) = apply { this.album = album }
        fun setDuration(duration: Int) = apply { this.duration = duration }
        fun autoDuration() = apply { autoDuration = true }
        fun setPlayCount(playCount: Int) = apply { this.playCount = playCount }
        fun setUri(uri: String) = apply { this.uri = uri }
        fun setIconUri(iconUri: String) = apply { this.iconUri = iconUri }
        fun build() = MusicItem(this)
    }
}

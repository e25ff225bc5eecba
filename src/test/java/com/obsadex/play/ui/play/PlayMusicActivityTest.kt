/*
 * Checks the player page's controls against a playlist built by openPlayer, which the other play
 * tests also use along with idle, text, iconOf and row. openPlayer binds a PlayerViewModel to the
 * app, sets count songs of 60 s each and opens PlayMusicActivity. idle advances the main looper's
 * clock, so song ends, progress ticks and the sleep timer all happen in test time.
 */
package com.obsadex.play.ui.play

import android.app.Application
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.obsadex.play.db.manager.MusicCollectionRepository
import com.obsadex.play.db.manager.RingHistoryRepository
import com.obsadex.play.manager.PlayerBinder
import com.obsadex.play.ui.dialog.BottomListDialog
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.obsadex.play.ui.play.dialog.SetTimerDialog
import com.obsadex.play.waitUntil
import com.szfrapmo.muenjoyfreer.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import snow.player.audio.MusicItem
import snow.player.lifecycle.PlayerViewModel
import snow.player.playlist.Playlist
import java.time.Duration

/** Sets songs 1..[count] (60 s each) as the playlist at [position], as Home does, and opens the player. */
internal fun openPlayer(position: Int = 0, count: Int = 3): PlayMusicActivity {
    val app = ApplicationProvider.getApplicationContext<Application>()
    // Songs get ids 1 to count, titles Song 0 followed by the number and artists Singer followed
    // by the number. A count of 3 gives Song 01 to Song 03.
    val playlist = Playlist.Builder()
    for (i in 1..count) {
        playlist.append(
            MusicItem.Builder().setMusicId("$i").setTitle("Song 0$i").setArtist("Singer $i")
                .setDuration(60).autoDuration().setUri("").build()
        )
    }
    // The model is bound to the app before setPlaylist starts the list at position.
    // playPauseTogglesPlayback shows that the page built next opens in the playing state.
    PlayerViewModel().also { PlayerBinder.bind(app, it) }.setPlaylist(playlist.build(), position, true)
    return Robolectric.buildActivity(PlayMusicActivity::class.java).setup().get().also { waitUntil(300) }
}

/**
 * Advances the main looper's clock by the given seconds and runs every task that falls due;
 * idle(0) runs only the tasks already due.
 */
internal fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

internal fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

internal fun View.iconOf(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

/** The row view at [i], laying the list out first if it has not been yet. */
internal fun RecyclerView.row(i: Int): View {
    // A list that has not been laid out has no holders, so it is first measured and laid out at
    // 1080 by 1920. A position that still has no holder then throws at the !!.
    if (findViewHolderForAdapterPosition(i) == null) {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }
    return findViewHolderForAdapterPosition(i)!!.itemView
}

@RunWith(RobolectricTestRunner::class)
class PlayMusicActivityTest {

    private fun PlayMusicActivity.title() = window.decorView.text(R.id.tv_title)

    private fun PlayMusicActivity.click(id: Int) = findViewById<View>(id).performClick().also { idle(0) }

    @Test
    fun nextAndPreviousFollowEachPlayMode() {
        val player = openPlayer(0)
        // list loop: previous wraps to the last song, next back to the first, the end moves on
        player.click(R.id.iv_previous)
        assertEquals("Song 03", player.title())
        player.click(R.id.iv_next)
        assertEquals("Song 01", player.title())
        idle(61)
        assertEquals("Song 02", player.title())

        // single loop: the song starts over when it ends
        player.click(R.id.iv_type)
        assertEquals(R.drawable.ic_single, player.window.decorView.iconOf(R.id.iv_type))
        // In single loop, 65 s runs past the end, yet the title stays the same and the progress is
        // back under 00:10. The mm:ss strings compare in time order.
        idle(65)
        assertEquals("Song 02", player.title())
        assertTrue(player.window.decorView.text(R.id.tv_play_progress) < "00:10")

        // shuffle: next always lands on another song
        player.click(R.id.iv_type)
        assertEquals(R.drawable.ic_random, player.window.decorView.iconOf(R.id.iv_type))
        repeat(5) {
            val before = player.title()
            player.click(R.id.iv_next)
            assertNotEquals(before, player.title())
        }
    }

    @Test
    fun seekMovesTheProgressAndTheClockWaitsWhileDragging() {
        val player = openPlayer()
        val seekBar = player.findViewById<SeekBar>(R.id.seek_bar)
        assertEquals(60, seekBar.max)
        // The page's own listener is taken from the shadow and called by hand, as a drag would.
        // While tracking, 2 s of playback must not move the progress off 40.
        val listener = shadowOf(seekBar).onSeekBarChangeListener
        listener.onStartTrackingTouch(seekBar)
        seekBar.progress = 40
        idle(2)
        assertEquals(40, seekBar.progress)
        // Releasing seeks to 40, shown as 00:40, and the clock resumes from there, reading 00:41
        // one second later.
        listener.onStopTrackingTouch(seekBar)
        idle(0)
        assertEquals("00:40", player.window.decorView.text(R.id.tv_play_progress))
        idle(1)
        assertEquals("00:41", player.window.decorView.text(R.id.tv_play_progress))
    }

    @Test
    fun playPauseTogglesPlayback() {
        val player = openPlayer()
        // The page opens playing and shows the pause icon. After one click it shows the play icon,
        // and the progress text stays put over 3 s.
        assertEquals(R.drawable.icon_pause, player.window.decorView.iconOf(R.id.iv_play))
        player.click(R.id.iv_play)
        assertEquals(R.drawable.icon_play, player.window.decorView.iconOf(R.id.iv_play))
        val progress = player.window.decorView.text(R.id.tv_play_progress)
        idle(3)
        assertEquals(progress, player.window.decorView.text(R.id.tv_play_progress))
    }

    @Test
    fun playlistDialogPicksRemovesAndSwitchesMode() {
        val player = openPlayer(1)
        player.click(R.id.iv_list)
        val dialog = ShadowDialog.getLatestDialog() as BottomListDialog
        val list = dialog.findViewById<RecyclerView>(R.id.rv_list)
        fun marked() = (0 until list.adapter!!.itemCount).filter {
            list.row(it).findViewById<View>(R.id.ic_btm_list_selected).visibility == View.VISIBLE
        }
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals(listOf(1), marked())

        // removing a song before the playing one keeps it playing, one row up
        list.row(0).findViewById<View>(R.id.iv_remove).performClick()
        idle(1)
        assertEquals("Song 02", player.title())
        assertEquals(listOf(0), marked())

        list.row(1).performClick()
        idle(0)
        assertEquals("Song 03", player.title())
        assertEquals(listOf(1), marked())

        // removing the playing (last) song plays the one that takes its place: the first
        list.row(1).findViewById<View>(R.id.iv_remove).performClick()
        idle(1)
        assertEquals("Song 02", player.title())
        assertEquals(1, list.adapter!!.itemCount)

        // One tap on the dialog's mode button moves from list loop to single loop, which shows on
        // the page's iv_type icon after the dialog is dismissed.
        dialog.findViewById<View>(R.id.iv_play_mode).performClick()
        dialog.dismiss()
        idle(1)
        assertEquals(R.drawable.ic_single, player.window.decorView.iconOf(R.id.iv_type))
    }

    /** Opens the sleep timer as its callers do, picks row [row] unless null, and confirms or closes. */
    private fun PlayMusicActivity.timer(row: Int?, check: (View) -> Unit = {}) {
        // The dialog is shown under its class's simple name. check runs before any row is picked,
        // so it sees the state left by earlier calls.
        val dialog = SetTimerDialog()
        dialog.show(supportFragmentManager, SetTimerDialog::class.java.simpleName)
        idle(0)
        val root = dialog.requireView()
        check(root)
        if (row != null) root.findViewById<RecyclerView>(R.id.rv_timer).row(row).performClick()
        // A picked row is confirmed. With no row the dialog is only closed, which leaves the timer
        // as it was; sleepTimerPausesWhenItEnds relies on this.
        root.findViewById<View>(if (row != null) R.id.btn_confirm else R.id.btn_close).performClick()
        idle(0)
    }

    @Test
    fun sleepTimerPausesWhenItEnds() {
        val player = openPlayer()
        player.timer(1) { assertEquals("定时关闭功能未开启", it.text(R.id.tv_timer_status)) }
        // Row 1 sets 15 minutes. After 10 minutes the status reads 05:00 left, and row 1 carries
        // the selected icon.
        idle(10 * 60)
        player.timer(null) {
            assertEquals("05:00后将停止播放", it.text(R.id.tv_timer_status))
            assertEquals(R.drawable.icon_item_select, it.findViewById<RecyclerView>(R.id.rv_timer).row(1).iconOf(R.id.iv_img))
        }
        // 10:00 plus 4:58 is 14:58, so playback is still running. Three seconds more passes 15:00,
        // and playback pauses.
        idle(4 * 60 + 58)
        assertEquals(R.drawable.icon_pause, player.window.decorView.iconOf(R.id.iv_play))
        idle(3)
        assertEquals(R.drawable.icon_play, player.window.decorView.iconOf(R.id.iv_play))
    }

    @Test
    fun closingTheSleepTimerCancelsIt() {
        val player = openPlayer()
        // The row 2 set here shows as 30:00 in the next status. Confirming row 0 afterwards leaves
        // the timer off, as the final status read shows.
        player.timer(2)
        player.timer(0) { assertEquals("30:00后将停止播放", it.text(R.id.tv_timer_status)) }
        player.timer(null) { assertEquals("定时关闭功能未开启", it.text(R.id.tv_timer_status)) }
    }

    @Test
    fun aPlayedSongGoesToHistoryAndALikeToCollectionsAndCrbtOpensItsPage() {
        val player = openPlayer(1)
        // openPlayer(1) plays id 2, which must reach play history. waitUntil gives the write time
        // to land before the query.
        waitUntil { runBlocking { RingHistoryRepository.queryAll() }.any { it.musicId == "2" } }
        assertTrue(runBlocking { RingHistoryRepository.queryAll() }.any { it.musicId == "2" && it.title == "Song 02" })

        val like = player.findViewById<View>(R.id.iv_like)
        assertTrue(!like.isSelected)
        // Each like tap toggles both the collection row for id 2 and the view's selected state.
        like.performClick()
        waitUntil { runBlocking { MusicCollectionRepository.queryOne("2") } != null }
        assertEquals("Song 02", runBlocking { MusicCollectionRepository.queryOne("2") }?.title)
        assertTrue(like.isSelected)
        like.performClick()
        waitUntil { runBlocking { MusicCollectionRepository.queryOne("2") } == null }
        assertNull(runBlocking { MusicCollectionRepository.queryOne("2") })

        // The ringback button opens a dialog whose web view loads a URL ending in the playing
        // song's id, given as wno.
        player.findViewById<View>(R.id.ivCrbt).performClick()
        val web = ShadowDialog.getLatestDialog().findViewById<WebView>(R.id.web_view)
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("?wno=2"))
    }
}

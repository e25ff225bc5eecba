/*
 * Follows a song from the Home list into the player and back. Tapping a Home row starts
 * PlayMusicActivity, which the test builds from that intent and checks for title, artist, lyrics
 * and a running clock. It ends on Home's bottom bar, which must show the same song, pause it and
 * reopen the player. The phone-sized qualifiers and native graphics give views real sizes, which
 * the lyric layout check relies on.
 */
package com.obsadex.play.ui.play

import android.app.Application
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.obsadex.play.Backend
import com.obsadex.play.ui.home.HomeFragment
import com.obsadex.play.ui.main.MainActivity
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.obsadex.play.ui.play.fragment.BottomBarFragment
import com.obsadex.play.ui.play.fragment.MusicFragment
import com.obsadex.play.waitUntil
import com.szfrapmo.muenjoyfreer.R
import me.wcy.lrcview.LrcView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlayFromHomeTest {
    @get:Rule
    val backend = Backend()

    @Test
    fun choosingASongOnHomeOpensThePlayerShowingItAndItsProgress() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.rv_ringtone)
        // Home fills its list after loading, so the test waits for more than three rows before
        // tapping row 2, which holds Song 03.
        waitUntil { (list.adapter?.itemCount ?: 0) > 3 }
        list.row(2).performClick()

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PlayMusicActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(PlayMusicActivity::class.java, intent).setup().get()
        val player = page.window.decorView
        idle(0)
        assertEquals("Song 03", player.text(R.id.tv_title))
        assertEquals("Singer C", player.text(R.id.tv_artist))
        // the song's lyric from the stand-in, on the music page and on the lyric page
        player.findViewById<View>(R.id.tv_lyric).performClick()
        idle(1)
        fun lyrics() = page.supportFragmentManager.fragments.mapNotNull { it.view?.findViewById<LrcView>(R.id.lrc_view) }
        waitUntil { lyrics().size == 2 && lyrics().all(LrcView::hasLrc) }
        assertEquals(2, lyrics().count(LrcView::hasLrc))
        // on a phone the music page's lyric view lies whole on its page, so its current line shows
        val lrc = page.supportFragmentManager.fragments.filterIsInstance<MusicFragment>().single().requireView()
            .findViewById<View>(R.id.lrc_view)
        // On failure the message prints the view's top, its bottom and the parent's height. The
        // view must have a height and must end inside its parent.
        assertTrue("${lrc.top} ${lrc.bottom} ${(lrc.parent as View).height}", lrc.height > 0 && lrc.bottom <= (lrc.parent as View).height)
        val progress = player.text(R.id.tv_play_progress)
        idle(3)
        // The progress text is mm:ss, and substring(3) keeps the seconds. For example, 00:05 reads
        // as 5, so after idle(3) it must read 8.
        assertEquals(progress.substring(3).toInt() + 3, player.text(R.id.tv_play_progress).substring(3).toInt())

        // Home's bottom bar now shows the song and opens the player
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val bar = home.requireView().findViewById<View>(R.id.fragmentContainer)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals("Song 03", bar.text(R.id.tv_title))
        // Tapping play on the bar pauses the song, so the bar shows the play icon. Tapping the bar
        // fragment's root view then reopens the player page.
        bar.findViewById<View>(R.id.iv_play).performClick()
        assertEquals(R.drawable.icon_play, bar.iconOf(R.id.iv_play))
        home.childFragmentManager.fragments.filterIsInstance<BottomBarFragment>().single().requireView().performClick()
        assertEquals(PlayMusicActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}


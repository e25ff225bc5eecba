/*
 * Searches the local liked list and history list through MySearchActivity, whose type extra picks
 * the list: 0 for liked and 1 for history in these tests. Rows are put straight into the
 * repositories after the shared clear. search then types a query, submits it and reads the visible
 * texts through texts from RecentlyPlayListTest.kt.
 */
package com.obsadex.play.ui.mine

import android.app.Application
import android.content.Intent
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.obsadex.play.db.manager.MusicCollectionRepository
import com.obsadex.play.db.manager.RingHistoryRepository
import com.obsadex.play.db.table.MusicCollectionEntity
import com.obsadex.play.db.table.RingHistoryEntity
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.obsadex.play.ui.search.MySearchActivity
import com.obsadex.play.waitUntil
import com.szfrapmo.muenjoyfreer.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MySearchActivityTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun clear() = clearLocalLists()

    private fun launch(type: Int) = Robolectric.buildActivity(
        MySearchActivity::class.java, Intent(app, MySearchActivity::class.java).putExtra("type", type)
    ).setup().get()

    /** Types [query] and presses Enter, then returns the titles and singers the list shows. */
    private fun MySearchActivity.search(query: String): List<String> {
        val field = findViewById<EditText>(R.id.a)
        field.setText(query)
        // Only a key-down event for Enter is sent; no key-up follows.
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        val list = findViewById<RecyclerView>(R.id.b)
        // The predicate never holds, so no condition ends this wait early, and the list is read
        // only after the whole bound.
        waitUntil(1000) { false }
        // texts gives the title and then the singer of each shown row, so a single match yields a
        // two-item list.
        return texts(list)
    }

    @Test
    fun collectionSearchFindsByTitleAndBySingerAndPlaysAResult() {
        runBlocking {
            MusicCollectionRepository.insert(MusicCollectionEntity("1", "Moonlight", "Ann", "", "u1", "i1", 0, 0))
            MusicCollectionRepository.insert(MusicCollectionEntity("2", "Sunrise", "Bob Lee", "", "u2", "i2", 0, 0))
        }
        val activity = launch(0)
        // Matching ignores case, so moon finds Moonlight. Lee matches only the singer Bob Lee.
        assertEquals(listOf("Moonlight", "Ann"), activity.search("moon"))
        assertEquals(listOf("Sunrise", "Bob Lee"), activity.search("Lee"))
        // When nothing matches, only the empty-state text is shown.
        assertEquals(listOf("暂无记录"), activity.search("nothing"))

        // The query n is in both Moonlight and Sunrise, so a row exists at position 1.
        activity.search("n")
        activity.findViewById<RecyclerView>(R.id.b).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(PlayMusicActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun historySearchFindsBySinger() {
        runBlocking {
            RingHistoryRepository.insert(RingHistoryEntity("1", "Moonlight", "Ann", "", "u1", "i1", 0, 0))
            RingHistoryRepository.insert(RingHistoryEntity("2", "Sunrise", "Bob Lee", "", "u2", "i2", 0, 0))
        }
        val activity = launch(1)
        // ann is not in either title; the match comes through the singer Ann, with case ignored.
        assertEquals(listOf("Moonlight", "Ann"), activity.search("ann"))

        // The keyboard's search key sends its action with no key event.
        val field = activity.findViewById<EditText>(R.id.a)
        field.setText("lee")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil(1000) { false }
        assertEquals(listOf("Sunrise", "Bob Lee"), texts(activity.findViewById(R.id.b)))
    }
}

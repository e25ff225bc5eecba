/*
 * Exercises the recently played list's edit mode and the liked list's empty state, and holds two
 * helpers that the search test also uses. Each test starts from cleared tables. The history test
 * adds three rows, Song 1 to Song 3, so that selections and deletes can be checked both on screen
 * and in RingHistoryRepository. clearLocalLists and texts are top-level so that other test classes
 * in the package can call them.
 */
package com.obsadex.play.ui.mine

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsadex.play.db.daobase.DatabaseHolder
import com.obsadex.play.db.manager.MusicCollectionRepository
import com.obsadex.play.db.manager.RingHistoryRepository
import com.obsadex.play.db.table.MusicCollectionEntity
import com.obsadex.play.db.table.RingHistoryEntity
import com.obsadex.play.ui.mine.activity.CollectionPlayListActivity
import com.obsadex.play.ui.mine.activity.RecentlyPlayListActivity
import com.obsadex.play.waitUntil
import com.szfrapmo.muenjoyfreer.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RecentlyPlayListTest {

    @Before
    fun seed() = runBlocking {
        clearLocalLists()
        // Inserted as 1, 2 and 3; the titles asserted later expect that order on screen.
        for (n in 1..3) RingHistoryRepository.insert(RingHistoryEntity("m$n", "Song $n", "Singer $n", "", "u$n", "i$n", 0, 0))
    }

    @Test
    fun editSelectAllAndDeleteRemoveTheChosenRows() {
        val activity = Robolectric.buildActivity(RecentlyPlayListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.g)
        val selectAll = activity.findViewById<TextView>(R.id.k)
        val delete = activity.findViewById<View>(R.id.i)
        // Needs a bound holder for row n. The wait below makes sure all three rows are laid out.
        fun row(n: Int) = list.findViewHolderForAdapterPosition(n)!!.itemView
        fun titles() = (0 until list.adapter!!.itemCount).map { row(it).findViewById<TextView>(R.id.tv_title).text.toString() }
        // Waits for both the count and the holder at position 2, because the adapter can report
        // three items before its last row is laid out.
        waitUntil { list.adapter!!.itemCount == 3 && list.findViewHolderForAdapterPosition(2) != null }
        assertEquals(View.GONE, row(0).findViewById<View>(R.id.checkbox).visibility)

        activity.findViewById<View>(R.id.e).performClick()
        waitUntil(200)
        assertEquals(View.VISIBLE, selectAll.visibility)
        assertEquals(View.VISIBLE, delete.visibility)
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.checkbox).visibility)
        // Delete stays disabled until a row is checked.
        assertFalse(delete.isEnabled)

        // In edit mode, a click on the row itself checks its box.
        row(1).performClick()
        waitUntil(200)
        assertTrue(row(1).findViewById<CheckBox>(R.id.checkbox).isChecked)
        assertTrue(delete.isEnabled)
        delete.performClick()
        // The deletion is confirmed in the database first; the screen is checked afterwards.
        waitUntil { runBlocking { RingHistoryRepository.queryAll().size } == 2 }
        // Removing the middle row leaves Song 1 and Song 3, in the same order on screen and in
        // storage.
        assertEquals(listOf("Song 1", "Song 3"), titles())
        assertEquals(listOf("Song 1", "Song 3"), runBlocking { RingHistoryRepository.queryAll() }.map { it.title })
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())

        selectAll.performClick()
        waitUntil(200)
        // After select all, the button shows the expected cancel text, and the first remaining row
        // is checked.
        assertEquals("取消全选", selectAll.text.toString())
        assertTrue(row(0).findViewById<CheckBox>(R.id.checkbox).isChecked)
        delete.performClick()
        waitUntil { runBlocking { RingHistoryRepository.queryAll().isEmpty() } }
        // A second bounded wait lets the empty state take the place of the rows after the last
        // delete.
        waitUntil(200)
        assertEquals(listOf("暂无记录"), texts(list))
    }

    @Test
    fun anEmptyLikedListOffersItsActionsOnceASongIsLiked() {
        val controller = Robolectric.buildActivity(CollectionPlayListActivity::class.java).setup()
        val playAll = controller.get().findViewById<View>(R.id.f)
        // While the liked list is empty, the wait needs f to be GONE.
        waitUntil { playAll.visibility == View.GONE }
        runBlocking { MusicCollectionRepository.insert(MusicCollectionEntity("1", "Moonlight", "Ann", "", "u1", "i1", 0, 0)) }
        // Pausing and resuming the same activity, with no recreation, must be enough for f to show
        // after the insert.
        controller.pause().resume()
        waitUntil { playAll.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, playAll.visibility)
        assertEquals(View.VISIBLE, controller.get().findViewById<View>(R.id.e).visibility)
    }
}

/** Empties the played and liked lists, which outlive a test in the process-wide database. */
fun clearLocalLists() = runBlocking(Dispatchers.IO) { DatabaseHolder.getDatabase().clearAllTables() }

/** The texts of the shown TextViews under [view], in layout order. */
fun texts(view: View): List<String> = when {
    // Only VISIBLE views count, so an INVISIBLE or GONE view drops out along with all of its
    // children.
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    // Recurses depth-first in child index order, so texts come out in the order the views sit in
    // the tree.
    view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/*
 * Tests the search page against the rule's backend and the app database. submit types a keyword
 * and taps search. Results show in a SearchResultFragment, while history shows in a
 * SearchRecommendFragment in the same container. Helpers read the current fragment, its adapter,
 * the history rows on screen and the stored history names. The delete tests seed two rows and vary
 * the signed-in state between them.
 */
package com.obsadex.play.ui.search

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.obsadex.play.Backend
import com.obsadex.play.db.daobase.DatabaseHolder
import com.obsadex.play.db.manager.SearchHistoryManager
import com.obsadex.play.db.table.SearchHistoryEntity
import com.obsadex.play.manager.UserManager
import com.obsadex.play.repository.bean.LoginInfoModel
import com.obsadex.play.ui.home.adapter.HomeRingtoneAdapter
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.obsadex.play.ui.search.adapter.SearchRingAdapter
import com.obsadex.play.ui.search.fragment.SearchRecommendFragment
import com.obsadex.play.ui.search.fragment.SearchResultFragment
import com.obsadex.play.waitUntil
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.szfrapmo.muenjoyfreer.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @get:Rule
    val backend = Backend()

    /** The database outlives a test in the process, so earlier rows are cleared. */
    @Before
    fun clear() = runBlocking(Dispatchers.IO) { DatabaseHolder.getDatabase().clearAllTables() }

    /**
     * Returns the stored history names in getHistory's order, which the asserts show is newest
     * first. A null result reads as an empty list.
     */
    private fun history() = runBlocking { SearchHistoryManager.getHistory().orEmpty().map { it.name } }

    private fun SearchActivity.result() =
        supportFragmentManager.findFragmentById(R.id.fragment_container) as? SearchResultFragment

    /**
     * Stays null until the result fragment is in the container and has a view, so it can be polled
     * before any results arrive.
     */
    private fun SearchActivity.resultAdapter() = result()?.view?.let {
        result()!!.mDataBinding.recyclerView.adapter as HomeRingtoneAdapter
    }

    private fun SearchActivity.submit(keyword: String) {
        mDataBinding.etSearch.setText(keyword)
        mDataBinding.tvSearch.performClick()
    }

    @Test
    fun searchSavesHistoryShowsMatchesAndPages() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()

        // The keyword has spaces around it, yet the matches and the saved history entry are plain
        // Singer A. That gives five songs, one at every sixth number.
        activity.submit(" Singer A ")
        waitUntil(15000) { activity.resultAdapter()?.data?.isNotEmpty() == true }
        val matches = activity.resultAdapter()!!.data
        assertEquals(listOf("Song 01", "Song 07", "Song 13", "Song 19", "Song 25"), matches.map { it.musicName })
        assertTrue(matches.all { it.singer == "Singer A" })

        activity.submit("Song")
        // A broad keyword fills the first page with 20 results. Load more then brings the total to
        // 30, and the 21st result is Song 21.
        waitUntil(15000) { activity.resultAdapter()?.data?.size == 20 }
        val result = activity.result()!!
        // The wait for RefreshState.None comes before autoLoadMore, so the load starts from a
        // settled layout.
        waitUntil { result.mDataBinding.refreshLayout.state == RefreshState.None }
        result.mDataBinding.refreshLayout.autoLoadMore()
        waitUntil(15000) { activity.resultAdapter()!!.data.size > 20 }
        assertEquals(30, activity.resultAdapter()!!.data.size)
        assertEquals("Song 21", activity.resultAdapter()!!.data[20].musicName)
        assertEquals(listOf("Song", "Singer A"), history())

        // Back returns to the history, read again with the newest first.
        activity.onBackPressed()
        waitUntil { activity.historyRows().size == 2 }
        assertEquals(listOf("Song", "Singer A"), activity.historyRows().map { it.findViewById<TextView>(R.id.tv_history).text.toString() })

        // Tapping a history row searches it again, and it becomes the newest.
        activity.historyRows()[1].findViewById<View>(R.id.tv_history).performClick()
        waitUntil(15000) { activity.resultAdapter()?.data?.size == 5 }
        assertEquals(5, activity.resultAdapter()!!.data.size)
        assertEquals(listOf("Singer A", "Song"), history())
    }

    @Test
    fun aSearchRingRowShowsItsSongAndReportsTheSetRingTap() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val tapped = mutableListOf<String>()
        // The adapter is used outside any list: a holder is made on a bare FrameLayout and bound
        // to one RingtoneBean. The set-ring tap must then report that bean's id, 7.
        val adapter = SearchRingAdapter().apply { itemClickListener = { item, _ -> tapped += item.id } }
        adapter.setList(listOf(RingtoneBean("7", "u", "i", "Song 07", "Singer B", "30", "12", "")))
        val holder = adapter.createViewHolder(FrameLayout(activity), 0)
        adapter.bindViewHolder(holder, 0)
        assertEquals("Song 07", holder.itemView.findViewById<TextView>(R.id.tv_title).text.toString())
        holder.itemView.findViewById<View>(R.id.ll_set_ring).performClick()
        assertEquals(listOf("7"), tapped)
    }

    private fun SearchActivity.historyRows(): List<View> {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container) as? SearchRecommendFragment
        // Returns empty when the recommend fragment is not in the container or has no view yet, so
        // waits can poll it.
        val container = fragment?.view?.findViewById<ViewGroup>(R.id.history_container) ?: return emptyList()
        return (0 until container.childCount).map { container.getChildAt(it) }
    }

    @Test
    fun deleteModeNeedsVipAndRemovesRowByRow() {
        runBlocking {
            SearchHistoryManager.insert(SearchHistoryEntity("first"))
            SearchHistoryManager.insert(SearchHistoryEntity("second"))
        }
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        // The rows are seeded first, then second, so with newest first row 0 shows second.
        waitUntil { activity.historyRows().size == 2 }
        val delete = activity.findViewById<TextView>(R.id.tv_delete)

        // Unpaid and not signed in: the delete button does nothing.
        delete.performClick()
        waitUntil(500)
        assertTrue(activity.historyRows().all { it.findViewById<View>(R.id.iv_delete).visibility == View.GONE })

        // A VIP login turns the same tap into delete mode, which shows a delete icon on each row.
        UserManager.saveLoginInfo(LoginInfoModel(token = "t", is_vip = true))
        delete.performClick()
        waitUntil { activity.historyRows().size == 2 && activity.historyRows()[0].findViewById<View>(R.id.iv_delete).visibility == View.VISIBLE }
        // Deleting row 0, which holds second, leaves first both on screen and in the store.
        activity.historyRows()[0].findViewById<View>(R.id.iv_delete).performClick()
        waitUntil { activity.historyRows().size == 1 }
        assertEquals("first", activity.historyRows()[0].findViewById<TextView>(R.id.tv_history).text.toString())
        assertEquals(listOf("first"), history())

        // The last row goes too, and with it the history section.
        activity.historyRows()[0].findViewById<View>(R.id.iv_delete).performClick()
        waitUntil { activity.historyRows().isEmpty() }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_history).visibility)
        assertEquals(emptyList<String>(), history())
    }

    @Test
    fun signedInUserClearsAllAfterConfirming() {
        runBlocking {
            SearchHistoryManager.insert(SearchHistoryEntity("first"))
            SearchHistoryManager.insert(SearchHistoryEntity("second"))
        }
        // Signed in without VIP, the delete tap opens a confirm dialog instead. Its tv_sure then
        // clears both the store and the rows.
        UserManager.saveLoginInfo(LoginInfoModel(token = "t"))
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        waitUntil { activity.historyRows().size == 2 }

        activity.findViewById<View>(R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        waitUntil { history().isEmpty() && activity.historyRows().isEmpty() }
        assertEquals(emptyList<String>(), history())
        assertTrue(activity.historyRows().isEmpty())
    }
}

/*
 * Checks the home ringtone list's paging, refresh and like button against the Backend rule and the
 * process-wide database. openHome builds MainActivity and polls until HomeFragment has a view and
 * a non-empty adapter; every test needs that before it touches rows. The like test then reads the
 * database through MusicCollectionRepository to see each click stored or removed.
 */
package com.obsadex.play.ui.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsadex.play.Backend
import com.obsadex.play.db.daobase.DatabaseHolder
import com.obsadex.play.db.manager.MusicCollectionRepository
import com.obsadex.play.ui.home.adapter.HomeRingtoneAdapter
import com.obsadex.play.ui.main.MainActivity
import com.obsadex.play.waitUntil
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.szfrapmo.muenjoyfreer.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @get:Rule
    val backend = Backend()

    /** The database outlives a test in the process, so earlier rows are cleared. */
    @Before
    fun clear() = runBlocking(Dispatchers.IO) { DatabaseHolder.getDatabase().clearAllTables() }

    private fun openHome(): HomeFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var home: HomeFragment? = null
        waitUntil(15000) {
            home = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull()
            home?.view != null && adapter(home!!).data.isNotEmpty()
        }
        return home!!
    }

    private fun adapter(home: HomeFragment) = home.mDataBinding.rvRingtone.adapter as HomeRingtoneAdapter

    /**
     * Works only for a position with a bound view holder; a position that is not laid out fails on
     * the !!.
     */
    private fun rowTitle(rv: RecyclerView, position: Int) =
        rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.tv_music_name).text.toString()

    @Test
    fun firstPageLoadMoreAndRefresh() {
        val home = openHome()
        val adapter = adapter(home)
        // The first page holds 20 rows.
        assertEquals(20, adapter.data.size)
        assertEquals("Song 01", rowTitle(home.mDataBinding.rvRingtone, 0))

        home.mDataBinding.refreshLayout.autoLoadMore()
        // Load more appends the next page: 20 rows grow to 30, and index 20 holds Song 21.
        waitUntil(15000) { adapter.data.size > 20 }
        assertEquals(30, adapter.data.size)
        assertEquals("Song 21", adapter.data[20].musicName)

        // A refresh starts only once the load-more animation has ended.
        waitUntil { home.mDataBinding.refreshLayout.state == RefreshState.None }
        home.mDataBinding.refreshLayout.autoRefresh()
        // Refresh replaces the list instead of appending to it, so the size drops from 30 back to
        // 20.
        waitUntil(15000) { adapter.data.size == 20 }
        assertEquals(20, adapter.data.size)
        assertEquals("Song 01", adapter.data[0].musicName)
    }

    @Test
    fun likeStoresTheRowAndUnlikeRemovesIt() {
        val home = openHome()
        val like = home.mDataBinding.rvRingtone.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_collect)
        // Looks up id "1", the id the first row's song is expected to be stored under.
        val stored = { runBlocking { MusicCollectionRepository.queryOne("1") } }

        like.performClick()
        waitUntil { stored() != null }
        // The button's selected state follows the stored row.
        assertTrue(like.isSelected)
        assertEquals("Song 01", stored()!!.title)

        like.performClick()
        waitUntil { stored() == null }
        assertNull(stored())
    }
}

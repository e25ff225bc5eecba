/*
 * Drives the news tab and the rank list through Robolectric against the Backend rule's data,
 * checking what the lists show and where a tap leads. The first test builds MainActivity and
 * clicks child 1 of its binding's a. It then polls the fragment manager until NewsFragment has a
 * view with five news rows and two music rows, so every later assertion reads a settled layout.
 * After that it pushes new music data through the view model, taps the first row and follows the
 * started intent into WebViewActivity. The second test adds RankListFragment itself and reads
 * songs from whichever RankListItemFragment is resumed, before and after picking tvRankList2.
 */
package com.obsadex.play.ui

import android.app.Application
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obsadex.play.Backend
import com.obsadex.play.repository.bean.NewsBean
import com.obsadex.play.repository.bean.NewsBeanItem
import com.obsadex.play.ui.home.adapter.HomeRingtoneAdapter
import com.obsadex.play.ui.main.MainActivity
import com.obsadex.play.ui.rank.fragment.RankListFragment
import com.obsadex.play.ui.rank.fragment.RankListItemFragment
import com.obsadex.play.ui.web.WebViewActivity
import com.obsadex.play.waitUntil
import com.szfrapmo.muenjoyfreer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewsRankTest {

    @get:Rule
    val backend = Backend()

    /**
     * Reads only rows laid out as children, not the adapter's whole data. A child without tv_title
     * is dropped by mapNotNull, so a row of another layout adds nothing.
     */
    private fun titles(rv: RecyclerView) = (0 until rv.childCount).mapNotNull {
        rv.getChildAt(it).findViewById<TextView>(R.id.tv_title)?.text?.toString()
    }

    @Test
    fun newsTabListsItemsAndOpensTheirLink() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The news tab is the second tab.
        activity.mDataBinding.a.getChildAt(1).performClick()
        var news: NewsFragment? = null
        // The fragment is looked up again on each poll because it only exists after the click.
        // Within 15000 ms the predicate needs a view, five laid-out news rows and two music rows.
        waitUntil(15000) {
            news = activity.supportFragmentManager.fragments.filterIsInstance<NewsFragment>().firstOrNull()
            news?.view != null && news!!.mDataBinding.newsRecyclerView.childCount == 5 &&
                news!!.mDataBinding.musicNewsLayout.childCount == 2
        }
        val binding = news!!.mDataBinding
        // Expected titles run News 01 to News 05, so the zero padding is part of the expected
        // text.
        assertEquals((1..5).map { "News 0$it" }, titles(binding.newsRecyclerView))
        assertEquals(4, binding.banner.realCount)
        // Index 1 is the second of the two music rows; its tv_title1 must read Music News 05.
        val musicRow = binding.musicNewsLayout.getChildAt(1)
        assertEquals("Music News 05", musicRow.findViewById<TextView>(R.id.tv_title1).text.toString())

        // Music news loaded again replaces its two rows instead of adding more.
        news!!.mViewModel.loadMusicNews()
        // This wait gets only a bound and no condition, which leaves the reload time to reach the
        // layout before the count is read.
        waitUntil(1000)
        assertEquals(2, binding.musicNewsLayout.childCount)
        // A music news list too short for the two rows leaves them out.
        val items = (binding.newsRecyclerView.adapter as BaseQuickAdapter<*, *>).data.filterIsInstance<NewsBeanItem>()
        news!!.mViewModel.musicNews.value = NewsBean().apply { addAll(items.take(3)) }
        // The count is checked straight after the value is set, with no wait in between.
        assertEquals(0, binding.musicNewsLayout.childCount)

        binding.newsRecyclerView.getChildAt(0).performClick()
        // nextStartedActivity takes the intent off the shadow's queue, so this intent can be read
        // only once.
        val intent = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        val link = (binding.newsRecyclerView.adapter as BaseQuickAdapter<*, *>).data[0] as NewsBeanItem
        assertEquals(link.link_url, intent.getStringExtra("url"))
        // Ties the first row to a fixed backend item whose link ends in /news/13.html.
        assertTrue(link.link_url.endsWith("/news/13.html"))

        // The captured intent is replayed to build WebViewActivity, so the url extra reaches it
        // the same way the app passes it.
        val web = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals(link.link_url, shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun rankListShowsItsSongsPerTab() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val rank = RankListFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, rank).commitNow()
        // Only resumed item fragments count, so item fragments that exist but are not resumed
        // don't mix their songs into the result.
        fun shown(): List<String> = rank.childFragmentManager.fragments.filterIsInstance<RankListItemFragment>()
            .filter { it.isResumed }
            .flatMap { (it.mDataBinding.recyclerView.adapter as HomeRingtoneAdapter).data.map { b -> b.musicName } }
        waitUntil(15000) { shown().isNotEmpty() }
        // The first tab is not in number order: Song 03, Song 11 and Song 07 lead, so the shown
        // order must follow the data's ranking.
        assertEquals(listOf("Song 03", "Song 11", "Song 07"), shown().take(3))
        assertEquals(10, shown().size)

        rank.mDataBinding.tvRankList2.performClick()
        // The wait ends only when the first song is Song 30, which shows the second tab's list has
        // replaced the first.
        waitUntil(15000) { shown().firstOrNull() == "Song 30" }
        // The expected list runs from 30 down to 21, ten songs, the same count the first tab
        // showed.
        assertEquals((30 downTo 21).map { "Song $it" }, shown())
        assertTrue(rank.mDataBinding.tvRankList2.isSelected)
    }
}

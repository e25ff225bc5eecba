/*
 * Runs under Robolectric. The tests check three things: MMKVUtil reads values back by the type of
 * the default, BaseLazyFragment calls lazyLoadData only once across a pause and resume, and a
 * generated binding reaches into an included layout. CountingFragment records how many times
 * lazyLoadData ran.
 */
package com.jallenia.base

import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.jallenia.base.base.BaseLazyFragment
import com.jallenia.base.base.BaseViewModel
import com.jallenia.base.util.MMKVUtil
import com.obsadex.play.databinding.ActivityAboutBinding
import com.obsadex.play.databinding.FragmentDemoBinding
import com.szfrapmo.muenjoyfreer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseLibraryTest {

    /**
     * The lifecycle hooks are empty, so only the lazy load is counted.
     */
    class CountingFragment : BaseLazyFragment<BaseViewModel<*>, FragmentDemoBinding>() {
        var loads = 0
        override fun getLayoutId() = R.layout.fragment_demo
        override fun initView() {}
        override fun initDataObserver() {}
        override fun lazyLoadData() {
            loads++
        }
    }

    @Test
    fun mmkvUtilReadsBackByTheDefaultsType() {
        MMKVUtil.save("flag", true)
        MMKVUtil.save("count", 3)
        MMKVUtil.save("name", "ring")
        // The default's type selects the read. Boolean, Int and String each come back as saved.
        assertEquals(true, MMKVUtil.get("flag", false))
        assertEquals(3, MMKVUtil.get("count", 0))
        assertEquals("ring", MMKVUtil.get("name", ""))
        MMKVUtil.delete("count")
        // After delete, the key is missing, so the default 7 comes back.
        assertEquals(7, MMKVUtil.get("count", 7))
    }

    @Test
    fun lazyFragmentLoadsOnceAcrossResumes() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fragment = CountingFragment()
        // commitNow attaches and starts the fragment at once, so it has already run once before
        // the pause.
        activity.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The second resume must not load again, so the count stays at 1.
        activity.pause().resume()
        assertEquals(1, fragment.loads)
    }

    @Test
    fun generatedBindingBindsTheIncludedLayout() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val binding = ActivityAboutBinding.inflate(LayoutInflater.from(context))
        // assertSame proves binding.toolbar wraps the same included view under root, not a
        // separate copy.
        assertSame(binding.root.findViewById<TextView>(R.id.tv_title), binding.toolbar.tvTitle)
    }
}

/*
 * Drives four network-tool screens under Robolectric and checks what each finally shows: the
 * acceleration screen's first and repeat results, the video-optimization scan handing off once to
 * its result screen, the Wi-Fi safety page's banner and back button, and the safety result's
 * cleared count. Every screen is opened by launch, which puts darkID=false and any Int extras on
 * the intent. The text and shown helpers read views by id. Animated steps are awaited with
 * waitUntil, which idles the main looper until the condition holds or the time runs out.
 */
package com.jallenia.tools

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.jallenia.base.config.ProjectConfig
import com.jallenia.tools.wifi.ui.activity.NetAccelerationSecondStyleActivity
import com.jallenia.tools.wifi.ui.activity.NetSafeResultActivity
import com.jallenia.tools.wifi.ui.activity.VideoOptimizationActivity
import com.jallenia.tools.wifi.ui.activity.VideoOptimizationResultActivity
import com.jallenia.tools.wifi.ui.activity.WiFiSafeActivity
import com.obsadex.play.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Lottie plays only in the native graphics mode. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NetworkToolsTest {

    /**
     * setup() runs the activity through create, start and resume, so its views and started
     * animations exist when this returns.
     */
    private fun <A : Activity> launch(type: Class<A>, vararg extras: Pair<String, Int>): A {
        val intent = Intent(ApplicationProvider.getApplicationContext(), type).putExtra("darkID", false)
        extras.forEach { (key, value) -> intent.putExtra(key, value) }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun netAccelerationEndsOnItsResult() {
        val first = launch(NetAccelerationSecondStyleActivity::class.java)
        // Waits up to ten seconds, because the progress run must reach its end before the result
        // layout turns visible.
        waitUntil(10_000) { first.shown(R.id.must_result_ll) }
        assertEquals("100%", first.text(R.id.must_progress_tv))
        assertTrue(first.shown(R.id.must_result_first_ll))
        assertTrue(first.text(R.id.must_first_tv1), first.text(R.id.must_first_tv1).matches(Regex("网络速度已提升\\d+%")))

        // Within the hour after an acceleration, the plain result is shown.
        val again = launch(NetAccelerationSecondStyleActivity::class.java)
        waitUntil(10_000) { again.shown(R.id.must_result_ll) }
        assertTrue(again.shown(R.id.must_result_no_first_ll))
        assertEquals(View.GONE, again.findViewById<View>(R.id.must_result_first_ll).visibility)
    }

    @Test
    fun videoOptimizationScanEndsOnItsResult() {
        val scan = launch(VideoOptimizationActivity::class.java)
        // The scan finishes itself once it has started its result screen, so isFinishing marks the
        // hand-off.
        waitUntil(10_000) { scan.isFinishing }
        val next = shadowOf(scan).nextStartedActivity
        assertEquals(VideoOptimizationResultActivity::class.java.name, next.component!!.className)
        // A second call would return a non-null intent if the result screen had been started
        // twice.
        assertNull("the result is started once", shadowOf(scan).nextStartedActivity)

        // The result screen is built from the very intent the scan sent, so any extras it carried
        // reach the result screen.
        val result = Robolectric.buildActivity(VideoOptimizationResultActivity::class.java, next).setup().get()
        val status = result.text(R.id.tv_must_current_status)
        // The regex accepts only 1 to 24: [1-9], then 10 to 19, then 20 to 24.
        assertTrue(status, status.matches(Regex("视频播放可节省([1-9]|1\\d|2[0-4])%电量")))
    }

    @Test
    fun wifiSafeShowsItsBannerAndGoesBack() {
        ProjectConfig.getConfig().setIsInitialized()
        val wifi = launch(WiFiSafeActivity::class.java, "ad_type" to 1)
        val banner = wifi.findViewById<FrameLayout>(R.id.must_ad_fl)
        waitUntil { banner.childCount > 0 }
        // The first child must be a TextView reading AD; any other view type fails the cast.
        assertEquals("AD", (banner.getChildAt(0) as TextView).text.toString())

        wifi.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(wifi.isFinishing)
    }

    @Test
    fun netSafeResultShowsTheClearedCount() {
        // With no count extra, the status shows the fixed good-state text.
        assertEquals("当前网络安全状态良好", launch(NetSafeResultActivity::class.java).text(R.id.tv_must_current_status))
        val cleared = Regex("已清除(\\d+)项网络安全隐患")
        val ten = launch(NetSafeResultActivity::class.java, "count" to 10).text(R.id.tv_must_current_status)
        // With count 10 the shown number is checked only against the range 2..9, not against an
        // exact value.
        assertTrue(ten, cleared.matchEntire(ten)!!.groupValues[1].toInt() in 2..9)
        // Counts 1 and 2 once threw from Random.nextInt's range.
        for (count in 1..2) {
            val text = launch(NetSafeResultActivity::class.java, "count" to count).text(R.id.tv_must_current_status)
            // For counts 1 and 2 the text must show exactly count minus one, which is 0 and then
            // 1.
            assertEquals("已清除${count - 1}项网络安全隐患", text)
        }
    }
}

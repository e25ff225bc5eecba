/*
 * Exercises the shake, flip-card and carve-up reward games against the local Server, which the
 * Backend rule starts before each test. Fragments are hosted in a bare FragmentActivity by host.
 * The dialog, title and press helpers read and click the latest AlertDialog that is still showing.
 * shake feeds a built accelerometer event to every listener registered with the shadow
 * SensorManager. Each step is followed by waitUntil, so server replies are posted to the main
 * looper before the next assertion. Several tests call apiLib directly to change server state,
 * such as using up shakes or adding one, before acting in the UI.
 */
package com.jallenia.tools

import android.app.AlertDialog
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.jallenia.base.config.ProjectConfig
import com.jallenia.tools.activity.CarvePrizeActivity
import com.jallenia.tools.fragment.FlipRedPacketFragment
import com.jallenia.tools.fragment.ShakeFragment
import com.jallenia.tools.net.apiLib
import com.obsadex.play.Backend
import com.obsadex.play.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSensor
import stubs.server.Server
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RewardGamesTest {

    @get:Rule
    val backend = Backend()

    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * This sensor reaches the SensorManager only in tests that call addSensor with it.
     */
    private val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)

    private fun <F : Fragment> host(fragment: F): F {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so requireView works as soon as host
        // returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    /**
     * Returns null both when no dialog was ever shown and when the latest one was dismissed, so
     * assertNull(dialog()) means nothing is open.
     */
    private fun dialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }

    private fun title(): String? = dialog()?.let { shadowOf(it).title.toString() }

    private fun press(which: Int) {
        // Throws if no dialog is showing. The 200 ms wait lets the work started by the click reach
        // the main looper.
        dialog()!!.getButton(which).performClick()
        waitUntil(200)
    }

    /**
     * Each event gets a fresh System.nanoTime timestamp.
     */
    private fun shake(x: Float, y: Float, z: Float) = shadowOf(sensors).sendSensorEventToListeners(
        SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(x, y, z))
            .setTimestamp(System.nanoTime()).build()
    )

    @Test
    fun shakeAboveTheThresholdAsksTheBackendAndShowsTheReward() {
        ProjectConfig.getConfig().setIsInitialized()
        shadowOf(sensors).addSensor(accelerometer)
        val fragment = host(ShakeFragment())
        // The chances label is filled only after a server reply, so the test waits for it before
        // shaking.
        waitUntil { fragment.text(R.id.tv_left_time) == "剩余 3 次机会" }
        assertEquals("剩余 3 次机会", fragment.text(R.id.tv_left_time))

        // A vector of about gravity's size on one axis must not count as a shake.
        shake(0f, 9.8f, 0f)
        waitUntil(200)
        assertNull("a phone lying still does not shake", dialog())

        // 3, 25, 1 is far above that, so this shake opens the confirm dialog.
        shake(3f, 25f, 1f)
        waitUntil(200)
        assertEquals("摇一摇", title())
        val confirm = dialog()
        shake(25f, 0f, 0f)
        waitUntil(200)
        // This is an identity check: the latest showing dialog must still be the same confirm
        // object.
        assertTrue("no second dialog while one is open", confirm === dialog())

        // Confirming asks the server for the reward. The title then shows 30 coins and the message
        // shows the running total.
        press(AlertDialog.BUTTON_POSITIVE)
        waitUntil { title() == "恭喜获得30金币" }
        assertEquals("恭喜获得30金币", title())
        assertEquals("我的金币：30（约0.03元）", shadowOf(dialog()).message.toString())

        // The double button plays the reward video, then the doubled reward is shown.
        press(AlertDialog.BUTTON_POSITIVE)
        waitUntil { title() == "恭喜获得60金币" }
        assertEquals("我的金币：60（约0.06元）", shadowOf(dialog()).message.toString())
        // Closing the doubled reward ends the flow and lowers the chances left from 3 to 2.
        press(AlertDialog.BUTTON_POSITIVE)
        waitUntil { fragment.text(R.id.tv_left_time) == "剩余 2 次机会" }
        assertEquals("剩余 2 次机会", fragment.text(R.id.tv_left_time))

        // The flow is over, so the next shake opens a new confirm.
        shake(0f, 0f, 30f)
        waitUntil(200)
        assertEquals("摇一摇", title())
    }

    @Test
    fun aRefusedRewardOrAFailedDoubleLetsTheNextShakeAskAgain() {
        ProjectConfig.getConfig().setIsInitialized()
        shadowOf(sensors).addSensor(accelerometer)
        val fragment = host(ShakeFragment())
        waitUntil { fragment.text(R.id.tv_left_time) == "剩余 3 次机会" }

        // Today's shakes are used up elsewhere, so the backend refuses the reward.
        runBlocking { repeat(3) { apiLib.getRedPacketReward(HashMap()) } }
        shake(3f, 25f, 1f)
        waitUntil(200)
        press(AlertDialog.BUTTON_POSITIVE)
        waitUntil(300)
        // After the server refuses, no dialog is left open.
        assertNull(dialog())
        // The refusal reset the flow, so this shake opens a new confirm, which the negative button
        // then dismisses.
        shake(25f, 0f, 0f)
        waitUntil(200)
        assertEquals("摇一摇", title())
        press(AlertDialog.BUTTON_NEGATIVE)

        // A video gives one more shake; the backend is gone when its reward is doubled.
        runBlocking { apiLib.addShakeCount(HashMap()) }
        shake(0f, 0f, 30f)
        waitUntil(200)
        press(AlertDialog.BUTTON_POSITIVE)
        waitUntil { title() == "恭喜获得30金币" }
        // With the server stopped, the double request fails.
        Server.stop()
        press(AlertDialog.BUTTON_POSITIVE)
        waitUntil(300)
        // The failed double closes the dialog and still frees the next shake to ask again.
        assertNull(dialog())
        shake(3f, 25f, 1f)
        waitUntil(200)
        assertEquals("摇一摇", title())
    }

    @Test
    fun usedUpShakesAreRefilledByAVideo() {
        ProjectConfig.getConfig().setIsInitialized()
        // Three rewards are taken before the fragment exists, so it loads with zero chances left
        // and offers the video instead.
        runBlocking { repeat(3) { apiLib.getRedPacketReward(HashMap()) } }
        val fragment = host(ShakeFragment())
        waitUntil { fragment.text(R.id.tv_gold) == "看视频得次数" }
        assertEquals("剩余 0 次机会", fragment.text(R.id.tv_left_time))

        // After the click, the label switches back and the chances go from 0 to 1.
        fragment.requireView().findViewById<View>(R.id.ll_left).performClick()
        waitUntil { fragment.text(R.id.tv_gold) == "摇一摇领金币" }
        assertEquals("剩余 1 次机会", fragment.text(R.id.tv_left_time))
    }

    @Test
    fun flipShowsTheRewardAndDoublesItAfterTheVideo() {
        ProjectConfig.getConfig().setIsInitialized()
        val fragment = host(FlipRedPacketFragment())
        // Waits for the server's count of five flips before any card is clicked.
        waitUntil { fragment.text(R.id.must_card_nums) == "今日剩余次数:5" }

        // Flipping one card grants 50 and lowers the count to 4 at once.
        fragment.requireView().findViewById<View>(R.id.must_packet_3_iv).performClick()
        waitUntil { title() == "恭喜获得50金币" }
        assertEquals("我的金币：50（约0.05元）", shadowOf(dialog()).message.toString())
        assertEquals("今日剩余次数:4", fragment.text(R.id.must_card_nums))

        // The positive button leads to the doubled reward of 100.
        press(AlertDialog.BUTTON_POSITIVE)
        waitUntil { title() == "恭喜获得100金币" }
        assertEquals("我的金币：100（约0.1元）", shadowOf(dialog()).message.toString())
    }

    @Test
    fun withAdsOffTheExtraChanceIsGivenAtOnce() {
        // Unlike the other reward tests, this one does not mark the config initialized. The
        // extra-chance click then raises the count from 5 to 6 with no dialog.
        val fragment = host(FlipRedPacketFragment())
        waitUntil { fragment.text(R.id.must_card_nums) == "今日剩余次数:5" }

        fragment.requireView().findViewById<View>(R.id.must_play_reward_video_any).performClick()
        waitUntil { fragment.text(R.id.must_card_nums) == "今日剩余次数:6" }
        assertEquals("今日剩余次数:6", fragment.text(R.id.must_card_nums))
    }

    @Test
    fun carveUpShowsTheBackendsPointsAndCountsDown() {
        val activity = Robolectric.buildActivity(CarvePrizeActivity::class.java).setup().get()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        // Waits for both the server's jackpot and the first countdown tick.
        waitUntil { text(R.id.tv_carve_jackpot) == "奖池：100000积分" && text(R.id.tv_carve_count_down).isNotEmpty() }
        assertEquals("奖池：100000积分", text(R.id.tv_carve_jackpot))
        assertEquals("可领取：0积分", text(R.id.tv_carve_point))
        assertEquals("当前赔率：1  剩余3次机会", text(R.id.tv_carve_odds))
        assertEquals("昨日瓜分到 120 积分", text(R.id.tv_carve_yesterday))

        val first = text(R.id.tv_carve_count_down)
        // The draw is less than an hour away, shown as 00:mm:ss.
        assertTrue(first, first.matches(Regex("距开奖 00:\\d\\d:\\d\\d")))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Strings of the same length compare character by character, so a later countdown sorts
        // lower, for example 00:10:05 followed by 00:09:59 or 00:10:03.
        assertTrue(text(R.id.tv_carve_count_down) < first)
    }

    @Test
    fun carveUpVideosRaiseTheOddsUntilNoneAreLeft() {
        ProjectConfig.getConfig().setIsInitialized()
        val activity = Robolectric.buildActivity(CarvePrizeActivity::class.java).setup().get()
        val odds = activity.findViewById<TextView>(R.id.tv_carve_odds)
        val seeVideo = activity.findViewById<View>(R.id.tv_carve_see_video)
        waitUntil { odds.text.isNotEmpty() }
        // Each video lowers the chances left by one and raises the odds by one. Left 2 gives odds
        // 2, and left 0 gives odds 4, as 4 minus left.
        for (left in 2 downTo 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            seeVideo.performClick()
            waitUntil { odds.text.endsWith("剩余${left}次机会") }
            assertEquals("当前赔率：${4 - left}  剩余${left}次机会", odds.text.toString())
        }
        // With no chances left, the video button is disabled.
        assertFalse(seeVideo.isEnabled)

        // the day's share (100) may now be doubled once, after a video
        val double = activity.findViewById<View>(R.id.tv_carve_double)
        assertEquals(View.VISIBLE, double.visibility)
        double.performClick()
        // Doubling the day's share of 100 shows 200 coins.
        waitUntil { title() == "恭喜获得200金币" }
        assertEquals("我的金币：200（约0.2元）", shadowOf(dialog()).message.toString())
        press(AlertDialog.BUTTON_NEGATIVE)
        // the page follows the server at once: the new total, and the spent double is no longer offered
        val point = activity.findViewById<TextView>(R.id.tv_carve_point)
        waitUntil { point.text == "可领取：200积分" }
        assertEquals("可领取：200积分", point.text.toString())
        assertEquals(View.GONE, double.visibility)
        // Reads the server directly: the point total is now 200, and pointInfoVo is null once the
        // double is spent.
        val info = runBlocking { apiLib.getCarveUpPointInfo(HashMap()) }.data!!
        assertEquals(200, info.point)
        assertNull(info.pointInfoVo)
    }
}

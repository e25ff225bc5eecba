/*
 * Walks the privacy agreement and the splash start-up through Robolectric, checking the dialogs
 * shown, the activities started and the stored agreement flag. Before each test, PangleConfig's
 * three flags are reset, because they are process state that another test may have changed. A
 * dialog is found through ShadowDialog's latest dialog and only counts while it is showing. Taps
 * go to views found by id inside it. nextStarted waits until the application shadow has a queued
 * activity, then takes it off the queue, so a later call sees only activities started afterwards.
 */
package com.obsadex.play.ui

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.jallenia.base.util.MMKVUtil
import com.obsadex.play.Backend
import com.obsadex.play.pangle.PangleConfig
import com.obsadex.play.ui.main.MainActivity
import com.obsadex.play.ui.splash.SplashActivity
import com.obsadex.play.ui.splash.SplashActivity1
import com.obsadex.play.util.PrivacyHelper
import com.obsadex.play.waitUntil
import com.szfrapmo.muenjoyfreer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartUpTest {

    @get:Rule
    val backend = Backend()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** PangleConfig is process state: each test starts outside the ad time window with the ad SDK not started. */
    @Before
    fun adStateOfAFreshProcess() {
        PangleConfig.outsideTimeWindow = true
        PangleConfig.splashEnabled = false
        PangleConfig.skipAd = false
    }

    /**
     * Null when no dialog has been created or the latest one is no longer showing, which lets a
     * test assert that nothing is on screen.
     */
    private fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /**
     * The dialog must be non-null. A missing dialog fails here with a NullPointerException, not an
     * assertion message.
     */
    private fun tap(dialog: Dialog?, id: Int) = dialog!!.findViewById<View>(id).performClick()

    /** Waits for the activity the app starts next and returns its class name. */
    private fun nextStarted(): String? {
        // peek leaves the intent queued, so the read on the next line still finds it.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity?.component?.className
    }

    @Test
    fun freshInstallAsksForTheAgreementAndAgreeingReachesTheMainScreenWithItsTabs() {
        val splash = Robolectric.buildActivity(SplashActivity1::class.java).setup().get()
        val agreement = shownDialog()
        assertEquals("同意", agreement!!.findViewById<TextView>(R.id.tv_agree).text.toString())
        // Nothing may start while the agreement is waiting for an answer.
        assertNull(shadowOf(app).peekNextStartedActivity())

        tap(agreement, R.id.tv_agree)
        assertEquals(MainActivity::class.java.name, nextStarted())
        assertTrue(PrivacyHelper.isAgreed(app))
        assertFalse(agreement.isShowing)
        // Once the splash has started MainActivity, it must be finishing itself.
        assertTrue(splash.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = main.mDataBinding.a
        assertEquals(
            listOf("首页", "资讯", "我的"),
            (0 until tabs.childCount).map { tabs.getChildAt(it).findViewById<TextView>(R.id.tv_des).text.toString() }
        )
        // The adapter of c must hold three items, and currentItem must be 0.
        assertEquals(3, main.mDataBinding.c.adapter!!.itemCount)
        assertEquals(0, main.mDataBinding.c.currentItem)
    }

    @Test
    fun aDoubleTapOnAgreeGoesOnOnce() {
        Robolectric.buildActivity(SplashActivity1::class.java).setup()
        val agreement = shownDialog()
        tap(agreement, R.id.tv_agree)
        // The second tap goes to the same dialog object, which may already be dismissed after the
        // first tap.
        tap(agreement, R.id.tv_agree)
        assertEquals(MainActivity::class.java.name, nextStarted())
        // The first start has been taken off the queue. The bounded wait gives a second start time
        // to appear, and none may.
        waitUntil(2000)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun refusingAndRefusingAgainLeavesTheApp() {
        val splash = Robolectric.buildActivity(SplashActivity1::class.java).setup().get()
        // Refusing the first dialog does not leave the app; a second dialog comes up instead.
        tap(shownDialog(), R.id.tv_disagree)
        // The second confirmation: refusing it brings back the agreement, now offering only to leave.
        val confirm = shownDialog()
        assertEquals("您需要同意本隐私政策才能继续使用畅听音乐免费版", confirm!!.findViewById<TextView>(R.id.tv_content).text.toString())
        tap(confirm, R.id.tv_disagree)
        val again = shownDialog()
        assertEquals("退出", again!!.findViewById<TextView>(R.id.tv_disagree).text.toString())
        // After two refusals the splash is still running. Only the third refusal, on the dialog
        // whose button reads the exit text, finishes it.
        assertFalse(splash.isFinishing)

        tap(again, R.id.tv_disagree)
        assertTrue(splash.isFinishing)
        // Leaving never records agreement.
        assertFalse(PrivacyHelper.isAgreed(app))
    }

    @Test
    fun agreeingInTheSecondConfirmationAlsoGoesOn() {
        Robolectric.buildActivity(SplashActivity1::class.java).setup()
        tap(shownDialog(), R.id.tv_disagree)
        tap(shownDialog(), R.id.tv_agree)
        assertEquals(MainActivity::class.java.name, nextStarted())
        assertTrue(PrivacyHelper.isAgreed(app))
    }

    @Test
    fun aSecondStartSkipsTheDialogAndShowsTheSplashAd() {
        // With the agreement key already stored, SplashActivity1 must go on without showing any
        // dialog.
        MMKVUtil.save(PangleConfig.agreementKey, true)
        val splash = Robolectric.buildActivity(SplashActivity1::class.java).setup().get()
        assertNull(shownDialog())
        assertEquals(MainActivity::class.java.name, nextStarted())
        // The ad SDK was started on the way to the splash ad.
        assertTrue(PangleConfig.splashEnabled)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splashActivityAsksTheBackendThenGoesToTheMainScreen() {
        MMKVUtil.save(PangleConfig.agreementKey, true)
        // outsideTimeWindow is cleared here and must be true again once SplashActivity has gone on
        // to MainActivity.
        PangleConfig.outsideTimeWindow = false
        val splash: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, nextStarted())
        // The external ip from the ip service is kept; the ad switch answered "on", so the ad SDK was started.
        assertEquals("127.0.0.1", MMKVUtil.get(PangleConfig.externalIpKey, ""))
        assertTrue(PangleConfig.outsideTimeWindow)
        assertTrue(PangleConfig.splashEnabled)
        // The default passed to get is true, so this fails unless the splash wrote false under
        // blackPeopleKey.
        assertFalse(MMKVUtil.get(PangleConfig.blackPeopleKey, true) as Boolean)
        assertTrue(splash.isFinishing)
    }
}

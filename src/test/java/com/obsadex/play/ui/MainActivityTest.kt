/*
 * Tests the main screen: tab clicks, saving the contact QR code, the double back press to exit,
 * returning from the background, empty ad callbacks, and the first-page benefits dialog followed
 * by the ad blacklist check. The @Before step resets PangleConfig fields and the saved agreement
 * flag before each test, since PangleConfig is process state. The background helper marks the app
 * process as cached, stops the activity, marks the process as foreground and restarts it. Every
 * test opens MainActivity through launch, which runs setup.
 */
package com.obsadex.play.ui

import android.Manifest
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.jallenia.base.util.MMKVUtil
import com.obsadex.play.Backend
import com.obsadex.play.pangle.AdHelper
import com.obsadex.play.pangle.IncentivePangle
import com.obsadex.play.pangle.PangleConfig
import com.obsadex.play.ui.dialog.MemberBenefitsDialog
import com.obsadex.play.ui.main.MainActivity
import com.obsadex.play.ui.splash.FrontActivity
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Each test gets a freshly started server, with app.server pointing at it.
     */
    @get:Rule
    val backend = Backend()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** The agreement was accepted on the splash screen; PangleConfig is process state, reset here. */
    @Before
    fun agreedOutsideTheAdWindow() {
        MMKVUtil.save(PangleConfig.agreementKey, true)
        PangleConfig.outsideTimeWindow = true
        PangleConfig.splashEnabled = false
        PangleConfig.skipAd = false
        PangleConfig.adReady = false
        PangleConfig.showAdEnabled = true
    }

    /**
     * Returns the controller rather than the activity, so tests can drive pause, stop and restart.
     */
    private fun launch(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

    /**
     * A tab counts as selected only when both its label and its icon are selected.
     */
    private fun selected(main: MainActivity) = (0 until main.mDataBinding.a.childCount).map {
        val tab = main.mDataBinding.a.getChildAt(it)
        tab.findViewById<TextView>(R.id.tv_des).isSelected && tab.findViewById<ImageView>(R.id.iv_tab).isSelected
    }

    @Test
    fun tabClicksMoveThePagerAndTheHighlight() {
        val main = launch().get()
        // The first child starts selected; clicking the third moves currentItem to 2, and the
        // highlight follows.
        assertEquals(listOf(true, false, false), selected(main))
        main.mDataBinding.a.getChildAt(2).performClick()
        assertEquals(2, main.mDataBinding.c.currentItem)
        assertEquals(listOf(false, false, true), selected(main))
        main.mDataBinding.a.getChildAt(1).performClick()
        assertEquals(1, main.mDataBinding.c.currentItem)
        assertEquals(listOf(false, true, false), selected(main))
    }

    @Test
    fun mineContactSavesTheQrCodeOnceStorageIsGranted() {
        // The write permission is granted before launch, which is the condition under which the
        // test expects the save to succeed.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = launch().get()
        main.mDataBinding.a.getChildAt(2).performClick()
        // A short wait lets the third page come up before its view is looked up.
        waitUntil(200)
        main.findViewById<View>(R.id.rl_update).performClick()
        val qr = ShadowDialog.getLatestDialog()
        qr.findViewById<View>(R.id.tv_copy).performClick()
        // The dialog closes itself after saving; the toast then confirms the save.
        waitUntil { !qr.isShowing }
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast())
        assertFalse(qr.isShowing)
    }

    @Test
    fun backTwiceWithinTwoSecondsFinishes() {
        val main = launch().get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofSeconds(10)) // the device has been up a while
        // The first press only shows the toast.
        main.onBackPressed()
        looper.idle()
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast())
        // After 2100 ms the earlier press is too old, so this press counts as a new first press
        // and does not finish.
        looper.idleFor(Duration.ofMillis(2100))
        main.onBackPressed()
        assertFalse(main.isFinishing)
        // 1500 ms later, within the two seconds, the second press finishes the activity.
        looper.idleFor(Duration.ofMillis(1500))
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    /** Sends the app to the background (its process no longer in the foreground) by stopping [controller], then back. */
    private fun background(controller: ActivityController<*>) {
        // The process is marked cached before the stop, so the activity finds the app out of the
        // foreground.
        process(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)
        controller.pause().stop()
        // The process is marked foreground again before the restart, so the return is seen.
        process(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        controller.restart().resume()
    }

    private fun process(importance: Int) {
        val manager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(manager).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            processName = app.packageName
            this.importance = importance
        }))
    }

    @Test
    fun returningFromTheBackgroundStartsFrontActivityOutsideTheAdWindow() {
        val controller = launch()
        waitUntil(1000)
        // Clears the starts left over from launching, so the next read returns only what the
        // return started.
        shadowOf(app).clearNextStartedActivities()
        background(controller)
        val front = shadowOf(app).nextStartedActivity
        assertEquals(FrontActivity::class.java.name, front.component!!.className)
        assertTrue(front.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        // FrontActivity shows the splash ad and closes; the main screen then shows its resume ad.
        PangleConfig.splashEnabled = true
        val frontController = Robolectric.buildActivity(FrontActivity::class.java, front).setup()
        waitUntil { frontController.get().isFinishing }
        assertTrue(frontController.get().isFinishing)
        // The splash run stores firstAdKey as true.
        assertTrue(MMKVUtil.get(PangleConfig.firstAdKey, false) as Boolean)
        frontController.pause().stop().destroy()
        controller.pause().resume()
        // Showing the resume ad turns showAdEnabled off.
        waitUntil { !PangleConfig.showAdEnabled }
        assertFalse(PangleConfig.showAdEnabled)

        // Inside the ad time window a return starts nothing.
        PangleConfig.outsideTimeWindow = false
        background(controller)
        // A null next intent means the return started nothing.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun anAdThatArrivesEmptyReportsAFailure() {
        val main = launch().get()
        val failures = mutableListOf<String?>()
        AdHelper.instance.InsertLoadListener(object : AdHelper.AdCallback {
            override fun onSuccess() {}
            override fun onFailure(error: String?) { failures += error }
        }, main).onFullScreenVideoCached(null)
        IncentivePangle.instance.RewardVideoLoadListener(object : IncentivePangle.IncentiveCallback {
            override fun onSuccess() {}
            override fun onFailure(error: String?) { failures += error }
        }, main).onRewardVideoCached(null)
        assertEquals(2, failures.size)
    }

    @Test
    fun firstPageShowsTheBenefitsDialogAfterAnAdThenChecksTheAdBlacklist() {
        // The ad SDK has started, and the backend lists this device's advertising id.
        PangleConfig.splashEnabled = true
        // ANDROID_ID is set before launch, and the test derives the oaid from it as a name-based
        // UUID of its bytes.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        val oaid = UUID.nameUUIDFromBytes("a1b2c3".toByteArray()).toString()
        // Adds that oaid to the server's blacklist with a plain GET.
        URL(System.getProperty("app.server") + "/app-api/adverts/blacklist/add?oaid=$oaid").readText()

        launch()
        // The benefits dialog comes up only after the ad, so the test waits on the latest dialog's
        // type.
        waitUntil { ShadowDialog.getLatestDialog() is MemberBenefitsDialog }
        val benefits = ShadowDialog.getLatestDialog()
        assertTrue(benefits is MemberBenefitsDialog && benefits.isShowing)
        benefits.findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(benefits.isShowing)

        // After the dialog is cancelled, the blacklist check sets skipAd, saves the oaid and marks
        // the device as listed.
        waitUntil { PangleConfig.skipAd }
        assertTrue(PangleConfig.skipAd)
        assertEquals(oaid, MMKVUtil.get(PangleConfig.oaidDataKey, ""))
        assertTrue(MMKVUtil.get(PangleConfig.blackPeopleKey, false) as Boolean)
    }
}

/*
 * Exercises three dialogs of the player page on top of openPlayer: the ring sheet dialog, the ring
 * list and the set-ring bottom sheet. Each test opens a PlayMusicActivity with a known playlist
 * and reaches the dialog. It taps rows and buttons, then reads the dialog's views, the player
 * title or a listener's calls. The sheet test first walks a guest through the login page, because
 * a guest's tap on create leads there.
 */
package com.obsadex.play.ui.play

import android.app.Application
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.obsadex.play.Backend
import com.obsadex.play.manager.UserManager
import com.obsadex.play.ui.login.activity.LoginActivity
import com.obsadex.play.ui.mine.smsLogin
import com.obsadex.play.ui.play.dialog.BottomSetRingDialog
import com.obsadex.play.ui.play.dialog.RingBillDialog
import com.obsadex.play.ui.play.dialog.RingListDialog
import com.obsadex.play.ui.play.dialog.SetRingDialog
import com.obsadex.play.waitUntil
import com.szfrapmo.muenjoyfreer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PlayDialogsTest {
    @get:Rule
    val backend = Backend()

    @Test
    fun ringSheetCreatedInRingBillDialogIsListedAndTakesThePlayingSong() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val player = openPlayer(1)
        // Taps the sheet icon, waits, and fetches the dialog by the tag it is shown under, its
        // class's simple name. The cast fails if the dialog did not open.
        fun openSheets(): RingBillDialog {
            player.findViewById<View>(R.id.iv_ring_bill).performClick()
            waitUntil(300)
            return player.supportFragmentManager.findFragmentByTag(RingBillDialog::class.java.simpleName) as RingBillDialog
        }
        // a guest tapping 新建 is sent to log in, and signs in by phone
        openSheets().apply { requireView().findViewById<View>(R.id.create_button).performClick() }.dismiss()
        // The test dismisses the dialog itself after the guest tap. The activity that tap started
        // must be the login page, which is then built from that same intent.
        val login = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        Robolectric.buildActivity(LoginActivity::class.java, login).setup().get().findViewById<View>(R.id.btn_sms_login).performClick()
        // smsLogin finishes the phone sign-in from the intent the SMS button started. waitUntil
        // then holds until UserManager reports a session.
        smsLogin("138000", shadowOf(app).nextStartedActivity)
        waitUntil { UserManager.isLoggedIn() }

        val dialog = openSheets()
        dialog.requireView().findViewById<View>(R.id.create_button).performClick()
        val create = ShadowDialog.getLatestDialog()
        // Confirming with an empty name keeps the create dialog open. Only after a name is typed
        // does a second confirm create the sheet.
        create.findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(create.isShowing)
        create.findViewById<EditText>(R.id.et_name).setText("Morning")
        create.findViewById<View>(R.id.tv_sure).performClick()
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The new sheet may show up later, so the test waits for exactly one row before reading
        // its title and count.
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals("Morning", list.row(0).text(R.id.tv_title))
        assertEquals("0首", list.row(0).text(R.id.tv_count))

        // Tapping the sheet adds the playing song, Song 02 from openPlayer(1), so its count text
        // moves from 0首 to 1首.
        list.row(0).performClick()
        waitUntil { list.row(0).text(R.id.tv_count) == "1首" }
        assertEquals("1首", list.row(0).text(R.id.tv_count))
    }

    @Test
    fun ringListDialogMarksThePlayingSongAndPlaysAChosenOne() {
        val player = openPlayer(0)
        val dialog = RingListDialog()
        dialog.show(player.supportFragmentManager, "rings")
        idle(0)
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.rv_ring)
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals("Song 02", list.row(1).text(R.id.tv_title))
        // openPlayer(0) plays the first song, so only row 0 shows the visualizer. After row 1 is
        // tapped, the title and the visualizer both move to Song 02.
        assertEquals(View.VISIBLE, list.row(0).findViewById<View>(R.id.music_visualizer).visibility)
        assertEquals(View.INVISIBLE, list.row(1).findViewById<View>(R.id.music_visualizer).visibility)

        list.row(1).performClick()
        idle(0)
        assertEquals("Song 02", player.window.decorView.text(R.id.tv_title))
        assertEquals(View.VISIBLE, list.row(1).findViewById<View>(R.id.music_visualizer).visibility)
        assertEquals(View.INVISIBLE, list.row(0).findViewById<View>(R.id.music_visualizer).visibility)
    }

    @Test
    fun setRingDialogReportsTheOneCheckedOption() {
        val player = openPlayer()
        val picked = ArrayList<Int>()
        var dismissed = false
        // The listener records every reported type and whether dismiss was called. This lets the
        // test check for exactly one report of 3 plus a dismissal.
        val dialog = BottomSetRingDialog().setOnSetRingListener(object : SetRingDialog.OnSetRingListener {
            override fun onSetRing(type: Int) {
                picked.add(type)
            }

            override fun dismiss() {
                dismissed = true
            }
        })
        dialog.show(player.supportFragmentManager, "ring")
        idle(0)
        val root = dialog.requireView()
        // Tapping option 2 and then option 3 must leave only box 3 checked. Confirming then
        // reports 3 once, without 2.
        root.findViewById<View>(R.id.rl_option2).performClick()
        root.findViewById<View>(R.id.rl_option3).performClick()
        assertFalse(root.findViewById<CheckBox>(R.id.cb_option2).isChecked)
        assertTrue(root.findViewById<CheckBox>(R.id.cb_option3).isChecked)
        root.findViewById<View>(R.id.btn_confirm).performClick()
        idle(0)
        assertEquals(listOf(3), picked)
        assertTrue(dismissed)
    }
}

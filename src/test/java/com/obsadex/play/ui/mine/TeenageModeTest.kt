/*
 * Tests the teenage-mode password page and the Mine entry that opens it, checking the state held
 * by TeenageModeController. launch starts the page with an int type extra, and enter types a full
 * code into its input. The tests then read toasts, the controller and whether the page is
 * finishing. The entry test shows the type the Mine row passes: 0 with no saved password, 1 once a
 * password is saved, and 2 once the mode is enabled.
 */
package com.obsadex.play.ui.mine

import android.app.Application
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.obsadex.play.teenage.TeenageModeController
import com.obsadex.play.teenage.TeenagePasswordActivity
import com.obsadex.play.ui.mine.fragment.MineFragment
import com.obsadex.play.waitUntil
import com.szfrapmo.muenjoyfreer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TeenageModeTest {

    /**
     * Application context, used to build the launch intent and, through its shadow, to read the
     * activities that the code under test starts.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun launch(type: Int) = Robolectric.buildActivity(
        TeenagePasswordActivity::class.java, Intent(app, TeenagePasswordActivity::class.java).putExtra("type", type)
    ).setup().get()

    /**
     * Sets the whole code at once, then calls waitUntil(100) so the page has reacted before the
     * caller reads toasts or state.
     */
    private fun TeenagePasswordActivity.enter(code: String) {
        findViewById<EditText>(R.id.must_input_et).setText(code)
        waitUntil(100)
    }

    @Test
    fun twoMatchingEntriesEnableAndAMismatchStartsOver() {
        val activity = launch(0)
        activity.enter("1234")
        activity.enter("5678")
        assertEquals("两次输入不一致", ShadowToast.getTextOfLatestToast())
        assertFalse(TeenageModeController.isEnabled())
        assertFalse(activity.isFinishing)

        // After a mismatch the page stays open, and the next two entries count as a fresh first
        // and second entry. Matching ones save the password, enable the mode, show a toast and
        // finish the page.
        activity.enter("2468")
        activity.enter("2468")
        assertTrue(TeenageModeController.isEnabled())
        assertTrue(TeenageModeController.verifyPassword("2468"))
        assertEquals("青少年模式已开启", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun onlyTheRightPasswordDisables() {
        TeenageModeController.savePassword("1234")
        TeenageModeController.enable()
        val activity = launch(2)
        activity.enter("0000")
        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast())
        assertTrue(TeenageModeController.isEnabled())
        // A wrong code leaves the mode on and clears the input, so the next entry starts from
        // empty.
        assertEquals("", activity.findViewById<EditText>(R.id.must_input_et).text.toString())

        activity.enter("1234")
        assertFalse(TeenageModeController.isEnabled())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun mineEntryShowsTheStateAndOpensTheMatchingMode() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, MineFragment()).commitNow()
        waitUntil(200)
        val label = host.findViewById<TextView>(R.id.rl_teenage_mode)
        // Taps the entry row and returns the type extra of the activity it started, or -1 if that
        // extra is absent.
        fun openedType(): Int {
            host.findViewById<android.view.View>(R.id.rl_teenage).performClick()
            return shadowOf(app).nextStartedActivity.getIntExtra("type", -1)
        }
        assertEquals("未开启", label.text.toString())
        assertEquals(0, openedType())

        TeenageModeController.savePassword("1234")
        assertEquals(1, openedType())
        // Saving a password alone changes which type is opened but not the label. Only enable()
        // changes the label, and it updates without another tap.
        assertEquals("未开启", label.text.toString())

        TeenageModeController.enable()
        assertEquals("已开启", label.text.toString())
        assertEquals(2, openedType())
    }
}

/*
 * Covers the settings screen: how it opens from MineFragment, the auto-play row and logout. The
 * first test hosts MineFragment in a bare FragmentActivity, takes the started intent and replays
 * it to build SetActivity. The other two tests build SetActivity directly and check UserManager's
 * stored state after each click. The logout test first saves a signed-in user so that the account
 * rows show.
 */
package com.obsadex.play.ui.mine

import android.app.Application
import android.view.View
import android.widget.CompoundButton
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.obsadex.play.Backend
import com.obsadex.play.manager.UserManager
import com.obsadex.play.repository.bean.CenterInfoBean
import com.obsadex.play.repository.bean.LoginInfoModel
import com.obsadex.play.ui.mine.activity.AboutActivity
import com.obsadex.play.ui.mine.activity.SetActivity
import com.obsadex.play.ui.mine.fragment.MineFragment
import com.obsadex.play.waitUntil
import com.szfrapmo.muenjoyfreer.R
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

@RunWith(RobolectricTestRunner::class)
class SetActivityTest {

    @get:Rule
    val backend = Backend()

    @Test
    fun mineSettingsIconOpensSettingsWhereAboutOpens() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // A plain FragmentActivity is enough to host the fragment, which keeps MainActivity out of
        // this test.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, MineFragment()).commitNow()
        host.findViewById<View>(R.id.iv_set).performClick()
        // The intent is taken off the queue, so the About check below reads the next started
        // activity.
        val set = shadowOf(app).nextStartedActivity
        assertEquals(SetActivity::class.java.name, set.component!!.className)
        val activity = Robolectric.buildActivity(SetActivity::class.java, set).setup().get()
        // a guest has no account rows
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rl_account_set).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_logout).visibility)
        activity.findViewById<View>(R.id.rl_about).performClick()
        assertEquals(AboutActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun autoPlayRowFlipsTheSwitchAndTheStoredSetting() {
        val activity = Robolectric.buildActivity(SetActivity::class.java).setup().get()
        val switch = activity.findViewById<CompoundButton>(R.id.switch_auto_play)
        // The switch must start unchecked, with no auto-play setting stored beforehand.
        assertFalse(switch.isChecked)
        activity.findViewById<View>(R.id.rl_auto_play).performClick()
        // Clicking the row, not the switch, must flip both the switch and the stored value.
        assertTrue(switch.isChecked)
        assertTrue(UserManager.isAutoPlay())
        activity.findViewById<View>(R.id.rl_auto_play).performClick()
        // A second click on the row turns the stored setting off again.
        assertFalse(UserManager.isAutoPlay())
    }

    @Test
    fun logoutReplacesTheSignedInUserAndCloses() {
        // A saved user with a mobile number must make the logout row visible.
        UserManager.saveLoginInfo(LoginInfoModel("mobile-1", CenterInfoBean.UserInfo(nickname = "Ann", mobile = "13800138000")))
        val activity = Robolectric.buildActivity(SetActivity::class.java).setup().get()
        val logout = activity.findViewById<View>(R.id.tv_logout)
        assertEquals(View.VISIBLE, logout.visibility)
        logout.performClick()
        waitUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        val user = UserManager.userInfoStore.getLoginInfo()!!
        // After logout a user is still stored, but as a tourist: the token starts with tourist-
        // and the mobile is null.
        assertTrue(user.token!!.startsWith("tourist-"))
        assertNull(user.userInfo!!.mobile)
    }
}

/*
 * Signs in with an SMS code against the Backend rule. smsLogin fills in the phone number, asks for
 * a code and waits until the code field has focus. It then types the given code, ticks the
 * agreement and presses login. The tests check UserManager and the started activity after a right
 * code and after a wrong one.
 */
package com.obsadex.play.ui.mine

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.obsadex.play.Backend
import com.obsadex.play.manager.UserManager
import com.obsadex.play.ui.login.activity.SmsLoginActivity
import com.obsadex.play.ui.main.MainActivity
import com.obsadex.play.waitUntil
import com.szfrapmo.muenjoyfreer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Asks for a code for 13800138000, agrees to the terms and signs in with [code]. */
internal fun smsLogin(code: String, intent: Intent? = null): SmsLoginActivity {
    val activity = Robolectric.buildActivity(SmsLoginActivity::class.java, intent).setup().get()
    activity.findViewById<EditText>(R.id.et_phone).setText("13800138000")
    activity.findViewById<View>(R.id.tv_send_sms).performClick()
    // The code is typed only once focus has moved to its field after the send click.
    waitUntil { activity.findViewById<EditText>(R.id.et_code).isFocused }
    activity.findViewById<EditText>(R.id.et_code).setText(code)
    activity.findViewById<View>(R.id.tv_agreement).performClick()
    activity.findViewById<View>(R.id.btn_login).performClick()
    return activity
}

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @get:Rule
    val backend = Backend()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun theSentCodeLogsIn() {
        smsLogin("138000")
        waitUntil { UserManager.isLoggedIn() }
        assertEquals("13800138000", UserManager.userInfoStore.getLoginInfo()!!.userInfo!!.mobile)
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The sign-in screens are left behind.
        assertTrue(main.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun aWrongCodeDoesNotLogIn() {
        smsLogin("000000")
        // A wrong code must end in the error toast, with no login stored and no activity started.
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertNull(UserManager.userInfoStore.getLoginInfo())
        assertNull(shadowOf(app).nextStartedActivity)
    }
}

/*
 * Submits the feedback form twice, first empty and then filled. It checks the toast, the confirm
 * dialog and what the stubbed Server received.
 */
package com.obsadex.play.ui.mine

import android.widget.EditText
import com.obsadex.play.Backend
import com.obsadex.play.ui.mine.activity.FeedbackActivity
import com.obsadex.play.waitUntil
import com.szfrapmo.muenjoyfreer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.Server

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    @get:Rule
    val backend = Backend()

    @Test
    fun anEmptyProblemIsRefusedAndAFilledOneIsSentAfterConfirming() {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val submit = activity.findViewById<android.view.View>(R.id.a)
        // With nothing typed, submit only shows a toast and opens no dialog.
        submit.performClick()
        waitUntil(200)
        assertEquals("请输入反馈的问题或建议", ShadowToast.getTextOfLatestToast())
        assertEquals(null, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing })

        activity.findViewById<EditText>(R.id.c).setText("No sound on play")
        activity.findViewById<EditText>(R.id.b).setText("qq 12345")
        submit.performClick()
        // Sending waits for tv_sure in the latest dialog to be tapped, not for the submit click
        // alone.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_sure).performClick()
        waitUntil { activity.isFinishing }
        // Server.feedback must hold exactly one entry, with content and contact taken from the two
        // fields.
        assertEquals(1, Server.feedback.size)
        assertEquals("No sound on play", Server.feedback[0]["content"])
        assertEquals("qq 12345", Server.feedback[0]["contact"])
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}

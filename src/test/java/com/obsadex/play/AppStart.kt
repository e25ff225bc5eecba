package com.obsadex.play

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import com.szfrapmo.muenjoyfreer.R
import stubs.server.Server
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start, not a test: it asserts nothing. With the backend stand-in running, it launches the
 * manifest's launcher intent, lets each activity it starts come up in turn and saves a PNG of every
 * screen it reaches (and of each dialog shown on it) under target/screens. Like a first-time user,
 * it taps "agree" on the privacy agreement.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Set before any test runs, so the app's network layer reads the local server's port.
            System.setProperty("app.server", "http://127.0.0.1:${Server.start()}")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = Server.stop()
    }

    /**
     * The path is relative to the working directory.
     */
    private val out = File("target/screens").apply { mkdirs() }
    private var shots = 0

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        // Stops when a screen starts nothing next, or after 20 screenshots, so a loop of
        // activities cannot run forever.
        while (intent != null && shots < 20) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            settle()
            shoot(activity.window.decorView, type.simpleName)
            // Dismissed dialogs stay in ShadowDialog's list, so only those still showing are shot.
            val dialogs = ShadowDialog.getShownDialogs().filter { it.isShowing }
            dialogs.forEach { shoot(it.window!!.decorView, type.simpleName + "-dialog") }
            // Only the first dialog with an agree button is tapped; the looper then settles before
            // the next start is read.
            dialogs.firstNotNullOfOrNull { it.findViewById<View>(R.id.tv_agree) }?.let {
                it.performClick()
                settle()
            }
            // Null when nothing was started, which ends the walk.
            intent = shadowOf(app).nextStartedActivity
        }
    }

    /** Runs the main looper for a few seconds of clock time, letting background work finish. */
    private fun settle() {
        // 50 rounds of 20 ms sleep and 100 ms of looper time: about one second of wall time and
        // five seconds of clock time.
        repeat(50) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private fun shoot(view: View, name: String) {
        // A view that was never laid out has zero size, but the bitmap needs at least 1x1.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Numbered from 01 in the order taken, so the files sort in the order the screens were
        // reached.
        val file = File(out, "%02d-%s.png".format(++shots, name))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $file")
    }
}

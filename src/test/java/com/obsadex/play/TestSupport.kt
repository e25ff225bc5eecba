package com.obsadex.play

import android.os.Looper
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubs.server.Server
import java.time.Duration

/** Runs the backend stand-in for each test and points the app's network layer at it. */
class Backend : ExternalResource() {
    override fun before() {
        System.setProperty("app.server", "http://127.0.0.1:${Server.start()}")
    }

    override fun after() {
        Server.stop()
        // Cleared so a later test without this rule does not reach a stopped server.
        System.clearProperty("app.server")
    }
}

/** Lets background work finish and runs the main looper until [done] holds (or the time is up). */
fun waitUntil(timeoutMs: Long = 5000, done: () -> Boolean = { false }) {
    val end = System.currentTimeMillis() + timeoutMs
    do {
        // Sleeping lets background threads run; the looper then advances 50 ms of clock.
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    } while (!done() && System.currentTimeMillis() < end)
}

package com.obsadex.play.view

/**
 * Animates a [MusicVisualizer]: redraws it with new bar heights and posts itself again.
 */
class DrawRunnable(private val view: MusicVisualizer) : Runnable {

    override fun run() {
        view.invalidate()
        // Each run queues the next one, about 150 ms later, until the runnable is removed from the
        // view's queue.
        view.postDelayed(this, FRAME_DELAY)
    }

    private companion object {
        const val FRAME_DELAY = 150L
    }
}

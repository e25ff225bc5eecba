/*
 * Draws three filled bars of random height along the bottom of the view, 7 dp wide and starting 10
 * dp apart from the left edge. Each onDraw picks new heights, so the bars change only as often as
 * the view is redrawn. A DrawRunnable is posted at construction and whenever the window becomes
 * visible, and is removed when it becomes GONE.
 */
package com.obsadex.play.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.prisarex.core.extension.parseColorOr
import java.util.Random

class MusicVisualizer(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var random = Random()
    private val drawRunnable: DrawRunnable = DrawRunnable(this)
    private var paint: Paint = Paint()

    init {
        removeCallbacks(drawRunnable)
        post(drawRunnable)
    }

    @Suppress("DEPRECATION")
    private fun dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(), resources.displayMetrics
        ).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The bars need a random bound above 0, so a view under 39 px high draws nothing.
        if ((height / 1.5f).toInt() - 25 <= 0) return
        paint.style = Paint.Style.FILL
        paint.color = "#70DA96".parseColorOr()
        // Each bar's top sits a random 40 to (height / 1.5 - 25 + 39) px above the view's bottom
        // edge, and its bottom sits 15 px above it; at height 150 the bound is 75, so tops fall
        // between 36 and 110 against a bottom of 135.
        canvas.drawRect(
            dpToPx(0).toFloat(),
            (height - (random.nextInt((height / 1.5f).toInt() - 25) + 40)).toFloat(),
            dpToPx(7).toFloat(), (height - 15).toFloat(), paint
        )
        canvas.drawRect(
            dpToPx(10).toFloat(),
            (height - (random.nextInt((height / 1.5f).toInt() - 25) + 40)).toFloat(),
            dpToPx(17).toFloat(), (height - 15).toFloat(), paint
        )
        canvas.drawRect(
            dpToPx(20).toFloat(),
            (height - (random.nextInt((height / 1.5f).toInt() - 25) + 40)).toFloat(),
            dpToPx(27).toFloat(), (height - 15).toFloat(), paint
        )
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        when (visibility) {
            VISIBLE -> {
                // Removing before posting keeps at most one pending copy of the runnable when
                // visibility flips repeatedly; INVISIBLE falls to the else branch and leaves it in
                // place.
                removeCallbacks(drawRunnable)
                post(drawRunnable)
            }
            GONE -> removeCallbacks(drawRunnable)
            else -> {}
        }
    }

}

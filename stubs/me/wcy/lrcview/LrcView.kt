// Stand-in for LrcView (me.wcy.lrcview.LrcView, a lyrics view): loads standard [mm:ss.xx] LRC
// text, follows the play time and draws the current line centred between its neighbours.
package me.wcy.lrcview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import java.net.URL

/**
 * The attrs go only to View, so the LrcView attributes that the library reads from layout XML have
 * no effect in this stub.
 */
class LrcView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private class Line(val time: Long, val text: String)

    private var lines: List<Line> = emptyList()
    private var current = 0

    /** The latest requested url; a download that finishes after a newer request is dropped. */
    private var lrcUrl: String? = null

    private val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, resources.displayMetrics)
    }
    private val lineGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics)

    /**
     * Downloads on a background thread and shows the lyrics on the main thread; a null url or a
     * failed download leaves no lyrics.
     */
    fun loadLrcByUrl(lrcUrl: String?) {
        this.lrcUrl = lrcUrl
        loadLrc("")
        if (lrcUrl.isNullOrBlank()) return
        Thread {
            val text = runCatching {
                URL(lrcUrl).openConnection().run {
                    connectTimeout = 10_000
                    readTimeout = 10_000
                    getInputStream().bufferedReader().use { it.readText() }
                }
            }.getOrNull()
            post { if (this.lrcUrl == lrcUrl && text != null) loadLrc(text) }
        }.start()
    }

    /** Parses lines such as "[01:02.30]text"; a line may carry several time tags. */
    fun loadLrc(lrcText: String) {
        val tag = Regex("""\[(\d+):(\d+)(?:[.:](\d{1,3}))?]""")
        lines = lrcText.lines().flatMap { raw ->
            val tags = tag.findAll(raw).toList()
            val text = raw.substring(tags.lastOrNull()?.range?.last?.plus(1) ?: 0).trim()
            if (tags.isEmpty() || tags.first().range.first != 0 || text.isEmpty()) emptyList()
            else tags.map { m ->
                val (min, sec, frac) = m.destructured
                val ms = if (frac.isEmpty()) 0L else frac.padEnd(3, '0').toLong()
                Line(min.toLong() * 60_000 + sec.toLong() * 1000 + ms, text)
            }
        }.sortedBy { it.time }
        current = 0
        invalidate()
    }

    fun hasLrc(): Boolean = lines.isNotEmpty()

    /** Selects the last line whose time (ms) has been reached. */
    fun updateTime(time: Long) {
        if (lines.isEmpty()) return
        val index = lines.indexOfLast { it.time <= time }.coerceAtLeast(0)
        if (index != current) {
            current = index
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f - (paint.descent() + paint.ascent()) / 2
        val maxWidth = (width - paddingLeft - paddingRight).toFloat().coerceAtLeast(0f)
        if (lines.isEmpty()) {
            paint.color = Color.WHITE
            canvas.drawText("暂无歌词", cx, cy, paint)
            return
        }
        val step = paint.fontSpacing + lineGap
        lines.forEachIndexed { i, line ->
            val y = cy + (i - current) * step
            if (y < -step || y > height + step) return@forEachIndexed
            paint.color = if (i == current) CURRENT_COLOR else Color.WHITE
            val text = TextUtils.ellipsize(line.text, paint, maxWidth, TextUtils.TruncateAt.END)
            canvas.drawText(text, 0, text.length, cx, y, paint)
        }
    }

    private companion object {
        val CURRENT_COLOR = Color.parseColor("#FF4081")
    }
}

// Stand-in for the Span DSL (me.gujun.android.span, kotlin-span): a SpannableStringBuilder whose
// pieces get real colour, size, style and click spans.
package me.gujun.android.span

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View

/**
 * One piece of styled text. A nested span starts from its parent's text colour, size and style.
 */
class Span(parent: Span? = null) : SpannableStringBuilder() {

    var text: CharSequence = ""

    var textColor: Int? = parent?.textColor

    /** In px. */
    var textSize: Int? = parent?.textSize

    /** "normal", "bold", "italic" or "bold_italic". */
    var textStyle: String? = parent?.textStyle

    var onClick: (() -> Unit)? = null

    /**
     * Appends text after the nested spans and styles it.
     */
    fun build(): Span {
        val start = length
        append(text)
        val end = length
        val flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        textColor?.let { setSpan(ForegroundColorSpan(it), start, end, flags) }
        textSize?.let { setSpan(AbsoluteSizeSpan(it), start, end, flags) }
        when (textStyle) {
            "bold" -> Typeface.BOLD
            "italic" -> Typeface.ITALIC
            "bold_italic" -> Typeface.BOLD_ITALIC
            else -> null
        }?.let { setSpan(StyleSpan(it), start, end, flags) }
        onClick?.let { click ->
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = click()

                // Keeps the span's own colour instead of the link colour and underline.
                override fun updateDrawState(ds: TextPaint) {}
            }, start, end, flags)
        }
        return this
    }

    operator fun CharSequence.unaryPlus(): CharSequence =
        append(Span(this@Span).apply { text = this@unaryPlus; build() })

    fun span(text: CharSequence = "", init: Span.() -> Unit = {}): Span =
        apply { append(Span(this).apply { this.text = text; init(); build() }) }
}

fun span(init: Span.() -> Unit): Span = Span().apply { init(); build() }

fun span(text: CharSequence, init: Span.() -> Unit = {}): Span =
    Span().apply { this.text = text; init(); build() }

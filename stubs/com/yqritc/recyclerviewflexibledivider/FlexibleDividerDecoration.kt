// Stand-in for FlexibleDividerDecoration of RecyclerView-FlexibleDivider
// (com.yqritc.recyclerviewflexibledivider): offsets the items and draws a solid divider of one
// colour and size after each item (and after the last one with showLastDivider()).
package com.yqritc.recyclerviewflexibledivider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Only a solid colour fill is drawn here; the real library can also draw a drawable or custom
 * paint and apply margins.
 */
abstract class FlexibleDividerDecoration(
    builder: Builder<*>,
    /** true: a line below each item (vertical lists); false: a bar to the right (horizontal lists). */
    private val below: Boolean
) : RecyclerView.ItemDecoration() {

    private val size = builder.size
    private val showLast = builder.showLast
    private val paint = Paint().apply { color = builder.color }

    private fun hasDivider(parent: RecyclerView, child: View): Boolean {
        val position = parent.getChildAdapterPosition(child)
        val count = parent.adapter?.itemCount ?: 0
        return position != RecyclerView.NO_POSITION && (showLast || position < count - 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (!hasDivider(parent, view)) outRect.setEmpty()
        else if (below) outRect.set(0, 0, 0, size)
        else outRect.set(0, 0, size, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(parent, child)) continue
            val lp = child.layoutParams as RecyclerView.LayoutParams
            if (below) {
                val top = child.bottom + lp.bottomMargin + child.translationY
                c.drawRect(child.left.toFloat(), top, child.right.toFloat(), top + size, paint)
            } else {
                val left = child.right + lp.rightMargin + child.translationX
                c.drawRect(left, child.top.toFloat(), left + size, child.bottom.toFloat(), paint)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    abstract class Builder<T : Builder<T>>(val context: Context) {
        internal var color = Color.LTGRAY
        internal var size = 2
        internal var showLast = false

        fun color(color: Int): T = apply { this.color = color } as T

        /** In px. */
        fun size(size: Int): T = apply { this.size = size } as T

        fun showLastDivider(): T = apply { showLast = true } as T
    }
}

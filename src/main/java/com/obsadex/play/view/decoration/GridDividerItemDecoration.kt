/*
 * Gives grid cells horizontal offsets that split one spacing value between neighbouring columns,
 * and adds verticalSpacing above every item past the first row.
 */
package com.obsadex.play.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridDividerItemDecoration(
    private var verticalSpacing: Int,
    private var spacing: Int,
    private var spanCount: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val itemPosition = parent.getChildAdapterPosition(view)
        val column = itemPosition % spanCount
        // With spacing 30 and spanCount 3, the columns get left/right offsets of 0/20, 10/10 and
        // 20/0, so each cell loses 20 px and widths stay equal.
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        if (itemPosition >= spanCount) {
            outRect.top = verticalSpacing
        }
    }

}

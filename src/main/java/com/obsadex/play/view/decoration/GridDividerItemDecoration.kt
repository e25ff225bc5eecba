package com.obsadex.play.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridDividerItemDecoration : RecyclerView.ItemDecoration() {

    private var verticalSpacing = 0
    private var spacing: Int = 0
    private var spanCount: Int = 0

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val itemPosition = parent.getChildAdapterPosition(view)
        val column = itemPosition % spanCount
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        if (itemPosition >= spanCount) {
            outRect.top = verticalSpacing
        }
    }

}

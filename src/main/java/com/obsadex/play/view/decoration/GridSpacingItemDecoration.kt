/*
 * Spaces grid cells evenly: with includeEdge the outer edges get the full spacing and every item
 * gets bottom spacing, otherwise spacing sits only between cells. With hasHeader, the adapter's
 * first item is left without offsets, as a header.
 */
package com.obsadex.play.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(
    private var spanCount: Int,
    private var spacing: Int,
    private var includeEdge: Boolean = false,
    private var hasHeader: Boolean = false
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        var pos = parent.getChildAdapterPosition(view)
        //如果有头部，则需要排除第一个头部item对于列的影响
        if (hasHeader) {
            if (pos == 0) return //重要，排除第一个position 为 0 的item，避免对之后的item列数产生影响
            pos -= 1 //重要，使第二个item的pos中排除position 0，与第三个item保证一致，以便于下面的取余为0，不用调整 outRect.top 属性
        }
        val column = pos % spanCount // item column
        if (includeEdge) {
            // With spacing 30 and spanCount 3, the columns get left/right offsets of 30/10, 20/20
            // and 10/30; each cell gives up 40 px, so widths match.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (pos < spanCount) {
                outRect.top = spacing
            }
            outRect.bottom = spacing // item bottom
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (pos >= spanCount) {
                outRect.top = spacing // item top
            }
        }
    }
}

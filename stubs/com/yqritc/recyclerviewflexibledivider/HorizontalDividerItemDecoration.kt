// Stand-in for HorizontalDividerItemDecoration of RecyclerView-FlexibleDivider
// (com.yqritc.recyclerviewflexibledivider): horizontal divider lines between the items of a vertical list.
package com.yqritc.recyclerviewflexibledivider

import android.content.Context

class HorizontalDividerItemDecoration private constructor(builder: Builder) :
    FlexibleDividerDecoration(builder, true) {

    class Builder(context: Context) : FlexibleDividerDecoration.Builder<Builder>(context) {
        fun build() = HorizontalDividerItemDecoration(this)
    }
}

// Stand-in for VerticalDividerItemDecoration of RecyclerView-FlexibleDivider
// (com.yqritc.recyclerviewflexibledivider): vertical divider bars between the items of a horizontal list.
package com.yqritc.recyclerviewflexibledivider

import android.content.Context

class VerticalDividerItemDecoration private constructor(builder: Builder) :
    FlexibleDividerDecoration(builder, false) {

    class Builder(context: Context) : FlexibleDividerDecoration.Builder<Builder>(context) {
        fun build() = VerticalDividerItemDecoration(this)
    }
}

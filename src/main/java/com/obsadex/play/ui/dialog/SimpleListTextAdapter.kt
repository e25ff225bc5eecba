/*
 * Renders each MusicItem as one row of a simple text list and marks one row as selected with the
 * selected icon and primary-colour bold text. Tablets show the title and the artist in two
 * separate text views, while other devices join them into one styled line of text. The selected
 * row is chosen by comparing the stored index with the row's layout position each time a row is
 * bound.
 */
package com.obsadex.play.ui.dialog

import android.widget.TextView
import com.obsadex.play.databinding.ItemSimpleListTextBinding
import com.obsadex.play.extension.DeviceUtils
import com.prisarex.core.extension.colorRes
import com.prisarex.core.extension.gone
import com.prisarex.core.extension.parseColorOr
import com.prisarex.core.extension.visible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.szfrapmo.muenjoyfreer.R
import me.gujun.android.span.span
import snow.player.audio.MusicItem

class SimpleListTextAdapter :
    BaseQuickAdapter<MusicItem, BaseDataBindingHolder<ItemSimpleListTextBinding>>(
        R.layout.item_simple_list_text
    ) {

    /**
     * Index of the highlighted row, starting at the first row; it is compared against
     * layoutPosition, so it refers to what is on screen, not to an item identity.
     */
    private var selectedPosition = 0

    /**
     * Only stores the index: rows already on screen keep their look until the adapter binds them
     * again.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }
    override fun convert(holder: BaseDataBindingHolder<ItemSimpleListTextBinding>, item: MusicItem) {
        holder.dataBinding?.let {
            if (selectedPosition == holder.layoutPosition) {
                it.icBtmListSelected.visible()
                // On tablets the artist goes to a separate tv_singer view found by id; if the row
                // layout has no such view, the artist is simply not shown.
                if (DeviceUtils.isTablet()) {
                    it.tvTitle.text = item.title
                    holder.itemView.findViewById<TextView>(R.id.tv_singer)?.text =
                        item.artist
                } else {
                    // Builds a single line such as "Song-Band": title and artist joined by a
                    // hyphen, both bold in the primary colour.
                    it.tvTitle.text = span {
                        span(item.title) {
                            textColor = colorRes(com.jallenia.base.R.color.colorPrimary)
                            textStyle = "bold"
                        }
                        span("-${item.artist}") {
                            textColor = colorRes(com.jallenia.base.R.color.colorPrimary)
                            textStyle = "bold"
                        }
                    }
                }
            } else {
                it.icBtmListSelected.gone()
                if (DeviceUtils.isTablet()) {
                    it.tvTitle.text = item.title
                    holder.itemView.findViewById<TextView>(R.id.tv_singer)?.text =
                        item.artist
                } else {
                    // Unselected phone rows keep the title bold in black but give the artist a
                    // different colour and normal weight.
                    it.tvTitle.text = span {
                        span(item.title) {
                            textColor = colorRes(com.jallenia.ad.R.color.black)
                            textStyle = "bold"
                        }
                        span("-${item.artist}") {
                            textColor = "#66000000".parseColorOr()
                        }
                    }
                }

            }
        }
    }
}

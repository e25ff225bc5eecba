/*
 * Applies the configured icon to an ImageView entry, makes any entry visible, and installs a
 * debounced click. The click optionally opens a dialog and always reports the click.
 */
package com.jallenia.startover_lib.redpacket

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.jallenia.startover_lib.redpacket.listener.RedPacketConfigHolder

/**
 * 红包入口：按 RedPacketConfigHolder 里的配置显示入口图标，点击打开红包页（配置的 getRedPacketLayout 布局）。
 * 须先 RedPacketConfigHolder.setConfig。
 */
class RedPacketViewManager private constructor() {

    companion object {
        val instance: RedPacketViewManager by lazy { RedPacketViewManager() }
    }

    /**
     * @param entry 入口 View
     * @param hasAd 点击回调里的是否带广告
     */
    fun show(entry: View, hasAd: Boolean, act: FragmentActivity) {
        // The config is read on each show. A non-ImageView entry gets no icon; only its visibility
        // and click change.
        val config = RedPacketConfigHolder.getConfig()
        (entry as? ImageView)?.setImageResource(config.getEntryIcon())
        entry.visibility = View.VISIBLE
        ViewClickHelper.setClickListener(entry) {
            // With no layout, no dialog opens, yet onRedPacketClick still fires. Each click builds
            // a new dialog.
            config.getRedPacketLayout()?.let { layout ->
                Dialog(act).apply { setContentView(layout) }.show()
            }
            config.onRedPacketClick(entry, 0, hasAd, false)
        }
    }
}

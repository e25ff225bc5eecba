/*
 * Shows the play list as a bottom dialog built from a Builder: the builder collects the list, the
 * playing position and the callbacks, and build passes itself to the private constructor. init
 * inflates the layout, pins the window to the bottom at full width, and routes row clicks and the
 * remove icon to the builder's callbacks with the tapped position. Callbacks only report
 * positions, so the list does not change on its own.
 */
package com.obsadex.play.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsadex.play.databinding.DialogBottomListBinding
import com.szfrapmo.muenjoyfreer.R
import snow.player.audio.MusicItem

/**
 * 播放列表弹窗（底部）：点击一行切到该歌曲，点击行尾移除该歌曲，右上角切换播放模式。
 * 由 [Builder] 创建；列表变化后由调用方通过 [updateData] 刷新。
 */
class BottomListDialog private constructor(context: Context, private val builder: Builder) :
    Dialog(context, R.style.NewADDialogStyle) {

    private val binding = DialogBottomListBinding.inflate(LayoutInflater.from(context))
    private val adapter = SimpleListTextAdapter()

    init {
        setContentView(binding.root)
        window?.setGravity(Gravity.BOTTOM)
        // Set after setContentView, so the window spans the full width and wraps its height.
        window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
        binding.rvList.layoutManager = LinearLayoutManager(context)
        binding.rvList.adapter = adapter
        // Taps on iv_remove go to the child click listener, which reports a removal rather than a
        // selection.
        adapter.addChildClickViewIds(R.id.iv_remove)
        adapter.setOnItemClickListener { _, _, position -> builder.onItemClick?.invoke(position) }
        adapter.setOnItemChildClickListener { _, _, position -> builder.onItemRemove?.invoke(position) }
        // Without a provider, the icon stays as the layout sets it.
        builder.playModeIconProvider?.let { binding.ivPlayMode.setImageResource(it()) }
        binding.ivPlayMode.setOnClickListener {
            // The listener returns the icon of the mode it switched to, 0 when nothing changed.
            val icon = builder.onPlayModeClick?.invoke() ?: 0
            // When the listener returns 0, or no listener is set, the current icon is kept.
            if (icon != 0) binding.ivPlayMode.setImageResource(icon)
        }
        // The data is set before scrolling, so the target row exists.
        updateData(builder.musicList, builder.playingPosition)
        // playingPosition defaults to 0, so an unset position scrolls to the top.
        binding.rvList.scrollToPosition(builder.playingPosition)
    }

    /** Shows [items] with the row at [playingPos] marked as playing. */
    fun updateData(items: List<MusicItem>, playingPos: Int) {
        adapter.setSelectedPosition(playingPos)
        adapter.setList(items)
    }

    class Builder(private val context: Context) {
        /**
         * Unset callbacks stay null, and their taps then do nothing.
         */
        internal var musicList: List<MusicItem> = emptyList()
        internal var playingPosition = 0
        internal var onItemClick: ((Int) -> Unit)? = null
        internal var playModeIconProvider: (() -> Int)? = null
        internal var onPlayModeClick: (() -> Int)? = null
        internal var onItemRemove: ((Int) -> Unit)? = null

        fun setMusicList(list: List<MusicItem>) = apply { musicList = list }

        fun setPlayingPosition(position: Int) = apply { playingPosition = position }

        fun setOnItemClickListener(listener: (Int) -> Unit) = apply { onItemClick = listener }

        fun setPlayModeIconProvider(provider: () -> Int) = apply { playModeIconProvider = provider }

        fun setOnPlayModeClickListener(listener: () -> Int) = apply { onPlayModeClick = listener }

        fun setOnItemRemoveListener(listener: (Int) -> Unit) = apply { onItemRemove = listener }

        /**
         * Each build creates a new dialog that reads this builder; showing it is up to the caller.
         */
        fun build() = BottomListDialog(context, this)
    }
}

package com.obsadex.play.ui.play.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsadex.play.databinding.FragmentDialogRingListBinding
import com.obsadex.play.manager.PlayerBinder
import com.obsadex.play.ui.play.adapter.RingListAdapter
import com.obsadex.play.ui.play.adapter.RingListModel
import com.jallenia.base.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import snow.player.lifecycle.PlayerViewModel

/**
 * Lists the playlist items and marks the one whose title matches the current item.
 */
class RingListDialog : BottomSheetDialogFragment() {
    private lateinit var binding: FragmentDialogRingListBinding
    private val adapter by lazy {
        RingListAdapter()
    }

    private val playerViewModel by lazy {
        ViewModelProvider(this).get(PlayerViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        PlayerBinder.bind(requireContext(), playerViewModel)
        binding = FragmentDialogRingListBinding.inflate(LayoutInflater.from(requireContext()))
        binding.rvRing.layoutManager = LinearLayoutManager(requireContext())
        binding.rvRing.adapter = adapter

        // A null current item is compared as "", so no row is marked unless an item's title is also
        // "".
        playerViewModel.playingMusicItem.observe(this) { musicItem ->
            adapter.data.forEach {
                it.select = it.musicItem.title == (musicItem?.title ?: "")
            }
            // Passes the same list back in to refresh the rows after the flags change.
            adapter.setList(adapter.data)

        }

        playerViewModel.playerClient.getPlaylist { playlist ->
            val list = mutableListOf<RingListModel>()
            playlist.allMusicItem.forEach {
                // The initial mark comes from the value of playingMusicItem at the moment the playlist arrives.
                list.add(RingListModel(it, it.title == (playerViewModel.playingMusicItem.value?.title ?: "")))
            }
            adapter.setList(list)
        }

        // The clicked row position goes straight to playPause, which relies on rows keeping the
        // playlist's order, as the list above is built.
        adapter.setOnItemClickListener { _, _, position ->
            playerViewModel.playPause(position)

        }

        return binding.root
    }

    override fun getTheme() = R.style.DialogFragmentStyle
}

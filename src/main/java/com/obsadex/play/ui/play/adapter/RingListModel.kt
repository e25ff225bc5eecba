/*
 * Pairs a player music item with a mutable selected flag for one list row.
 */
package com.obsadex.play.ui.play.adapter

import androidx.annotation.Keep
import snow.player.audio.MusicItem

@Keep
data class RingListModel(val musicItem: MusicItem, var select:Boolean)

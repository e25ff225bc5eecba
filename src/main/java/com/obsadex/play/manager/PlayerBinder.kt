package com.obsadex.play.manager

import android.content.Context
import snow.player.PlayerClient
import snow.player.lifecycle.PlayerViewModel

/**
 * Joins a screen's [PlayerViewModel] to the app's one player, so every screen shows and drives the
 * same playlist and playback.
 */
object PlayerBinder {

    /** A view model already joined is left as it is, so callers may bind on every view creation. */
    fun bind(ctx: Context, vm: PlayerViewModel) {
        if (!vm.isInitialized) vm.init(ctx, PlayerClient.newInstance(ctx))
    }
}

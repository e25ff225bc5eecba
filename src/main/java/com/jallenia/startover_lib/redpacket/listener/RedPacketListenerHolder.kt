/*
 * Gives out a single process-wide RedPacketTaskListener through getListener.
 */
package com.jallenia.startover_lib.redpacket.listener

object RedPacketListenerHolder {
    private lateinit var listener: RedPacketTaskListener

    fun getListener(): RedPacketTaskListener = listener
}

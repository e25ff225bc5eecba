/*
 * Holds one process-wide RedPacketConfig; call setConfig before getConfig, or the lateinit read
 * throws.
 */
package com.jallenia.startover_lib.redpacket.listener

object RedPacketConfigHolder {
    private lateinit var config: RedPacketConfig

    fun getConfig(): RedPacketConfig = config

    fun setConfig(config: RedPacketConfig) {
        this.config = config
    }
}

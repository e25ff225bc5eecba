/*
 * Both callbacks have empty default bodies, so implementers override only what they need.
 */
package com.obsadex.play.teenage

/**
 * 青少年模式状态监听接口
 */
interface TeenageModeListener {

    fun onStateChanged(enabled: Boolean) {}

    fun onLocked() {}
}

/*
 * Gives a namespace for the listener the set-ringtone dialog reports through.
 */
package com.obsadex.play.ui.play.dialog

/**
 * 设置铃声弹窗（[BottomSetRingDialog]）的回调
 */
interface SetRingDialog {

    interface OnSetRingListener {
        /** 选中的设置项，1 到 4 */
        fun onSetRing(type: Int)

        /** 弹窗关闭 */
        fun dismiss()
    }
}

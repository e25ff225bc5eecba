/*
 * setup needs StartOverAppHolder initialized first, because it reads the host config to choose
 * between attach and onCancelled.
 */
package com.jallenia.startover_lib

import android.app.Application

import com.jallenia.startover_lib.listener.StartOverListener

/**
 * 冷启动流程：未同意隐私协议时交给开屏页弹协议（onCancelled），同意后 [attach] 走完流程：
 * onStartOver（初始化完成）-> onRetry（开屏页等待就绪并展示开屏）-> onFinished。
 */
object StartOverHelper {

    private var listener: StartOverListener? = null

    fun setup(app: Application, listener: StartOverListener) {
        // The listener is stored even on the onCancelled path, so a later release clears it.
        this.listener = listener
        if (StartOverAppHolder.getConfig().isAgreementShown()) {
            attach(app, listener)
        } else {
            listener.onCancelled()
        }
    }

    /** 用户同意协议后调用 */
    fun attach(app: Application, listener: StartOverListener) {
        this.listener = listener
        // Each step reads the field again, so a listener that calls release inside a callback
        // stops the remaining ones.
        this.listener?.onStartOver()
        this.listener?.onRetry()
        this.listener?.onFinished()
    }

    /** 开屏页销毁时调用，不再回调它 */
    fun release() {
        listener = null
    }

    fun reset() {
        release()
    }

    /** 协议弹窗标题里的应用名 */
    fun getTitleTag(): String {
        val app = StartOverAppHolder.app
        return app.applicationInfo.loadLabel(app.packageManager).toString()
    }
}

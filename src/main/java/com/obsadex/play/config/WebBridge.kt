package com.obsadex.play.config

import android.webkit.JavascriptInterface

/**
 * JavaScript 桥梁类
 * 用于处理网页与 Android 之间的交互
 * 通过 @JavascriptInterface 注解标记可被 JavaScript 调用的方法
 */
class WebBridge {

    private var listener: CloseListener? = null

    /**
     * 设置关闭监听器
     */
    fun setListener(listener: CloseListener?) {
        this.listener = listener
    }

    /**
     * 关闭窗口的回调接口
     */
    interface CloseListener {
        fun onClose()
    }

    /**
     * 网页事件回调：打开网页、取消（关闭窗口即取消）
     */
    interface BridgeEventListener : CloseListener {
        fun openWebPage(url: String)
        fun cancelAction()
        override fun onClose() = cancelAction()
    }

    /**
     * 网页请求打开新页面
     */
    @JavascriptInterface
    fun openWebPage(url: String) {
        (listener as? BridgeEventListener)?.openWebPage(url)
    }

    /**
     * 网页取消操作，同 [closeWindow]
     */
    @JavascriptInterface
    fun cancelAction() {
        listener?.onClose()
    }

    /**
     * 关闭窗口
     * 供 JavaScript 调用的关闭方法
     */
    @JavascriptInterface
    fun closeWindow() {
        listener?.onClose()
    }
}

/*
 * Every call goes unchanged to one TeenageModeManager that the object creates, so all callers
 * share that manager's state and listeners; init only passes the Application on to it.
 */
package com.obsadex.play.teenage

import android.app.Application

object TeenageModeController {

    /**
     * Created when the object is first accessed, so it exists before init is called.
     */
    private val manager: TeenageModeManager = TeenageModeManager()

    // ---------- 初始化 ----------
    fun init(application: Application) {
        manager.init(application)
    }

    // ---------- 状态 ----------
    fun isEnabled(): Boolean = manager.isEnabled()

    fun enable() = manager.enable()

    fun disable() = manager.disable()

    fun reset() = manager.reset()

    // ---------- 密码 ----------
    fun hasPassword(): Boolean = manager.hasPassword()

    fun savePassword(password: String): Boolean = manager.savePassword(password)

    fun verifyPassword(password: String): Boolean = manager.verifyPassword(password)

    // ---------- Listener ----------
    fun addListener(listener: TeenageModeListener) =
        manager.addListener(listener)

    fun removeListener(listener: TeenageModeListener) =
        manager.removeListener(listener)
}

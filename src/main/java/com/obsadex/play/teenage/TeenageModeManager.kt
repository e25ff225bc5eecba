/*
 * Keeps the teenage mode state and password in a private SharedPreferences file and tells
 * listeners when the state changes. init must run before any method that reads or writes prefs,
 * because prefs is lateinit and access throws until it is set. enable, disable and reset write
 * with apply and then call the listeners at once with the new state, even when the state did not
 * change.
 */
package com.obsadex.play.teenage

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * 青少年模式的状态与密码，保存在应用的 SharedPreferences 中；状态变化时通知监听者。
 */
class TeenageModeManager {

    private lateinit var prefs: SharedPreferences
    private val listeners = mutableListOf<TeenageModeListener>()

    fun init(application: Application) {
        prefs = application.getSharedPreferences("teenage_mode", Context.MODE_PRIVATE)
    }

    fun isEnabled(): Boolean = prefs.getBoolean(KEY_ENABLED, false)

    fun enable() = setEnabled(true)

    fun disable() = setEnabled(false)

    /** 清除密码并关闭模式 */
    fun reset() {
        // Removing the password and disabling happen in one edit, so both are applied together.
        prefs.edit().remove(KEY_PASSWORD).putBoolean(KEY_ENABLED, false).apply()
        notifyListeners(false)
    }

    /**
     * An empty stored value counts as no password.
     */
    fun hasPassword(): Boolean = !prefs.getString(KEY_PASSWORD, null).isNullOrEmpty()

    /** An empty password is not saved. */
    fun savePassword(password: String): Boolean {
        if (password.isEmpty()) return false
        prefs.edit().putString(KEY_PASSWORD, password).apply()
        return true
    }

    /**
     * Requires a saved password, so verification fails when none is stored.
     */
    fun verifyPassword(password: String): Boolean =
        hasPassword() && prefs.getString(KEY_PASSWORD, null) == password

    fun addListener(listener: TeenageModeListener) {
        // Duplicates are ignored, so each listener is called once per change.
        if (listener !in listeners) listeners.add(listener)
    }

    fun removeListener(listener: TeenageModeListener) {
        listeners.remove(listener)
    }

    private fun setEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_ENABLED, enabled).apply()
        notifyListeners(enabled)
    }

    private fun notifyListeners(enabled: Boolean) {
        // Iterating a copy lets a listener remove itself during the callback without a
        // ConcurrentModificationException.
        listeners.toList().forEach { it.onStateChanged(enabled) }
    }

    private companion object {
        const val KEY_ENABLED = "teenage_enabled"
        const val KEY_PASSWORD = "teenage_password"
    }
}

/*
 * Reads and writes string fields in the MMKV store with ID "editUserInfo" through one shared
 * instance, each under its own fixed key. Each getter turns a missing value into an empty string.
 */
package com.jallenia.tools.util.storage

/**
 * 星座信息
 */
class ConstellationStore private constructor(preferenceId: String) : MmkvStore(preferenceId) {

    companion object {
        /**
         * LazyThreadSafetyMode.NONE builds the instance on first access without locking.
         */
        val instance by lazy(LazyThreadSafetyMode.NONE) {
            ConstellationStore("editUserInfo")
        }
    }

    /**
     * The elvis fallback makes the return type non-null String, even though getString may return
     * null.
     */
    fun getAttr() = getString("constellation_attr", "") ?: ""

    fun getName() = getString("constellation_name", "") ?: ""

    fun getDate() = getString("constellation_date", "") ?: ""

    fun getManager() = getString("constellation_manager", "") ?: ""

    fun setAttr(attr: String) {
        putString("constellation_attr", attr)
    }

    fun setName(name: String) {
        putString("constellation_name", name)
    }

    fun setList(json: String) {
        putString("constellation__list", json)
    }

    fun setDate(date: String) {
        putString("constellation_date", date)
    }

    fun setManager(manage: String) {
        putString("constellation_manager", manage)
    }
}

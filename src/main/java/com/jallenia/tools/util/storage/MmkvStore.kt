/*
 * Wraps one MMKV instance, opened by ID at construction, behind open string read and write methods
 * that subclasses use for their keyed fields.
 */
package com.jallenia.tools.util.storage

import com.tencent.mmkv.MMKV

/**
 * 基于 MMKV
 */
open class MmkvStore(preferenceId: String) {

    companion object

    /**
     * Opened at construction, so MMKV must already be initialized before any subclass instance is
     * created.
     */
    private val kv: MMKV = MMKV.mmkvWithID(preferenceId)

    // 有默认值时先按默认值读取，读不到再不带默认值读取
    open fun getString(key: String, defaultValue: String?): String? {
        return defaultValue?.let { kv.decodeString(key, it) } ?: kv.decodeString(key)
    }

    open fun putString(key: String, value: String) {
        kv.encode(key, value)
    }
}

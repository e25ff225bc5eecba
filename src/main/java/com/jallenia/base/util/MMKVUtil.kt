/*
 * The runtime type of the default or value picks the MMKV method. Any other type is stored as its
 * toString text.
 */
package com.jallenia.base.util

import com.tencent.mmkv.MMKV

/**
 * MMKV 键值存储，按默认值的类型读取。
 */
object MMKVUtil {

    private val mmkv: MMKV get() = MMKV.defaultMMKV()

    /**
     * The result has the default's type; for example, get(key, 0L) returns a Long. For other
     * types, a stored string comes back as a String, and a missing one as the default object
     * itself.
     */
    fun get(key: String, default: Any): Any = when (default) {
        is Boolean -> mmkv.decodeBool(key, default)
        is Int -> mmkv.decodeInt(key, default)
        is Long -> mmkv.decodeLong(key, default)
        is Float -> mmkv.decodeFloat(key, default)
        is Double -> mmkv.decodeDouble(key, default)
        else -> mmkv.decodeString(key, default.toString()) ?: default
    }

    fun save(key: String, value: Any) {
        when (value) {
            is Boolean -> mmkv.encode(key, value)
            is Int -> mmkv.encode(key, value)
            is Long -> mmkv.encode(key, value)
            is Float -> mmkv.encode(key, value)
            is Double -> mmkv.encode(key, value)
            else -> mmkv.encode(key, value.toString())
        }
    }

    fun delete(key: String) {
        mmkv.removeValueForKey(key)
    }
}

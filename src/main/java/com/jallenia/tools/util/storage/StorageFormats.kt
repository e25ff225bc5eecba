/*
 * Holds a single shared Gson instance and three private China-locale SimpleDateFormat patterns,
 * all created once when the object is first used.
 */
package com.jallenia.tools.util.storage

import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Locale

object StorageFormats {
    val gson: Gson = Gson()
    private val dateFormatCn: SimpleDateFormat = SimpleDateFormat("MM月dd日", Locale.CHINA)
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    private val dateTimeFormat = SimpleDateFormat("MM月dd日 HH:mm:ss", Locale.CHINA)
}

/*
 * Turns strings shaped like yyyy-MM-dd HH:mm:ss into Date values, using the device's default
 * locale.
 */
package com.jallenia.startover_lib.extension

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun String.parseDate(): Date {
    return try {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        sdf.parse(this)
    } catch (e: ParseException) {
        e.printStackTrace()
        // A string that cannot be parsed gives the current time instead of throwing.
        Date()
    }
}

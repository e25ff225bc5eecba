/*
 * Immutable menu entry; it is disabled unless enabled is passed as true. Java serialization also
 * needs function to be serializable.
 */
package com.jallenia.tools.wifi.bean

import java.io.Serializable

class WifiMenuItem(
    val index: Int,
    val title: String,
    val function: TestFunction,
    val enabled:Boolean = false
) : Serializable

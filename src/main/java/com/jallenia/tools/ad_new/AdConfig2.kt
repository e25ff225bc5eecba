/*
 * Declares the two checks that gate every ad request.
 */
package com.jallenia.tools.ad_new

interface AdConfig2 {
    fun isAdEnabled():Boolean
    fun isAdBlocked():Boolean

}

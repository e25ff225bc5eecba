/*
 * Row data for AgreementAdapter; @Keep shields it from code shrinking.
 */
package com.obsadex.play.ui.main

import androidx.annotation.Keep

@Keep
data class AgreementModel(
    val icon: Any,
    val content: String
)

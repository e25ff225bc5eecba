package com.obsadex.play.util

import android.view.View
import com.jallenia.tools.util.click

/** 防重复点击，同 com.jallenia.tools.util.click */
fun View.setOnClick(action: () -> Unit) = click(action = action)

/** 防重复点击，同 com.jallenia.tools.util.click */
fun View.setSingleClickListener(action: () -> Unit) = click(action = action)

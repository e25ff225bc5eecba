package com.obsadex.play.util

import android.app.Activity
import android.app.Dialog
import com.szfrapmo.muenjoyfreer.R

/**
 * 通用弹窗：透明背景、背后变暗，内容由调用方 setContentView
 */
class CommonDialog(activity: Activity) : Dialog(activity, R.style.NewADDialogStyle)

/*
 * Decodes a drawable resource to a bitmap, inserts a new image entry in MediaStore, writes the
 * bitmap into it as a PNG, and toasts success or failure.
 */
package com.obsadex.play.util

import android.app.Activity
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import androidx.annotation.DrawableRes
import com.jallenia.base.util.ToastUtil

/**
 * 把图片资源保存到相册
 */
class ImageSaveHelper(private val activity: Activity) {

    fun saveImage(@DrawableRes resId: Int) {
        val bitmap = BitmapFactory.decodeResource(activity.resources, resId)
        // saved is false when decoding gives null or any step throws. runCatching catches the !!
        // failures on a null Uri or stream, and otherwise saved is compress's own result.
        val saved = bitmap != null && runCatching {
            val values = ContentValues().apply {
                // The millisecond timestamp keeps names apart between saves.
                put(MediaStore.Images.Media.DISPLAY_NAME, "img_${System.currentTimeMillis()}.png")
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            }
            val resolver = activity.contentResolver
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
            resolver.openOutputStream(uri)!!.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }.getOrDefault(false)
        ToastUtil.showShort(if (saved) "图片已保存到相册" else "图片保存失败")
    }
}

/*
 * Small EditText and TextView helpers for focus, a single start or end compound drawable, and
 * switching password masking on and off.
 */
package com.prisarex.core.extension

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

fun EditText.setEditTextFocus(focus: Boolean) {
    if (focus) {
        isFocusableInTouchMode = true
        // Focusability has to be on before requestFocus, which otherwise refuses the view.
        this.isFocusable = true
        this.requestFocus()
    } else {
        this.isFocusable = false
        isFocusableInTouchMode = false
    }
}

fun TextView.setLeftDrawable(@DrawableRes drawableRes: Int) {
    val drawable = ContextCompat.getDrawable(context, drawableRes)
    drawable?.let { d ->
        d.setBounds(0, 0, d.minimumWidth, d.minimumHeight)
        setCompoundDrawables(d, null, null, null)
    }
}

fun TextView.setRightDrawable(@DrawableRes drawableRes: Int) {
    val drawable = ContextCompat.getDrawable(context, drawableRes)
    drawable?.let { d ->
        d.setBounds(0, 0, d.minimumWidth, d.minimumHeight)
        setCompoundDrawables(null, null, d, null)
    }
}

fun TextView.clearDrawables() {
    setCompoundDrawables(null, null, null, null)
}

fun EditText.setPasswordVisible(visible: Boolean) {
    transformationMethod = if (visible) HideReturnsTransformationMethod.getInstance()
    else PasswordTransformationMethod.getInstance()
    // Puts the cursor back at the end of the text after the transformation changes.
    setSelection(text?.length ?: 0)
}

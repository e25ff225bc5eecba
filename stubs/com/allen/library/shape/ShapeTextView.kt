// Stand-in for ShapeTextView of SuperTextView (com.allen.library.shape): a TextView whose
// background is drawn by its shapeBuilder. It reads no custom XML attributes.
package com.allen.library.shape

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.allen.library.helper.ShapeBuilder

class ShapeTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    /** Starts from the colour of an android:background colour, so setting only the stroke keeps it. */
    var shapeBuilder: ShapeBuilder? =
        ShapeBuilder().setShapeSolidColor((background as? ColorDrawable)?.color ?: Color.TRANSPARENT)
}

// Stand-in for ShapeLinearLayout of SuperTextView (com.allen.library.shape): a LinearLayout whose
// background is drawn by its shapeBuilder. It reads no custom XML attributes.
package com.allen.library.shape

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.widget.LinearLayout
import com.allen.library.helper.ShapeBuilder

class ShapeLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /** Starts from the colour of an android:background colour, so setting only the stroke keeps it. */
    var shapeBuilder: ShapeBuilder? =
        ShapeBuilder().setShapeSolidColor((background as? ColorDrawable)?.color ?: Color.TRANSPARENT)
}

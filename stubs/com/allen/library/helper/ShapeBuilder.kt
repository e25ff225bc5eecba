// Stand-in for ShapeBuilder of SuperTextView (com.allen.library.helper): keeps a solid or gradient
// fill and a stroke colour and sets them on a view as a GradientDrawable background.
package com.allen.library.helper

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

class ShapeBuilder {

    private var solidColor = Color.TRANSPARENT
    private var strokeColor: Int? = null
    private var gradientStartColor: Int? = null
    private var gradientEndColor: Int? = null

    fun setShapeSolidColor(color: Int) = apply { solidColor = color }

    fun setShapeStrokeColor(color: Int) = apply { strokeColor = color }

    fun setShapeGradientStartColor(color: Int) = apply { gradientStartColor = color }

    fun setShapeGradientEndColor(color: Int) = apply { gradientEndColor = color }

    /**
     * A gradient, once either end is set, runs left to right and replaces the solid fill; the
     * stroke is 1dp wide.
     */
    fun into(view: View) {
        val drawable = GradientDrawable()
        if (gradientStartColor != null || gradientEndColor != null) {
            drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
            drawable.colors = intArrayOf(gradientStartColor ?: solidColor, gradientEndColor ?: solidColor)
        } else {
            drawable.setColor(solidColor)
        }
        strokeColor?.let {
            drawable.setStroke(Math.round(view.resources.displayMetrics.density), it)
        }
        view.background = drawable
    }
}

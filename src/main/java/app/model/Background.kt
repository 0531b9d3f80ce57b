/*
 * Describes how a view background is drawn: a solid color dimmed by a 0–100 transparency, plus an
 * optional texture, gradient, drawable or tint, a shape with fill and border settings, and extra
 * spacing on each side. The helper methods turn these values into Android objects: a color with
 * alpha applied, a GradientDrawable and a tint list.
 */
package app.model

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

data class Background(
        val color: Int = Color.TRANSPARENT,
        val textureUri: String? = null,
        val gradient: Gradient? = null,
        val drawable: Drawable? = null,
        @ColorInt
        var backgroundTint: Int = Color.TRANSPARENT,
        // visivel de 0 (nao visivel) a 100 (totalmente visivel)
        val transparency: Int = 100,

        var shape: BackgroundShape = BackgroundShape.NONE,
        var fill: Boolean = false,
        @ColorInt
        var fillColor: Int = Color.TRANSPARENT,
        var border: Boolean = false,
        @ColorInt
        var borderColor: Int = Color.BLACK,
        var borderWidth: Float = DEFAULT_BORDER_WIDTH,
        var borderDash: Boolean = false,
        var cornerRadius: Float = DEFAULT_CORNER_RADIUS,
        var target: Int = -1,
        var extraSpaceStart: Float = 0f,
        var extraSpaceEnd: Float = 0f,
        var extraSpaceTop: Float = 0f,
        var extraSpaceBottom: Float = 0f



) {
    enum class BackgroundShape {
        NONE, RECTANGLE, CIRCLE, ROUND_RECTANGLE
    }

    /**
     * Maps transparency from 0–100 onto 0–255 using integer math, so 50 gives 50 * 255 / 100 =
     * 127. Values outside 0–100 are not clamped.
     */
    val alphaValue: Int
        get() = transparency * 0xFF /100

    fun getAlphaColor(): Int {
        // A fully transparent color is returned as is, because setting alpha 127 on 0x00000000
        // would give a translucent black (0x7F000000).
        return if (color == Color.TRANSPARENT) {
            color
        } else {
            ColorUtils.setAlphaComponent(color, alphaValue)
        }
    }

    fun hasDrawable(): Boolean {
        return this.drawable != null
    }

    /**
     * Each call builds a new drawable from the gradient's orientation and colors. Without a
     * gradient it returns an empty GradientDrawable.
     */
    fun toGradientDrawable(): GradientDrawable {
        return gradient?.let {
            GradientDrawable(
                    it.orientation,
                    gradient.colors
            )
        }
                ?: GradientDrawable()
    }

    fun getBackgroundTintList(): ColorStateList {
        return ColorStateList.valueOf(backgroundTint)
    }

    /**
     * A transparent tint counts as no tint.
     */
    fun isBackgroundTintEmpty(): Boolean {
        return backgroundTint == Color.TRANSPARENT
    }

    companion object {
        const val DEFAULT_BORDER_WIDTH = 4F
        const val DEFAULT_CORNER_RADIUS = 16f
    }
}

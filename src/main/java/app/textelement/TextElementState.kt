/*
 * Holds the editable styling of a text element: its text, colors, size, spacing, weight, family,
 * alignment, orientation and background. The companion factory builds a state from a given text
 * with fixed default styling, and getTypeface turns the current family and weight into a loadable
 * font.
 */
package app.textelement

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import androidx.core.content.res.ResourcesCompat
import app.model.Background
import app.model.DefaultFonts
import app.model.FontFamily
import io.meltelor.create.ui.view.RotatableTextView
import transform.ElementState

/**
 * fontStyle is a numeric weight, 400 by default, which getTypeface passes to the family's
 * fontForWeight lookup.
 */
data class TextElementState(
    /**
     * Text
     */
    var text: String = "Text here",

    /**
     * Font color
     */
    var fontColor: Int = Color.WHITE,

    /**
     * Background color
     */
    val backgroundColor: Int = Color.TRANSPARENT,

    /**
     * Font size
     */
    var fontSize: Float = 160.0f,

    /**
     * Letter spacing
     */
    var fontLetterSpacing: Float = 0.0f,

    /**
     * Line spacing
     */
    var fontLineSpacing: Float = 0f,

    /**
     * Include font padding
     */
    var fontIncPadding: Boolean = true,

    /**
     * Font style
     */
    var fontStyle: Int = 400,

    /**
     * Font family
     */
    var font: FontFamily = DefaultFonts.roboto,

    /**
     * Text gravity
     */
    var gravity: Int = Gravity.CENTER,

    /**
     * Text in all caps
     */
    var allCaps: Boolean = false,

    /**
     * Layout order
     */
    val layoutOrder: Int = -1,

    /**
     * Text Orientation
     */
    var textOrientation: RotatableTextView.TextOrientation = RotatableTextView.TextOrientation.DEFAULT,

    /**
     * Text background
     */
    var background: Background = Background()

) : ElementState() {
    companion object {
        fun create(
            text: String = "Text here"
        ): TextElementState {
            // fontIncPadding, allCaps and textOrientation are not passed, so they keep the
            // constructor defaults of true, false and DEFAULT; for example create("Hi") yields
            // white, centered, 160f Roboto text.
            return TextElementState(
                text = text,
                fontColor = Color.WHITE,
                backgroundColor = Color.TRANSPARENT,
                fontSize = 160.0f,
                fontLetterSpacing = 0.0f,
                fontLineSpacing = 0.0f,
                fontStyle = 400,
                font = DefaultFonts.roboto,
                gravity = Gravity.CENTER,
                layoutOrder = -1,
                background = Background()
            )
        }
    }

    /**
     * Both font and fontStyle are vars, so each call resolves whatever they hold at that time, and
     * the result is nullable.
     */
    fun getTypeface(context: Context): Typeface? = ResourcesCompat.getFont(
        context,
        font.fontForWeight(fontStyle)
    )
}

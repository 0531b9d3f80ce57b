package me

import app.model.FontFamily

/**
 * Edits of a text element made from the text controls sheet and the text editor.
 */
interface TextController {
    fun getFontFamily(): FontFamily

    fun setFontFamily(fontFamily: FontFamily)

    fun setFontWeight(weight: Int)

    fun getColor(): Int

    fun setColor(color: Int)

    fun getFontSize(): Float

    fun setFontSize(size: Int)

    fun getLineHeight(): Float

    fun setLineHeight(lineHeight: Float)

    fun getLetterSpacing(): Float

    fun setLetterSpacing(letterSpacing: Float)

    fun updateText(text: String)
}

/*
 * Describes a font family by id, display name and up to four font resource ids, and maps a numeric
 * weight to one of those ids.
 */
package app.model

import androidx.annotation.FontRes

data class FontFamily(
    val id: String,
    val name: String,
    @FontRes val defaultFont: Int,
    @FontRes val boldFont: Int = 0,
    @FontRes val italicFont: Int = 0,
    @FontRes val lightFont: Int = 0
) {
    @FontRes fun fontForWeight(weight: Int): Int {
        val font = when (weight) {
            1 -> this.italicFont
            300 -> this.lightFont
            400 -> this.defaultFont
            700 -> this.boldFont
            else -> this.defaultFont
        }
        // Zero marks an unset variant, so weight 700 with boldFont 0 returns defaultFont instead.
        return if (font > 0) font else defaultFont
    }

    override fun toString(): String {
        return "FontFamily(id=$id, name=$name, defaultFont=$defaultFont, boldFont=$boldFont, italicFont=$italicFont, lightFont=$lightFont)"
    }
}

package app.font

import app.model.FontFamily
import app.theme.FontCatalog

/**
 * Supplies the font families the creator offers for text elements.
 */
interface FontProvider {
    fun getFonts(): List<FontFamily>

    companion object {
        /**
         * The provider used until a screen sets its own.
         */
        val defaultProvider: FontProvider = FontCatalog()
    }
}

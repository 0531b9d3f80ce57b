/*
 * Shared Roboto preset; every weight resolves to its regular font.
 */
package app.model

import io.meltelor.create.R

object DefaultFonts {
    val roboto = FontFamily("roboto", "Roboto", R.font.roboto_regular)
}

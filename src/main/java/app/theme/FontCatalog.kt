/*
 * Supplies the fonts the app offers as a fixed list of 31 font families, built once per instance.
 * Each entry pairs a lowercase key and a display name with bundled font resources. Callers receive
 * the entries in declaration order.
 */
package app.theme

import app.font.FontProvider
import app.model.FontFamily
import io.meltelor.create.R

/**
 * The font resources provider.
 */
class FontCatalog : FontProvider {

    /**
     * Each entry passes its key, display name and regular resource first. Where a fourth
     * positional argument is given, it is always the family's bold resource, and playfair's fifth
     * is its italic. Light weights are passed by name as lightFont, and cinzel passes its bold by
     * name as boldFont, so it skips the positional slot. Families with a single resource pass only
     * that one, so they have no bold, italic or light variant here. comme uses its light file as
     * its only resource.
     */
    private val fonts: List<FontFamily> = listOf(
        FontFamily("great_vibes", "Great Vibes", R.font.great_vibes),
        FontFamily("yesteryear", "Yesteryear", R.font.yesteryear),
        FontFamily("instrument", "Instrument", R.font.instrument_regular),
        FontFamily("opensans", "Open Sans", R.font.opensans, R.font.opensans_bold, lightFont = R.font.opensans_light),
        FontFamily("marck_script", "Marck Script", R.font.marck_script),
        FontFamily("tuesdaynight", "Tuesday Night", R.font.tuesdaynight_regular),
        FontFamily("prompt", "Prompt", R.font.prompt, R.font.prompt_bold, lightFont = R.font.prompt_light),
        FontFamily("ultra", "Ultra", R.font.ultra),
        FontFamily("stint_ultra_expanded", "Stint Ultra Expanded", R.font.stint_ultra_expanded),
        FontFamily("playfair", "Playfair", R.font.playfair, R.font.playfair_bold, R.font.playfair_italic),
        FontFamily("poppins", "Poppins", R.font.poppins, R.font.poppins_bold, lightFont = R.font.poppins_light),
        FontFamily("six_caps", "Six Caps", R.font.six_caps),
        FontFamily("tangerine", "Tangerine", R.font.tangerine),
        FontFamily("cormorant", "Cormorant", R.font.cormorant, R.font.cormorant_bold, lightFont = R.font.cormorant_light),
        FontFamily("crimson", "Crimson", R.font.crimson),
        FontFamily("cinzel", "Cinzel", R.font.cinzel, boldFont = R.font.cinzel_bold),
        FontFamily("syne", "Syne", R.font.syne),
        FontFamily("barlow", "Barlow", R.font.barlow, R.font.barlow_bold, lightFont = R.font.barlow_light),
        FontFamily("dancingscript", "Dancing Script", R.font.dancingscript),
        FontFamily("forum", "Forum", R.font.forum),
        FontFamily("bebas_neue", "Bebas Neue", R.font.bebas_neue),
        FontFamily("handlee", "Handlee", R.font.handlee),
        FontFamily("montserrat", "Montserat", R.font.montserrat),
        FontFamily("lobster", "Lobster", R.font.lobster),
        FontFamily("raleway", "Raleway", R.font.raleway_regular, R.font.raleway_bold, lightFont = R.font.raleway_light),
        FontFamily("sacramento", "Sacramento", R.font.sacramento),
        FontFamily("sriracha", "Sriracha", R.font.sriracha),
        FontFamily("shrikhand", "Shrikhand", R.font.shrikhand),
        FontFamily("comforterbrush", "Comforter Brush", R.font.comforterbrush_regular),
        FontFamily("comme", "Comme", R.font.comme_light),
        FontFamily("roboto", "Roboto", R.font.roboto_regular, R.font.roboto_bold, lightFont = R.font.roboto_light)
    )

    /**
     * Returns the same list instance on every call, never a copy.
     */
    override fun getFonts(): List<FontFamily> {
        return fonts
    }
}

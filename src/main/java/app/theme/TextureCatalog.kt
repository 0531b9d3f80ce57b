/*
 * Lists the drawable resource ids of the bundled textures in a fixed order. The same list instance
 * is returned on every call.
 */
package app.theme

import io.meltelor.create.R

/**
 * The texture resources provider.
 */
class TextureCatalog {

    private val textureIds = listOf(
        R.drawable.texture_basic_1,
        R.drawable.texture_basic_2,
        R.drawable.texture_basic_4,
        R.drawable.texture_leafs_1,
        R.drawable.texture_leafs_3,
        R.drawable.texture_paper_3,
        R.drawable.texture_water_1,
        R.drawable.texture_wood_1
    )

    fun getTextureIds(): List<Int> {
        return textureIds
    }
}

/*
 * Declares a source that takes a FontProvider through bind and builds a GroupElement2 from a
 * Template; Factory.create returns an ImageSourceImpl.
 */
package app.imaging

import android.content.Context
import app.font.FontProvider
import app.model.Template
import app.textelement.GroupElement2

interface ImageSource {
    fun bind(fontProvider: FontProvider)
    fun createSource(template: Template): GroupElement2

    companion object Factory {
        fun create(context: Context): ImageSource {
            return ImageSourceImpl(context)
        }
    }
}

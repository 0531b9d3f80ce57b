package app.imaging

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.font.FontProvider
import app.model.Background
import app.model.DefaultFonts
import app.model.Template
import app.model.TemplateLayoutItem
import app.textelement.Element
import app.textelement.GroupElement
import app.textelement.GroupElement2
import app.textelement.ImageElement
import app.textelement.ImageElementState
import app.textelement.ShapeElement
import app.textelement.ShapeElementState
import app.textelement.StickerElement
import app.textelement.StickerElementState
import app.textelement.TemplateElementState
import app.textelement.TextElement
import app.textelement.TextElementState
import app.textelement.ViewParams
import transform.Transform

/**
 * Builds the element tree of a template: one group (type 6) holding an element for every item of
 * the template layout. Sizes and positions are in template canvas units; the editor scales them to
 * its own size when it adds the views.
 */
class ImageSourceImpl(private val context: Context) : ImageSource {

    private var fontProvider: FontProvider = FontProvider.defaultProvider

    override fun bind(fontProvider: FontProvider) {
        this.fontProvider = fontProvider
    }

    override fun createSource(template: Template): GroupElement2 {
        val group = GroupElement2(
            id = View.generateViewId(),
            state = TemplateElementState(background = parseBackground(template.layout.background))
        )
        group.children = template.layout.childList.map { createElement(it) }
        return group
    }

    private fun parseBackground(value: String): Background = when {
        value.isEmpty() -> Background(color = Color.WHITE)
        value.startsWith("#") -> Background(color = Color.parseColor(value))
        else -> Background(textureUri = value)
    }

    private fun createElement(item: TemplateLayoutItem): Element {
        val id = View.generateViewId()
        val params = item.params
        val width = params["width"]?.toIntOrNull() ?: 0
        val height = params["height"]?.toIntOrNull() ?: 0
        val transform = Transform(
            x = params["x"]?.toFloatOrNull() ?: 0f,
            y = params["y"]?.toFloatOrNull() ?: 0f,
            width = width,
            height = height,
            aspect = if (width > 0) height / width.toFloat() else 1f,
            rotation = params["rotation"]?.toFloatOrNull() ?: 0f
        )
        val viewParams = ViewParams(background = item.background, uiHint = params["hint"] ?: "center")
        val layoutParams = ConstraintLayout.LayoutParams(
            if (width > 0) width else ConstraintLayout.LayoutParams.WRAP_CONTENT,
            if (height > 0) height else ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        val locked = params["locked"]?.toBoolean() ?: false
        return when (item.type) {
            "image" -> ImageElement(
                id, transform = transform, viewParams = viewParams, layoutParams = layoutParams, locked = locked,
                state = ImageElementState(source = params["src"] ?: "", crop = params["crop"] ?: "")
            )
            "text" -> TextElement(
                id, transform = transform, viewParams = viewParams, layoutParams = layoutParams, locked = locked,
                state = TextElementState.create(params["text"] ?: "Text here").apply {
                    font = fontProvider.getFonts().firstOrNull { it.id == params["font"] } ?: DefaultFonts.roboto
                    params["size"]?.toFloatOrNull()?.let { fontSize = it }
                    params["color"]?.let { fontColor = Color.parseColor(it) }
                }
            )
            "sticker" -> StickerElement(
                id, transform = transform, viewParams = viewParams, layoutParams = layoutParams, locked = locked,
                state = StickerElementState(stickerUrl = params["src"] ?: "")
            )
            "shape" -> ShapeElement(
                id, transform = transform, viewParams = viewParams, layoutParams = layoutParams, locked = locked,
                state = ShapeElementState(background = Background(color = params["color"]?.let { Color.parseColor(it) } ?: Color.BLACK))
            )
            else -> GroupElement(
                id, transform = transform, viewParams = viewParams, layoutParams = layoutParams, locked = locked
            ).apply { children = item.child.map { createElement(it) } }
        }
    }
}

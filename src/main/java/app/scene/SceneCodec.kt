/*
 * Converts scenes to and from JSON text with one Gson instance that has its own adapters for
 * matrices, element records and constraint layout params. Parsing reads a SceneDto and rebuilds a
 * Scene, choosing an element class from each record's numeric type code. Serializing flattens each
 * element back into a SceneElementDto that carries its type code, so a later parse can pick the
 * class again.
 */
package app.scene

import android.graphics.Matrix
import androidx.constraintlayout.widget.ConstraintLayout
import app.model.Scene
import app.textelement.EmptyElement
import app.textelement.GroupElement
import app.textelement.GroupElement2
import app.textelement.ImageElement
import app.textelement.ShapeElement
import app.textelement.StickerElement
import app.textelement.TextElement
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class SceneCodec {
    /**
     * Built once per codec and used for both reading and writing, so the same adapters apply in
     * each direction; element records in the JSON are read through the SceneElementDto adapter.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(Matrix::class.java, MatrixAdapter())
        .registerTypeAdapter(SceneElementDto::class.java, SceneElementDeserializer())
        .registerTypeAdapter(ConstraintLayout.LayoutParams::class.java, ConstraintLayoutParamsAdapter())
        .create()

    /**
     * Gson throws if the text is not JSON that fits a SceneDto. The element list is rebuilt as a
     * mutable list, so callers can add or remove elements afterwards.
     */
    fun parseScene(json: String): Scene {
        val scene = gson.fromJson(json, SceneDto::class.java)
        return Scene(
            id = scene.id,
            templateId = scene.templateId,
            creatorViewWidth = scene.creatorViewWidth,
            creatorViewHeight = scene.creatorViewHeight,
            canvasParams = scene.canvasParams,
            background = scene.background,
            elements = scene.elements.map {
                // Codes 0, 2 and any other unlisted code all give an EmptyElement that keeps none
                // of the record's data; for example, a record of type 9 is read back as an empty
                // element.
                when (it.type) {
                    0 -> EmptyElement()
                    1 -> GroupElement(it.id, transform = it.transform, state = it.state, viewParams = it.viewParams, layoutParams = it.layoutParams, locked = it.locked)
                    3 -> ImageElement(it.id, transform = it.transform, state = it.state, viewParams = it.viewParams, layoutParams = it.layoutParams, locked = it.locked)
                    4 -> TextElement(it.id, transform = it.transform, viewParams = it.viewParams, state = it.state, layoutParams = it.layoutParams, locked = it.locked)
                    5 -> StickerElement(it.id, transform = it.transform, state = it.state, viewParams = it.viewParams, layoutParams = it.layoutParams, locked = it.locked)
                    // Code 6 builds a GroupElement2 without the record's id or transform, so for
                    // this type only those two values are not passed on.
                    6 -> GroupElement2(state = it.state, viewParams = it.viewParams, layoutParams = it.layoutParams, locked = it.locked)
                    7 -> ShapeElement(it.id, transform = it.transform, state = it.state, viewParams = it.viewParams, layoutParams = it.layoutParams, locked = it.locked)
                    else -> EmptyElement()
                }
            }.toMutableList(),
            thumbnail = scene.thumbnail,
            datFilename = scene.datFilename,
        )
    }

    /**
     * The type codes written here are the ones the when branch in parseScene switches on.
     */
    fun serializeScene(scene: Scene): String {
        val dto = SceneDto(
            id = scene.id,
            templateId = scene.templateId,
            creatorViewWidth = scene.creatorViewWidth,
            creatorViewHeight = scene.creatorViewHeight,
            canvasParams = scene.canvasParams,
            background = scene.background,
            elements = scene.elements.map {
                // Arguments are positional and follow SceneElementDto's constructor order: id,
                // type, state, transform, view params, layout params, locked.
                SceneElementDto(it.id, it.type, it.state, it.transform, it.viewParams, it.layoutParams, it.locked)
            },
            thumbnail = scene.thumbnail
        )
        return gson.toJson(dto)
    }
}

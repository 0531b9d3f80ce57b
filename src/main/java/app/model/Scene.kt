/*
 * Holds one editable scene: the template it came from, the size of the view it was created in,
 * canvas parameters, background, its element list, and a thumbnail and dat file name.
 * Factory.create builds an empty scene with a generated id. copy, equals, hashCode and toString
 * are written by hand and cover all nine fields. The id has a private setter, so outside code gets
 * a scene with another id only through copy or the constructor.
 */
package app.model

import app.textelement.Element
import app.utils.RandomStrings

class Scene(
    id: String,
    val templateId: String,
    val creatorViewWidth: Int,
    val creatorViewHeight: Int,
    val canvasParams : CanvasParams,
    var background: Background,
    var elements: MutableList<Element>,
    var thumbnail: String,
    var datFilename: String,
) {
    /**
     * Read-only outside this class; nothing shown here assigns it after construction.
     */
    var id: String = id
        private set

    /**
     * Skips an element already in the list by equals, so adding the same element twice through
     * this method leaves one entry.
     */
    fun addElement(element: Element) {
        if (!elements.contains(element)) {
            elements.add(element)
        }
    }

    companion object Factory {
        fun create(
            templateId: String = "",
            creatorViewWidth: Int,
            creatorViewHeight: Int,
            canvasParams : CanvasParams = CanvasParams.defaultParams(),
        ): Scene {
            // The id joins a fixed prefix, the current time in milliseconds and four random
            // characters, so two scenes made in the same millisecond still differ unless the
            // random parts collide.
            val id = "scene_data_" + System.currentTimeMillis() + "_" + RandomStrings.randomString(4)
            // A new scene starts with a default Background, an empty mutable element list, and
            // empty thumbnail and dat file names.
            return Scene(
                id = id,
                templateId = templateId,
                creatorViewWidth = creatorViewWidth,
                creatorViewHeight = creatorViewHeight,
                background = Background(),
                canvasParams = canvasParams,
                elements = ArrayList<Element>(),
                thumbnail = "",
                datFilename = ""
            )
        }
    }

    /**
     * Shallow copy: unless they are passed in, the elements list and background are the same
     * objects, so adding an element to one scene's list also changes the copy's list.
     */
    fun copy(
        id: String = this.id,
        templateId: String = this.templateId,
        creatorViewWidth: Int = this.creatorViewWidth,
        creatorViewHeight: Int = this.creatorViewHeight,
        canvasParams: CanvasParams = this.canvasParams,
        background: Background = this.background,
        elements: MutableList<Element> = this.elements,
        thumbnail: String = this.thumbnail,
        datFilename: String = this.datFilename,
    ) : Scene = Scene(id, templateId, creatorViewWidth, creatorViewHeight, canvasParams, background, elements, thumbnail, datFilename)

    /**
     * Compares field by field; elements matches only when both lists hold equal elements in the
     * same order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Scene) return false
        if (id != other.id) return false
        if (templateId != other.templateId) return false
        if (creatorViewWidth != other.creatorViewWidth) return false
        if (creatorViewHeight != other.creatorViewHeight) return false
        if (canvasParams != other.canvasParams) return false
        if (background != other.background) return false
        if (elements != other.elements) return false
        if (thumbnail != other.thumbnail) return false
        if (datFilename != other.datFilename) return false
        return true
    }

    /**
     * Folds the same nine fields as equals, each step multiplied by 31, so scenes that are equal
     * get equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + templateId.hashCode()
        result = 31 * result + creatorViewWidth.hashCode()
        result = 31 * result + creatorViewHeight.hashCode()
        result = 31 * result + canvasParams.hashCode()
        result = 31 * result + background.hashCode()
        result = 31 * result + elements.hashCode()
        result = 31 * result + thumbnail.hashCode()
        result = 31 * result + datFilename.hashCode()
        return result
    }

    override fun toString(): String {
        return "Scene(id=$id, templateId=$templateId, creatorViewWidth=$creatorViewWidth, creatorViewHeight=$creatorViewHeight, canvasParams=$canvasParams, background=$background, elements=$elements, thumbnail=$thumbnail, datFilename=$datFilename)"
    }
}

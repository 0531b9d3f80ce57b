/*
 * Turns one JSON object of a saved scene element back into a SceneElementDto. The numeric type
 * field picks the concrete ElementState class, so Gson builds the state subtree as that subclass.
 * The view params, layout params and transform subtrees are parsed with a Gson that has adapters
 * for Matrix and ConstraintLayout.LayoutParams. The locked and id fields are read directly from
 * the object.
 */
package app.scene

import android.graphics.Matrix
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import app.textelement.ContainerElementState
import app.textelement.EmptyElementState
import app.textelement.ImageElementState
import app.textelement.ShapeElementState
import app.textelement.StickerElementState
import app.textelement.TemplateElementState
import app.textelement.TextElementState
import app.textelement.ViewParams
import transform.ElementState
import transform.Transform
import extensions.getBooleanOr
import extensions.getIntOr
import java.lang.reflect.Type

class SceneElementDeserializer : JsonDeserializer<SceneElementDto> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SceneElementDto {
        // A null element yields a placeholder DTO: id 0, type 0, an EmptyElementState, default
        // transform and view params, zero-size layout params and unlocked.
        if (json == null) {
            val emptyState = EmptyElementState()
            val emptyTransform = Transform()
            val emptyViewParams = ViewParams()
            val emptyLayoutParams = ConstraintLayout.LayoutParams(0, 0)
            return SceneElementDto(0, 0, emptyState, emptyTransform, emptyViewParams, emptyLayoutParams, false)
        }
        // The type is read with 0 passed as the fallback, which is the EmptyElementState case
        // below.
        val type: Int = json.asJsonObject.getIntOr("type", 0)
        // This mapping must match the type stored next to state. There is no case for 2, so 2 and
        // any unknown value fall through to the base ElementState class; for example, type 4
        // parses state as TextElementState.
        val stateType: Class<out ElementState> = when (type) {
            0 -> {
                EmptyElementState::class.java
            }
            1 -> {
                ContainerElementState::class.java
            }
            3 -> {
                ImageElementState::class.java
            }
            4 -> {
                TextElementState::class.java
            }
            5 -> {
                StickerElementState::class.java
            }
            6 -> {
                TemplateElementState::class.java
            }
            7 -> {
                ShapeElementState::class.java
            }
            else -> ElementState::class.java
        }
        // A new Gson is built on every call. The two adapters handle Matrix and LayoutParams
        // values wherever those types occur in the subtrees parsed below.
        val gson: Gson = GsonBuilder()
            .registerTypeAdapter(Matrix::class.java, MatrixAdapter())
            .registerTypeAdapter(
                ConstraintLayout.LayoutParams::class.java,
                ConstraintLayoutParamsAdapter()
            )
            .create()
        val state = gson.fromJson(json.asJsonObject.get("state"), stateType)
        val viewParams = gson.fromJson(
            json.asJsonObject.get("viewParams"),
            ViewParams::class.java
        )
        val layoutParams = gson.fromJson(
            json.asJsonObject.get("layoutParams"),
            ConstraintLayout.LayoutParams::class.java
        )
        val transform = gson.fromJson(
            json.asJsonObject.get("transform"),
            Transform::class.java
        )
        val locked: Boolean = json.asJsonObject.getBooleanOr("locked")
        // Unlike type and locked, id is read with a plain get and no fallback helper.
        val id: Int = json.asJsonObject.get("id").asInt

        return SceneElementDto(id, type, state, transform, viewParams, layoutParams, locked)
    }
}

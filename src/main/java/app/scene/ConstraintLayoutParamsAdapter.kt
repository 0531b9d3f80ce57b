/*
 * Converts ConstraintLayout.LayoutParams to and from Gson JSON, nesting the field values inside an
 * object keyed by the type name. serialize uses reflection to write every public non-final field
 * of a primitive or String type, under the Java field name. deserialize reads only the keys it
 * names in a fixed list and assigns each one to a LayoutParams(0, 0). Missing keys and values that
 * cannot be converted are skipped. A null String field is written as the text "null", and for
 * dimensionRatio and constraintTag that text is read back as null.
 */
package app.scene

import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Modifier
import java.lang.reflect.Type

/**
 * Gson adapter for ConstraintLayout.LayoutParams, stored as an object nested under the type name.
 * */

class ConstraintLayoutParamsAdapter : JsonSerializer<LayoutParams>,
    JsonDeserializer<LayoutParams> {

    /**
     * This is the wrapper key that both directions use. If serialize and deserialize used
     * different keys, deserialize would not find the nested object.
     */
    private val typeName: String = "ConstraintLayout.LayoutParams"

    /**
     * Returns null when the key is absent or when Gson cannot convert the element, for example a
     * JsonNull or non-numeric text. runCatching absorbs the exception, so the caller leaves that
     * field at its default.
     */
    private fun JsonObject.readInt(key: String): Int? {
        return runCatching { this[key]?.asInt }.getOrNull()
    }

    private fun JsonObject.readFloat(key: String): Float? {
        return runCatching { this[key]?.asFloat }.getOrNull()
    }

    /**
     * Gson parses a string primitive with Boolean.parseBoolean, so any text other than "true"
     * yields false rather than null.
     */
    private fun JsonObject.readBoolean(key: String): Boolean? {
        return runCatching { this[key]?.asBoolean }.getOrNull()
    }

    /**
     * A number primitive also reads as its text here, so a numeric value under a string key is
     * accepted.
     */
    private fun JsonObject.readString(key: String): String? {
        return runCatching { this[key]?.asString }.getOrNull()
    }

    /**
     * The nullable Kotlin parameter covers only a missing element. A JsonNull input goes on to the
     * wrapper lookup below.
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): LayoutParams {
        // Any key that is absent or skipped keeps this object's value: 0 for width and height, and
        // LayoutParams' own defaults for everything else.
        val re = LayoutParams(0, 0)
        if (json == null) {
            return re
        }
        // Throws if the input is not an object, including JsonNull, or if it lacks the typeName
        // key, because the lookup then yields null before asJsonObject is called.
        val oj = json.asJsonObject[typeName].asJsonObject
        // The loop is driven by the input's keys, so key order does not matter. Keys that
        // serialize may write but this list does not name, such as long or double fields, fall to
        // the else branch and are dropped.
        for (key in oj.keySet()) {
            when (key) {
                "width" -> oj.readInt(key)?.also { re.width = it }
                "height" -> oj.readInt(key)?.also { re.height = it }
                "leftMargin" -> oj.readInt(key)?.also { re.leftMargin = it }
                "rightMargin" -> oj.readInt(key)?.also { re.rightMargin = it }
                "topMargin" -> oj.readInt(key)?.also { re.topMargin = it }
                "bottomMargin" -> oj.readInt(key)?.also { re.bottomMargin = it }
                "baselineMargin" -> oj.readInt(key)?.also { re.baselineMargin = it }
                "goneLeftMargin" -> oj.readInt(key)?.also { re.goneLeftMargin = it }
                "goneTopMargin" -> oj.readInt(key)?.also { re.goneTopMargin = it }
                "goneRightMargin" -> oj.readInt(key)?.also { re.goneRightMargin = it }
                "goneBottomMargin" -> oj.readInt(key)?.also { re.goneBottomMargin = it }
                "goneStartMargin" -> oj.readInt(key)?.also { re.goneStartMargin = it }
                "goneEndMargin" -> oj.readInt(key)?.also { re.goneEndMargin = it }
                "goneBaselineMargin" -> oj.readInt(key)?.also { re.goneBaselineMargin = it }
                "guideBegin" -> oj.readInt(key)?.also { re.guideBegin = it }
                "guideEnd" -> oj.readInt(key)?.also { re.guideEnd = it }
                "guidePercent" -> oj.readFloat(key)?.also { re.guidePercent = it }
                "editorAbsoluteX" -> oj.readInt(key)?.also { re.editorAbsoluteX = it }
                "editorAbsoluteY" -> oj.readInt(key)?.also { re.editorAbsoluteY = it }
                "orientation" -> oj.readInt(key)?.also { re.orientation = it }
                "constrainedWidth" -> oj.readBoolean(key)?.also { re.constrainedWidth = it }
                "constrainedHeight" -> oj.readBoolean(key)?.also { re.constrainedHeight = it }
                "dimensionRatio" -> oj.readString(key)?.also {
                    // This reverses serialize's "${...}" template, which turns a null String into
                    // "null". A ratio whose real text is "null" also comes back as null.
                    re.dimensionRatio = if (it == "null") null else it
                }
                "circleRadius" -> oj.readInt(key)?.also { re.circleRadius = it }
                "circleAngle" -> oj.readFloat(key)?.also { re.circleAngle = it }
                "leftToLeft" -> oj.readInt(key)?.also { re.leftToLeft = it }
                "leftToRight" -> oj.readInt(key)?.also { re.leftToRight = it }
                "rightToLeft" -> oj.readInt(key)?.also { re.rightToLeft = it }
                "rightToRight" -> oj.readInt(key)?.also { re.rightToRight = it }
                "topToTop" -> oj.readInt(key)?.also { re.topToTop = it }
                "topToBottom" -> oj.readInt(key)?.also { re.topToBottom = it }
                "bottomToTop" -> oj.readInt(key)?.also { re.bottomToTop = it }
                "bottomToBottom" -> oj.readInt(key)?.also { re.bottomToBottom = it }
                "baselineToBaseline" -> oj.readInt(key)?.also { re.baselineToBaseline = it }
                "baselineToTop" -> oj.readInt(key)?.also { re.baselineToTop = it }
                "baselineToBottom" -> oj.readInt(key)?.also { re.baselineToBottom = it }
                "startToEnd" -> oj.readInt(key)?.also { re.startToEnd = it }
                "endToStart" -> oj.readInt(key)?.also { re.endToStart = it }
                "startToStart" -> oj.readInt(key)?.also { re.startToStart = it }
                "endToEnd" -> oj.readInt(key)?.also { re.endToEnd = it }
                "horizontalBias" -> oj.readFloat(key)?.also { re.horizontalBias = it }
                "verticalBias" -> oj.readFloat(key)?.also { re.verticalBias = it }
                "circleConstraint" -> oj.readInt(key)?.also { re.circleConstraint = it }
                "matchConstraintDefaultWidth" -> oj.readInt(key)?.also { re.matchConstraintDefaultWidth = it }
                "matchConstraintDefaultHeight" -> oj.readInt(key)?.also { re.matchConstraintDefaultHeight = it }
                "matchConstraintMinWidth" -> oj.readInt(key)?.also { re.matchConstraintMinWidth = it }
                "matchConstraintMaxWidth" -> oj.readInt(key)?.also { re.matchConstraintMaxWidth = it }
                "matchConstraintMinHeight" -> oj.readInt(key)?.also { re.matchConstraintMinHeight = it }
                "matchConstraintMaxHeight" -> oj.readInt(key)?.also { re.matchConstraintMaxHeight = it }
                "matchConstraintPercentWidth" -> oj.readFloat(key)?.also { re.matchConstraintPercentWidth = it }
                "matchConstraintPercentHeight" -> oj.readFloat(key)?.also { re.matchConstraintPercentHeight = it }
                "verticalWeight" -> oj.readFloat(key)?.also { re.verticalWeight = it }
                "horizontalWeight" -> oj.readFloat(key)?.also { re.horizontalWeight = it }
                "horizontalChainStyle" -> oj.readInt(key)?.also { re.horizontalChainStyle = it }
                "verticalChainStyle" -> oj.readInt(key)?.also { re.verticalChainStyle = it }
                "wrapBehaviorInParent" -> oj.readInt(key)?.also { re.wrapBehaviorInParent = it }
                "helped" -> oj.readBoolean(key)?.also { re.helped = it }
                "constraintTag" -> oj.readString(key)?.also {
                    // Same "null" text handling as dimensionRatio, so a null tag survives a round
                    // trip.
                    re.constraintTag = if (it == "null") null else it
                }
                else -> {}
            }
        }
        return re
    }

    /**
     * Class.getFields returns public fields including inherited ones, so width, height and the
     * margins from the superclasses are written as well.
     */
    private val type = LayoutParams::class.java

    /**
     * A null source still produces the wrapper with an empty object. deserialize turns that back
     * into LayoutParams(0, 0) with defaults.
     */
    override fun serialize(
        src: LayoutParams?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val fieldValues = JsonObject()
        if (src == null) {
            val root = JsonObject()
            root.add(typeName, fieldValues)
            return root
        }
        // Only public fields whose values can change are written. Fields of any type not matched
        // below, such as object references or arrays, are silently left out. Each key is the Java
        // field name, which is what deserialize matches on.
        type.fields.filter {
            !Modifier.isFinal(it.modifiers) && Modifier.isPublic(it.modifiers)
        }.forEach { field ->
            when (field.type.name) {
                "int" -> fieldValues.addProperty(field.name, field.getInt(src))
                "long" -> fieldValues.addProperty(field.name, field.getLong(src))
                "double" -> fieldValues.addProperty(field.name, field.getDouble(src))
                "float" -> fieldValues.addProperty(field.name, field.getFloat(src))
                "boolean" -> fieldValues.addProperty(field.name, field.getBoolean(src))
                "java.lang.String" -> fieldValues.addProperty(field.name, "${field.get(src)}")
                else -> {

                }
            }
        }
        val root = JsonObject()
        root.add(typeName, fieldValues)
        return root
    }


}

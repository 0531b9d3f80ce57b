/*
 * Converts android.graphics.Matrix to and from a flat JSON array of its values. Any input that is
 * not a nine-element float array is read back as an identity matrix.
 */
package app.scene

import android.graphics.Matrix
import extensions.getValues
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class MatrixAdapter : JsonSerializer<Matrix>, JsonDeserializer<Matrix> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Matrix {
        if (json == null) {
            return Matrix()
        }
        if (json.isJsonArray) {
            // A wrong-length array, or an array that Gson returns as null, yields an identity
            // Matrix instead of an error.
            val values = Gson().fromJson(json, FloatArray::class.java)?.takeIf { it.size == 9 }
                ?: return Matrix()
            val matrix = Matrix()
            matrix.setValues(values)
            return matrix
        }
        // Any non-array input, such as JsonNull or an object, ends here.
        return Matrix()
    }

    override fun serialize(
        src: Matrix?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        if (src == null) {
            // A null matrix is written as JSON null. deserialize reads that back as an identity
            // Matrix, not as null.
            return JsonNull()
        }
        return Gson().toJsonTree(src.getValues())
    }
}

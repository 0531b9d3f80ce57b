/*
 * Provides one shared Preference2 per stored value type, each with a fixed default and an isValid
 * that accepts only values of the matching runtime class. @JvmField exposes each one to Java as a
 * static field of PreferenceTypes. The defaults are false, 0L, an empty string, 0.0, Uri.EMPTY,
 * Color.BLACK and an empty JSONArray.
 */
package app.preference

import android.graphics.Color
import android.net.Uri
import org.json.JSONArray

object PreferenceTypes {

    private class BooleanPreference : Preference2<Boolean> {
        private var defaultValue = false

        override fun getDefault(): Boolean = defaultValue

        override fun isValid(value: Any): Boolean {
            return value is Boolean
        }
    }

    @JvmField
    val BOOLEAN: Preference2<Boolean> = BooleanPreference()

    private class LongPreference : Preference2<Long> {
        private var defaultValue = 0L

        override fun getDefault(): Long = defaultValue

        // The check is exact on the boxed type: an Int such as 5 fails here, and only a Long such
        // as 5L passes.
        override fun isValid(value: Any): Boolean {
            return value is Long
        }
    }

    @JvmField
    val LONG: Preference2<Long> = LongPreference()

    @JvmField
    val STRING: Preference2<String> = object : Preference2<String> {
        private val defaultValue = ""
        override fun getDefault(): String = defaultValue

        override fun isValid(value: Any): Boolean {
            return value is String
        }
    }

    @JvmField
    val DOUBLE = object : Preference2<Double> {
        private var defaultValue = 0.0
        override fun getDefault(): Double = defaultValue

        override fun isValid(value: Any): Boolean {
            return value is Double
        }

    }

    @JvmField
    val URI = object : Preference2<Uri> {
        private val defaultValue: Uri = Uri.EMPTY
        override fun getDefault(): Uri = defaultValue

        override fun isValid(value: Any): Boolean {
            return value is Uri
        }

    }

    @JvmField
    val COLOR = object : Preference2<Int> {
        private val defaultValue = Color.BLACK
        override fun getDefault(): Int = defaultValue

        override fun isValid(value: Any): Boolean {
            // Any Int passes, since a color is held as a packed int; no range or alpha value is
            // checked.
            return value is Int
        }

    }

    @JvmField
    val JSON_ARRAY = object : Preference2<JSONArray> {
        // getDefault returns this same JSONArray instance on every call, so changes made to it
        // show up in every later default.
        private val defaultValue = JSONArray()
        override fun getDefault(): JSONArray = defaultValue

        override fun isValid(value: Any): Boolean {
            return value is JSONArray
        }

    }
}

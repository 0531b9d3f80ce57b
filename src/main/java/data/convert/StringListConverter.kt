/*
 * Room type converters that store a list of strings as a JSON array in a text column and read it
 * back with Gson.
 */
package data.convert

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object StringListConverter {

    @JvmStatic
    @TypeConverter
    fun stringToList(value: String): List<String> {
        // An empty column gives an empty list without parsing, and the stored text "[]" also
        // parses to an empty list.
        return if (value.isEmpty()) {
            emptyList()
        } else {
            Gson().fromJson(
                value,
                object : TypeToken<List<String>>() {}.type
            )
        }
    }

    @JvmStatic
    @TypeConverter
    fun listToString(value: List<String>): String {
        return if (value.isEmpty()) {
            "[]"
        } else {
            Gson().toJson(value)
        }
    }

}

/*
 * Stores the most recent folder and a list of used folders as strings in a private
 * SharedPreferences file. The list is joined with ";" on write and split on ";" on read, so a
 * folder name containing ";" comes back as several entries.
 */
package app.settings2

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class FolderPrefs(context: Context) {

    var recentFolder: String
        get() = prefs.getString("pref_recent_folder_used", "") ?: ""
        set(value) = prefs.edit {
            putString("pref_recent_folder_used", value)
        }

    var usedFolders: List<String>
        get() {
            val string = prefs.getString("pref_used_folders_list", "")
            // Needed because splitting an empty string would yield a single empty entry.
            if (string.isNullOrEmpty()) return emptyList()
            return string
                .split(";")
                .toList()
        }

        set(value) = prefs.edit {
            putString("pref_used_folders_list", value.joinToString(";"))
        }

    private val prefs: SharedPreferences = context.getSharedPreferences("io.meltelor.media.preferences", Context.MODE_PRIVATE)
}

/*
 * Persists creator state in a private SharedPreferences file: sync timestamps, a generated
 * instance id, recent colors, gradients and textures, help flags and video template dev notes.
 * List properties are stored as Gson JSON strings and rebuilt on each read, so callers change them
 * by assigning a whole new list. Writes go through the KTX edit block, which applies
 * asynchronously by default, while later reads in the same process see the new value at once.
 */
package app.creator

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.model.Gradient
import app.model.VideoTemplateDevNotes
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.UUID

class CreatorPreferences(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("meltelor.creator.preferences", Context.MODE_PRIVATE)

    var templatesSyncTimestamp: Long
        get() = this.prefs.getLong("pref_templates_sync_timestamp", 0)
        set(value) {
            this.prefs.edit {
                putLong("pref_templates_sync_timestamp", value)
            }
        }

    var videoTemplatesSyncTimestamp: Long
        get() = this.prefs.getLong("pref_video_templates_sync_timestamp", 0)
        set(value) {
            this.prefs.edit {
                putLong("pref_video_templates_sync_timestamp", value)
            }
        }

    /**
     * Reads as empty until set, and the init block below fills it on first construction.
     */
    var instanceId: String
        get() = this.prefs.getString("pref_create_instance_id", "") ?: ""
        set(value) {
            this.prefs.edit { putString("pref_create_instance_id", value) }
        }

    /**
     * Runs after prefs is initialized because it follows prefs in declaration order. A random UUID
     * is stored once and reused by later instances that read the same file.
     */
    init {
        if (instanceId.isEmpty()) {
            instanceId = UUID.randomUUID().toString()
        }
    }

    /**
     * When the key is absent, the getter parses the given default JSON instead of returning an
     * empty list.
     */
    var recentColors: List<Int>
        get() = Gson().fromJson(
            this.prefs.getString("pref_recent_colors_list", "[\"0\"]"),
            RecentColorsToken().type
        )
        set(value) = this.prefs.edit { putString("pref_recent_colors_list", Gson().toJson(value)) }

    var recentGradients: List<Gradient>
        get() = Gson().fromJson(
            this.prefs.getString("pref_recent_gradients_list", "[]"),
            RecentGradientsToken().type
        )
        set(value) =
            this.prefs.edit { putString("pref_recent_gradients_list", Gson().toJson(value)) }

    var recentTextures: List<String>
        get() = Gson().fromJson(
            this.prefs.getString("pref_recent_textures_list", "[\"\"]"),
            RecentTexturesToken().type
        )
        set(value) =
            this.prefs.edit { putString("pref_recent_textures_list", Gson().toJson(value)) }

    var reelsMusicHelpComplete: Boolean
        get() = this.prefs.getBoolean("pref_help_reels_music_complete", false)
        set(value) =
            this.prefs.edit { putBoolean("pref_help_reels_music_complete", value) }

    var reelsPlayMusicShown: Boolean
        get() = this.prefs.getBoolean("pref_reels_play_music_shown", false)
        set(value) = this.prefs.edit { putBoolean("pref_reels_play_music_shown", value) }

    var videoTemplatesDevNotes: List<VideoTemplateDevNotes>
        get() = Gson().fromJson(
            this.prefs.getString("pref_video_templates_dev_notes_list", "[]"),
            DevNotesToken().type
        )
        set(value) {
            this.prefs.edit {
                putString("pref_video_templates_dev_notes_list", Gson().toJson(value))
            }
        }

    /**
     * Subclassing TypeToken captures the full generic list type, which erasure would otherwise
     * hide from Gson.
     */
    private class RecentColorsToken : TypeToken<List<Int>>()
    private class RecentGradientsToken : TypeToken<List<Gradient>>()
    private class RecentTexturesToken : TypeToken<List<String>>()
    private class DevNotesToken : TypeToken<List<VideoTemplateDevNotes>>()
}

/*
 * Keeps the creator's current session selections: the active story, template and video template, a
 * shared media-to-name map and a private recent-media list. Each setter logs a reset only when a
 * set value is cleared, and it logs every non-null assignment, so clearing a property that is
 * already null logs nothing.
 */
package app.creator

import app.model.Story
import app.model.Template
import app.model.VideoTemplate
import io.meltelor.media.model.MediaFile
import app.log3.AppLog

class CreatorContext {

    var activeStory: Story? = null
        set(value) {
            // Here this.activeStory still returns the old field, so the log names the value being
            // cleared.
            if (value == null && field != null) {
                AppLog.log("CreatorContext. Reset active Story: ${this.activeStory}")
            }
            if (value != null) {
                AppLog.log("CreatorContext. Set active Story: $value")
            }
            field = value
        }

    var activeTemplate: Template? = null
        set(value) {
            if (value == null && field != null) {
                AppLog.log("CreatorContext. Reset active Template: ${this.activeTemplate}")
            }
            if (value != null) {
                AppLog.log("CreatorContext. Set active Template: $value")
            }
            field = value
        }

    var activeVideoTemplate: VideoTemplate? = null
        set(value) {
            if (value == null && field != null) {
                AppLog.log("CreatorContext. Reset active VideoTemplate: ${this.activeVideoTemplate}")
            }
            if (value != null) {
                AppLog.log("CreatorContext. Set active VideoTemplate: $value")
            }
            field = value
        }

    val mediaNames: MutableMap<MediaFile, String> = mutableMapOf()

    private val recentMediaFiles: MutableList<MediaFile> = mutableListOf()

    fun setRecentMediaFiles(value: List<MediaFile>) {
        // Clearing first replaces the previous selection rather than appending to it.
        recentMediaFiles.clear()
        recentMediaFiles.addAll(value)
        AppLog.log("CreatorContext. Updated: recent MediaFile selection")
    }
}

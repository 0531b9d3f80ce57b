/*
 * Room entity that stores a scene's id, thumbnail and dat file name.
 */
package app.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class SceneSdo(
    @PrimaryKey
    var id: String,
    var thumbnail: String,
    var datFilename: String,
)

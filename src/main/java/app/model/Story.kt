package app.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity
data class Story(
    @PrimaryKey(autoGenerate = true) var id: Long,
    private var title: String = "",
    private var modified: Long,
    private var mediaPath: String = "",
    private var duration: Long = 0L,
    @Ignore var segments: List<StorySegment>
)

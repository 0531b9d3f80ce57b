package app.media.items

/**
 * A folder header row of the media picker: the folder's name and how many files it holds.
 */
class MediaEntry(
    val folderName: String,
    val count: Int
) : MediaListItem {
    override val kind: Int
        get() = 0
}

package app.media.items

/**
 * An entry of the media picker's lists; kind tells the adapters which row type shows it.
 */
interface MediaListItem {
    val kind: Int
}

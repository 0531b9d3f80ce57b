package io.meltelor.model

import comparisons.Comparisons

/**
 * Ascending by position, so index 0 holds the lowest position.
 */
class MediaFirstComparator : Comparator<Media> {
    override fun compare(firstMedia: Media, secondMedia: Media): Int {
        return Comparisons.compareValues(firstMedia.position, secondMedia.position)
    }
}

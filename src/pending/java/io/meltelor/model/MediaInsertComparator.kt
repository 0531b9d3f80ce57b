package io.meltelor.model

import comparisons.Comparisons

/**
 * Ascending by position, the same ordering as MediaOrderComparator.
 */
class MediaInsertComparator : Comparator<Media> {
    override fun compare(firstMedia: Media, secondMedia: Media): Int {
        return Comparisons.compareValues(firstMedia.position, secondMedia.position)
    }
}

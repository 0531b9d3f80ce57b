package io.meltelor.model

import comparisons.Comparisons

/**
 * Orders media ascending by position; equal positions compare as 0.
 */
class MediaOrderComparator : Comparator<Media> {
    override fun compare(firstMedia: Media, secondMedia: Media): Int {
        return Comparisons.compareValues(firstMedia.position, secondMedia.position)
    }
}

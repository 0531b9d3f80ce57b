/*
 * Orders Media ascending by position, comparing the two position fields with compareValues.
 */
package io.meltelor.model


class MediaInsertComparator : Comparator<Media> {
    override fun compare(firstMedia: Media, secondMedia: Media): Int {
        return compareValues(firstMedia.position, secondMedia.position)
    }
}

package app.diff

import io.meltelor.model.Post

/**
 * Orders posts by position, highest first, as the feed shows them.
 */
class PostPositionComparator : Comparator<Post> {
    override fun compare(o1: Post, o2: Post): Int {
        return o2.position.compareTo(o1.position)
    }
}

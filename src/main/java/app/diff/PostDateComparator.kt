/*
 * Orders posts by createdAt in descending order, newest first.
 */
package app.diff

import io.meltelor.model.Post

class PostDateComparator : Comparator<Post> {
    override fun compare(o1: Post, o2: Post): Int {
        return o2.createdAt!!.compareTo(o1.createdAt)
    }
}

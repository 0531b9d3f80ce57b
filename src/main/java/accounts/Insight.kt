/*
 * Stores one tip as a Room row whose id comes from the data rather than being generated, with one
 * text per language field (en, ru, pt, es). Its mutable flags and timestamps record how the user
 * interacted with the tip, kept apart from the content.
 */
package accounts

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(indices = [
    Index(value = ["id"], unique = true)
])
class Insight(
        @PrimaryKey(autoGenerate = false)
        val id: Int,
        val category: String,
        val premium: Boolean,
        val priority: Int,
        val en: String,
        val ru: String,
        val pt: String,
        val es: String
) {
    /**
     * These four fields are left out of equals and hashCode, so toggling liked or stamping times
     * never changes an Insight's equality or hash.
     */
    var liked: Boolean = false
    var scheduled: Boolean = false
    var notifiedOn: Long = 0
    var openedOn: Long = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Insight) return false
        if (id != other.id) return false
        if (category != other.category) return false
        if (premium != other.premium) return false
        if (priority != other.priority) return false
        if (en != other.en) return false
        if (ru != other.ru) return false
        if (pt != other.pt) return false
        if (es != other.es) return false
        return true
    }

    /**
     * Folds each constructor field in with multiplier 31. For example, starting from id 7, the
     * next step gives 217 plus category's hash.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + category.hashCode()
        result = 31 * result + premium.hashCode()
        result = 31 * result + priority.hashCode()
        result = 31 * result + en.hashCode()
        result = 31 * result + ru.hashCode()
        result = 31 * result + pt.hashCode()
        result = 31 * result + es.hashCode()
        return result
    }

    override fun toString(): String {
        return "Insight(id=$id, category='$category', premium=$premium, like=$liked," +
                " scheduled=$scheduled, notifiedOn=$notifiedOn, openedOn=$openedOn)"
    }

    fun toggleLiked() {
        liked = !liked
    }

}

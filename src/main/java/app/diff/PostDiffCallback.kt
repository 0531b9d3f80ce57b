package app.diff

import androidx.recyclerview.widget.DiffUtil
import io.meltelor.model.Post

/**
 * Posts are the same item when their identity and database id match, and show the same content
 * when their preview and pin time match too.
 */
class PostDiffCallback(private val oldItems: List<Post>, private val newItems: List<Post>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition].isSameId(newItems[newItemPosition])

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition].isSameContent(newItems[newItemPosition])
}

/*
 * Lists snippets in a RecyclerView, each row showing an optional title, body text and, unless
 * readOnly, a delete button. replaceSnippets swaps the whole list, and SnippetViewHolder binds a
 * row and looks the snippet up by its current adapter position at click time. A row tap goes to
 * the primary listener and then the clicks stream, while a delete tap goes only to the secondary
 * listener. Listeners are read when a tap happens, so setting them after rows are bound still
 * takes effect.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemDeleteBinding
import io.meltelor.R
import io.meltelor.model.Snippet
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class SnippetAdapter(
        private val readOnly: Boolean = true
) : RecyclerView.Adapter<SnippetAdapter.SnippetViewHolder>() {

    private var clickSubject = PublishSubject.create<Snippet>()
    private val snippets = mutableListOf<Snippet>()

    private var primaryListener: SnippetClickListener? = null
    private var secondaryListener: SnippetClickListener? = null

    val clicks: Observable<Snippet> = clickSubject

    override fun getItemCount(): Int {
        return snippets.takeIf { it.isNotEmpty() }?.size ?: 0
    }

    override fun onBindViewHolder(holder: SnippetViewHolder, position: Int) {
        if (position < snippets.size) {
            holder.bind(snippets[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SnippetViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(
                R.layout.view_snippet_item,
                parent,
                false
        )
        return SnippetViewHolder(v)
    }

    fun replaceSnippets(items: List<Snippet>) {
        snippets.clear()
        snippets.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Wraps the lambda in the SnippetClickListener interface, and calling it again replaces the
     * earlier listener.
     */
    fun setPrimaryListener(action: (Snippet) -> Unit) {
        primaryListener = SnippetListenerWrapper(action)
    }

    fun setSecondaryListener(action: (Snippet) -> Unit) {
        secondaryListener = SnippetOtherListenerWrapper(action)
    }

    interface SnippetClickListener {
        fun onSnippetClick(snippet: Snippet)
    }

    class SnippetListenerWrapper(private val listener: (Snippet) -> Unit) : SnippetClickListener {
        override fun onSnippetClick(snippet: Snippet) {
            listener(snippet)
        }
    }

    class SnippetOtherListenerWrapper(private val listener: (Snippet) -> Unit) : SnippetClickListener {
        override fun onSnippetClick(snippet: Snippet) {
            listener(snippet)
        }
    }

    inner class SnippetViewHolder(
            view: View
    ) : RecyclerView.ViewHolder(view) {

        private val binding: ItemDeleteBinding = ItemDeleteBinding.bind(view)

        fun bind(snippet: Snippet) {
            binding.titleText.run {
                // An empty title is hidden with GONE rather than shown as blank text.
                visibility = if (snippet.title.isNotEmpty()) View.VISIBLE else View.GONE
                text = snippet.title
            }

            binding.deleteButton.visibility = if (readOnly) View.GONE else View.VISIBLE

            // The body is anchored below tvTitle when the delete button is hidden and below
            // btnDelete when it shows. Reassigning layoutParams makes the view apply the changed
            // constraint.
            if (readOnly) {
                binding.bodyText.layoutParams = (binding.bodyText.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    topToBottom = R.id.tvTitle
                }
            } else {
                binding.deleteButton.setOnClickListener {
                    // getOrNull returns null for NO_POSITION or for a row removed since binding,
                    // so such taps are dropped.
                    snippets.getOrNull(absoluteAdapterPosition)?.let { secondaryListener?.onSnippetClick(it) }
                }

                binding.bodyText.layoutParams = (binding.bodyText.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    topToBottom = R.id.btnDelete
                }
            }

            binding.bodyText.text = snippet.text

            // The listener is reset on every bind, so a recycled holder reports the snippet at its
            // present position.
            itemView.setOnClickListener {
                val item = snippets.getOrNull(absoluteAdapterPosition) ?: return@setOnClickListener
                primaryListener?.onSnippetClick(item)
                clickSubject.onNext(item)
            }
        }
    }
}

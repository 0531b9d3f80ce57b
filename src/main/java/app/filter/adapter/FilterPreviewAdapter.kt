/*
 * Lays out filter previews in a RecyclerView with an empty spacer item before and after them, and
 * publishes the filter a user taps. Adapter position p maps to filters[p - 1], and positions 0 and
 * itemCount - 1 hide the preview image. Each bind asks the PreviewGenerator given to
 * setPreviewLoader to draw the filter's preview. It also writes the filter's name and marks the
 * selected row, which shows an overlay unless its filter is the no-filter entry. Taps only emit
 * through selectionSubject; the highlight moves only when setSelectedPosition is called.
 */
package app.filter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.FilterPreviewBinding
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.meltelor.image.model.Filter
import image.editor.EditorLog
import image.editor.PreviewGenerator

class FilterPreviewAdapter : RecyclerView.Adapter<FilterPreviewAdapter.FilterPreviewViewHolder>() {
    private lateinit var context: Context
    /**
     * Null until setPreviewLoader is called; while it is null, binds draw no previews but still
     * set names and selection.
     */
    private var previewLoader: PreviewGenerator? = null
    private val selectionSubject: PublishSubject<Filter> = PublishSubject.create()
    private val filters: MutableList<Filter> = mutableListOf<Filter>()
    /**
     * An adapter position, not a list index: 1 is the first filter because position 0 is the
     * leading spacer.
     */
    private var selectedPosition = 1

    fun observeSelection(): Observable<Filter> {
        return selectionSubject
    }

    // The first and the last items are empty spacers around the filters.
    override fun getItemCount(): Int {
        // With 3 filters the count is 5, with spacers at 0 and 4 and filters at 1 to 3; with no
        // filters it is 2, only the spacers.
        return (if (filters.isEmpty()) 0 else filters.size) + 2
    }

    fun getFilter(position: Int): Filter? {
        // Shifts past the leading spacer: position 1 gives filters[0], while position 0 (index -1)
        // and the trailing spacer (index filters.size) give null.
        val index = position - 1
        return if (index < 0) null else if (index < filters.size) filters.get(index) else null
    }

    fun indexOfFilter(filter: Filter): Int {
        // The inverse of getFilter, list index plus one; a filter not in the list gives -1 + 1 =
        // 0, the leading spacer's position.
        return filters.indexOf(filter) + 1
    }

    fun getPreviewLoader(): PreviewGenerator? {
        return previewLoader
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    override fun onBindViewHolder(holder: FilterPreviewViewHolder, position: Int) {
        holder.bind()
    }

    override fun onBindViewHolder(holder: FilterPreviewViewHolder, position: Int, payloads: MutableList<Any>) {
        // Payloads are ignored, so even a partial update such as notifyItemChanged rebinds the
        // whole row.
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterPreviewViewHolder {
        context = parent.getContext()
        val binding = FilterPreviewBinding.inflate(LayoutInflater.from(context), parent, false)
        return FilterPreviewViewHolder(binding)
    }

    fun setFilters(filters: List<Filter>) {
        EditorLog.debug("Set filters preview adapter data")
        this.filters.clear()
        this.filters.addAll(filters)
        notifyDataSetChanged()
    }

    fun setPreviewLoader(previewLoader: PreviewGenerator?) {
        this.previewLoader = previewLoader
        // Rebinds every row so rows already on screen request their previews from the new loader.
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        val oldPosition = selectedPosition
        selectedPosition = position
        notifyItemChanged(oldPosition)
        // Rebinds the previously and the newly selected positions so the selector and overlay move
        // to the new row.
        notifyItemChanged(position)
    }

    inner class FilterPreviewViewHolder(private val binding: FilterPreviewBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        override fun onClick(v: View) {
            EditorLog.debug("click on filter preview " + getAdapterPosition())
            // Spacers hide ivPreview, the only view given this listener; a holder without an
            // adapter position maps to no filter and the click is ignored.
            val filter = getFilter(getAbsoluteAdapterPosition()) ?: return
            // Emits only; the highlighted row stays where it is until setSelectedPosition is
            // called.
            selectionSubject.onNext(filter)
        }

        fun bind() {
            // The trailing spacer sits at itemCount - 1, which is filters.size + 1.
            if (absoluteAdapterPosition == 0 || absoluteAdapterPosition == getItemCount() - 1) {
                binding.previewImage.setVisibility(View.GONE)
                // Spacers return here, before the name, the selection state or the click listener
                // is set.
                return
            }
            binding.previewImage.setVisibility(View.VISIBLE)

            val filter = getFilter(absoluteAdapterPosition)
            EditorLog.debug("Prepare filter preview " + getAdapterPosition())
            if (filter != null) {
                // Hands the filter and the target image view to the loader; with no loader set,
                // nothing is drawn.
                getPreviewLoader()?.previewFilter(filter, binding.previewImage)
            } else {
                // Reached when a non-spacer position maps to no filter; for example, NO_POSITION
                // (-1) gives index -2, and the loader is asked to show a null preview.
                getPreviewLoader()?.showPreview(null, binding.previewImage)
            }
            binding.nameText.setText(filter?.name ?: "")

            val isSelected = getSelectedPosition() == absoluteAdapterPosition
            this.binding.selectorView.setSelected(isSelected)
            // The overlay appears only on the selected row, and only when that row has a filter
            // that is not the no-filter entry.
            this.binding.overlayImage.setVisibility((if (isSelected && filter != null && !filter.isNoFilter) View.VISIBLE else View.GONE.toInt()))

            binding.previewImage.setOnClickListener(this)
        }
    }
}

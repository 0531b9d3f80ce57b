/*
 * Shows a vertical list of sections, each with a name and its own horizontal list of items, and
 * turns taps into two streams: sectionEvents for a tapped section row and itemEvents for a tapped
 * item inside any section. Every nested adapter gets the same itemListener, so item taps from all
 * rows flow into one subject. bind picks the nested adapter by section id: "create_design" gets a
 * NewDesignAdapter and a wrap-content list, every other section gets a SectionItemAdapter whose
 * height comes from constraints. setSections copies the given list and redraws every row.
 */
package app.templates

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.SectionListBinding
import extensions.inflaterFor
import io.meltelor.create.R
import app.model.Section
import app.model.SectionItem
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class SectionAdapter3 : RecyclerView.Adapter<SectionAdapter3.SectionViewHolder>() {

    private lateinit var context: Context

    /**
     * Own copy, so later changes to the caller's list do not reach the adapter until setSections
     * runs again.
     */
    private val sections = mutableListOf<Section>()

    private val sectionSubject = PublishSubject.create<Section>()
    val sectionEvents: Observable<Section> = sectionSubject

    private val itemSubject = PublishSubject.create<SectionItem>()
    val itemEvents: Observable<SectionItem> = itemSubject

    /**
     * One listener shared by all nested adapters, forwarding each item tap to itemEvents.
     */
    private val itemListener = object : SectionItemAdapter.OnItemClickListener {
        override fun onItemClick(item: SectionItem) {
            itemSubject.onNext(item)
        }
    }

    override fun getItemCount(): Int {
        return if (sections.isEmpty()) 0 else sections.size
    }

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val section = getSectionAt(position) ?: return
        holder.bind(section)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        // Kept for bind, which builds each row's LinearLayoutManager with it.
        context = parent.context
        val layoutInflater = parent.inflaterFor()
        val view = layoutInflater.inflate(R.layout.view_section_fixed_ratio, parent, false)
        return SectionViewHolder(view)
    }

    fun setSections(sections: List<Section>) {
        this.sections.clear()
        this.sections.addAll(sections)
        notifyDataSetChanged()
    }

    private fun getSectionAt(position: Int): Section? {
        if (position < 0) return null
        return if (position < sections.size) sections[position] else null
    }

    inner class SectionViewHolder(view: View) :
        RecyclerView.ViewHolder(view), View.OnClickListener {

        private val binding = SectionListBinding.bind(view)

        fun bind(section: Section) {
            binding.apply {
                sectionNameText.text = section.name
                // A new layout manager and a new nested adapter are made on every bind, so a
                // recycled row starts from the first item with none of its earlier items.
                itemsList.layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

                // Both branches set the height, so a recycled row that held the other kind of
                // section is put back to the right size.
                if (section.id == "create_design") {
                    // itemsList must be a direct child of a ConstraintLayout. Otherwise as? yields
                    // null, and null is assigned as its layout params.
                    itemsList.layoutParams = (itemsList.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                        height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                    }
                    itemsList.adapter = NewDesignAdapter().apply {
                        // Every item in this section must be an AspectItem; any other kind makes
                        // this cast throw.
                        replaceItems(section.items.map { it as SectionItem.AspectItem })
                        setClickListener(itemListener)
                    }

                } else {
                    itemsList.layoutParams = (itemsList.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                        // Height 0 in a ConstraintLayout means the size follows the view's
                        // constraints.
                        height = 0
                    }

                    val itemLayoutId = R.layout.view_section_item
                    val itemAdapter = SectionItemAdapter(itemLayoutId).apply {
                        setItems(section.items)
                        listener = itemListener
                    }
                    itemsList.adapter = itemAdapter
                }
            }

            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // Reads the position at tap time; a removed row gives NO_POSITION, getSectionAt
            // returns null and nothing is emitted.
            val section = getSectionAt(absoluteAdapterPosition) ?: return
            sectionSubject.onNext(section)
        }
    }
}

/*
 * Shows a list of font families, each row drawn in that family's default font, and reports the
 * family the user taps on selectionEvents. setFontFamilies replaces the list and redraws every
 * row. bind marks a row selected when its position equals selectedPosition, which findPosition or
 * a click sets. selectedView points at the one row view currently marked selected, and both
 * binding and clicks move the selected flag off it before marking a new view.
 */
package app.templates

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import binding.SingleTextBinding
import io.meltelor.create.R
import app.model.FontFamily
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class FontFamilyAdapter : RecyclerView.Adapter<FontFamilyAdapter.FontFamilyViewHolder>() {

    /**
     * Assigned from the parent whenever a holder is created; bind reads it to load fonts, so it is
     * set before any row binds.
     */
    private lateinit var context: Context

    private var selectedView: View? = null
    /**
     * Starts at 0, so the first row is drawn selected until findPosition or a click changes it.
     */
    private var selectedPosition: Int = 0

    private var fontFamilies: List<FontFamily> = emptyList()

    private val selectionSubject = PublishSubject.create<FontFamily>()
    /**
     * A PublishSubject, so a subscriber gets only taps made after it subscribes.
     */
    val selectionEvents: Observable<FontFamily> = selectionSubject

    override fun getItemCount(): Int {
        return if (fontFamilies.isEmpty()) 0 else fontFamilies.size
    }

    override fun onBindViewHolder(holder: FontFamilyViewHolder, position: Int) {
        val item = getItemAt(position) ?: return
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontFamilyViewHolder {
        context = parent.context
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.view_font_familty, parent, false)
        return FontFamilyViewHolder(view)
    }

    fun setFontFamilies(fontFamilies: List<FontFamily>) {
        this.fontFamilies = fontFamilies
        notifyDataSetChanged()
    }

    fun getFontFamilies(): List<FontFamily> {
        return fontFamilies
    }

    private fun getItemAt(position: Int): FontFamily? {
        if (position < 0) return null
        return if (position < fontFamilies.size) fontFamilies[position] else null
    }

    /**
     * Matches by equals through indexOf and makes that index the selected one without notifying,
     * so rows already on screen keep their look until rebound; a family not in the list stores -1,
     * so no row matches.
     */
    fun findPosition(fontFamily: FontFamily): Int {
        selectedPosition = fontFamilies.indexOf(fontFamily)
        return selectedPosition
    }

    inner class FontFamilyViewHolder(private val view: View) :
        RecyclerView.ViewHolder(view), View.OnClickListener {

        private val binding = SingleTextBinding.bind(view)

        fun bind(fontFamily: FontFamily) {
            binding.textView.apply {
                typeface = ResourcesCompat.getFont(this@FontFamilyAdapter.context, fontFamily.defaultFont)
                text = fontFamily.name
            }

            if (selectedPosition == absoluteAdapterPosition) {
                selectedView?.isSelected = false
                selectedView = itemView
                selectedView?.isSelected = true
            } else {
                itemView.isSelected = false
                // This recycled view now shows another family, so it must no longer count as the
                // selected view.
                if (selectedView === itemView) selectedView = null
            }

            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // A holder whose item was removed reports NO_POSITION (-1), which would fail as an
            // index below.
            if (absoluteAdapterPosition == RecyclerView.NO_POSITION) return
            selectedView?.isSelected = false
            selectedView = view
            selectedView?.isSelected = true
            selectedPosition = absoluteAdapterPosition

            selectionSubject.onNext(fontFamilies[absoluteAdapterPosition])
        }

    }
}

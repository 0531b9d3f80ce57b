/*
 * Shows a strip of segments, each with a media thumbnail or an add icon and its duration in
 * seconds, and tracks one selected segment. Selection changes from two sides: selectPosition,
 * called from outside, redraws the old and new rows, while a tap marks its row at once and calls
 * the listener given to setListener. Both paths store selectedPosition, which bind compares with
 * each row's position to set the view's selected state, and selectedView holds the row view
 * currently marked. setSegments copies the list and redraws all rows.
 */
package app.templates

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import binding.AddItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import extensions.dpToPx
import io.meltelor.create.R
import app.model.Segment
import java.math.RoundingMode
import java.text.DecimalFormat
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions

class SegmentAdapter : RecyclerView.Adapter<SegmentAdapter.SegmentViewHolder>() {

    interface OnSegmentSelectedListener {
        fun onSegmentSelected(segment: Segment)
    }

    /**
     * Wraps the lambda from setListener so the click path can call the interface.
     */
    private class SegmentListenerAdapter(
        private val callback: (Segment) -> Unit,
    ) : OnSegmentSelectedListener {
        override fun onSegmentSelected(segment: Segment) {
            callback.invoke(segment)
        }
    }

    private var selectedView: View? = null

    /**
     * NO_POSITION means no segment is selected.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    private var listener: OnSegmentSelectedListener? = null

    private val segments = mutableListOf<Segment>()

    /**
     * At most one decimal, truncated rather than rounded: 1999 ms shows 1.9s and 2000 ms shows 2s.
     */
    private val durationFormat = DecimalFormat("#.#").apply {
        roundingMode = RoundingMode.DOWN
    }

    override fun getItemCount(): Int {
        return if (segments.isEmpty()) 0 else segments.size
    }

    override fun onBindViewHolder(holder: SegmentViewHolder, position: Int) {
        val segment = getSegmentAt(position) ?: return
        holder.bind(segment)
    }

    override fun onBindViewHolder(
        holder: SegmentViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Payloads are not read, so a partial update such as the one from selectPosition redraws
        // the whole row, image included.
        super.onBindViewHolder(holder, position, payloads)
        val segment = getSegmentAt(position) ?: return
        holder.bind(segment)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SegmentViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.view_segment_item, parent, false)
        return SegmentViewHolder(view)
    }

    /**
     * Moves the selection without calling the listener; only taps do. Moving from 2 to 5 rebinds
     * rows 2 and 5 with a payload of true, and passing the current position does nothing.
     */
    fun selectPosition(position: Int) {
        val prevPosition = selectedPosition

        if (position != prevPosition) {
            selectedPosition = position
            notifyItemChanged(prevPosition, true)
            notifyItemChanged(selectedPosition, true)
        }
    }

    fun setSegments(segments: List<Segment>) {
        this.segments.clear()
        this.segments.addAll(segments)
        notifyDataSetChanged()
    }

    /**
     * Replaces any earlier listener; until it is called, taps still move the selection but report
     * nothing.
     */
    fun setListener(callback: (Segment) -> Unit) {
        listener = SegmentListenerAdapter(callback)
    }

    private fun getSegmentAt(position: Int): Segment? {
        if (position < 0) return null
        return if (position < segments.size) segments[position] else null
    }

    inner class SegmentViewHolder(private val view: View) :
        RecyclerView.ViewHolder(view), View.OnClickListener {

        private val binding: AddItemBinding = AddItemBinding.bind(view)

        @SuppressLint("SetTextI18n")
        fun bind(segment: Segment) {
            // Clears the old bitmap first so a recycled row does not show another segment's image
            // while loading.
            binding.ivPreview.setImageBitmap(null)

            if (segment.hasMediaPath) {
                Glide.with(itemView)
                    .load(segment.mediaPath)
                    .dontAnimate()
                    .apply(
                        RequestOptions.bitmapTransform(
                            MultiTransformation(
                                CenterCrop(),
                                RoundedCorners(itemView.context.dpToPx(4)),
                            )
                        ),
                    )
                    .into(binding.ivPreview)

                binding.ivAdd.visibility = View.GONE
            } else {
                // Cancels any load still running for this recycled view so a late image cannot
                // land on a segment without media.
                Glide.with(itemView).clear(binding.ivPreview)
                binding.ivAdd.visibility = View.VISIBLE
            }

            // Divides by 1000.0, not 1000, so the fraction survives before formatting.
            binding.tvDuration.text = "${durationFormat.format(segment.duration / 1000.0)}s"

            // Matches by bindingAdapterPosition, the same position a tap stores.
            if (selectedPosition == bindingAdapterPosition) {
                selectedView?.isSelected = false
                selectedView = itemView
                selectedView?.isSelected = true
            } else {
                itemView.isSelected = false
            }
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // A row removed from the adapter reports NO_POSITION, which would fail as an index
            // below.
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            selectedView?.isSelected = false
            selectedView = view
            selectedView?.isSelected = true
            selectedPosition = bindingAdapterPosition
            listener?.onSegmentSelected(segments[bindingAdapterPosition])
        }

    }

}

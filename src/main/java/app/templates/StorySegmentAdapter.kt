/*
 * Shows story segments in a RecyclerView with a hidden spacer item at each end, so a segment at
 * index i sits at adapter position i + 1. setSegments diffs the old and new lists and shifts every
 * DiffUtil update by one, adding or dropping both spacers when the list goes from or to empty.
 * Selection lives in two shared fields, an adapter position and the currently selected view, which
 * bind and click keep in step so only one view is marked selected. A click sends the matching
 * segment to the listener set through setOnSegmentSelectedListener.
 */
package app.templates

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import app.model.StorySegment
import binding.StorySegmentBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import extensions.setVisibilityAnimated
import io.meltelor.create.R
import app.log3.AppLog
import java.math.RoundingMode
import java.text.DecimalFormat

class StorySegmentAdapter : RecyclerView.Adapter<StorySegmentAdapter.SegmentHolder>() {
    /**
     * Backing list, where index i is drawn at adapter position i + 1 because of the leading
     * spacer.
     */
    private val segments = mutableListOf<StorySegment>()
    /**
     * Stored as an adapter position, not a segment index; click sets it and bind compares against
     * it.
     */
    private var selectedPosition = RecyclerView.NO_POSITION
    private var listener: SegmentSelectedListener? = null

    private val durationFormat = DecimalFormat("#.#")
    /**
     * The one view whose isSelected is true, so a new selection can clear the old one without a
     * full rebind.
     */
    private var selectedView: View? = null

    init {
        // DOWN truncates instead of rounding, so 2.79 formats as "2.7", not "2.8".
        durationFormat.roundingMode = RoundingMode.DOWN
    }

    /**
     * Callers pass position - 1, so the leading spacer (-1) and the trailing spacer (size) both
     * come back as null.
     */
    private fun getSegment(position: Int): StorySegment? {
        if (position < 0) {
            return null
        }
        return if (position < segments.size) segments[position] else null
    }

    // One spacer item before and one after the segments
    override fun getItemCount() = if (segments.isEmpty()) 0 else segments.size + 2

    /**
     * With 3 segments there are 5 items: positions 0 and 4 are spacers and position 2 shows
     * segments[1]. Holders are recycled across spacer and segment positions, so both branches set
     * width and visibility.
     */
    override fun onBindViewHolder(holder: SegmentHolder, position: Int) {
        if (position == 0 || position == getItemCount() - 1) {
            val binding = StorySegmentBinding.bind(holder.rootView)

            binding.root.setCustomAspectWidth(0.4f)
            binding.root.isVisible = false

            return
        }

        val segment = getSegment(position - 1) ?: return

        val binding = StorySegmentBinding.bind(holder.rootView)

        // Undoes the spacer's 0.4 aspect width and its hidden state on a recycled holder.
        binding.root.setCustomAspectWidth(0f)
        binding.root.isVisible = true

        holder.bind(segment)
    }

    /**
     * The base implementation calls the two-argument bind, so a segment row runs holder.bind again
     * after that; spacers stop at the null check.
     */
    override fun onBindViewHolder(holder: SegmentHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)

        val segment = getSegment(position - 1) ?: return

        holder.bind(segment)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SegmentHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_story_segment_item, parent, false)
        return SegmentHolder(view)
    }

    /**
     * The diff must run before the clear, because SegmentDiffCallback holds the live segments list
     * as its old list. The += copies the items' elements, so later edits to the caller's list
     * don't reach the adapter.
     */
    fun setSegments(items: MutableList<StorySegment>) {
        DiffUtil.calculateDiff(SegmentDiffCallback(segments, items)).also {
            // Taken before the clear so onInserted can tell that the spacers don't exist yet.
            val wasEmpty = segments.isEmpty()
            segments.clear()
            segments += items

            it.dispatchUpdatesTo(object : ListUpdateCallback {
                override fun onChanged(position: Int, count: Int, payload: Any?) {
                    this@StorySegmentAdapter.notifyItemRangeChanged(position + 1, count)
                }

                override fun onInserted(position: Int, count: Int) {
                    // From empty, the two spacers are inserted along with the segments, e.g. 3
                    // segments insert 5 items at 0.
                    if (wasEmpty) this@StorySegmentAdapter.notifyItemRangeInserted(0, count + 2)
                    else this@StorySegmentAdapter.notifyItemRangeInserted(position + 1, count)
                }

                override fun onMoved(fromPosition: Int, toPosition: Int) {
                    this@StorySegmentAdapter.notifyItemMoved(fromPosition + 1, toPosition + 1)
                }

                override fun onRemoved(position: Int, count: Int) {
                    // segments already holds the new list here, so empty means everything went and
                    // both spacers are removed too.
                    if (segments.isEmpty()) this@StorySegmentAdapter.notifyItemRangeRemoved(0, count + 2)
                    else this@StorySegmentAdapter.notifyItemRangeRemoved(position + 1, count)
                }
            })
        }
    }

    /**
     * Returns the live backing list, not a copy.
     */
    fun getSegments() = segments

    fun setOnSegmentSelectedListener(listener: (StorySegment) -> Unit) {
        this.listener = SegmentListenerWrapper(listener)
    }

    private class SegmentDiffCallback(
        private val oldList: List<StorySegment>,
        private val newList: List<StorySegment>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        /**
         * Items match by segmentId; contents compare only mediaPath, order, clipping and duration,
         * so a change to any other field triggers no rebind.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldSegment = oldList[oldItemPosition]
            val newSegment = newList[newItemPosition]

            return oldSegment.segmentId == newSegment.segmentId
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldSegment = oldList[oldItemPosition]
            val newSegment = newList[newItemPosition]

            return oldSegment.mediaPath == newSegment.mediaPath
                    && oldSegment.order == newSegment.order
                    && oldSegment.clipping == newSegment.clipping
                    && oldSegment.duration == newSegment.duration
        }
    }

    inner class SegmentHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val rootView: View = view
        private val binding = StorySegmentBinding.bind(view)

        @SuppressLint("SetTextI18n")
        fun bind(segment: StorySegment) {
            // Resets a recycled holder: cancels its pending Glide load and blanks the image, so
            // the old preview doesn't stay when there's no mediaPath or while the new one loads.
            binding.progressIndicator.setVisibilityAnimated(View.GONE)

            Glide.with(itemView).clear(binding.previewImage)
            binding.previewImage.setImageBitmap(null)

            if (segment.hasMediaPath()) {
                // Crops to the view's shape, then rounds the corners with the dimen radius.
                Glide.with(itemView)
                    .load(segment.mediaPath)
                    .dontAnimate()
                    .apply(RequestOptions.bitmapTransform(MultiTransformation(
                        CenterCrop(),
                        RoundedCorners(itemView.resources.getDimensionPixelSize(R.dimen.story_segment_preview_radius))
                    )))
                    .into(binding.previewImage)
            }

            // If this holder sits at the selected position, selection moves to its view. If the
            // view was selected but now shows another position, that mark is cleared.
            if (selectedPosition == absoluteAdapterPosition) {
                selectedView?.isSelected = false
                selectedView = itemView
                selectedView?.isSelected = true
            } else if (selectedView == itemView) {
                itemView.isSelected = false
                selectedView = null
            }

            AppLog.logger.debug("VideoEditorFragment. OnAdapter onBind $absoluteAdapterPosition")

            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Ignores clicks while the holder has no position. Otherwise it moves the selection to
            // this view and maps the position back to a segment index with - 1.
            if (absoluteAdapterPosition == RecyclerView.NO_POSITION) return
            selectedView?.isSelected = false
            selectedView = v
            selectedView?.isSelected = true
            selectedPosition = absoluteAdapterPosition
            listener?.onSegmentSelected(segments[absoluteAdapterPosition - 1])
        }
    }

    private class SegmentListenerWrapper(private val callback: (segment: StorySegment) -> Unit) : SegmentSelectedListener {
        override fun onSegmentSelected(segment: StorySegment) {
            callback(segment)
        }
    }

    fun interface SegmentSelectedListener {
        fun onSegmentSelected(segment: StorySegment)
    }
}

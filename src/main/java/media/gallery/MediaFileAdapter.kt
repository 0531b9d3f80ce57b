/*
 * RecyclerView adapter for media previews that works in two modes. While a hint list is set, its
 * length fixes the row count and each row shows its hint text; rows past the loaded items show no
 * image. Without hints, the row count follows the items. submitItems diffs new items against the
 * old ones by id and path, then turns the diff into notifications that suit the current mode. Each
 * row binds from the adapter's shared lists by its current position and reports clicks on loaded
 * items to the registered listener.
 */
package media.gallery

import android.annotation.SuppressLint
import extensions.dpToPx
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import binding2.PreviewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import io.meltelor.media.R
import io.meltelor.media.model.MediaFile
import java.math.RoundingMode
import java.text.DecimalFormat

class MediaFileAdapter(
    hints: List<String>,
    @DrawableRes private val placeholderRes: Int = R.drawable.bg_mediafile_bounds_state_light,
) : RecyclerView.Adapter<MediaFileAdapter.MediaFileViewHolder>() {

    private var listener: OnMediaFileClickListener? = null
    /**
     * Row count, binding and diff dispatch all read this list; after construction, only
     * setHintCount replaces it.
     */
    var hints: List<String> = hints
        private set
    private val items = mutableListOf<MediaFile>()
    private val sizeFormat = DecimalFormat("#.#")
    private var selectedIndex = RecyclerView.NO_POSITION

    init {
        sizeFormat.roundingMode = RoundingMode.DOWN
    }

    override fun getItemCount(): Int {
        // Hints take priority even when there are more items: 3 hints and 5 items give 3 rows, and
        // items 3 and 4 are not shown.
        return when {
            hints.isNotEmpty() -> hints.size
            items.isNotEmpty() -> items.size
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: MediaFileViewHolder, position: Int) {
        holder.bind()
    }

    override fun onBindViewHolder(
        holder: MediaFileViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaFileViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.view_media_item_vertical,
            parent,
            false
        )
        return MediaFileViewHolder(view)
    }

    fun setHintCount(count: Int) {
        if (hints.size != count) {
            // The new hints are all empty strings, so the duration label stays visible but blank.
            // A full rebind follows because the row count may have changed; an equal count changes
            // nothing.
            val list = ArrayList<String>(count)
            for (i in 0 until count) {
                list.add("")
            }
            hints = list
            notifyDataSetChanged()
        }
    }

    fun submitItems(items: List<MediaFile>) {
        // The callback holds a reference to this.items itself, so the diff must be calculated
        // before that list is cleared and refilled. Done afterwards, old and new would compare
        // equal.
        val callback = MediaFileDiffCallback(this.items, items)
        val result = DiffUtil.calculateDiff(callback)
        this.items.clear()
        this.items.addAll(items)
        // Updates are dispatched after the swap, so rows that rebind read the new items.
        result.dispatchUpdatesTo(object : ListUpdateCallback {

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                // The payload is dropped, so changed rows rebind fully.
                notifyItemRangeChanged(position, count)
            }

            // While hints set the row count, the inserted positions already exist as placeholder
            // rows and are reported as a change; without hints the rows are new.
            override fun onInserted(position: Int, count: Int) {
                if (hints.isEmpty()) notifyItemRangeInserted(position, count)
                else notifyItemRangeChanged(position, count)
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                notifyItemMoved(fromPosition, toPosition)
            }

            override fun onRemoved(position: Int, count: Int) {
                // Without hints the rows go with the items.
                if (hints.isEmpty()) {
                    notifyItemRangeRemoved(position, count)
                    return
                }
                // Here items is the submitted list. Every row from the first removed position to
                // the end is refreshed so that shifted rows rebind: with 6 hints and 2 items left
                // after a removal at 2, rows 2 to 5 change.
                val size = maxOf(items.size, hints.size) - position
                notifyItemRangeChanged(position, size)
            }

        })
    }

    /**
     * This replaces any earlier listener; ListenerWrapper adapts the lambda to
     * OnMediaFileClickListener.
     */
    fun setOnItemClickListener(listener: (MediaFile) -> Unit) {
        this.listener = ListenerWrapper(listener)
    }

    private class ListenerWrapper(
        private val listener: (MediaFile) -> Unit
    ) : OnMediaFileClickListener {
        override fun onItemClick(mediaFile: MediaFile) {
            listener.invoke(mediaFile)
        }
    }

    private class MediaFileDiffCallback(
        private val oldList: List<MediaFile>,
        private val newList: List<MediaFile>
    ) : DiffUtil.Callback() {

        /**
         * An item with the same id but a different path counts as changed, so its row rebinds.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            return oldItem.dataPath == newItem.dataPath
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            return oldItem.id == newItem.id
        }

        override fun getNewListSize(): Int = newList.size

        override fun getOldListSize(): Int = oldList.size

    }

    inner class MediaFileViewHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {

        private val rootView: View = view
        private val binding: PreviewBinding = PreviewBinding.bind(view)

        @SuppressLint("SetTextI18n")
        fun bind() {
            // The item is looked up by absoluteAdapterPosition, not the bind argument. A missing
            // item, as on a hint-only row, clears the image.
            val mediaFile = items.getOrNull(absoluteAdapterPosition)
            if (mediaFile == null) {
                binding.previewImage.setImageBitmap(null)
            } else {
                val request = Glide.with(itemView)
                    .load(mediaFile.dataPath)
                    .dontAnimate()
                // The 4 dp corner radius is converted to pixels, and the rounding is applied after
                // the centre crop.
                val radius = itemView.context.dpToPx(4)
                request
                    .apply(
                        RequestOptions.bitmapTransform(
                            MultiTransformation(
                                CenterCrop(),
                                RoundedCorners(radius)
                            )
                        )
                    )
                    .into(binding.previewImage)
            }
            // The label shows only when a hint exists at this position; positions past the end of
            // the hint list hide it.
            if (hints.isNotEmpty() && hints.lastIndex >= absoluteAdapterPosition) {
                binding.durationText.visibility = View.VISIBLE
                binding.durationText.text = hints[absoluteAdapterPosition]
            } else {
                binding.durationText.visibility = View.GONE
            }
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Clicks on rows with no loaded item are ignored. Otherwise the position is stored as
            // selected and the listener, if one is set, is called.
            val item = items.getOrNull(absoluteAdapterPosition)
            if (item != null) {
                selectedIndex = absoluteAdapterPosition
                listener?.onItemClick(item)
            }
        }
    }

    interface OnMediaFileClickListener {
        fun onItemClick(mediaFile: MediaFile)
    }

}

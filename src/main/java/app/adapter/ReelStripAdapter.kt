/*
 * Shows a horizontal strip of template tiles, optionally preceded by a banner row at position 0
 * whose button fires onActionClick. setItems copies the list and pads it with placeholder entries
 * until its length is a multiple of three. bind hides the placeholder tiles, and onClick ignores
 * them. When the banner is on, itemAt, bind and onClick all shift positions by one.
 */
package app.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.RecyclerView
import app.model.VideoTemplateInfo
import app.ui.binding.AudioItemBinding
import app.ui.binding.SmartReelPromoBinding
import extensions.dpToPx
import extensions.inflaterFor
import com.bumptech.glide.Glide
import io.meltelor.R
import kotlin.math.roundToInt

class ReelStripAdapter(private val hasBanner: Boolean = false) :
    RecyclerView.Adapter<ReelStripAdapter.ReelViewHolder>() {

    private lateinit var context: Context
    private val items = mutableListOf<VideoTemplateInfo>()
    private val itemViewType = 1
    private val bannerViewType = 0
    private val spanCount = 3
    var onActionClick: () -> Unit = {}
        private set
    var onItemClick: ((VideoTemplateInfo) -> Unit)? = { _ -> }
    var showLocked: Boolean = false
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            val shouldNotify = field != value
            field = value
            if (shouldNotify) notifyDataSetChanged()
        }

    /**
     * The banner adds one row, so a banner strip with no items still shows the banner. For
     * example, 4 items padded to 6 give 7 rows with the banner and 6 without.
     */
    override fun getItemCount(): Int {
        if (items.isEmpty()) {
            return if (hasBanner) 1 else 0
        }
        return (items.size).let {
            if (hasBanner) it + 1 else it
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (hasBanner) {
            if (position == 0) bannerViewType else itemViewType
        } else {
            itemViewType
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReelViewHolder {
        context = parent.context

        // Same sizing as the home grid but with (3+1)*8 dp of spacing; for example, on a 1080 px
        // screen where dpToPx(32) is 96, (1080-96)/3.2 = 307.5 rounds to 308 px wide, and 308*16/9
        // rounds to 548 px high.
        val itemWidth = ((context.resources.displayMetrics.widthPixels -
                context.dpToPx((spanCount + 1) * 8)) / (spanCount + 0.2)).roundToInt()
        val itemHeight = (itemWidth * 16f / 9).roundToInt()

        val holder: ReelViewHolder
        if (viewType == bannerViewType) {
            val view = parent.inflaterFor()
                .inflate(R.layout.view_smart_reel_creator_banner, parent, false)
            holder = ReelViewHolder(view)
        } else if (viewType == itemViewType) {
            val view = parent.inflaterFor()
                .inflate(R.layout.view_video_template_item, parent, false)
            val params = view.layoutParams
            params.width = itemWidth
            params.height = itemHeight
            view.layoutParams = params
            holder = ReelViewHolder(view)
        } else {
            val view = parent.inflaterFor()
                .inflate(R.layout.view_video_template_item, parent, false)
            holder = ReelViewHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: ReelViewHolder, position: Int) {
        holder.bind()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<VideoTemplateInfo>) {
        this.items.clear()
        this.items.addAll(items)
        // Appends invisible placeholder items, as many as needed to reach a multiple of the span
        val fillerCount = (spanCount - items.size.mod(spanCount)).mod(spanCount)
        repeat(fillerCount) { index ->
            this.items.add(VideoTemplateInfo.create("$placeholderTag${"_${index}"}", "", 0))
        }
        notifyDataSetChanged()
    }

    /**
     * With the banner, position 0 gives null and position n gives items[n-1]; without it,
     * positions map directly. Out-of-range positions give null.
     */
    private fun itemAt(position: Int): VideoTemplateInfo? {
        if (hasBanner) {
            if (position < 1) return null
            val index = position - 1
            return if (index < items.size) items[index] else null
        } else {
            if (position < 0) return null
            return if (position < items.size) items[position] else null
        }
    }

    inner class ReelViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        private var item: VideoTemplateInfo? = null

        private val outlineProvider: ReelOutlineProvider by lazy {
            ReelOutlineProvider(
                this@ReelStripAdapter
            )
        }

        fun bind() {
            if (hasBanner && bindingAdapterPosition == 0) {
                val b = SmartReelPromoBinding.bind(itemView)
                b.tryNowButton.setOnClickListener { onActionClick.invoke() }
            } else {
                val b = AudioItemBinding.bind(itemView)
                b.root.outlineProvider = outlineProvider
                b.root.clipToOutline = true
                val item = itemAt(bindingAdapterPosition) ?: return
                this.item = item
                // Any id containing the tag is treated as a placeholder and left invisible, so it
                // still takes up its slot in the strip.
                if (item.id.contains(placeholderTag)) {
                    itemView.visibility = View.INVISIBLE
                } else {
                    itemView.visibility = View.VISIBLE
                    b.tvTitle.text = context.resources.getQuantityString(
                        io.meltelor.create.R.plurals.n_files, item.segmentsCount, item.segmentsCount
                    )
                    b.ivLocked.visibility =
                        if (item.premium && !showLocked) View.VISIBLE else View.GONE
                    Glide.with(b.ivPreview).load(item.thumbnailUrl).into(b.ivPreview)
                }
            }

            // The listener is attached to every row, including the banner and placeholders;
            // onClick filters those out.
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // On a banner strip, position 0 gives index -1, which fails the range check, so a tap
            // on the banner's own row does nothing here.
            val index = if (hasBanner) bindingAdapterPosition - 1 else bindingAdapterPosition
            val item = if (index in items.indices) items[index] else return
            if (item.id.contains(placeholderTag)) return

            onItemClick?.invoke(item)
        }
    }

    /**
     * Rounds each tile to 4 dp corners, using the adapter's context, which is set once the first
     * holder has been created.
     */
    class ReelOutlineProvider(private val adapter: ReelStripAdapter) : ViewOutlineProvider() {
        @SuppressLint("NewApi")
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(
                0, 0, view.width, view.height, adapter.context.dpToPx(4).toFloat()
            )
        }
    }

    companion object {
        private val placeholderTag = "space_holder"
    }
}

/*
 * Lays out a vertical home feed: rows 0 and 1 are horizontal carousels, row 2 is a section header,
 * and each later row shows one template from the full list. setItems stores the full list and
 * derives two lists of at most ten items, one ordered by descending created value and one by
 * descending use count. The carousel holders hand these lists to a new ReelStripAdapter on every
 * bind. Rows map to templates by subtracting a fixed offset of three. Tile clicks from the grid
 * and the carousels all go out through onItemClick, while each carousel's see-all button reports a
 * FeedType through onTemplateClick.
 */
package app.adapter

import accounts.FeedType
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.VideoTemplateInfo
import app.ui.binding.AudioItemBinding
import binding.HomeSectionBinding
import binding.SeeAllBinding
import extensions.dpToPx
import extensions.inflaterFor
import com.bumptech.glide.Glide
import io.meltelor.create.R
import kotlin.math.min
import kotlin.math.roundToInt

class HomeFeedAdapter :
    RecyclerView.Adapter<HomeFeedAdapter.FeedViewHolder>() {

    /**
     * Set in onCreateViewHolder and read later by binds and by FeedOutlineProvider, so it must not
     * be touched before the first holder is created; a lateinit read before assignment throws.
     */
    private lateinit var context: Context
    private val allItems = mutableListOf<VideoTemplateInfo>()
    private val recentItems = mutableListOf<VideoTemplateInfo>()
    private val popularItems = mutableListOf<VideoTemplateInfo>()
    private val firstSectionViewType = 1
    private val secondSectionViewType = 2
    private val headerViewType = 0
    private val videoViewType = 3
    /**
     * Counts the three fixed rows (two carousels and a header) ahead of the templates;
     * getItemCount, itemAt and onClick all rely on it matching the positions that getItemViewType
     * treats specially.
     */
    private val itemOffset = 3
    private val itemSpan = 3
    var onTemplateClick: ((FeedType) -> Unit)? = { _ -> }
    var onItemClick: ((VideoTemplateInfo) -> Unit)? = { _ -> }
    var showLocked: Boolean = false
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            // Notifies only on a real change, so assigning the same value again does not rebind
            // every row.
            val shouldNotify = field != value
            field = value
            if (shouldNotify) notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        // With no templates the feed is empty, with no carousels or header either; otherwise, for
        // example, 20 templates give 23 rows.
        return if (allItems.isEmpty()) 0 else allItems.size + itemOffset
    }

    /**
     * The view type depends only on position, so the first three rows are fixed layouts whatever
     * the data holds.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> firstSectionViewType
            1 -> secondSectionViewType
            2 -> headerViewType
            else -> videoViewType
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        context = parent.context

        // Subtracts (3+1)*6 dp of spacing and divides by 3.2 so a little over three tiles fit
        // across; for example, on a 1080 px screen where dpToPx(24) is 72, (1080-72)/3.2 = 315 px
        // wide, and 315*16/9 gives 560 px high.
        val itemWidth = ((context.resources.displayMetrics.widthPixels -
                context.dpToPx((itemSpan + 1) * 6)) / (itemSpan + 0.2)).roundToInt()
        val itemHeight = (itemWidth * 16f / 9).roundToInt()

        val holder = when (viewType) {
            firstSectionViewType, secondSectionViewType -> {
                val view = parent.inflaterFor()
                    .inflate(R.layout.view_section, parent, false)
                CarouselViewHolder(view)
            }

            headerViewType -> {
                val view = parent.inflaterFor()
                    .inflate(R.layout.view_section_header, parent, false)
                SectionHeaderViewHolder(view)
            }

            videoViewType -> {
                val view = parent.inflaterFor()
                    .inflate(io.meltelor.R.layout.view_video_template_item, parent, false)
                val params = view.layoutParams
                params.width = itemWidth
                params.height = itemHeight
                view.layoutParams = params
                VideoItemViewHolder(view)
            }

            else -> {
                val view = parent.inflaterFor()
                    .inflate(io.meltelor.R.layout.view_video_template_item, parent, false)
                VideoItemViewHolder(view)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: HomeFeedAdapter.FeedViewHolder, position: Int) {
        holder.bind()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<VideoTemplateInfo>) {
        // An empty list is ignored, so the previous feed stays on screen and this method cannot
        // clear it.
        if (items.isEmpty()) return
        allItems.clear()
        allItems.addAll(items)
        // Each carousel shows at most 10 items
        val size = min(items.size, 10)
        recentItems.clear()
        // sortedWith returns a new sorted list, so allItems keeps the caller's order for the grid
        // rows.
        recentItems.addAll(items.sortedWith(DescendingByCreatedComparator()).subList(0, size))
        popularItems.clear()
        popularItems.addAll(items.sortedWith(DescendingByUseCountComparator()).subList(0, size))
        notifyDataSetChanged()
    }

    /**
     * Turns an adapter position into a template, e.g. position 3 gives allItems[0]; the three
     * fixed rows and positions past the end give null.
     */
    private fun itemAt(position: Int): VideoTemplateInfo? {
        if (position < itemOffset) return null
        val index = position - itemOffset
        return if (index < allItems.size) allItems[index] else null
    }

    abstract inner class FeedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Built lazily on the first bind, one per holder; it reads the adapter's context only when
         * the outline is computed.
         */
        protected val outlineProvider: FeedOutlineProvider by lazy {
            FeedOutlineProvider(
                this@HomeFeedAdapter
            )
        }

        abstract fun bind()
    }

    class FeedOutlineProvider(private val adapter: HomeFeedAdapter) : ViewOutlineProvider() {
        @SuppressLint("NewApi")
        override fun getOutline(view: View, outline: Outline) {
            // Clips each tile to a rectangle the size of the view with 4 dp rounded corners.
            outline.setRoundRect(
                0, 0, view.width, view.height, adapter.context.dpToPx(4).toFloat()
            )
        }
    }

    inner class VideoItemViewHolder(view: View) : FeedViewHolder(view), View.OnClickListener {

        private var item: VideoTemplateInfo? = null

        override fun bind() {
            val b = AudioItemBinding.bind(itemView)
            // The rounded outline is applied before the item lookup, so a tile is clipped even
            // when no item is found.
            b.root.outlineProvider = outlineProvider
            b.root.clipToOutline = true
            // When the position has no template, bind returns early and the view keeps whatever it
            // showed before.
            val item = itemAt(absoluteAdapterPosition) ?: return
            this.item = item

            itemView.visibility = View.VISIBLE
            // The tile's text shows the segment count through a plural resource, not a title.
            b.tvTitle.text = context.resources.getQuantityString(
                R.plurals.n_files, item.segmentsCount, item.segmentsCount
            )
            // The lock badge appears only for premium templates while showLocked is false.
            b.ivLocked.visibility = if (item.premium && !showLocked) View.VISIBLE else View.GONE
            Glide.with(b.ivPreview).load(item.thumbnailUrl).into(b.ivPreview)
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Maps the clicked row back to the full list by subtracting the offset, e.g. position
            // 5 gives allItems[2].
            val item = allItems[absoluteAdapterPosition - itemOffset]
            onItemClick?.invoke(item)
        }
    }

    inner class SectionHeaderViewHolder(view: View) : FeedViewHolder(view) {

        override fun bind() {
            // Only row 2 is a header; it gets its label and has its see-all button hidden.
            if (absoluteAdapterPosition == 2) {
                val b = SeeAllBinding.bind(itemView)
                b.tvSeeAll.setText(io.meltelor.R.string.all)
                b.btnSeeAll.visibility = View.GONE
            }
        }
    }

    inner class CarouselViewHolder(view: View) : FeedViewHolder(view) {

        override fun bind() {
            // Each bind creates a new strip adapter with no banner and copies the current
            // showLocked. A later showLocked change reaches a carousel only through the outer
            // notifyDataSetChanged, which rebinds these rows.
            when (absoluteAdapterPosition) {
                0 -> {
                    val b = HomeSectionBinding.bind(itemView)
                    val carouselItemAdapter = ReelStripAdapter()
                    carouselItemAdapter.showLocked = showLocked
                    carouselItemAdapter.setItems(recentItems)
                    b.itemsList.adapter = carouselItemAdapter
                    b.itemsList.layoutManager = LinearLayoutManager(
                        itemView.context, LinearLayoutManager.HORIZONTAL, false
                    )
                    b.sectionNameText.setText(io.meltelor.R.string.recent)
                    // The outer onItemClick is read at click time, so reassigning it later still
                    // reaches clicks from existing carousels.
                    carouselItemAdapter.onItemClick = {
                        onItemClick?.invoke(it)
                    }
                    b.seeAllButton.setOnClickListener {
                        onTemplateClick?.invoke(FeedType.RecentFeed)
                    }
                }

                1 -> {
                    val b = HomeSectionBinding.bind(itemView)
                    val carouselItemAdapter = ReelStripAdapter()
                    carouselItemAdapter.showLocked = showLocked
                    carouselItemAdapter.setItems(popularItems)
                    b.itemsList.adapter = carouselItemAdapter
                    b.itemsList.layoutManager = LinearLayoutManager(
                        itemView.context, LinearLayoutManager.HORIZONTAL, false
                    )
                    b.sectionNameText.setText(io.meltelor.R.string.popular)
                    carouselItemAdapter.onItemClick = {
                        onItemClick?.invoke(it)
                    }
                    b.seeAllButton.setOnClickListener {
                        onTemplateClick?.invoke(FeedType.PopularFeed)
                    }
                }
            }
        }
    }

    /**
     * Passing b before a reverses the natural order, so larger created values come first;
     * sortedWith is stable, so ties keep their input order.
     */
    class DescendingByCreatedComparator : Comparator<VideoTemplateInfo> {
        override fun compare(a: VideoTemplateInfo, b: VideoTemplateInfo): Int {
            return compareValues(b.created, a.created)
        }
    }

    /**
     * Reversed arguments put the highest use counts first; ties keep their input order.
     */
    class DescendingByUseCountComparator : Comparator<VideoTemplateInfo> {
        override fun compare(a: VideoTemplateInfo, b: VideoTemplateInfo): Int {
            return compareValues(b.useCount, a.useCount)
        }
    }
}

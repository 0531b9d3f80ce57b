/*
 * Shows the templates of one TemplateSection at a time, and the section's subtype decides the item
 * count, the view type and which list is read. onCreateViewHolder sizes each inflated view from
 * the screen width according to its view type. bindItem fills the preview, title, lock and
 * dev-state badges and loads the image with Glide. onClick looks up the item at the same position
 * and calls the callback for that subtype. setSection and setShowLockedItems both trigger a full
 * rebind. context is assigned in onCreateViewHolder, and bindItem and RoundedOutlineProvider read
 * it afterwards.
 */
package app.templates

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.model.TemplateBundle
import app.model.TemplateInfo
import app.model.VideoTemplateInfo
import extensions.dpToPx
import extensions.inflaterFor
import binding.PreviewItemBinding as BundleItemBinding
import binding.PreviewItemBinding
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayoutManager
import io.meltelor.create.CreatorManager
import io.meltelor.create.R
import kotlin.math.roundToInt

class SectionAdapter2 : RecyclerView.Adapter<SectionAdapter2.SectionViewHolder>() {
    private lateinit var context: Context
    private var section: TemplateSection? = null
    /**
     * View-type ids returned by getItemViewType; 0 (no section or an unknown subtype) falls to the
     * else branch of onCreateViewHolder.
     */
    private val templateViewType = 1
    private val storyViewType = 2
    private val bundleViewType = 3
    private val templateColumnCount = 3
    private val fallbackColumnCount = 3
    private val bundleColumnCount = 2
    /**
     * Height-per-width factors: for example 16/9 makes a 308 px wide template item about 548 px
     * tall, and 5/4 gives 1.25 times the width.
     */
    private val templateAspectRatio = 16f / 9f
    private val portraitAspectRatio = 5f / 4f
    private val squareAspectRatio = 1f
    private val bundleAspectRatio = 1f

    var showLockedItems: Boolean = false
        private set

    /**
     * The callbacks default to empty lambdas, so clicks do nothing until a setter replaces them; a
     * setter may also set them to null, which the ?.invoke calls tolerate.
     */
    var onTemplateClick: ((item: TemplateInfo) -> Unit)? = {}
        private set

    var onFileClick: ((item: VideoTemplateInfo) -> Unit)? = {}
        private set

    var onBundleClick: ((item: TemplateBundle) -> Unit)? = {}
        private set

    /**
     * Queried on every bind, so a change in CreatorManager's readiness shows up only when rows are
     * rebound.
     */
    private fun isFeatureEnabled(): Boolean {
        return CreatorManager.getInstance().isReady()
    }

    override fun getItemCount(): Int {
        // With no section set the list is empty. A BundleSection must carry a non-null templates
        // list, or the !! throws.
        val section = section ?: return 0
        return when (section) {
            is TemplateSection.StoriesSection -> section.templates.size
            is TemplateSection.PostTemplatesSection -> section.templates.size
            is TemplateSection.ReelsSection -> section.videoTemplates.size
            is TemplateSection.BundleSection -> section.templates!!.size
            else -> 0
        }
    }

    /**
     * The type depends only on the section, so every row shares one type. StoriesSection and
     * ReelsSection both use templateViewType, while PostTemplatesSection uses storyViewType.
     */
    override fun getItemViewType(position: Int): Int = when (section) {
        is TemplateSection.StoriesSection -> templateViewType
        is TemplateSection.PostTemplatesSection -> storyViewType
        is TemplateSection.ReelsSection -> templateViewType
        is TemplateSection.BundleSection -> bundleViewType
        else -> 0
    }

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        holder.bindItem()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        context = parent.context
        // All sizes derive from the full screen width, not from the parent's measured width.
        val viewGroupWidth = context.resources.displayMetrics.widthPixels
        val itemWidth: Int
        val itemHeight: Int
        val view: View
        val layoutParams: ViewGroup.LayoutParams

        return when (viewType) {
            templateViewType -> {
                // For a 1080 px screen, and if dpToPx(32) gives 96 px, the width is (1080 - 96) /
                // 3.2 = 307.5, which rounds to 308. Dividing by 3.2 rather than 3 makes each item
                // narrower than a third of the remaining width.
                itemWidth = ((viewGroupWidth - context.dpToPx((templateColumnCount + 1) * 8)) / (templateColumnCount + 0.2)).roundToInt()
                itemHeight = (itemWidth * templateAspectRatio).roundToInt()

                view = parent.inflaterFor().inflate(R.layout.view_adapter_section_template_item, parent, false)

                // Inflating with a parent and attachToRoot false gives the view params generated
                // by that parent; this branch throws if there are none.
                layoutParams = view.layoutParams ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
                layoutParams.width = itemWidth
                layoutParams.height = itemHeight
                view.layoutParams = layoutParams

                SectionViewHolder(view)
            }
            storyViewType -> {
                // For a 1080 px screen these give a width of 324, a height of 540 and a cap of
                // 648. bindItem later recomputes the height and cap from the width.
                val width = (.3 * viewGroupWidth).toInt()
                val height = (.5 * viewGroupWidth).toInt()
                val maxHeight = (0.6 * viewGroupWidth).toInt()

                view = parent.inflaterFor().inflate(R.layout.view_adapter_section_template_item, parent, false)

                layoutParams = view.layoutParams ?: throw NullPointerException("null cannot be cast to non-null type com.google.android.flexbox.FlexboxLayoutManager.LayoutParams")
                // This cast requires the RecyclerView to use a FlexboxLayoutManager, or it throws
                // ClassCastException.
                val flexLayoutParams = layoutParams as FlexboxLayoutManager.LayoutParams
                // flexGrow 1 lets the item stretch along its flex line, but maxWidth equal to
                // width stops it from growing wider.
                flexLayoutParams.flexGrow = 1f
                flexLayoutParams.alignSelf = 0
                flexLayoutParams.maxWidth = width
                flexLayoutParams.width = width
                
                flexLayoutParams.height = height
                flexLayoutParams.maxHeight = maxHeight

                view.layoutParams = flexLayoutParams

                SectionViewHolder(view)
            }
            bundleViewType -> {
                // Two square columns: for a 1080 px screen, if dpToPx(24) gives 72 px, the width
                // is (1080 - 72) / 2.2 ≈ 458.2, so the item is 458 × 458.
                itemWidth = ((viewGroupWidth - context.dpToPx((bundleColumnCount + 1) * 8)) / (bundleColumnCount + 0.2)).roundToInt()
                itemHeight = (itemWidth * bundleAspectRatio).roundToInt()

                view = parent.inflaterFor().inflate(R.layout.view_adapter_section_bundle_item, parent, false)

                layoutParams = view.layoutParams ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
                layoutParams.width = itemWidth
                layoutParams.height = itemHeight
                view.layoutParams = layoutParams

                SectionViewHolder(view)
            }
            else -> {
                // Reached only for view type 0. This branch divides by 3.6, so the items are
                // narrower than the template ones, and their height is 1.25 times the width.
                itemWidth = ((viewGroupWidth - context.dpToPx((fallbackColumnCount + 1) * 8)) / (fallbackColumnCount + 0.6)).roundToInt()
                itemHeight = (itemWidth * portraitAspectRatio).roundToInt()

                view = parent.inflaterFor().inflate(R.layout.view_adapter_section_template_item, parent, false)

                layoutParams = view.layoutParams ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
                layoutParams.width = itemWidth
                layoutParams.height = itemHeight
                view.layoutParams = layoutParams

                SectionViewHolder(view)
            }
        }
    }

    fun setOnBundleClick(block: ((item: TemplateBundle) -> Unit)?) {
        onBundleClick = block
    }

    /**
     * Replaces the whole section and rebinds everything, with no diffing against the previous one.
     */
    fun setSection(section: TemplateSection) {
        this.section = section
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setShowLockedItems(showLockedItems: Boolean) {
        // Notifies only on an actual change, because the lock badge in every row depends on this
        // flag.
        val shouldNotify = this.showLockedItems != showLockedItems
        this.showLockedItems = showLockedItems
        if (shouldNotify) notifyDataSetChanged()
    }

    fun setOnTemplateClick(block: ((item: TemplateInfo) -> Unit)?) {
        onTemplateClick = block
    }

    fun setOnFileClick(block: ((item: VideoTemplateInfo) -> Unit)?) {
        onFileClick = block
    }

    inner class SectionViewHolder(
        view: View,
    ) : RecyclerView.ViewHolder(view), View.OnClickListener {
        /**
         * One provider per holder, created on first use and shared by every later bind of that
         * holder.
         */
        private val outlineProvider: ViewOutlineProvider by lazy {
            RoundedOutlineProvider(this@SectionAdapter2)
        }

        fun bindItem() {
            val section = section
            // Positions come from absoluteAdapterPosition rather than the position argument of
            // onBindViewHolder.
            val target = when (section) {
                is TemplateSection.PostTemplatesSection -> {
                    val item = section.templates[absoluteAdapterPosition]

                    val layoutParams = itemView.layoutParams as FlexboxLayoutManager.LayoutParams
                    // The width is the one set in onCreateViewHolder (30% of the screen). With 324
                    // px, "ig_post" gives a height of 324 and "ig_post_portrait" gives 405.
                    val currentWidth = layoutParams.width
                    // Size is 1x width. Height should be 1.25x width for portrait.
                    val baseWidth = currentWidth
                    val aspectRatio = when (item.type) {
                        "ig_post" -> squareAspectRatio
                        "ig_post_portrait" -> portraitAspectRatio
                        else -> squareAspectRatio
                    }
                    val newHeight = (baseWidth * aspectRatio).roundToInt()
                    layoutParams.height = newHeight
                    // Setting maxHeight to the new height replaces the 60% cap set at creation, so
                    // the height stays fixed.
                    layoutParams.maxHeight = layoutParams.height
                    itemView.layoutParams = layoutParams

                    val binding = PreviewItemBinding.bind(itemView)
                    val constraintParams = binding.ivPreview.layoutParams as? ConstraintLayout.LayoutParams
                    // A ConstraintLayout ratio string: "W" means the width is derived from the
                    // height. "ig_stories" gets a 9:16 image, although its container falls to the
                    // square height above.
                    constraintParams?.dimensionRatio = when (item.type) {
                        "ig_post" -> "W,1:1"
                        "ig_post_portrait" -> "W,4:5"
                        "ig_stories" -> "W,9:16"
                        else -> "W,1:1"
                    }
                    binding.ivPreview.layoutParams = constraintParams

                    binding.root.outlineProvider = outlineProvider
                    binding.root.clipToOutline = true
                    itemView.visibility = View.VISIBLE

                    binding.tvTitle.text = item.id
                    // The lock badge shows only for premium items, and only while showLockedItems
                    // is false.
                    binding.ivLocked.visibility = if (item.premium && !showLockedItems) View.VISIBLE else View.GONE
                    // The title and publish state appear only while CreatorManager reports ready.
                    binding.tvTitle.visibility = if (isFeatureEnabled()) View.VISIBLE else View.GONE
                    binding.tvDevState.visibility = if (isFeatureEnabled()) View.VISIBLE else View.GONE
                    binding.tvDevState.text = if (item.published) "Published" else "Not Published"

                    Glide
                        .with(binding.ivPreview)
                        .load(item.previewUrl)
                        .into(binding.ivPreview)
                }
                is TemplateSection.StoriesSection -> {
                    val binding = PreviewItemBinding.bind(itemView)
                    binding.root.outlineProvider = outlineProvider
                    binding.root.clipToOutline = true
                    val item = section.templates[absoluteAdapterPosition]

                    itemView.visibility = View.VISIBLE
                    binding.tvTitle.text = item.id
                    binding.ivLocked.visibility = if (item.premium && !showLockedItems) View.VISIBLE else View.GONE
                    binding.tvTitle.visibility = if (isFeatureEnabled()) View.VISIBLE else View.GONE
                    binding.tvDevState.visibility = if (isFeatureEnabled()) View.VISIBLE else View.GONE
                    binding.tvDevState.text = if (item.published) "Published" else "Not Published"
                    Glide
                        .with(binding.ivPreview)
                        .load(item.previewUrl)
                        .into(binding.ivPreview)
                }
                is TemplateSection.ReelsSection -> {
                    val binding = PreviewItemBinding.bind(itemView)
                    binding.root.outlineProvider = outlineProvider
                    binding.root.clipToOutline = true
                    val item = section.videoTemplates[absoluteAdapterPosition]
                    itemView.visibility = View.VISIBLE
                    // Shows the segment count through a plurals resource, with the count as both
                    // the quantity and the format argument.
                    binding.tvTitle.text = context.resources.getQuantityString(R.plurals.n_files, item.segmentsCount, item.segmentsCount)
                    binding.ivLocked.visibility = if (item.premium && !showLockedItems) View.VISIBLE else View.GONE
                    binding.tvDevState.visibility = if (isFeatureEnabled()) View.VISIBLE else View.GONE
                    Glide
                        .with(binding.ivPreview)
                        .load(item.thumbnailUrl)
                        .into(binding.ivPreview)
                }
                is TemplateSection.BundleSection -> {
                    val binding = BundleItemBinding.bind(itemView)
                    binding.root.outlineProvider = outlineProvider
                    binding.root.clipToOutline = true
                    // BundleSection again requires a non-null templates list.
                    val item = section.templates!![absoluteAdapterPosition]
                    itemView.visibility = View.VISIBLE
                    binding.tvTitle.text = item.name
                    binding.tvTitle.visibility = if (isFeatureEnabled()) View.VISIBLE else View.GONE
                    binding.ivLocked.visibility = View.GONE
                    // An empty coverUrl falls back to the first entry's preview, so the list must
                    // then hold at least one entry.
                    val previewUrl = item.coverUrl.ifEmpty { item.list[0].previewUrl }
                    Glide
                        .with(binding.ivPreview)
                        .load(previewUrl)
                        .into(binding.ivPreview)
                }
                else -> null
            }

            // target is Unit for the four known subtypes and null otherwise, so only recognized
            // sections get a click listener.
            target ?: return

            itemView.setOnClickListener(this@SectionViewHolder)
        }

        override fun onClick(v: View) {

            if (absoluteAdapterPosition == RecyclerView.NO_POSITION) return
            // section is a mutable property of the adapter, so it cannot be smart-cast; each
            // branch casts explicitly. The section is read at click time, not the one that was
            // bound.
            when (section) {
                is TemplateSection.StoriesSection -> {
                    val item = (section as TemplateSection.StoriesSection).templates[absoluteAdapterPosition]
                    onTemplateClick?.invoke(item)
                }
                is TemplateSection.PostTemplatesSection -> {
                    val item = (section as TemplateSection.PostTemplatesSection).templates[absoluteAdapterPosition]
                    onTemplateClick?.invoke(item)
                }
                is TemplateSection.ReelsSection -> {
                    val item = (section as TemplateSection.ReelsSection).videoTemplates[absoluteAdapterPosition]
                    onFileClick?.invoke(item)
                }
                is TemplateSection.BundleSection -> {
                    val item = (section as TemplateSection.BundleSection).templates!![absoluteAdapterPosition]
                    onBundleClick?.invoke(item)
                }
                else -> {}
            }
        }

        /**
         * Clips to a rectangle covering the view's full bounds, with corner radius dpToPx(4). It
         * reads adapter.context, which onCreateViewHolder has already set before any holder
         * exists.
         */
        inner class RoundedOutlineProvider(private val adapter: SectionAdapter2) : ViewOutlineProvider() {
            @SuppressLint("NewApi")
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, adapter.context.dpToPx(4).toFloat())
            }
        }
    }
}

/*
 * Shows one template section as a row of fixed-size preview cards, one card per template, reel or
 * bundle in the current section. setSection stores the section, and from it the adapter picks the
 * item count, the view type and the card layout. onCreateViewHolder sizes each card from the
 * screen width. bind then fills the card from the item at the holder's position and rounds its
 * corners. Clicks go to one of three listener lambdas, chosen by section kind, and setLocked
 * controls whether premium cards show a lock icon.
 */
package app.templates

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import extensions.dpToPx
import extensions.inflaterFor
import app.model.TemplateBundle
import app.model.TemplateInfo
import app.model.VideoTemplateInfo
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import binding.PreviewItemBinding as BundleItemBinding
import binding.PreviewItemBinding
import com.bumptech.glide.Glide
import io.meltelor.create.CreatorManager
import io.meltelor.create.R
import kotlin.math.roundToInt

internal class SectionAdapter : RecyclerView.Adapter<SectionAdapter.SectionViewHolder>() {

    /**
     * Each holder reads the adapter's current section when it binds or is clicked, not when it is
     * created, so a section swapped in by setSection takes effect on the next bind.
     */
    inner class SectionViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        /**
         * Created lazily once per holder; getOutline reads the view's size each time it runs, so
         * the 4dp rounded clip follows later changes to the card's width.
         */
        private val outlineProvider by lazy {
            object : ViewOutlineProvider() {
                @SuppressLint("NewApi")
                override fun getOutline(view: View, outline: Outline) {
                    val w = view.width
                    val h = view.height
                    outline.setRoundRect(0, 0, w, h, context.dpToPx(4).toFloat())
                }
            }
        }

        fun bind() {
            // The mutable property is copied to a local so the when branches below can smart-cast
            // it to each section subtype.
            val section = section
            val target = when (section) {
                is TemplateSection.PostTemplatesSection -> {
                    // For post cards the width is recalculated from the height created in
                    // onCreateViewHolder. With a height of 346px, "ig_post" (ratio 1) gives a
                    // width of 346, and "ig_post_portrait" (ratio 1.25) gives 346 / 1.25 = 276.8,
                    // rounded to 277.
                    val template = section.templates!![absoluteAdapterPosition]
                    val lps = itemView.layoutParams
                    lps.width = (lps.height.toFloat() / when (template.type) {
                        "ig_post" -> postRatio
                        "ig_post_portrait" -> altRatio
                        else -> postRatio
                    }).roundToInt()
                    itemView.layoutParams = lps
                    // The preview keeps its shape through the dimension ratio: square for plain
                    // posts, 4:5 for portrait ones. Unknown types fall back to square.
                    val bnd = PreviewItemBinding.bind(itemView)
                    (bnd.ivPreview.layoutParams as? ConstraintLayout.LayoutParams)?.also { lp ->
                        lp.dimensionRatio = when (template.type) {
                            "ig_post" -> "W,1:1"
                            "ig_post_portrait" -> "W,4:5"
                            else -> "W,1:1"
                        }
                    }.also { bnd.ivPreview.layoutParams = it }
                    bnd.root.apply {
                        outlineProvider = this@SectionViewHolder.outlineProvider
                        clipToOutline = true
                    }
                    itemView.isVisible = true
                    bnd.tvTitle.text = template.id
                    // The lock icon shows only for premium templates, and only while the adapter
                    // is not locked.
                    bnd.ivLocked.isVisible = template.premium && !locked
                    // The title and the publish-state label show only while CreatorManager reports
                    // ready. This is checked on every bind, so a change appears only after the
                    // items are bound again.
                    bnd.tvTitle.isVisible = isPublishingEnabled()
                    bnd.tvDevState.isVisible = isPublishingEnabled()
                    bnd.tvDevState.text = if (template.published) "Published" else "Not Published"
                    Glide.with(bnd.ivPreview)
                        .load(template.previewUrl)
                        .into(bnd.ivPreview)
                }
                is TemplateSection.StoriesSection -> {
                    val bnd = PreviewItemBinding.bind(itemView)
                    bnd.root.apply {
                        outlineProvider = this@SectionViewHolder.outlineProvider
                        clipToOutline = true
                    }
                    val template = section.templates!![absoluteAdapterPosition]
                    itemView.isVisible = true
                    bnd.tvTitle.text = template.id
                    bnd.ivLocked.isVisible = template.premium && !locked
                    bnd.tvTitle.isVisible = isPublishingEnabled()
                    bnd.tvDevState.isVisible = isPublishingEnabled()
                    bnd.tvDevState.text = if (template.published) "Published" else "Not Published"
                    Glide.with(bnd.ivPreview)
                        .load(template.previewUrl)
                        .into(bnd.ivPreview)
                }
                is TemplateSection.ReelsSection -> {
                    val bnd = PreviewItemBinding.bind(itemView)
                    bnd.root.apply {
                        outlineProvider = this@SectionViewHolder.outlineProvider
                        clipToOutline = true
                    }
                    val template = section.videoTemplates[absoluteAdapterPosition]
                    itemView.isVisible = true
                    // Reel cards show a plural "n files" label built from the segment count
                    // instead of an id, and this needs the context set in onCreateViewHolder.
                    bnd.tvTitle.setText(
                        context.resources.getQuantityString(R.plurals.n_files,
                            template.segmentsCount, template.segmentsCount)
                    )
                    bnd.ivLocked.isVisible = template.premium && !locked
                    bnd.tvDevState.isVisible = isPublishingEnabled()
                    Glide.with(bnd.ivPreview)
                        .load(template.thumbnailUrl)
                        .into(bnd.ivPreview)
                }
                is TemplateSection.BundleSection -> {
                    // BundleItemBinding is an import alias of PreviewItemBinding, so the bundle
                    // layout is read through the same tvTitle, ivLocked and ivPreview fields.
                    val bnd = BundleItemBinding.bind(itemView)
                    bnd.root.apply {
                        outlineProvider = this@SectionViewHolder.outlineProvider
                        clipToOutline = true
                    }
                    val template = section.templates!![absoluteAdapterPosition]
                    itemView.isVisible = true
                    bnd.tvTitle.text = template.name
                    bnd.tvTitle.isVisible = isPublishingEnabled()
                    bnd.ivLocked.isVisible = false
                    // Bundles without a cover show the first template's preview
                    val url = template.coverUrl.ifEmpty { template.list[0].previewUrl }
                    Glide.with(bnd.ivPreview)
                        .load(url)
                        .into(bnd.ivPreview)
                }
                else -> null
            } ?: return
            // This is reached only when one of the four section kinds matched. For any other
            // section, target is null and bind returns before a click listener is set.
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // A holder with no adapter position, such as one being removed, is ignored rather than
            // used to index the list.
            if (absoluteAdapterPosition == RecyclerView.NO_POSITION) return
            when (val section = section) {
                is TemplateSection.PostTemplatesSection -> {
                    // Posts and stories both report a TemplateInfo through itemClickListener.
                    // Reels use fileClickListener and bundles use bundleClickListener.
                    val item = section.templates[absoluteAdapterPosition]
                    itemClickListener?.invoke(item)
                }
                is TemplateSection.StoriesSection -> {
                    val item = section.templates[absoluteAdapterPosition]
                    itemClickListener?.invoke(item)
                }
                is TemplateSection.ReelsSection -> {
                    val item = section.videoTemplates[absoluteAdapterPosition]
                    fileClickListener?.invoke(item)
                }
                is TemplateSection.BundleSection -> {
                    val item = section.templates!![absoluteAdapterPosition]
                    bundleClickListener?.invoke(item)
                }
                else -> {}
            }
        }
    }

    /**
     * Zero is left for unknown sections, which get an unsized template card in onCreateViewHolder.
     */
    private val templateViewType = 1
    private val altTemplateViewType = 2
    private val bundleViewType = 3

    /**
     * Column counts used to divide the screen width. Each type also shows part of the next card.
     */
    private val templateColumns = 3
    private val altTemplateColumns = 3
    private val bundleColumns = 2

    /**
     * Height-to-width factors: stories and reels are 16:9 tall, post cards are 5:4 tall, and
     * bundles are square.
     */
    private val templateRatio = 16f / 9f
    private val altRatio = 5f / 4
    private val postRatio = 1f
    private val bundleRatio = 1f

    private var section: TemplateSection? = null

    /**
     * This is set in onCreateViewHolder, so bind and the outline provider can use it only after a
     * holder has been created.
     */
    private lateinit var context: Context

    private var locked = false

    /**
     * These start as no-op lambdas, so a click before any setter runs does nothing.
     */
    private var itemClickListener: ((TemplateInfo) -> Unit) = {}
    private var fileClickListener: ((VideoTemplateInfo) -> Unit) = {}
    private var bundleClickListener: ((TemplateBundle) -> Unit) = {}

    override fun getItemCount(): Int {
        // With no section set, the list is empty.
        val section = section ?: return 0
        return when (section) {
            is TemplateSection.StoriesSection -> section.templates.size
            is TemplateSection.PostTemplatesSection -> section.templates.size
            is TemplateSection.ReelsSection -> section.videoTemplates.size
            is TemplateSection.BundleSection -> section.templates!!.size
            else -> 0
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The view type depends only on the section kind, so every item in a section gets the same
        // card size. Stories and reels share the 16:9 type.
        return when (section) {
            is TemplateSection.StoriesSection -> templateViewType
            is TemplateSection.PostTemplatesSection -> altTemplateViewType
            is TemplateSection.ReelsSection -> templateViewType
            is TemplateSection.BundleSection -> bundleViewType
            else -> 0
        }
    }

    fun getBundleClickListener() = bundleClickListener

    fun isLocked() = locked

    fun getItemClickListener() = itemClickListener

    fun getFileClickListener() = fileClickListener

    /**
     * Read from the singleton on each call, with no caching.
     */
    private fun isPublishingEnabled() = CreatorManager.getInstance().isReady()

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        // Stores the parent's context for later use in bind.
        val context = parent.context.also { this.context = it }
        val metrics = context.resources.displayMetrics
        // Item width fits the column count plus a fraction of the next item
        return if (viewType == templateViewType) {
            // Subtracts (columns + 1) × 8dp of gaps and divides by 3.2 cards. For example, with
            // 1080px of width and dpToPx(32) returning 84, the width is (1080 − 84) / 3.2 =
            // 311.25, rounded to 311, and the height is 311 × 16/9 ≈ 553.
            val w = ((metrics.widthPixels - context.dpToPx((templateColumns + 1) * 8))
                / (templateColumns + 0.2)).roundToInt()
            val h = (w * templateRatio).roundToInt()
            parent.inflaterFor().inflate(R.layout.view_adapter_section_template_item, parent, false)
                .apply {
                    layoutParams = layoutParams.apply {
                        width = w
                        height = h
                    }
                }.let(::SectionViewHolder)
        } else if (viewType == altTemplateViewType) {
            // This divides by 3.6, so more of the next card shows. With the same numbers, the
            // width is 996 / 3.6 ≈ 277 and the height is 277 × 1.25 = 346.25, rounded to 346. bind
            // later recalculates the width from this height.
            val w = ((metrics.widthPixels - context.dpToPx((altTemplateColumns + 1) * 8))
                / (altTemplateColumns + 0.6)).roundToInt()
            val h = (w * altRatio).roundToInt()
            parent.inflaterFor().inflate(R.layout.view_adapter_section_template_item, parent, false)
                .apply {
                    layoutParams = layoutParams.apply {
                        width = w
                        height = h
                    }
                }.let(::SectionViewHolder)
        } else if (viewType == bundleViewType) {
            // Two columns with three 8dp gaps. For example, with dpToPx(24) returning 63, the
            // width is (1080 − 63) / 2.2 ≈ 462 and the height is the same.
            val w = ((metrics.widthPixels - context.dpToPx((bundleColumns + 1) * 8))
                / (bundleColumns + 0.2)).roundToInt()
            val h = (w * bundleRatio).roundToInt()
            parent.inflaterFor().inflate(R.layout.view_adapter_section_bundle_item, parent, false)
                .apply {
                    layoutParams = layoutParams.apply {
                        width = w
                        height = h
                    }
                }.let(::SectionViewHolder)
        } else {
            // Unknown view types keep the layout's own size from the XML.
            parent.inflaterFor().inflate(R.layout.view_adapter_section_template_item, parent, false)
                .let(::SectionViewHolder)
        }
    }

    fun setBundleClickListener(bundleClickListener: (TemplateBundle) -> Unit) {
        this.bundleClickListener = bundleClickListener
    }

    /**
     * Every call rebinds all items, even when the same section is passed again.
     */
    fun setSection(adapterSection: TemplateSection) {
        this.section = adapterSection
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setLocked(locked: Boolean) {
        val changed = this.locked != locked
        this.locked = locked
        if (changed) {
            notifyDataSetChanged()
        }
    }

    fun setItemClickListener(itemClickListener: (TemplateInfo) -> Unit) {
        this.itemClickListener = itemClickListener
    }

    fun setFileClickListener(fileClickListener: (VideoTemplateInfo) -> Unit) {
        this.fileClickListener = fileClickListener
    }
}

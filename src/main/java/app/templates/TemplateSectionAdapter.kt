/*
 * Shows template sections as a vertical list of rows, each row holding a horizontal RecyclerView
 * with its own SectionAdapter. setSections replaces the sections and redraws everything.
 * setExpanded redraws only when the flag changes, and each row passes that flag to its inner
 * adapter as its locked state. The click callbacks are public properties that default to no-op
 * functions; each row forwards its inner adapter's clicks and its see-all button to them. The view
 * type of a position is its section's type field.
 */
package app.templates

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.TemplateBundle
import app.model.TemplateInfo
import app.model.VideoTemplateInfo
import binding.LockedPreviewItemBinding
import binding.SeeAllBinding
import binding.SectionBinding
import extensions.dpToPx
import extensions.inflaterFor
import io.meltelor.create.R

class TemplateSectionAdapter : RecyclerView.Adapter<TemplateSectionAdapter.BaseSectionHolder>() {
    /**
     * Taken from the parent in onCreateViewHolder; the holders' outline provider reads it to
     * convert dp to pixels.
     */
    private lateinit var context: Context
    /**
     * Count of header rows ahead of the sections; getItemCount adds it and getSection subtracts
     * it.
     */
    private var headerCount = 0
    private val sections = mutableListOf<TemplateSection>()

    /**
     * Default to no-op function references; the properties are nullable and every call site uses
     * ?.invoke, so null just drops the click.
     */
    var onTemplateClick: ((TemplateInfo) -> Unit)? = ::ignoreTemplate
    var onVideoTemplateClick: ((VideoTemplateInfo) -> Unit)? = ::ignoreVideoTemplate
    var onCategoryClick: ((TemplateBundle) -> Unit)? = ::ignoreCategory
    var onSectionClick: ((TemplateSection) -> Unit)? = ::ignoreSection

    private var expanded: Boolean = false
    val isExpanded get() = expanded

    private fun ignoreSection(section: TemplateSection) = Unit

    private fun ignoreCategory(bundleCategory: TemplateBundle) = Unit

    private fun ignoreTemplate(template: TemplateInfo) = Unit

    private fun ignoreVideoTemplate(template: VideoTemplateInfo) = Unit

    override fun getItemCount(): Int {
        // An empty section list shows nothing at all, with no header rows either.
        return if (sections.isEmpty()) {
            0
        } else sections.size + headerCount
    }

    override fun getItemViewType(position: Int): Int {
        return if (sections.isEmpty()) {
            0
        } else sections[position].type
    }

    /**
     * Returns null for header positions and past the end; with headerCount 1, position 3 gives
     * sections[2].
     */
    private fun getSection(position: Int): TemplateSection? {
        if (position < headerCount) {
            return null
        }
        return if (position - headerCount < sections.size) {
            sections[position - headerCount]
        } else null
    }

    override fun onBindViewHolder(holder: BaseSectionHolder, position: Int) {
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseSectionHolder {
        context = parent.context

        // 0: header, 1..3: template rows, anything else: video template
        return when (viewType) {
            0 -> SeeAllHolder(
                parent.inflaterFor().inflate(R.layout.view_section_header, parent, false)
            )

            1 -> TemplateRowHolder(
                parent.inflaterFor().inflate(R.layout.view_adapter_section_template, parent, false)
            )

            2 -> TemplateRowHolder(
                parent.inflaterFor().inflate(R.layout.view_adapter_section_template, parent, false)
            )

            3 -> TemplateRowHolder(
                parent.inflaterFor().inflate(R.layout.view_adapter_section_template, parent, false)
            )

            else -> VideoTemplateHolder(
                parent.inflaterFor().inflate(R.layout.view_video_template_item, parent, false)
            )
        }
    }

    /**
     * Redraws only when the value actually changes, since every row rebuilds its inner adapter
     * with the new locked state.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setExpanded(expanded: Boolean) {
        val oldExpanded = this.expanded
        this.expanded = expanded
        if (oldExpanded != this.expanded) {
            notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSections(items: List<TemplateSection>) {
        // An empty list keeps the current sections, so this never clears the adapter.
        if (items.isEmpty()) return

        sections.clear()
        sections.addAll(items)

        notifyDataSetChanged()
    }

    abstract inner class BaseSectionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Built once per holder on first use; rounds the view's corners by 4dp.
         */
        protected val outlineProvider: ViewOutlineProvider by lazy {
            object : ViewOutlineProvider() {
                @SuppressLint("NewApi")
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, context.dpToPx(4).toFloat())
                }
            }
        }

        abstract fun bind()
    }

    inner class SeeAllHolder(view: View) : BaseSectionHolder(view) {
        override fun bind() {
            // Only the holder at adapter position 2 gets the "all" text and a hidden button;
            // others keep the layout's defaults.
            if (absoluteAdapterPosition == 2) {
                val binding = SeeAllBinding.bind(itemView)
                binding.tvSeeAll.setText(R.string.all)
                binding.btnSeeAll.isVisible = false
            }
        }
    }

    inner class VideoTemplateHolder(view: View) : BaseSectionHolder(view), View.OnClickListener {
        override fun bind() {
            // Clips the preview to the same 4dp rounded outline.
            val binding = LockedPreviewItemBinding.bind(itemView)
            binding.root.outlineProvider = outlineProvider
            binding.root.clipToOutline = true
            val section = getSection(absoluteAdapterPosition) ?: return

        }

        override fun onClick(v: View) {

        }
    }

    inner class TemplateRowHolder(view: View) : BaseSectionHolder(view) {

        override fun bind() {
            // Only types 1 to 3 fill a row; any other type leaves the holder as inflated.
            val section = sections[absoluteAdapterPosition]
            if (section.type != 1 && section.type != 2 && section.type != 3)
                return

            val binding = SectionBinding.bind(itemView)

            // Each bind makes a fresh inner adapter, locked when the outer adapter is expanded.
            val adapter = SectionAdapter()
            adapter.setLocked(isExpanded)
            adapter.setSection(section)
            binding.rvItems.adapter = adapter
            binding.rvItems.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)

            when (section) {
                is TemplateSection.StoriesSection -> {
                    binding.tvSectionType.setText(R.string.instagram_stories_templates)
                }

                is TemplateSection.PostTemplatesSection -> {
                    binding.tvSectionType.setText(R.string.instagram_post_templates)
                }

                is TemplateSection.ReelsSection -> {
                    binding.tvSectionType.setText(R.string.ig_reels)
                }

                is TemplateSection.BundleSection -> {
                    binding.tvSectionType.setText(R.string.bundles)
                }
            }

            binding.tvSectionName.text = section.title

            // The properties are read at click time, so callbacks assigned after binding still
            // take effect.
            adapter.setFileClickListener { onVideoTemplateClick?.invoke(it) }
            adapter.setItemClickListener { onTemplateClick?.invoke(it) }
            adapter.setBundleClickListener { onCategoryClick?.invoke(it) }
            binding.btnSeeAll.setOnClickListener { onSectionClick?.invoke(section) }
        }
    }
}

/*
 * Shows insights grouped by category, one card per category holding up to spanCount short insight
 * rows. setInsights buckets the list into an insertion-ordered map, so each adapter position
 * indexes the map's keys in the order each category first appeared. Each bind rebuilds the card's
 * rows from scratch and routes clicks to four optional listeners, which the caller sets by passing
 * lambdas to the set…Listener methods.
 */
package app.adapter

import accounts.Insight
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.diff.InsightTranslator
import app.ui.binding.CategoryHeaderBinding
import app.ui.binding.GuideShortItemBinding
import app.ui2.getAppState
import extensions.inflaterFor
import io.meltelor.R

class GuideCategoryAdapter : RecyclerView.Adapter<GuideCategoryAdapter.GuideCategoryViewHolder>() {

    interface CategoryClickListener {
        fun onCategoryClick(category: String)
    }

    interface InsightClickListener {
        fun onInsightSelected(insight: Insight)
    }

    enum class GuideCategory {
        START,
        CONTENT,
        VISUAL,
        STORIES,
        TEXT,
        HASHTAGS,
        INFO,
        PROMOTION,
        MANAGEMENT,
        COMMUNICATION,
        IDEA
    }

    /**
     * mutableMapOf keeps insertion order, and positions map to keys by iterating them with
     * elementAt.
     */
    private val insightsByCategory = mutableMapOf<String, MutableList<Insight>>()
    private lateinit var context: Context

    private lateinit var inflater: LayoutInflater

    /**
     * Created on the first onCreateViewHolder and reused for every later holder.
     */
    private var translator: InsightTranslator? = null

    private var cardClickListener: InsightClickListener? = null
    private var categoryListener: CategoryClickListener? = null
    private var likeClickListener: InsightClickListener? = null
    private var infoClickListener: InsightClickListener? = null
    /**
     * Maximum rows shown per category; cards already bound keep the old count until they are
     * rebound.
     */
    var spanCount = 3

    private val isPremium get() = context.getAppState().isPremium

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideCategoryViewHolder {
        context = parent.context
        inflater = LayoutInflater.from(context)
        if (translator == null) {
            translator = InsightTranslator(context)
        }
        // Each category card is 80% of the screen width; a 1080 px wide display gives 864 px.
        val width = (context.resources.displayMetrics.widthPixels * 0.8f).toInt()
        return GuideCategoryViewHolder(
            inflater.inflate(R.layout.view_guide_short_category_item, parent, false).apply {
                layoutParams = layoutParams.apply {
                    this.width = width
                }
            }
        )
    }


    override fun getItemCount(): Int {
        return if (insightsByCategory.isEmpty()) 0 else insightsByCategory.size
    }

    override fun onBindViewHolder(holder: GuideCategoryViewHolder, position: Int) {
        getInsightsAt(position)?.let { holder.bind(insightsByCategory.keys.elementAt(position), it) }
    }

    inner class GuideCategoryViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        private val binding = CategoryHeaderBinding.bind(v)

        fun bind(category: String, insightList: List<Insight>) {
            // Holders are recycled, so the previous category's rows are removed before new ones
            // are added.
            binding.container.removeAllViews()
            // Falls back to the raw category key when there is no translator or it returns null.
            binding.tvCategoryTitle.text = translator?.translate(category) ?: category
            binding.btnViewAll.setOnClickListener {
                categoryListener?.onCategoryClick(category)
            }
            // Only the first spanCount insights get rows; numbering starts at 1 and pads single
            // digits, so the first row reads 01 and the tenth reads 10.
            insightList.take(spanCount).forEachIndexed { index, insight ->
                val number = index + 1
                val guideBinding = GuideShortItemBinding.inflate(binding.root.inflaterFor(), binding.container, true)
                guideBinding.guideNumber.text = if (number > 9) number.toString() else "0$number"
                guideBinding.guidePreview.text = insight.ru
                guideBinding.shareButton.setOnClickListener {
                    infoClickListener?.onInsightSelected(insight)
                }
                // An openedOn of 0L shows the indicator; any other value hides it.
                guideBinding.readIndicator.visibility = if (insight.openedOn == 0L) View.VISIBLE else View.GONE
                guideBinding.lockedIcon.visibility = if (insight.premium && !isPremium) View.VISIBLE else View.GONE
                guideBinding.likeButton.setImageResource(if (insight.liked) R.drawable.ic_heart_filled else R.drawable.ic_heart_outline)
                // The like is toggled on the Insight object itself before the listener runs, and
                // only this icon is refreshed, without rebinding the card.
                guideBinding.likeButton.setOnClickListener {
                    insight.toggleLiked()
                    likeClickListener?.onInsightSelected(insight)
                    guideBinding.likeButton.setImageResource(if (insight.liked) R.drawable.ic_heart_filled else R.drawable.ic_heart_outline)
                }
                guideBinding.root.setOnClickListener {
                    cardClickListener?.onInsightSelected(insight)
                }
            }
            // INVISIBLE rather than GONE keeps the button's space; with spanCount 3, three
            // insights hide it and four show it.
            binding.btnViewAll.visibility = if (insightList.size <= spanCount) View.INVISIBLE else View.VISIBLE
        }
    }

    /**
     * Rebuilds the grouping from scratch: categories take the order of their first insight in
     * value, and insights keep their order within each category.
     */
    fun setInsights(value: List<Insight>) {
        insightsByCategory.clear()
        value.forEach { insight ->
            if (insightsByCategory[insight.category] == null) {
                insightsByCategory[insight.category] = mutableListOf()
            }
            insightsByCategory[insight.category]?.add(insight)
        }
        notifyDataSetChanged()
    }

    private fun getInsightsAt(position: Int): List<Insight>? {
        // Negative or out-of-range positions yield an empty list; null would only come back for a
        // key without a list, which setInsights never leaves.
        if (position < 0) return emptyList()
        return if (position < insightsByCategory.size) {
            insightsByCategory[insightsByCategory.keys.elementAt(position)]
        } else {
            emptyList()
        }
    }

    /**
     * Each setter replaces the previous listener; until one is set, the matching click does
     * nothing.
     */
    fun setCategoryListener(listener: (String) -> Unit) {
        categoryListener = object : CategoryClickListener {
            override fun onCategoryClick(category: String) {
                listener.invoke(category)
            }
        }
    }

    fun setCardClickListener(listener: (Insight) -> Unit) {
        cardClickListener = object : InsightClickListener {
            override fun onInsightSelected(insight: Insight) {
                listener.invoke(insight)
            }
        }
    }

    fun setLikeClickListener(listener: (Insight) -> Unit) {
        likeClickListener = object : InsightClickListener {
            override fun onInsightSelected(insight: Insight) {
                listener.invoke(insight)
            }
        }
    }

    fun setInfoClickListener(listener: (Insight) -> Unit) {
        infoClickListener = object : InsightClickListener {
            override fun onInsightSelected(insight: Insight) {
                listener.invoke(insight)
            }
        }
    }
}

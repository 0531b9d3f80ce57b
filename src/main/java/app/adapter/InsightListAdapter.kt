/*
 * Shows insights as a flat list of short rows, reusing the row layout and click-listener interface
 * of GuideCategoryAdapter. setInsights replaces the whole list and redraws it, while
 * notifyInsightChanged redraws a single row found by equality. Each bind numbers the row from its
 * adapter position, sets the lock, read and like state, and routes clicks to up to three optional
 * listeners set from lambdas.
 */
package app.adapter

import accounts.Insight
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.GuideShortItemBinding
import app.ui2.getAppState
import io.meltelor.R

class InsightListAdapter : RecyclerView.Adapter<InsightListAdapter.InsightViewHolder>() {

    private val insights = mutableListOf<Insight>()
    /**
     * Set in onCreateViewHolder; isPremium reads the app state through it, so it must not be read
     * before the first holder is created.
     */
    private lateinit var context: Context
    private var itemClickListener: GuideCategoryAdapter.InsightClickListener? = null
    private var likeClickListener: GuideCategoryAdapter.InsightClickListener? = null
    private var infoClickListener: GuideCategoryAdapter.InsightClickListener? = null

    private lateinit var inflater: LayoutInflater
    private var columnCount = 3
    private val isPremium get() = context.getAppState().isPremium

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InsightViewHolder {
        context = parent.context
        inflater = LayoutInflater.from(context)
        return InsightViewHolder(inflater.inflate(R.layout.view_guide_short_item, parent, false))
    }

    override fun getItemCount(): Int = if (insights.isEmpty()) 0 else insights.size

    override fun onBindViewHolder(holder: InsightViewHolder, position: Int) {
        holder.bind(insights[position])
    }

    fun setInsights(value: List<Insight>) {
        insights.clear()
        insights.addAll(value)
        notifyDataSetChanged()
    }

    /**
     * indexOf matches by equals and takes the first match; an insight not in the list gives -1 and
     * is ignored.
     */
    fun notifyInsightChanged(insight: Insight) {
        val position = insights.indexOf(insight)
        if (position >= 0) {
            notifyItemChanged(position)
        }
    }

    /**
     * Each setter replaces the previous listener; clicks do nothing until one is set.
     */
    fun setItemClickListener(listener: (Insight) -> Unit) {
        itemClickListener = object : GuideCategoryAdapter.InsightClickListener {
            override fun onInsightSelected(insight: Insight) {
                listener.invoke(insight)
            }
        }
    }

    fun setLikeClickListener(listener: (Insight) -> Unit) {
        likeClickListener = object : GuideCategoryAdapter.InsightClickListener {
            override fun onInsightSelected(insight: Insight) {
                listener.invoke(insight)
            }
        }
    }

    fun setInfoClickListener(listener: (Insight) -> Unit) {
        infoClickListener = object : GuideCategoryAdapter.InsightClickListener {
            override fun onInsightSelected(insight: Insight) {
                listener.invoke(insight)
            }
        }
    }

    inner class InsightViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        private val binding = GuideShortItemBinding.bind(v)

        fun bind(insight: Insight) {
            // The number comes from the adapter position, not the insight, so rows must be rebound
            // after an order change; position 0 shows 01 and position 9 shows 10.
            binding.guideNumber.text = if (absoluteAdapterPosition + 1 > 9) {
                "${absoluteAdapterPosition + 1}"
            } else {
                "0${absoluteAdapterPosition + 1}"
            }
            // isPremium is read on every bind, so a change in premium status shows once rows are
            // rebound.
            binding.lockedIcon.visibility = if (insight.premium && !isPremium) View.VISIBLE else View.GONE
            binding.guidePreview.text = insight.ru
            binding.readIndicator.visibility = if (insight.openedOn == 0L) View.VISIBLE else View.GONE
            binding.likeButton.setImageResource(if (insight.liked) R.drawable.ic_heart_filled else R.drawable.ic_heart_outline)
            binding.shareButton.setOnClickListener {
                infoClickListener?.onInsightSelected(insight)
            }
            // Toggles the like on the shared Insight before notifying the listener, then refreshes
            // only this icon rather than rebinding the row.
            binding.likeButton.setOnClickListener {
                insight.toggleLiked()
                likeClickListener?.onInsightSelected(insight)
                binding.likeButton.setImageResource(if (insight.liked) R.drawable.ic_heart_filled else R.drawable.ic_heart_outline)
            }
            binding.root.setOnClickListener {
                itemClickListener?.onInsightSelected(insight)
            }
        }
    }
}

package app.diff

import android.content.Context
import app.adapter.GuideCategoryAdapter
import io.meltelor.R

/**
 * Turns an insight category key (a GuideCategoryAdapter.GuideCategory name) into its label from
 * R.array.insight_categories; an unknown key is returned as it is.
 */
class InsightTranslator(context: Context) {

    private val labels: Array<String> = context.resources.getStringArray(R.array.insight_categories)

    fun translate(category: String): String {
        val index = GuideCategoryAdapter.GuideCategory.values().indexOfFirst { it.name.equals(category, ignoreCase = true) }
        return labels.getOrNull(index) ?: category
    }
}

/*
 * Provides a search panel that lists snippets in a two-column staggered grid backed by
 * SnippetSearchViewModel. Typed text goes to viewModel.search, and the snippets LiveData feeds
 * showSnippets, which replaces the adapter contents and toggles the empty state. Taps go to
 * onSnippetSelected or onSnippetCreateAction.
 */
package io.meltelor.ui.view

import app.adapter.SnippetAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.ui.binding.SnippetSearchBinding
import extensions.changes
import io.meltelor.MeltelorApplication
import io.meltelor.R
import io.meltelor.core.viewmodel.ConstraintLayoutViewModel
import io.meltelor.model.Snippet
import app.viewmodel3.SnippetSearchViewModel

class SnippetsView(
	context: Context,
	attrs: AttributeSet
) : ConstraintLayoutViewModel<SnippetSearchViewModel>(context, attrs) {

	private val binding: SnippetSearchBinding
	private val adapter: SnippetAdapter

	/**
	 * Requires the application object to be a MeltelorApplication; otherwise the cast throws.
	 */
	override val viewModel = SnippetSearchViewModel(context.applicationContext as MeltelorApplication)

	var onSnippetSelected: ((Snippet) -> Unit)? = null
	var onSnippetCreateAction: (() -> Unit)? = null

	init {
		adapter = SnippetAdapter()

		inflate(context, R.layout.view_snippets, this)

		// Binds only after the layout is inflated into this view, so the bound views already exist
		// as children.
		binding = SnippetSearchBinding.bind(this)
		binding.rvContent.adapter = adapter
		binding.rvContent.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

		// connect adapter clicks to view listeners
		adapter.setPrimaryListener { onSnippetSelected?.invoke(it) }

		// set click listeners that invokes input listeners
		binding.btnCreateSnippet.setOnClickListener {
			onSnippetCreateAction?.invoke()
		}
		binding.btnSnippetEmptyCreate.setOnClickListener {
			onSnippetCreateAction?.invoke()
		}
		binding.btnSearchClear.setOnClickListener {
			binding.etSnippetSearch.setText("")
		}
	}

	private fun showSnippets(snippets: List<Snippet>) {
		binding.btnSnippetEmptyCreate.visibility = if (snippets.isEmpty()) View.VISIBLE else View.GONE
		binding.tvSnippetEmptyLabel.visibility = if (snippets.isEmpty()) View.VISIBLE else View.GONE
		adapter.replaceSnippets(snippets)
	}

	/**
	 * Clear search text and invoke update
	 */
	fun clearSearch() {
		binding.etSnippetSearch.setText("")
		// Search is also reset directly, so the results update even when no text-change
		// subscription is active.
		viewModel.search("")
	}

	override fun onResumed() {
		// Without a lifecycle owner nothing is subscribed; the text subscription is kept in
		// resumeDisposable so that it is disposed along with that container.
		val owner = lifecycleOwner ?: return

		// observe search changes
		binding.etSnippetSearch
			.changes()
			.doOnNext {
				// The clear button shows only while the query is non-empty, and each text value,
				// including an empty one, is passed to search.
				binding.btnSearchClear.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
				viewModel.search(it)
			}
			.subscribe().also { resumeDisposable.add(it) }

		viewModel.getSnippets().observe(owner) { showSnippets(it) }

	}
}

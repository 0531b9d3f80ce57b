/*
 * Shows the user's snippets in a two-column staggered grid and adds a hexagonal create button to
 * the layout in code. The snippet LiveData feeds updateSnippetList, which swaps the adapter
 * contents and toggles an empty placeholder, while the view-model state only drives a progress
 * indicator. A tap on an item opens the editor for that snippet, and the secondary action asks for
 * confirmation before the view model removes it. addCreateButton must run in onViewCreated before
 * expand() is called, because it is the only place the lateinit button is assigned.
 */
package io.meltelor.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import ads.AdsManager
import app.adapter.SnippetAdapter
import app.ui.binding.SnippetListBinding as FragmentSnippetsHomeBinding
import app.gallery2.GridSpacingItemDecoration
import app.utils.viewBinding
import extensions.dpToPx
import extensions.setChangeAnimationsEnabled
import io.meltelor.R
import io.meltelor.activities.MainActivity
import io.meltelor.components.hex.HexView
import io.meltelor.core.ui.fragment.CoreFragment
import io.meltelor.dialogs.InfoDialog
import io.meltelor.model.Snippet
import io.meltelor.ui.dialog.SnippetEditorFragment
import ui.fragment.FragmentInstance
import core.ui.Message
import app.viewmodel3.SnippetsViewModel

class SnippetsHomeFragment(
    private val viewModelFactoryProducer: () -> ViewModelProvider.Factory
) : CoreFragment<SnippetsViewModel>() {

    private val binding by viewBinding(FragmentSnippetsHomeBinding::bind)
    val viewModel by viewModels<SnippetsViewModel>(factoryProducer = viewModelFactoryProducer)

    private val adapter = SnippetAdapter(false)

    private lateinit var hexActionCreateButton: HexView

    private fun showCreateEditor() {
        SnippetEditorFragment().show(childFragmentManager, SnippetEditorFragment::class.java.simpleName)
    }

    private fun showDeleteConfirmation(snippet: Snippet) {
        // The dialog sits on the parent fragment manager, while the editors use the child manager.
        // The subscription is kept in createDisposable, and only a result of exactly 100 deletes
        // the snippet; any other result leaves the list unchanged.
        createDisposable.add(InfoDialog.builder()
            .setMessage(resources.getQuantityString(R.plurals.delete_item, 1))
            .setNegativeButton(R.string.cancel)
            .setPositiveButton(R.string.delete)
            .show(parentFragmentManager)
            .result
            .doOnSuccess { result: Int ->
                if (result == 100) {
                    viewModel.removeSnippet(snippet)
                }
            }.subscribe())
    }

    private fun showEditor(snippet: Snippet) {
        SnippetEditorFragment(snippet).show(childFragmentManager, SnippetEditorFragment::class.java.simpleName)
    }

    private fun updateSnippetList(snippetList: List<Snippet>) {
        adapter.replaceSnippets(snippetList)
        // An empty list shows the placeholder block, and any non-empty list hides it, so the
        // placeholder follows every replacement.
        binding.emptyBlock.visibility = if (snippetList.isEmpty()) View.VISIBLE else View.GONE
    }

    @SuppressLint("ResourceType")
    private fun addCreateButton(root: ViewGroup) {
        // The button is rebuilt from scratch on each view creation, so every new view gets its own
        // instance and click listener.
        hexActionCreateButton = HexView(context).apply {
            // A literal id is set here, which is what the ResourceType suppression above covers.
            id = 100
            setIconResId(R.drawable.ic_add_light)
            setOnClickListener { showCreateEditor() }
        }
        // The 64dp square is pinned to the parent's bottom and end with 16dp margins. Because
        // these are ConstraintLayout params, the root passed in needs to be a ConstraintLayout for
        // the constraints to apply.
        root.addView(
            hexActionCreateButton,
            ConstraintLayout.LayoutParams(
                root.context.dpToPx(64),
                root.context.dpToPx(64)
            ).apply {
                bottomToBottom = ConstraintSet.PARENT_ID
                endToEnd = ConstraintSet.PARENT_ID
                bottomMargin = root.context.dpToPx(16)
                marginEnd = root.context.dpToPx(16)
            }
        )
    }

    override fun interceptBackPress(): Boolean {
        // Every back press requests an interstitial ad and then returns true.
        AdsManager.getInstance().showInterstitialAd()
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity as? MainActivity)?.apply {
            setTitle(getString(R.string.snippets), Gravity.CENTER)
            setNavigationMode(2)
        }
        return inflater.inflate(R.layout.fragment_snippets_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the inflated root is not a ViewGroup.
        addCreateButton(view as ViewGroup)
        viewModel.state.observe(viewLifecycleOwner, Observer {
            // Only Message.EmptyHint shows the progress indicator; every other state, including
            // unknown ones, hides it.
            binding.progressIndicator.root.visibility = when (it) {
                is Message.EmptyError -> View.GONE
                is Message.Hint -> View.GONE
                is Message.EmptyHint -> View.VISIBLE
                else -> View.GONE
            }
        })
        binding.snippetList.run {
            setChangeAnimationsEnabled(false)
            // This is qualified with the fragment name because, inside run, a bare adapter would
            // resolve to the RecyclerView's own property.
            adapter = this@SnippetsHomeFragment.adapter
            // The span count of 2 here must match the 2 passed to GridSpacingItemDecoration, or
            // the spacing will not line up with the columns.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            addItemDecoration(
                GridSpacingItemDecoration(requireContext(), R.dimen.item_offset, 2)
            )
        }
        adapter.setPrimaryListener { item ->
            showEditor(item)
        }
        adapter.setSecondaryListener { item ->
            showDeleteConfirmation(item)
        }
        hexActionCreateButton.expand()
        // Both observers are bound to viewLifecycleOwner, so each recreated view subscribes again
        // and the old one stops receiving updates.
        viewModel.getSnippets().observe(viewLifecycleOwner, Observer { updateSnippetList(it) })
    }

    companion object : FragmentInstance<SnippetsHomeFragment>()
}

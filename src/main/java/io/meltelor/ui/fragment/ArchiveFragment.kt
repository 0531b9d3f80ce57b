/*
 * Shows archived posts in a three-column grid and lets the user delete or restore the current
 * selection. The MediaAdapter from ArchivesBaseFragment backs the list. LiveData from
 * ArchiveViewModel feeds updatePosts, which also toggles the empty block and the action buttons.
 * Delete and restore each open a dialog, and its Rx result is kept in createDisposable. Only a
 * confirming result reaches the view model.
 */
package io.meltelor.ui.fragment

import app.analytics.AppEvents
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.gallery2.GridSpacingItemDecoration
import app.utils.viewBinding
import app.ui2.getAppState
import extensions.setChangeAnimationsEnabled
import app.viewmodel3.ArchiveViewModel
import io.meltelor.R
import io.meltelor.components.NpaGridLayoutManager
import app.ui.binding.ArchiveEmptyBinding
import io.meltelor.dialogs.InfoDialog
import io.meltelor.ui.dialog.PostRestoreFragment

class ArchiveFragment(
    private val viewModelFactoryProducer: () -> ViewModelProvider.Factory
) : ArchivesBaseFragment<ArchiveViewModel>() {

    private val binding by viewBinding(ArchiveEmptyBinding::bind)

    /**
     * The factory producer is only invoked when the view model is first accessed, not at
     * construction.
     */
    val viewModel by viewModels<ArchiveViewModel> { viewModelFactoryProducer() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_archive, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The base call must run first because it adds the action buttons that updatePosts hides;
        // observing earlier would touch uninitialized lateinit buttons.
        super.onViewCreated(view, savedInstanceState)
        binding.rvArchive.apply {
            setChangeAnimationsEnabled(false)
            adapter = presenter
            // The column count of 3 here must match the span count given to the spacing decoration
            // below.
            layoutManager = NpaGridLayoutManager(requireContext(), 3)
            addItemDecoration(GridSpacingItemDecoration(requireContext(), R.dimen.item_offset, 3))
        }
        viewModel.getArchivedPosts().observe(viewLifecycleOwner, Observer { posts ->
            updatePosts(posts)
        })
    }

    override fun getEmptyView(): View? {
        return binding.emptyBlock
    }

    override fun onDeleteClicked() {
        // A selection that contains any such post is rejected as a whole. For example, two local
        // posts plus one Instagram image gives the snackbar and no dialog.
        if(presenter.selectedPosts.any {it.isImageVideoOrCarousel || it.isReelOrLocalIg}) {
            view?.let { showSnackbar(it, R.string.instagram_posts_cannot_be_edited) }
            presenter.clearSelection()
            return
        }

        createDisposable.add(InfoDialog.builder()
            .setMessage(resources.getQuantityString(R.plurals.delete_item,
                presenter.selectedPosts.size))
            .setNegativeButton(R.string.cancel)
            .setPositiveButton(R.string.delete)
            .show(parentFragmentManager)
            .result
            .doOnSuccess { which ->
                if (which == 100) {
                    // Only a result equal to 100 gets here, and the selected list is read before
                    // clearSelection is called.
                    val posts = presenter.selectedPosts
                    presenter.clearSelection()
                    viewModel.deletePermanently(posts)
                }
            }
            .subscribe())

    }

    override fun onRestoreClicked() {
        val dialog = PostRestoreFragment(1,
            presenter.selectedPosts.size, getAppState().isPremium())
        // The result subscription is set up before the dialog is shown, and a Cancel result does
        // nothing.
        val disposable = dialog.getResult().doOnSuccess { action ->
            when (action) {
                is PostRestoreFragment.RestoreAction.Cancel -> {}
                is PostRestoreFragment.RestoreAction.Confirm -> {
                    val posts = presenter.selectedPosts
                    presenter.clearSelection()
                    // The tracked label only records whether a custom board was chosen; the board
                    // itself is passed to restoreArchived.
                    AppEvents.trackUnarchiveItem(if (action.isCustomBoardSelected) "selected" else "default")
                    viewModel.restoreArchived(posts, action.board)
                }
            }
        }.subscribe()
        createDisposable.add(disposable)
        dialog.show(childFragmentManager, PostRestoreFragment::class.java.simpleName)
    }
}

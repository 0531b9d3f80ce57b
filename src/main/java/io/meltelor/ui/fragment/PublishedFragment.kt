/*
 * Shows published posts in a three-column grid and lets the user delete or restore the posts
 * currently selected. onViewCreated makes the inherited presenter the list adapter and passes it
 * each LiveData update from the view model. The delete and restore handlers each open a dialog. On
 * a confirming result, each reads the presenter's selection, clears it, then hands the posts to
 * the view model. Each dialog-result subscription is kept in createDisposable.
 */
package io.meltelor.ui.fragment

import android.os.Bundle
import extensions.setChangeAnimationsEnabled
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.analytics.AppEvents
import app.gallery2.GridSpacingItemDecoration
import app.ui.binding.ArchiveEmptyViewBinding
import app.utils.viewBinding
import app.ui2.getAppState
import app.viewmodel3.PublishedArchiveViewModel
import io.meltelor.R
import io.meltelor.components.NpaGridLayoutManager
import io.meltelor.dialogs.InfoDialog
import io.meltelor.ui.dialog.PostRestoreFragment

class PublishedFragment(
    private val viewModelFactoryProducer: () -> ViewModelProvider.Factory
) : ArchivesBaseFragment<PublishedArchiveViewModel>(){

    /**
     * Bound to the view inflated from fragment_published, so it is usable only from onViewCreated
     * on; that layout must contain rvArchive and emptyBlock.
     */
    private val binding: ArchiveEmptyViewBinding by viewBinding(ArchiveEmptyViewBinding::bind)

    /**
     * Built on first access with the factory from the constructor's producer and scoped to this
     * fragment.
     */
    val viewModel: PublishedArchiveViewModel by viewModels {
        viewModelFactoryProducer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvArchive.setChangeAnimationsEnabled(false)
        binding.rvArchive.adapter = presenter
        // Both the layout manager and the spacing decoration below take a span count of 3; they
        // are kept equal.
        binding.rvArchive.layoutManager = NpaGridLayoutManager(requireContext(), 3)
        binding.rvArchive.addItemDecoration(GridSpacingItemDecoration(requireContext(),
            R.dimen.item_offset, 3))
        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed and updatePosts
        // only runs while the binding exists.
        viewModel.getPublishedPosts().observe(viewLifecycleOwner) { posts ->
            updatePosts(posts)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_published, container, false)

    override fun getEmptyView(): View =
        binding.emptyBlock

    override fun onDeleteClicked() {

        // The plural form follows the selection size: one selected post picks the singular
        // message, three pick the plural one.
        val dialog = InfoDialog.builder()
            .setMessage(resources.getQuantityString(R.plurals.delete_item, presenter.selectedPosts.size))
            .setNegativeButton(R.string.cancel)
            .setPositiveButton(R.string.delete)
            .show(parentFragmentManager)
            .getResult()

        // Only result 100 acts; any other result leaves the selection and the posts as they were.
        createDisposable.add(dialog.doOnSuccess { result ->
            when (result) {
                // 100: the deletion was confirmed
                100 -> {
                    // The selection is read before clearSelection runs, so the posts are taken
                    // before the selection is cleared.
                    val posts = presenter.selectedPosts
                    presenter.clearSelection()
                    viewModel.deletePermanently(posts)
                }
            }
        }.subscribe())
    }

    override fun onRestoreClicked() {
        val dialog = PostRestoreFragment(1,
            presenter.selectedPosts.size,
            getAppState().isPremium())

        val r = dialog.getResult()

        val d = r.doOnSuccess { result ->
            when (result) {
                is PostRestoreFragment.RestoreAction.Cancel -> return@doOnSuccess
                is PostRestoreFragment.RestoreAction.Confirm -> {
                    val posts = presenter.selectedPosts
                    presenter.clearSelection()

                    // Reports "selected" when the dialog says a custom board was chosen, otherwise
                    // "default".
                    AppEvents.trackRestorePublished(
                        if (result.isCustomBoardSelected) "selected" else "default"
                    )

                    viewModel.restorePublished(posts, result.board)
                }
            }
        }

        // The handler is subscribed before the dialog is shown below, so it is already attached
        // when the user answers.
        createDisposable.add(d.subscribe())

        dialog.show(childFragmentManager, PostRestoreFragment::class.java.simpleName)
    }
}

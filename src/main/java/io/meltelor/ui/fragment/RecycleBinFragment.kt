/*
 * Shows the posts in the recycle bin in a three-column grid and lets the user permanently delete
 * or restore a selection of them. The view model's LiveData feeds the inherited presenter, which
 * is also the list adapter. Both action handlers open a dialog and, on confirmation, take the
 * presenter's selection, clear it and pass the posts to the view model. Each result subscription
 * is stored in createDisposable.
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
import app.ui.binding.EmptyArchiveBinding
import app.utils.viewBinding
import app.ui2.getAppState
import app.viewmodel3.RecycleBinViewModel
import io.meltelor.R
import io.meltelor.components.NpaGridLayoutManager
import io.meltelor.dialogs.InfoDialog
import io.meltelor.ui.dialog.PostRestoreFragment

class RecycleBinFragment(
    private val viewModelFactoryProducer: () -> ViewModelProvider.Factory
) : ArchivesBaseFragment<RecycleBinViewModel>(){

    /**
     * Bound to the view from fragment_recycle_bin, which must contain rvArchive and emptyBlock;
     * read only after onCreateView has returned that view.
     */
    private val binding: EmptyArchiveBinding by viewBinding(EmptyArchiveBinding::bind)

    /**
     * Created lazily on first use, with the factory the injected producer returns.
     */
    val viewModel: RecycleBinViewModel by viewModels {
        viewModelFactoryProducer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvArchive.setChangeAnimationsEnabled(false)
        binding.rvArchive.adapter = presenter
        // The span count of 3 is repeated in the spacing decoration on the next line; both need
        // the same value.
        binding.rvArchive.layoutManager = NpaGridLayoutManager(requireContext(), 3)
        binding.rvArchive.addItemDecoration(GridSpacingItemDecoration(requireContext(),
            R.dimen.item_offset, 3))
        // A null list becomes empty and null entries are dropped: [a, null, b] reaches updatePosts
        // as [a, b].
        viewModel.getItemsLiveData().observe(viewLifecycleOwner) { posts ->
            updatePosts(posts.orEmpty().filterNotNull())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_recycle_bin, container, false)

    override fun getEmptyView(): View =
        binding.emptyBlock

    override fun onDeleteClicked() {

        // The permanently_delete plural is picked by how many posts are selected, e.g. 1 versus 4.
        val dialog = InfoDialog.builder()
            .setMessage(resources.getQuantityString(R.plurals.permanently_delete, presenter.selectedPosts.size))
            .setNegativeButton(R.string.cancel)
            .setPositiveButton(R.string.delete)
            .show(parentFragmentManager)
            .getResult()

        // Nothing happens unless the dialog returns 100.
        createDisposable.add(dialog.doOnSuccess { result ->
            when (result) {
                // 100: the deletion was confirmed
                100 -> {
                    // Taking the selection comes before clearing it; swapping these two steps
                    // would change which posts are read.
                    val posts = presenter.selectedPosts
                    presenter.clearSelection()
                    viewModel.permanentlyDelete(posts)
                }
            }
        }.subscribe())
    }

    override fun onRestoreClicked() {
        val dialog = PostRestoreFragment(1,
            presenter.selectedPosts.size, getAppState().isPremium())

        val r = dialog.getResult()

        val d = r.doOnSuccess { result ->
            when (result) {
                is PostRestoreFragment.RestoreAction.Cancel -> return@doOnSuccess
                is PostRestoreFragment.RestoreAction.Confirm -> {
                    val posts = presenter.selectedPosts
                    presenter.clearSelection()

                    // Sends "selected" for a custom board choice and "default" otherwise.
                    AppEvents.trackRestoreDeleted(
                        if (result.isCustomBoardSelected) "selected" else "default"
                    )

                    // Restores the captured posts to the board returned by the dialog.
                    viewModel.restoreItems(posts, result.board)
                }
            }
        }

        // Subscribing before show means the handler is attached ahead of any answer from the
        // dialog.
        createDisposable.add(d.subscribe())

        dialog.show(childFragmentManager, PostRestoreFragment::class.java.simpleName)
    }
}

/*
 * Shows a three-column media grid in a frameless dialog, fed by a FolderListViewModel. The view
 * model's folder stream is pushed into MediaGridAdapter, and its state switches a progress overlay
 * on or off. The fragment listens to the adapter: a folder tap asks the view model to load that
 * folder, and each selection change retitles the header with an animated transition. Arguments
 * read in onCreate set single-item mode and the item limit before setupViews passes that limit to
 * the adapter. Done, or a single pick in single-item mode, emits a BatchSelectionResult of the
 * adapter's selected files, while Close calls complete().
 */
package io.meltelor.media.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.transition.ChangeBounds
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.gallery.MediaCache
import com.google.android.material.transition.MaterialSharedAxis
import app.utils.viewBinding
import media.gallery.MediaGridAdapter
import io.meltelor.core.ui.fragment.MaybeDialogFragment
import io.meltelor.media.R
import io.meltelor.media.databinding.FragmentMediaSelectorBinding
import io.meltelor.media.model.MediaFile
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.settings2.MediaLog
import core.ui.Message
import io.meltelor.core.ui.activity.ActivityPermissionsExtension
import app.selection.BatchSelectionResult
import app.media.items.MediaEntry
import app.media.items.MediaListItem
import extensions.hasOnlySelectedMediaAccess
import extensions.setChangeAnimationsEnabled
import app.media.folders.FolderListViewModel

/**
 * Dialog that displays a media picker and returns the selected files.
 */
class MediaSelectorFragment(
    private val viewModelFactoryProducer: (Bundle?) -> ViewModelProvider.Factory,
) : MaybeDialogFragment<BatchSelectionResult>(), MediaGridAdapter.SelectionListener, MediaGridAdapter.FolderListener {

    /**
     * The factory receives the fragment's arguments, so the view model is built from the same
     * Bundle that configures the picker.
     */
    private val viewModel: FolderListViewModel by viewModels { viewModelFactoryProducer(arguments) }

    /**
     * Wall-clock time in milliseconds, captured in onCreate.
     */
    private var openedAt = 0L
    private val binding: FragmentMediaSelectorBinding by viewBinding(FragmentMediaSelectorBinding::bind)

    private val mediaCache = MediaCache.getInstance()
    private val adapter = MediaGridAdapter()
    private val layoutManager = GridLayoutManager(activity, 3)
    private var progressVisible = false

    /**
     * Defaults used when no arguments exist; onCreate overwrites them from the Bundle before
     * setupViews hands maxItems to the adapter.
     */
    private var maxItems = 9
    private var singleItem = false

    /**
     * While the view model reports loading, back closes the dialog and returns true; otherwise it
     * resyncs media and returns false, leaving the press unhandled.
     */
    override fun interceptBackPress(): Boolean {
        if (viewModel.isLoading) {
            dismiss()
            return true
        }
        viewModel.syncMedia()
        return false
    }

    /**
     * Only a selection of exactly one file changes behaviour: in single-item mode it closes and
     * emits that file at once, otherwise it notes whether the file is an image. Any other size
     * only retitles, so 3 files gives the plural title for 3.
     */
    override fun onSelectionChanged(selectedItems: List<MediaFile>) {
        val size = selectedItems.size
        var showImageActions = false
        if (size == 1) {
            if (singleItem) {
                dismiss()
                submitSelection()
            } else {
                val item = selectedItems[0]
                showImageActions = item.isImage
            }
        }
        updateTitle(size, showImageActions)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, io.meltelor.core.R.style.CleanDialogTheme)
        openedAt = System.currentTimeMillis()

        // Exit and reenter slide along the X axis, while enter and return use the Z axis.
        exitTransition = MaterialSharedAxis(MaterialSharedAxis.X, true)
        reenterTransition = MaterialSharedAxis(MaterialSharedAxis.X, false)
        arguments?.let { bundle ->
            singleItem = bundle.getBoolean("arg_single_item", false)
            maxItems = bundle.getInt("arg_max_items", 9)
        }

        enterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true)
        returnTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses go to interceptBackPress, and super is not called, so Dialog's default
        // cancel never runs.
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                this@MediaSelectorFragment.interceptBackPress()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_media_selector, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Resyncs on every resume, so media changes made while the picker was hidden show up.
        viewModel.syncMedia()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onFolderSelected(mediaFolder: MediaEntry) {
        viewModel.loadFolderByName(mediaFolder.folderName)
    }

    /**
     * The safe cast makes this do nothing when the host activity does not implement
     * ActivityPermissionsExtension.
     */
    private fun requestGalleryPermissions() {
        (activity as? ActivityPermissionsExtension)?.requireGalleryPermissions(
            forceRequest = true,
            onDenied = { onPermissionDenied() },
            onGrant = { onPermissionGranted() },
        )
    }

    private fun submitSelection() {
        // Emits only while hasValue() is false. The title resets first, then the selection is read
        // for the result, then it is cleared; clearing has to come after the emit because the
        // result reads the selection.
        when {
            !hasValue() -> {
                MediaLog.debug("OnMediaFilesSelected")
                updateTitle(0, false)
                emitResult(BatchSelectionResult(adapter.getSelectedMediaFiles()))
                adapter.clearSelection()
            }
        }
    }

    private fun showItems(items: List<MediaListItem>) = adapter.submitItems(items)

    /**
     * A count above zero uses the select transition and the plural title; zero uses the clear
     * transition and the default prompt.
     */
    private fun updateTitle(itemsCount: Int, singleImage: Boolean) {
        if (itemsCount > 0) {
            TransitionManager.beginDelayedTransition(binding.root, createSelectTransition())
            binding.tvTitle.text = resources.getQuantityString(
                R.plurals.selectedNumberOfItems,
                itemsCount,
                itemsCount,
            )
        } else {
            TransitionManager.beginDelayedTransition(binding.root, createClearTransition())
            binding.tvTitle.setText(R.string.select_media)
        }
    }

    /**
     * The grid resizes within 100 ms, while the action bar waits 100 ms and then slides for 200
     * ms, so the bar finishes last at 300 ms.
     */
    private fun createClearTransition(): TransitionSet {
        val bounds = ChangeBounds().apply {
            excludeChildren(binding.root, true)
            addTarget(binding.rvContent)
            duration = 100
        }
        val buttons = Slide().apply {
            excludeChildren(binding.root, true)
            excludeChildren(binding.rvContent, true)
            addTarget(binding.viewSelectedActions)
            startDelay = 100
            duration = 200
        }
        return TransitionSet().apply {
            addTransition(buttons)
            addTransition(bounds)
            ordering = TransitionSet.ORDERING_TOGETHER
        }
    }

    /**
     * The action bar slides for 200 ms right away, while the grid waits 100 ms and then resizes
     * for 200 ms, ending at 300 ms.
     */
    private fun createSelectTransition(): TransitionSet {
        val bounds = ChangeBounds().apply {
            excludeChildren(binding.root, true)
            addTarget(binding.rvContent)
            startDelay = 100
            duration = 200
        }
        val buttons = Slide().apply {
            excludeChildren(binding.root, true)
            excludeChildren(binding.rvContent, true)
            addTarget(binding.viewSelectedActions)
            duration = 200
        }
        return TransitionSet().apply {
            addTransition(buttons)
            addTransition(bounds)
            ordering = TransitionSet.ORDERING_TOGETHER
        }
    }

    private fun setupViews() {
        adapter.selectionListener = this
        adapter.folderListener = this
        adapter.setMaxItems(maxItems)
        // Header rows span all 3 columns, matching the span count given to layoutManager; every
        // other item takes one cell.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter.isHeader(position)) 3 else 1
            }
        }
        binding.rvContent.adapter = adapter
        binding.rvContent.layoutManager = layoutManager
        binding.rvContent.setChangeAnimationsEnabled(false)
        // Only EmptyHint shows the progress overlay; every other state hides it.
        viewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                is Message.EmptyError -> updateProgress(progress = false)
                is Message.EmptyHint -> updateProgress(progress = true)
                is Message.Hint -> updateProgress(progress = false)
                else -> updateProgress(progress = false)
            }
        }
        // Folder lists are delivered on the main thread before reaching the adapter, and the
        // subscription is held in createDisposable.
        createDisposable.add(
            viewModel.folders
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { showItems(it) }
                .subscribe()
        )
        // The banner is visible only when the app has partial media access.
        binding.viewLimitedPermissions.isVisible = requireContext().hasOnlySelectedMediaAccess()
        // Both buttons dismiss first; Done then emits the selection, and Close calls complete()
        // instead of emitting.
        binding.btnDone.setOnClickListener { dismiss(); submitSelection() }
        binding.btnClose.setOnClickListener { dismiss(); complete() }
        binding.btnManagerPermission.setOnClickListener { requestGalleryPermissions() }
    }

    private fun onPermissionDenied() {
    }

    /**
     * After a grant, recheck whether access is still partial and reload media.
     */
    private fun onPermissionGranted() {
        binding.viewLimitedPermissions.isVisible = requireContext().hasOnlySelectedMediaAccess()
        viewModel.syncMedia()
    }

    /**
     * Records the flag and shows or hides the overlay inside viewProgress.
     */
    fun updateProgress(progress: Boolean) {
        progressVisible = progress
        binding.viewProgress.root.isVisible = progress
    }

    companion object
}

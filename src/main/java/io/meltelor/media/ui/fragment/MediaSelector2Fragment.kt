/*
 * Lets the user pick up to a set number of media files from a folder grid, shows the picked files
 * in a horizontal strip and emits them as one BatchSelectionResult. onCreate reads the options
 * from the arguments and builds the strip adapter, then onViewCreated calls setupViews, which
 * wires both adapters, the view model streams and the buttons. The grid adapter calls back into
 * onSelectionChanged and onFolderSelected, which refresh the strip and the count label or ask the
 * view model to load a folder. onResume and a granted permission request both call syncMedia.
 */
package io.meltelor.media.ui.fragment

import app.settings2.MediaLog
import android.app.Dialog
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.utils.viewBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import extensions.hasOnlySelectedMediaAccess
import extensions.setChangeAnimationsEnabled
import media.gallery.MediaFileAdapter
import media.gallery.MediaGridAdapter
import io.meltelor.core.ui.fragment.MaybeDialogFragment
import io.meltelor.media.R
import io.meltelor.media.databinding.FragmentMediaSelectorV2Binding
import io.meltelor.media.model.MediaFile
import io.meltelor.core.ui.activity.ActivityPermissionsExtension
import app.selection.BatchSelectionResult
import app.media.items.MediaEntry
import app.media.items.MediaListItem
import core.ui.Message
import app.media.folders.MediaFolderViewModel

/**
 * viewModelFactoryProducer is given the fragment's arguments bundle, which may be null, and
 * returns the factory for the view model.
 */
class MediaSelector2Fragment(
    private val viewModelFactoryProducer: (android.os.Bundle?) -> ViewModelProvider.Factory
) : MaybeDialogFragment<BatchSelectionResult>(),
    MediaGridAdapter.SelectionListener,
    MediaGridAdapter.FolderListener {

    companion object;

    /**
     * Scoped to this fragment itself, and the factory is built from the arguments only on first
     * access of viewModel.
     */
    private val viewModel: MediaFolderViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = { createViewModelFactory() }
    )
    private val binding by viewBinding(FragmentMediaSelectorV2Binding::bind)
    private val selectionAdapter: MediaGridAdapter = MediaGridAdapter()
    /**
     * Three columns; the span lookup in setupViews uses the same value 3 so folder rows fill a
     * full row.
     */
    private val gridLayoutManager = GridLayoutManager(activity, 3)
    /**
     * Assigned in onCreate because it needs the parsed hints, so setupViews and onSelectionChanged
     * may only run after onCreate.
     */
    private lateinit var adapterSelected: MediaFileAdapter

    /**
     * When true, the first selected file is submitted at once and the dialog closes.
     */
    private var singleItem: Boolean = false
    private var allowDuplicates: Boolean = false
    private var openTime: Long = 0
    private var progressVisible: Boolean = false
    private var hints: List<String> = emptyList()
    /**
     * Default of 9 applies when there are no arguments; onCreate overwrites it from arg_max_items.
     */
    private var maxItems: Int = 9

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return viewModelFactoryProducer(arguments)
    }

    /**
     * Selected files are read before clearSelection, since clearing first would emit an empty
     * list. The early return relies on hasValue from the base class, so a second submit does not
     * emit again.
     */
    private fun submitSelection() {
        if (hasValue()) return

        MediaLog.debug("OnMediaFilesSelected")
        updateSelectionCount(0)
        val selectedFiles = selectionAdapter.getSelectedMediaFiles()
        emitResult(BatchSelectionResult(selectedFiles))
        selectionAdapter.clearSelection()
    }

    private fun updateSelectableItems(items: List<MediaListItem>) {
        selectionAdapter.items = items
    }

    private fun requestMediaPermissions() {
        (activity as? ActivityPermissionsExtension)?.apply {
            requireGalleryPermissions(
                true,
                onDenied = { },
                onGrant = {
                    binding.viewLimitedPermissions.isVisible = requireContext().hasOnlySelectedMediaAccess()
                    viewModel.syncMedia()
                }
            )
        }
    }

    private fun updateSelectionCount(count: Int) {
        // count is passed both as the plural quantity and as the first format argument, with
        // maxItems as the second, e.g. count 2 and maxItems 9.
        binding.tvSelectedDetails.text = resources.getQuantityString(
            R.plurals.selectedNOfXItems,
            count,
            count,
            maxItems
        )
        // The empty-selection hint is shown only when nothing is selected.
        binding.tvEmptySelection.isGone = count != 0
        // Posted so the scroll runs after the strip has handled the items just submitted.
        binding.rvSelected.post { binding.rvSelected.smoothScrollToPosition(count) }
    }

    private fun setupViews() {
        selectionAdapter.selectionListener = this
        selectionAdapter.folderListener = this
        selectionAdapter.setMaxItems(maxItems)
        selectionAdapter.setAllowDuplicates(allowDuplicates)
        // A tap on a file in the strip is passed to the grid adapter's toggleSelection.
        adapterSelected.setOnItemClickListener { item -> selectionAdapter.toggleSelection(item) }
        binding.tvEmptySelection.text = resources.getQuantityString(R.plurals.selectUpToNItem, maxItems, maxItems)
        // Initial label for zero selected, before any selection callback arrives.
        binding.tvSelectedDetails.text = resources.getQuantityString(R.plurals.selectedNOfXItems, 0, 0, maxItems)
        // Folder rows take the whole grid width.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (selectionAdapter.isFolderItem(position)) 3 else 1
            }
        }
        binding.rvContent.adapter = selectionAdapter
        binding.rvContent.layoutManager = gridLayoutManager
        binding.rvContent.setChangeAnimationsEnabled(false)
        binding.rvSelected.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
            context,
            androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL,
            false
        )
        binding.rvSelected.adapter = adapterSelected
        // Only EmptyHint shows the progress view; EmptyError, Hint and every other state hide it.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            val isProgressVisible = when (state) {
                is Message.EmptyError -> false
                is Message.EmptyHint -> true
                is Message.Hint -> false
                else -> false
            }
            setProgressVisible(isProgressVisible)
        }
        // Folder items are delivered on the main thread before being set on the grid adapter, and
        // the subscription is kept in createDisposable from the base class.
        val subscription = viewModel.observeFolders()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { models ->
                updateSelectableItems(models)
            }
            .subscribe()
        createDisposable.add(subscription)
        binding.viewLimitedPermissions.isVisible = requireContext().hasOnlySelectedMediaAccess()
        // dismiss runs before submitSelection, which still reads the grid adapter's selection
        // afterwards.
        binding.btnDone.setOnClickListener {
            dismiss()
            submitSelection()
        }
        // Cancel ends through complete and emits no selection.
        binding.btnCancel.setOnClickListener {
            dismiss()
            complete()
        }
        // Close behaves the same as cancel.
        binding.btnClose.setOnClickListener {
            dismiss()
            complete()
        }
        binding.btnClearSelected.setOnClickListener { selectionAdapter.clearSelection() }
        // Opens the gallery permission request. If access is granted, the limited-access banner is
        // refreshed and the media is synced again.
        binding.btnManagerPermission.setOnClickListener {
            requestMediaPermissions()
        }
    }

    fun setProgressVisible(visible: Boolean) {
        progressVisible = visible
        binding.viewProgress.root.isVisible = visible
    }

    /**
     * If viewModel.isInitialLoad() is false, back triggers syncMedia and the dialog stays open,
     * returning false. Otherwise the dialog is dismissed and true is returned.
     */
    override fun interceptBackPress(): Boolean {
        if (!viewModel.isInitialLoad()) {
            viewModel.syncMedia()
            return false
        }
        dismiss()
        return true
    }

    /**
     * With singleItem set, a selection of exactly one file submits and closes. The strip and the
     * count are still updated afterwards in both modes.
     */
    override fun onSelectionChanged(selectedItems: List<MediaFile>) {
        val selectedCount = selectedItems.size
        if (selectedCount == 1) {
            if (singleItem) {
                dismiss()
                submitSelection()
            } else if (selectedItems[0].isImage) {
            }
        }
        adapterSelected.submitItems(selectedItems)
        updateSelectionCount(selectedCount)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Frameless style with the dialog theme, set before the dialog is created.
        setStyle(STYLE_NO_FRAME, io.meltelor.core.R.style.CleanDialogTheme)
        openTime = System.currentTimeMillis()
        exitTransition = com.google.android.material.transition.MaterialSharedAxis(com.google.android.material.transition.MaterialSharedAxis.X, true)
        reenterTransition = com.google.android.material.transition.MaterialSharedAxis(com.google.android.material.transition.MaterialSharedAxis.X, false)
        // Missing keys fall back to single item off, 9 items, no duplicates and no hints.
        arguments?.run {
            singleItem = getBoolean("arg_single_item", false)
            maxItems = getInt("arg_max_items", 9)
            allowDuplicates = getBoolean("arg_allow_duplicates", false)
            hints = getStringArrayList("arg_hints")?.toList() ?: emptyList()
        }
        // Built after the arguments are read because it takes the hints list.
        adapterSelected = MediaFileAdapter(hints)
        enterTransition = com.google.android.material.transition.MaterialSharedAxis(com.google.android.material.transition.MaterialSharedAxis.Z, true)
        returnTransition = com.google.android.material.transition.MaterialSharedAxis(com.google.android.material.transition.MaterialSharedAxis.Z, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // onBackPressed goes only to interceptBackPress and does not call super, so the system
        // back press never closes the dialog directly.
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                interceptBackPress()
            }
        }
    }

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: android.os.Bundle?): android.view.View {
        // Both system bars take colorPrimaryDark when this runs as a dialog; with no dialog these
        // calls do nothing.
        dialog?.window?.navigationBarColor = ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
        dialog?.window?.statusBarColor = ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
        return inflater.inflate(R.layout.fragment_media_selector_v2, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Resyncs on every resume, so changes made while the screen was away are picked up.
        viewModel.syncMedia()
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onFolderSelected(folder: MediaEntry) {
        // Only the entry's folderName is passed on to the view model.
        viewModel.loadFolder(folder.folderName)
    }
}

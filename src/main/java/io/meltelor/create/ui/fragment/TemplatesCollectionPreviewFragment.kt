package io.meltelor.create.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import app.analytics3.TemplateAnalytics
import app.model.BillingClientWrapper
import app.model.Template
import app.theme.FontCatalog
import io.meltelor.components.HorizontalDateScrollListener
import app.diff.PhotoSnapHelper
import app.utils.viewBinding
import app.viewmodel.TemplateMediaViewModel
import binding.MediaSelectorBinding
import binding.SceneTemplateBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import core.ui.Message
import io.meltelor.core.ui.fragment.CoreFragment
import io.meltelor.core.ui.view.BetterLinearLayoutManager
import io.meltelor.create.R
import io.meltelor.create.ui.view.setFontProvider
import io.meltelor.media.MediaSelector
import io.meltelor.media.R as MediaR
import io.meltelor.media.model.MediaFile
import kotlin.math.roundToInt
import app.font.FontProvider
import app.log3.AppLog
import media.gallery.MediaFileAdapter
import media.gallery.MediaGridAdapter
import app.media.items.MediaEntry
import app.media.items.MediaListItem
import io.meltelor.core.ui.activity.ActivityPermissionsExtension
import extensions.dpToPx
import extensions.hasOnlySelectedMediaAccess
import extensions.setChangeAnimationsEnabled
import extensions.setBottomExtendedRoundedOutline
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import ui.fragment.FragmentInstance

class TemplatesCollectionPreviewFragment(private val viewModelFactoryProducer: ViewModelProvider.Factory) :
    CoreFragment<TemplateMediaViewModel>() {
    companion object : FragmentInstance<TemplatesCollectionPreviewFragment>()


    override fun interceptBackPress(): Boolean {
        return false
    }

    private lateinit var behavior: BottomSheetBehavior<View>


    /**
     * Defaults to a no-op until setActivityResultCallback replaces it.
     */
    private var activityResultCallback: (Activity, BillingClientWrapper) -> Unit = ::ignoreCallback

    fun setActivityResultCallback(callback: (Activity, BillingClientWrapper) -> Unit) {
        activityResultCallback = callback
    }

    /**
     * Largest number of images any template of the collection accepts
     */
    private var selectedCount: Int = 0

    override fun isBackEnabled(): Boolean {
        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setDraggable(true)
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            return true
        }
        return false
    }


    // Flag to suppress the initial spinner callback triggered on update
    private var suppressSpinner = true

    protected val viewModel by viewModels<TemplateMediaViewModel>(factoryProducer = { viewModelFactoryProducer })

    private val binding: MediaSelectorBinding by viewBinding(MediaSelectorBinding::bind)

    internal val mediaController = MediaSelector.getInstance().controller
    private val templateAdapter = TemplateAdapter(FontCatalog())
    private val snapHelper = PhotoSnapHelper()
    private val mediaAdapter = MediaGridAdapter()
    private val selectedMediaAdapter = MediaFileAdapter(emptyList(), MediaR.drawable.bg_mediafile_placeholder)

    // Register a launcher to handle the results of Create activities
    private val createLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onCreateResult)


    private fun ignoreCallback(activity: Activity, billingClientWrapper: BillingClientWrapper) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_templates_collection_preview,
            container, false
        )

    }

    override fun onResume() {
        super.onResume()
        // The root folder preview is reloaded on every resume.
        mediaController.loadRootPreview()
    }


    /**
     * Touches on the indicator area are only inspected to unlock dragging; the listener never
     * calls performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TemplateAnalytics.logPreviewCollectionImpression()

        behavior = BottomSheetBehavior.from(binding.sheetViewMediaSelector)

        viewModel.state.observe(viewLifecycleOwner, ::onTemplateStateChanged)
        // Close preview and return to the main browse screen
        binding.toolbar.btnBack.setOnClickListener(::onBrowseClick)

        snapHelper.attachToRecyclerView(binding.viewPager)
        binding.viewPager.adapter = templateAdapter
        centerPositionHelper =
            HorizontalDateScrollListener(1, ::onScrollPositionChanged)
        binding.viewPager.addOnScrollListener(centerPositionHelper)
        // Bind the collection's templates from ViewModel
        viewModel.templatesLive.observe(viewLifecycleOwner, ::onSelectedMediaChanged)
        // The use button does nothing; templates open through their own preview overlay.
        binding.btnUseTemplate.setOnClickListener(::noopClick)

        // Allows to manage limited permissions
        binding.btnManagerPermission.setOnClickListener(::onPermissionButtonClick)
        binding.viewLimitedPermissions.isVisible =
            requireContext().hasOnlySelectedMediaAccess()

        // Style the media selector sheet
        binding.sheetViewMediaSelector.setBottomExtendedRoundedOutline()

        // Update the bottom sheet's peek height once the layout is ready. The
        // measurement is performed on the fragment view and other known view
        // heights so the sheet always opens with enough visible content.
        binding.root.post {
            layoutBottomSheet(view)
        }


        // Dragging is locked when the sheet reaches expanded without a drag, so scrolling the grid
        // cannot pull the sheet down. Dragging is unlocked again by the grid returning to its top,
        // a touch on the indicator, or back.
        behavior
            .addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

                // Last reported sheet state
                private var previousState: Int = -1
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        // An expand that ends a user drag leaves dragging enabled.
                        if (previousState != BottomSheetBehavior.STATE_DRAGGING) {
                            behavior.setDraggable(false)
                        }
                    }
                    previousState = newState
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // No additional handling while sliding
                }
            })
        // Unlock dragging once the grid is scrolled back to its top
        binding.rvContent.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val visibleIndex =
                    (recyclerView.layoutManager as GridLayoutManager).findFirstCompletelyVisibleItemPosition()

                // Only when the first item is completely visible and scrolling has stopped, so a
                // fling that passes the top does not unlock mid-motion.
                if (visibleIndex == 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    behavior.setDraggable(true)
                }
            }
        })


        // Open a folder when its thumbnail is tapped
        mediaAdapter.folderListener = object : MediaGridAdapter.FolderListener {
            override fun onFolderSelected(folder: MediaEntry) = onMediaItemClick(folder)
        }
        // Handle selection changes from the media grid
        mediaAdapter.selectionListener = object : MediaGridAdapter.SelectionListener {
            override fun onSelectionChanged(selectedItems: List<MediaFile>) {
                // Track interaction when the collection changes

                val totalSelected = selectedItems.size
                TemplateAnalytics.logPreviewCollectionMedia()
                // Update thumbnails list
                selectedMediaAdapter.submitItems(selectedItems)
                // Recreate the template with the selected images
                viewModel.recentTemplates.setRecentMediaFiles(selectedItems)
                // Cache file paths for later template actions
                selectedMediaIds = selectedItems.map { it.dataPath }
                // Refresh visible template previews
                val realPosition =
                    scrollPosition.let { if (it != templateAdapter.itemCount) it - 1 else it }
                // Caps the range to the adapter size, which is never below 2 because of the
                // padding items.
                val itemsToRefresh = minOf(templateAdapter.itemCount, 3)
                // The payload is ignored by bindTemplate, so every refreshed holder rebinds
                // completely and reloads the current paths.
                templateAdapter.notifyItemRangeChanged(realPosition, itemsToRefresh, selectedMediaIds)


                // Refresh the selected count label
                updateSelectedCount(totalSelected)

            }
        }
        // Limit how many items can be selected at once
        mediaAdapter.setMaxItems(9)
        // Remove an item when chips are tapped
        selectedMediaAdapter.setOnItemClickListener(::onMediaFileSelected)

        // Display up to four items per row in the gallery list
        val gridLayoutManager = GridLayoutManager(activity, 4)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Full-span items take all 4 columns; every other item takes one.
                return if (mediaAdapter.isHeader(position)) 4 else 1
            }
        }
        // Attach the adapter and layout manager to the thumbnails grid
        binding.rvContent.adapter = mediaAdapter
        binding.rvContent.layoutManager = gridLayoutManager
        binding.rvContent.setChangeAnimationsEnabled(false)
        binding.rvContent.setHasFixedSize(true)
        // Keeps the grid's scrolling from being passed to the bottom sheet as nested scroll.
        binding.rvContent.isNestedScrollingEnabled = false
        // Configure the selected media row as horizontal list
        val linearLayout = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.rvSelected.layoutManager = linearLayout
        binding.rvSelected.adapter = selectedMediaAdapter
        // Observe loading state so UI shows or hides the blocking overlay
        mediaController.loadState.observe(viewLifecycleOwner, ::onLoadStateChanged)

        // Folder names: update spinner when they change
        mediaController.folderNamesLiveData.observe(viewLifecycleOwner, ::onFoldersChanged)
        // Spinner: react to select changes with custom adapter
        binding.btnSelectFolder.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
            ) {
                // Ignore the first callback triggered by programmatic update
                if (suppressSpinner) {
                    suppressSpinner = false
                } else {
                    // An out-of-range position gives an empty folder name rather than throwing.
                    val folder = mediaController.folderNames.getOrNull(position).orEmpty()
                    applyFolderFilter(folder)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) { /* no-op */
            }
        }


        binding.slideIndicatorTouchArea.setOnTouchListener(::onBottomSheetTouch)

        // Items are observed on the background scheduler and handed to the grid adapter from
        // there.
        mediaController.itemsStream.observeOn(AndroidSchedulers.mainThread())
            .doOnNext(::onMediaListChanged)
            .subscribe().let(createDisposable::add)
        // Clear all current selections
        binding.btnClearSelected.setOnClickListener(::onClearClick)
        // Reload folder data
        binding.btnBackToRootDirectory.setOnClickListener(::onRefreshClick)


        // Runs after all observers are registered, so values emitted while restoring reach them.
        viewModel.restoreState(arguments)

    }


    private fun onTemplateStateChanged(state: Message) {

        val showBlocking: Boolean
        when (state) {
            is Message.Hint, is Message.Info -> {
                showBlocking = false
            }

            is Message.Error -> {
                binding.viewProgressRoot
                    .progressDetails.run {
                        // An empty message keeps whatever error text was shown before.
                        if (state.message.isNotEmpty())
                            text = state.message
                    }
                showBlocking = true
            }

            is Message.EmptyError -> {
                showBlocking = false
            }

            is Message.EmptyHint -> {
                showBlocking = true
            }

            is Message.ErrorWithCode -> {
                // The code is stored as the progress percentage shown in the overlay.
                setProgress(state.code)
                binding.viewProgressRoot
                    .progressDetails.run {
                        if (state.message.isNotEmpty())
                            text = state.message
                    }
                showBlocking = true
            }
        }
        setKeepStack(showBlocking)


    }

    /**
     * Of the loading states, only EmptyHint blocks the screen.
     */
    private fun onLoadStateChanged(state: Message) {
        // React to loading state changes by showing or hiding overlays

        val showBlocking: Boolean
        when (state) {
            is Message.Hint, is Message.Info -> {
                showBlocking = false
            }

            is Message.Error -> {
                showBlocking = false
            }

            is Message.EmptyError -> {
                showBlocking = false
            }

            is Message.EmptyHint -> {
                showBlocking = true
            }

            is Message.ErrorWithCode -> {
                showBlocking = false
            }

        }
        setKeepStack(showBlocking)

    }

    private fun onBrowseClick(view: View) {
        goBack()
    }

    // Keep the viewpager position in sync with the adapter offset
    private var scrollPosition = 0

    private lateinit var centerPositionHelper: HorizontalDateScrollListener


    override fun setKeepStack(w: Boolean) {
        loading = w
        // Showing, or hiding with no progress recorded, takes effect at once. Hiding after
        // progress was reported shows "100%" for 500 ms before the overlay goes away.
        if (progressPercent == 0 || w) {
            binding.viewProgressRoot.progressText.text = ""
            binding.viewBlockingProgress.isVisible = loading
        } else {
            binding.viewProgressRoot.progressText.text = "100%"
            progressPercent = 0
            binding.viewBlockingProgress.postDelayed({
                updateBlockingVisibility(loading)
            }, 500)
        }
    }


    private var loading = false
    private var progressPercent = 0

    private fun onClearClick(view: View) = clearSelection()
    private fun onRefreshClick(view: View) = onRefresh()

    /**
     * Trigger a manual refresh of the media collection
     */
    private fun onRefresh() {
        // Reload the root folder preview
        mediaController.loadRootPreview()
    }

    private fun onScrollPositionChanged(position: Int) {
        scrollPosition = position
    }

    private fun onSelectedMediaChanged(mediaList: List<Template>?) {
        // Show the collection's templates whenever they change
        updateTemplateList(mediaList ?: return)
    }

    private fun onFoldersChanged(folders: List<String>) {
        updateFolderSpinner(folders)
    }

    private fun onMediaListChanged(mediaList: List<MediaListItem>) {
        submitMediaList(mediaList)
    }

    private fun onMediaItemClick(folder: MediaEntry) {
        applyFolderFilter(folder.folderName)
    }

    private fun onMediaFileSelected(media: MediaFile) {
        mediaAdapter.toggleSelection(media)
    }

    private fun onBottomSheetTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Unlock dragging so the sheet can be pulled down again
                if (!behavior.isDraggable) {
                    AppLog.logger.debug("TemplatesCollectionPreviewFragment. unlock behavior drag on touch slide")
                    behavior.setDraggable(true)
                    // Lets the root see this down event after the unlock.
                    binding.root.onInterceptTouchEvent(event)
                }
            }

            else -> {}
        }
        // Returning false leaves the touch to the views and sheet behind.
        return false
    }

    private fun noopClick(view: View) = Unit
    private fun noopResult() = Unit


    /**
     * Handle result after creating from template.
     * @param result contains resultCode and optional data.
     */

    private fun onCreateResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) {
            AppLog.logger.info("TemplatesCollectionPreviewFragment. Create from template canceled")
            return
        }
        val data = result.data?.extras
        if (data != null) {
            AppLog.logger.info("TemplatesCollectionPreviewFragment. Create from template complete with $data")
        }
    }

    /**
     * Handle a tap on the permissions button.
     */
    private fun onPermissionButtonClick(view: View) {
        // Ask for gallery permissions so the photos and videos can be accessed
        requestPermissions()
    }

    /**
     * Forward the permission request to the hosting activity.
     */
    private fun requestPermissions() {
        // Delegate to the host activity to show the gallery permission dialog
        (activity as? ActivityPermissionsExtension)?.requireGalleryPermissions(
            true,
            ::noopResult,
            ::onPermissionGranted,
        )
    }

    // Refresh UI after the user has granted permissions
    private fun onPermissionGranted() {
        binding.viewLimitedPermissions.isVisible =
            requireContext().hasOnlySelectedMediaAccess()
        mediaController.resyncMedia()
    }

    /**
     * Filter visible media by folder name.
     */
    private fun applyFolderFilter(folderName: String) {
        mediaController.openFolder(folderName)
    }


    /**
     * Remove all media selections.
     */
    private fun clearSelection() {
        mediaAdapter.clearSelection()
    }

    /**
     * Show the updated media entries in the adapter.
     */
    private fun submitMediaList(mediaList: List<MediaListItem>) {
        mediaAdapter.submitItems(mediaList)
    }

    /**
     * Set spinner items representing folders.
     */
    private fun updateFolderSpinner(folders: List<String>) {
        // Populate the folder spinner with updated folders
        val spinnerContext = context ?: return
        // Must be set before the adapter is replaced, because the replacement triggers the
        // selection callback.
        suppressSpinner = true
        binding.btnSelectFolder.adapter = FolderSpinnerAdapter(
            spinnerContext, folders, this,
            R.layout.view_creator_folder_name, R.id.tvFolderName
        )
    }

    /**
     * Render preview items for the collection's templates.
     */
    private fun updateTemplateList(selectedMediaList: List<Template>) {
        binding.toolbar.actionbarTitle.text = selectedMediaList.getOrNull(0)?.bundle
        // Throws NoSuchElementException on an empty list, so at least one template is expected.
        // The largest image count across the collection becomes the selection maximum.
        selectedCount = selectedMediaList.maxBy { it.countImages() }.countImages()

        // Update thumbnails list count
        selectedMediaAdapter.setHintCount(selectedCount)

        // Is -1 when the current template id is absent, so target + 1 falls on the leading padding
        // item.
        val targetTemplatePosition =
            selectedMediaList.indexOfFirst { it.id == viewModel.templateId }

        val layoutManager = BetterLinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.viewPager.layoutManager = layoutManager
        layoutManager.onLayoutCallback = {
            // Each completed layout makes the helper recompute the centered position as if
            // scrolling had stopped.
            centerPositionHelper.onScrollStateChanged(binding.viewPager, RecyclerView.SCROLL_STATE_IDLE)
            AppLog.logger.debug("BetterLinearLayoutManager. onLayoutChildrenComplete ")
            binding.viewPager.post {
                AppLog.logger.debug("BetterLinearLayoutManager. postDelayed  ")

                // Snap the first laid out child into place
                layoutManager.getChildAt(0)?.let {
                    snapHelper.calculateDistanceToFinalSnap(layoutManager, it)?.let { intArray ->
                        binding.viewPager.scrollBy(intArray[0], intArray[1])
                    }
                }
                // Stored as an adapter position, i.e. shifted past the leading padding item.
                scrollPosition = targetTemplatePosition + 1
            }
        }
        // Scroll the viewpager to the active template, past the leading padding item
        (binding.viewPager.layoutManager as BetterLinearLayoutManager).setPendingScroll(targetTemplatePosition + 1)

        // Items are replaced after the scroll target is set; the layout callback then snaps the
        // first child and records the position.
        templateAdapter.updateItems(selectedMediaList)
    }

    /**
     * Adjust visibility of the blocking progress view.
     */
    private fun updateBlockingVisibility(visible: Boolean) {
        // The delayed call can come after the view is gone.
        if (view == null) return
        // Show or hide the overlay blocking progress bar
        binding.viewBlockingProgress.isVisible = visible
        binding.viewProgressRoot.progressText.text = ""
    }


    /**
     * Refresh label that shows how many items are selected.
     */
    private fun updateSelectedCount(selectedCount: Int) {
        // Update the label showing how many items are selected out of the maximum
        binding.tvSelectedDetails.text =
            resources.getQuantityString(
                MediaR.plurals.selectedNOfXItems, selectedCount,
                selectedCount, this.selectedCount
            )
        // Posted so the scroll runs after the thumbnail list has taken the new items. The index
        // equals the count, one past the last selected item.
        binding.rvSelected.post {
            smoothScrollToPosition(selectedCount)
        }
    }


    /**
     * Smoothly scroll the selection list to the given index.
     */
    private fun smoothScrollToPosition(index: Int) {
        binding.rvSelected.smoothScrollToPosition(index)
    }

    private fun updateProgressText() {
        binding.viewProgressRoot.progressText.text = "$progressPercent%"
    }

    private fun setProgress(percent: Int) {
        progressPercent = percent
        binding.viewBlockingProgress.post {
            updateProgressText()
        }
    }

    private fun updateContentMaxHeight() {
        val bottomHeight = binding.viewSelectedActions.measuredHeight
        val topHeight = binding.btnSelectFolder.measuredHeight

        // The grid may use the screen height minus the action row and spinner, e.g. 2340 - 200 -
        // 150 = 1990 px.
        val availableHeight =
            resources.displayMetrics.heightPixels - bottomHeight - topHeight

        val contentList = binding.rvContent
        contentList.layoutParams = (contentList.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            matchConstraintMaxHeight = availableHeight
        }
    }

    private fun layoutBottomSheet(view: View) {
        // Measures with the screen size as an upper bound before view heights are read.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(
                resources.displayMetrics.widthPixels,
                View.MeasureSpec.AT_MOST
            ),
            View.MeasureSpec.makeMeasureSpec(
                resources.displayMetrics.heightPixels,
                View.MeasureSpec.AT_MOST
            )
        )
        // Use known view heights to estimate the minimum height needed for the bottom sheet
        // and ensure the peek height is at least that large
        val bottomHeight = binding.viewSelectedActions.height
        // One column width of the 4-column grid, e.g. 1080 / 4 = 270 px.
        val threeItemsHeight = (resources.displayMetrics.widthPixels / 4f)
        val resize = requireContext().dpToPx(36)
        val audioHeight = (bottomHeight + threeItemsHeight + resize)
        // Peek is action row + one column + 36 dp, e.g. 200 + 270 + 108 at density 3 = 578 px.
        val requiredPeek = audioHeight.roundToInt()
        // Only a changed peek height collapses the sheet and resizes the grid, so a repeated
        // layout pass does not reset the sheet state.
        if (behavior.peekHeight != requiredPeek) {
            behavior.peekHeight = requiredPeek
            behavior.apply {
                state = BottomSheetBehavior.STATE_COLLAPSED
                isHideable = false
            }
            updateContentMaxHeight()
        }
    }

    private fun openTemplate(template: Template, medias: List<String>) {
        // Track impression when user opens the template for editing
        TemplateAnalytics.logPreviewCollectionUseClick(template.id)
        // The editor opens from the availability callback.
        viewModel.checkTemplateAvailable(template.id) { isLocked ->
            handleTemplateSelection(template, medias, isLocked)
        }

    }

    private fun handleTemplateSelection(
        template: Template,
        medias: List<String>,
        isLocked: Boolean,
    ) {
        // Unlocked templates, or any template for a subscriber, open directly. Otherwise the ads
        // offer is shown and the editor opens only from its onCreate callback.
        if (!isLocked) {
            viewModel.openEditor(template, medias)
        } else if (viewModel.isSubscribed()) {
            viewModel.openEditor(template, medias)
        } else {
            viewModel.showTryWithAds(
                childFragmentManager,
                onActionTryWithAds = { createWithMedia(template, medias) }
            )
        }
    }


    /**
     * Open the editor with the given medias once the ad flow allows it.
     */

    private fun createWithMedia(template: Template, medias: List<String>) {
        viewModel.openEditor(template, medias)
    }


    // Paths of the currently selected media
    private var selectedMediaIds = emptyList<String>()

    inner class TemplateAdapter(private val fontProvider: FontProvider) :
        RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder>() {
        private val items = mutableListOf<Template>()


        fun updateItems(newItems: List<Template>) {
            // The diff is computed against the old items before they are replaced.
            val diffUtil = DiffUtil.calculateDiff(TemplateDiffCallback(items, newItems))
            items.clear()
            items.addAll(newItems)

            // Diff positions count real templates only; each is shifted by one to skip the leading
            // padding item.
            diffUtil.dispatchUpdatesTo(object : ListUpdateCallback {
                override fun onInserted(position: Int, count: Int) {
                    // The +1 accounts for the leading padding item so indices align
                    this@TemplateAdapter.notifyItemRangeInserted(position + 1, count)
                }

                override fun onRemoved(position: Int, count: Int) {
                    // Mirror insertions to keep the padding offset consistent
                    this@TemplateAdapter.notifyItemRangeRemoved(position + 1, count)
                }

                override fun onMoved(fromPosition: Int, toPosition: Int) {
                    // Move operations must include the padding so RecyclerView moves item views accurately
                    this@TemplateAdapter.notifyItemMoved(fromPosition + 1, toPosition + 1)
                }

                override fun onChanged(position: Int, count: Int, payload: Any?) {
                    // Only touch real items; padding positions stay untouched
                    this@TemplateAdapter.notifyItemRangeChanged(position + 1, count)
                }
            })
        }

        private inner class TemplateDiffCallback(
            private val oldItems: List<Template>,
            private val newItems: List<Template>,
        ) : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldItems.size
            override fun getNewListSize(): Int = newItems.size

            override fun areItemsTheSame(
                oldItemPosition: Int,
                newItemPosition: Int,
            ): Boolean {
                return oldItems[oldItemPosition].id == newItems[newItemPosition].id
            }

            override fun areContentsTheSame(
                oldItemPosition: Int,
                newItemPosition: Int,
            ): Boolean {
                // Contents are compared by templateId only, so an item whose id is unchanged is
                // never reported as changed by the diff.
                return oldItems[oldItemPosition].id == newItems[newItemPosition].id
            }
        }

        inner class TemplateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val binding = SceneTemplateBinding.bind(view)

            init {
                // Font provider and preview mode are set once per holder, not per bind.
                binding.templateEditor.setFontProvider(fontProvider)
                binding.templateEditor.previewMode = true
            }

            private fun onTemplateApplied() {
                // Reads the selected paths when the template finishes applying, not when the bind
                // started.
                binding.templateEditor.loadData(selectedMediaIds)
            }

            private fun onTemplateClick(template: Template, view: View) {
                // Uses the selected paths at tap time.
                openTemplate(template, selectedMediaIds)
            }

            /**
             * Bind template at current layout.
             */
            fun bindTemplate(relPosition: Int) {
                val position = relPosition
                // Position 0 and the last position are the padding items and are kept invisible
                // and not clickable.
                if (position == 0 || position == itemCount - 1) {
                    binding.templateEditor.visibility = View.INVISIBLE
                    binding.lockedIcon.isVisible = false
                    binding.clickOverlay.isVisible = false
                    return
                }

                // Adapter position minus the leading padding, e.g. position 1 is items[0].
                val template = items[position - 1]
                val templateEditor = binding.templateEditor
                templateEditor.layoutParams =
                    (templateEditor.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                        // Other types leave the params as they were, so a recycled holder keeps
                        // the previous template's ratio.
                        when (template.type) {
                            // Stories use a 9:16 ratio and occupy 100% height
                            "ig_stories" -> {
                                matchConstraintPercentHeight = 1f
                                dimensionRatio = "W,9:16"
                            }

                            // Posts use square layout at 70% height
                            "ig_post" -> {
                                matchConstraintPercentHeight = 0.7f
                                dimensionRatio = "W,1:1"
                            }

                            // Portrait posts use a 4:5 ratio and occupy 70% height
                            "ig_post_portrait" -> {
                                matchConstraintPercentHeight = 0.7f
                                dimensionRatio = "W,4:5"
                            }
                        }
                    }

                binding.templateEditor.isVisible = true
                binding.clickOverlay.visibility = View.VISIBLE
                // The lock shows only for premium templates when there is no subscription.
                binding.lockedIcon.isVisible =
                    !viewModel.isSubscribed() && template.premium

                // Apply the template, then fill it with the selected medias
                binding.templateEditor.controller.openTemplate(template) {
                    onTemplateApplied()
                }

                binding.clickOverlay.setOnClickListener {
                    onTemplateClick(template, it)
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): TemplateViewHolder {
            val root = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_template_preview, parent, false)
            return TemplateViewHolder(root)
        }

        override fun getItemCount(): Int {
            // Always reserve two placeholder items before and after the templates
            // so the first and last templates can align to the center.
            return items.size + 2
        }

        override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
            holder.bindTemplate(position)
        }

        override fun onBindViewHolder(
            holder: TemplateViewHolder,
            position: Int,
            payloads: MutableList<Any>,
        ) {
            // Pass the adapter position to respect padding items
            holder.bindTemplate(position)
        }
    }
}

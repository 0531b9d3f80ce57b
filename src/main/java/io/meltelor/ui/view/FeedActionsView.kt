/*
 * A bottom action panel built on a motion layout that hosts three menus (add, modify, adjust) in
 * one shared container and reports which one is open. A toggle method swaps a menu's root into
 * containerLayout and starts a transition. When the transition completes, the end state id is
 * mapped to a tab name. updateActiveTab then turns the old and new tab into a ViewState on
 * stateLiveData, and the observer in init starts or stops that tab's work. Menus and their
 * sub-panels are built lazily on first access and then reused. Work handed to the presenter does
 * nothing until bindPresenter has been called.
 */
package io.meltelor.ui.view

import app.account.BoardManager
import app.analytics.AppEvents
import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import app.ui.binding.AdjustMenuBinding
import app.ui.binding.ElementControlsBinding
import app.ui.binding.FeedAddMenuBinding
import app.ui.binding.FeedAddReelsBinding
import app.ui.binding.FeedAddReelsEmptyBinding
import app.ui.binding.FeedAdjustEmptyBinding
import app.ui.binding.FeedModifyMenuBinding
import app.ui.binding.ImageEditMenuBinding
import com.bumptech.glide.Glide
import dynamicfeature.DynamicFeatureManager
import dynamicfeature.DynamicFeatureManager.FeatureState
import extensions.addTransitionCompletedListener
import extensions.getParentView
import extensions.inflaterFor
import extensions.removeChildrenWithId
import io.meltelor.MeltelorApplication
import io.meltelor.R
import io.meltelor.core.viewmodel.MotionLayoutViewModel
import io.meltelor.media.MediaSelector
import io.meltelor.media.model.MediaFile
import io.meltelor.model.Board
import io.meltelor.model.Post
import io.meltelor.ui.dialog.HelpReelsBSDialogFragment
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.roundToInt
import app.lifecycle.ActivityTracker
import app.log3.AppLog
import app.ui2.PlannerHost
import app.postcover.InternalStateController
import app.postcover.PhotoSelectCallback
import app.postcover.PostCoverModificationView
import app.postcover.PostModificationListener
import app.viewmodel3.AccountViewModel

/**
 * Construction needs a non-null lifecycleOwner, because init passes it through requireNotNull and
 * would throw IllegalArgumentException otherwise.
 */
class FeedActionsView(context: Context, attrs: AttributeSet) :
    MotionLayoutViewModel<AccountViewModel>(context, attrs), InternalStateController,
    PostActions {

    /**
     * Holds only the feature-state subscription started from the reels help button. It is cleared
     * on every CollapsedState, so that subscription lives only while the panel is open.
     */
    private val disposables = io.reactivex.rxjava3.disposables.CompositeDisposable()
    private val featureAccess = DynamicFeatureManager.getInstance()
    /**
     * Assigned in init, right after the layout is inflated into this view.
     */
    private val binding: ImageEditMenuBinding

    /**
     * Assigning this also builds the lazy cover-modification view, because the setter writes
     * through to it.
     */
    override var postModificationListener: PostModificationListener? = null
        set(value) {
            field = value
            viewPostCoverModification.postModificationListener = value
        }
    /**
     * Set by the owner. For the add action, both insertFab and addButton call the same listener.
     */
    override var actionAddOnClick: OnClickListener? = null
    override var actionModifyOnClick: OnClickListener? = null
    override var actionAdjustOnClick: OnClickListener? = null
    /**
     * Has no storage of its own. Every read or write goes to SimplePhotoSelectView, which creates
     * that view on first use.
     */
    override var simplePhotoSelectListener: PhotoSelectCallback?
        get() = viewSimplePhotoSelect.simplePhotoSelectListener
        set(value) {
            viewSimplePhotoSelect.simplePhotoSelectListener = value
        }

    /**
     * Throws ClassCastException if the application object is not a MeltelorApplication.
     */
    override val viewModel: AccountViewModel = AccountViewModel(context.applicationContext as MeltelorApplication)

    /**
     * One instance is reused for the whole life of the panel. It is moved into the add menu by
     * attachControlsView and taken out again with removeView on collapse or tab change, since a
     * view can have only one parent.
     */
    private val viewSimplePhotoSelect by lazy {
        AppLog.logger.debug("SPEEDTEST. lazy inflate 'SimplePhotoSelectView'")
        SimplePhotoSelectView(context).apply {
            internalStateController = this@FeedActionsView
        }
    }

    /**
     * btnReels starts out following isPremium. Any later call to applyBoardType sets it again,
     * from the board type and the account.
     */
    private val viewAddMenuBinding by lazy {
        AppLog.logger.debug("SPEEDTEST. lazy inflate 'ViewFeedAddMenuBinding'")
        FeedAddMenuBinding.inflate(inflaterFor()).apply {
            btnPost.setOnClickListener { showPostControls() }
            btnBlank.setOnClickListener { showBlankControls() }
            btnReels.setOnClickListener { showReelsEmptyControls() }
            btnReels.isVisible = viewModel.isPremium
        }
    }

    /**
     * The form that submits a reel. It reads mediaFile, which the gallery picker sets, and
     * publicationDate, which the date picker below sets.
     */
    private val viewAddReelsBinding by lazy {
        AppLog.logger.debug("SPEEDTEST. lazy inflate 'ViewFeedAddReelsBinding'")
        FeedAddReelsBinding.inflate(inflaterFor()).apply {

            btnCancel.setOnClickListener { close() }
            btnSelectDate.setOnClickListener {
                presenter?.let {
                    // The picker opens at the date already chosen, or at the current time. The
                    // callback gets epoch milliseconds, which are wrapped in a Date.
                    it.showDatePicker(publicationDate?.time ?: System.currentTimeMillis()) { pos ->
                        publicationDate = Date(pos)
                        AppLog.logger.verbose("FeedActionsView. Reels publication date selected $publicationDate")
                        // The pattern follows the device's 24-hour setting. For example, the same
                        // moment shows as "5 Mar 14:30" or "5 Mar 2:30 PM".
                        val sdf = SimpleDateFormat().apply {
                            if (DateFormat.is24HourFormat(context)) {
                                applyPattern("d MMM HH:mm")
                            } else {
                                applyPattern("d MMM h:mm a")
                            }
                        }
                        btnSelectDate.text = sdf.format(publicationDate)
                    }
                }
            }
            btnAdd.setOnClickListener {
                // Does nothing unless a media file has been picked and a presenter is bound.
                mediaFile?.let { file ->
                    presenter?.let {
                        AppEvents.trackFavAddReels(
                            file.mediaType ?: "UNKNOWN",
                            publicationDate != null
                        )
                        // The date is sent as epoch milliseconds, or as 0L when none was chosen.
                        it.addPost(file, publicationDate?.time ?: 0L)
                            .doOnComplete {
                                it.showProgress(false)
                                mediaFile = null
                                publicationDate = null
                                close()
                            }.subscribe({}, { error ->
                                it.showProgress(false)
                                AppLog.logger.errorWithThrowable("FeedActionsView. Error on adding reel", error)
                            })
                    }
                }
            }
        }
    }

    /**
     * The reels start screen. Its first access also calls applyBoardType.
     */
    private val viewAddReelsEmptyBinding by lazy {
        AppLog.logger.debug("SPEEDTEST. lazy inflate 'ViewFeedAddReelsEmptyBinding'")
        FeedAddReelsEmptyBinding.inflate(inflaterFor()).apply {
            btnClose.setOnClickListener {
                // The preview video is stopped here because close only detaches views and would
                // leave playback running.
                viewAddReelsBinding.vvReelsPreview.apply {
                    stopPlayback()
                }
                close()
            }
            btnGallery.setOnClickListener {
                // When there is no current FragmentActivity, the tap does nothing.
                ActivityTracker.getInstance().getFragmentActivity()?.let {
                    MediaSelector.getInstance()
                        .showMediaSelector(
                            it,
                            withPreview = false,
                            onlyImages = false
                        )
                        .doOnSuccess { result ->
                            if (result.isRejected) return@doOnSuccess
                            // Only the first selected file is used. An empty result sets mediaFile
                            // to null and skips the preview.
                            mediaFile = result.files.firstOrNull()
                            mediaFile?.let { file ->
                                showReelsControls()
                                if (file.isVideo) {
                                    viewAddReelsBinding.vvReelsPreview.isVisible = true
                                    viewAddReelsBinding.vvReelsPreview.apply {
                                        // Sets the preview to loop once the media player is
                                        // prepared.
                                        setOnPreparedListener { mp ->
                                            mp.isLooping = true
                                        }
                                        setVideoPath(file.dataPath)
                                        start()
                                    }
                                } else {
                                    // Still images go to the image preview through Glide, and the
                                    // video view is hidden.
                                    Glide.with(context).load(file.dataPath).into(viewAddReelsBinding.ivReelsPreview)
                                    viewAddReelsBinding.vvReelsPreview.isVisible = false
                                }
                            }
                        }
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnComplete {
                            AppLog.logger.verbose("FeedActionsView. Saved as local posts")
                        }
                        .doOnError { error ->
                            AppLog.logger.errorWithThrowable(
                                "FeedActionsView. Error on saving list of posts",
                                error
                            )
                        }
                        .subscribe({}, {})
                }
            }
            btnMoreInfo.setOnClickListener {
                // If the tutorial module is already installed, the dialog opens at once. Otherwise
                // the code watches featureAccess.states: progress is shown while it is in
                // progress, and the dialog is opened when it is installed or has failed.
                if (featureAccess.isInstalled("feature_extended_tutorial")) {
                    showReelsHelpDialog()
                } else {
                    val disposable =
                        featureAccess.states
                            .doOnNext { state ->
                                when (state) {
                                    is FeatureState.ProgressState -> {
                                        presenter?.apply {
                                            showProgress(true)
                                        }
                                    }
                                    is FeatureState.InstalledState, is FeatureState.FailedState -> {
                                        presenter?.apply {
                                            showProgress(false)
                                        }
                                        showReelsHelpDialog()
                                    }
                                }
                            }
                            .subscribe()

                    // Kept so the next collapse disposes of it.
                    disposables.add(disposable)
                }
            }
            // Runs once, on first inflation, with the active board, or a freshly created board when
            // none is active. This overwrites boardType and btnReels visibility in the add menu.
            applyBoardType(BoardManager.getInstance().activeBoard ?: Board.default)
        }
    }

    /**
     * Rotate and scale need a post bound through bindPost. Without one, both buttons show the
     * empty or locked panel instead.
     */
    private val viewAdjustMenuBinding by lazy {
        AppLog.logger.debug("SPEEDTEST. lazy inflate 'ViewFeedAdjustMenuBinding'")
        AdjustMenuBinding.inflate(inflaterFor()).apply {
            btnRotate.setOnClickListener {
                if (post == null) {
                    updateApplyEmptyState()
                } else {
                    showPostCoverModification()
                }
            }
            btnScale.setOnClickListener {
                if (post == null) {
                    updateApplyEmptyState()
                } else {
                    showScaleControls()
                }
            }
            btnFilter.setOnClickListener {
            }
        }
    }

    private val viewModifyBinding by lazy {
        AppLog.logger.debug("SPEEDTEST. lazy inflate 'ViewFeedModifyBinding'")
        // Each action goes to the presenter, which works on its own current selection.
        FeedModifyMenuBinding.inflate(inflaterFor()).apply {
            this.btnDelete.setOnClickListener { presenter?.deleteSelected() }
            this.btnArchive.setOnClickListener { presenter?.archiveSelected() }
            this.btnChange.setOnClickListener { presenter?.replaceSelected() }
            this.btnClose.setOnClickListener { close() }
            this.btnSave.setOnClickListener { presenter?.downloadSelected() }
            this.btnSwap.setOnClickListener { presenter?.swapSelected() }
            this.btnCopy.setOnClickListener { presenter?.copySelected() }
            this.btnMove.setOnClickListener { presenter?.moveSelected() }
            this.btnCombine.setOnClickListener { presenter?.combineSelected() }
            // Each item is a fraction of the screen width. For example, 1080 / 5.6 = 192.86, which
            // rounds to 193 px, so about five and a half items fit across. Only LinearLayout
            // children are resized.
            val itemWidth = (resources.displayMetrics.widthPixels / 5.6F).roundToInt()
            controlsContainer.apply {
                (0 until childCount).forEach { i ->
                    val view = getChildAt(i)
                    if (view is LinearLayout) {
                        (view.layoutParams as ConstraintLayout.LayoutParams).apply {
                            width = itemWidth
                            view.layoutParams = this
                        }
                    }
                }
            }
        }
    }

    /**
     * Single and row work as a two-way switch. Single is selected when the panel is created.
     */
    private val viewBlankControlsBinding by lazy {
        AppLog.logger.debug("SPEEDTEST. lazy inflate 'ViewBlankElementControlsBinding'")
        ElementControlsBinding.inflate(inflaterFor()).apply {
            // Both type icons take the chosen color, so the preview matches what btnAdd will
            // submit.
            viewColorList.setOnColorSelectListener {
                ivSingleIcon.setColorFilter(it)
                ivRowIcon.setColorFilter(it)
            }
            btnSingle.isSelected = true
            btnSingle.setOnClickListener {
                btnSingle.isSelected = true
                btnRow.isSelected = false
            }
            btnRow.setOnClickListener {
                btnSingle.isSelected = false
                btnRow.isSelected = true
            }
            btnAdd.setOnClickListener {
                // 1 for a single blank element, 3 for a whole row
                val type = if (btnSingle.isSelected) {
                    1
                } else {
                    3
                }
                AppEvents.trackFavAddBlank(type.toString())
                val color = viewColorList.selectedColor
                presenter?.addBlankPosts(type, color)
            }
            btnClose.setOnClickListener { close() }
        }
    }

    private val viewApplyEmptyBinding by lazy {
        AppLog.logger.debug("SPEEDTEST. lazy inflate 'ViewFeedAdjustEmptyBinding'")
        FeedAdjustEmptyBinding.inflate(inflaterFor()).apply {
            btnClose.setOnClickListener { close() }
            // Opens the plans screen, passing a fixed source key.
            btnStartTrial.setOnClickListener { presenter?.openPlans("lf_adjustments") }
        }
    }

    /**
     * Progress updates from this view go to the presenter, if one is bound.
     */
    private val viewPostCoverModification by lazy {
        AppLog.logger.debug("SPEEDTEST. lazy inflate 'PostCoverModificationView'")
        PostCoverModificationView(context).apply {
            internalStateController = this@FeedActionsView
            progressUpdateBlock = {
                presenter?.showProgress(it)
            }
        }
    }

    /**
     * Null until bindPresenter is called, so every presenter?. call before that is skipped.
     */
    private var presenter: PlannerHost? = null
    /**
     * Set by bindPost and cleared by close. It decides whether rotate and scale open the editor or
     * the empty panel.
     */
    private var post: Post? = null
    private var mediaFile: MediaFile? = null
    private var publicationDate: Date? = null
    /**
     * -1 when there was no active board at construction. applyBoardType overwrites it.
     */
    private var boardType: Int = -1

    /**
     * Written only through updateActiveTab, from the transition-completed listener, so it changes
     * only after an animation finishes.
     */
    var activeTab: String = NONE
        private set

    /**
     * Starts collapsed with tab NONE, which matches activeTab's initial value.
     */
    override val stateLiveData: MutableLiveData<ViewState> = MutableLiveData(ViewState.CollapsedState())

    init {
        View.inflate(context, R.layout.view_feed_actions, this)
        binding = ImageEditMenuBinding.bind(this)

        boardType =
            BoardManager.getInstance().activeBoard?.type ?: -1
        // the panel background swallows all touches
        binding.backgroundView.setOnTouchListener { _, _ -> true }

        // Any end state other than the three active ones, including the initial state, counts as
        // NONE.
        addTransitionCompletedListener { currentId ->
            when (currentId) {
                R.id.feedActionsAddActive -> {
                    updateActiveTab(ADD)
                }
                R.id.feedActionsModifyActive -> {
                    updateActiveTab(MODIFY)
                }
                R.id.feedActionsAdjustActive -> {
                    updateActiveTab(ADJUST)
                }
                R.id.feedActionsInitialState -> {
                    updateActiveTab(NONE)
                }
                else -> updateActiveTab(NONE)
            }
        }

        requireNotNull(lifecycleOwner).let {
            // Expanded starts the new tab's work, and Collapsed stops the old tab's work.
            // TabChanged first stops the previous tab's work, then starts the new one's.
            stateLiveData.observe(it) { state ->
                when (state) {
                    is ViewState.ExpandedState -> {
                        AppEvents.trackFavImpression()
                        when (state.tabName) {
                            ADD -> {
                                viewSimplePhotoSelect.show()
                            }
                            MODIFY -> {
                                presenter?.startSelection()
                            }
                            ADJUST -> {
                                postModificationListener?.onModificationStarted()
                            }
                        }
                    }
                    is ViewState.CollapsedState -> {
                        disposables.clear()
                        when (state.tabName) {
                            ADD -> {
                                // Detaches the shared photo selector so a later attachControlsView
                                // can add it again.
                                viewAddMenuBinding.root.removeView(viewSimplePhotoSelect)
                            }
                            MODIFY -> {
                            }
                            ADJUST -> {
                                postModificationListener?.onModificationFinished()
                            }
                        }
                    }
                    is ViewState.TabChangedState -> {
                        when (state.prevTab) {
                            ADD -> {
                                viewAddMenuBinding.root.removeView(viewSimplePhotoSelect)
                            }
                            MODIFY -> {
                                presenter?.stopSelection()
                            }
                            ADJUST -> {
                                postModificationListener?.onModificationFinished()
                            }
                        }
                        when (state.tabName) {
                            ADD -> {
                                presenter?.let {
                                    if (it.currentAction() == 3) {
                                        viewSimplePhotoSelect.setSelectionMode(true)
                                    }
                                }
                                viewSimplePhotoSelect.show()
                            }
                            MODIFY -> {
                                presenter?.startSelection()
                            }
                            ADJUST -> {
                                postModificationListener?.onModificationStarted()
                            }
                        }
                    }
                }
            }
        }

        binding.insertFab.setOnClickListener { actionAddOnClick?.onClick(this) }
        binding.addButton.setOnClickListener { actionAddOnClick?.onClick(this) }
        binding.adjustButton.setOnClickListener { actionAdjustOnClick?.onClick(this) }
        binding.modifyButton.setOnClickListener { actionModifyOnClick?.onClick(this) }
    }


    /**
     * Each show helper puts one panel into the menu's controls area and slides the selector under
     * the matching button. The two reels panels share the same button.
     */
    private fun showBlankControls() {
        attachControlsView(viewAddMenuBinding.root, viewBlankControlsBinding.root)
        animateControlsTo(viewAddMenuBinding.root, viewAddMenuBinding.selector, R.id.btnBlank)
    }

    private fun showPostControls() {
        attachControlsView(viewAddMenuBinding.root, viewSimplePhotoSelect)
        animateControlsTo(viewAddMenuBinding.root, viewAddMenuBinding.selector, R.id.btnPost)
    }

    private fun showReelsControls() {
        attachControlsView(viewAddMenuBinding.root, viewAddReelsBinding.root)
        animateControlsTo(viewAddMenuBinding.root, viewAddMenuBinding.selector, R.id.btnReels)
    }

    private fun showReelsEmptyControls() {
        attachControlsView(viewAddMenuBinding.root, viewAddReelsEmptyBinding.root)
        animateControlsTo(viewAddMenuBinding.root, viewAddMenuBinding.selector, R.id.btnReels)
    }

    /**
     * Picks one of two layouts from hasAccess. With access it shows the hint to select a post,
     * with a close button. Without access it shows locked graphics and a trial button, with close
     * hidden.
     */
    private fun updateApplyEmptyState() {
        attachControlsView(viewAdjustMenuBinding.root, viewApplyEmptyBinding.root)

        viewApplyEmptyBinding.apply {
            if (viewModel.hasAccess) {
                ivLockedFeatureGraphics.isVisible = false
                tvFeatureLocked.isVisible = false
                tvFeatureTitle.isVisible = false
                btnStartTrial.isVisible = false
                btnClose.isVisible = true
                tvEmptyHint.isVisible = true
                ivEmptySelection.isVisible = true
            } else {
                ivLockedFeatureGraphics.isVisible = true
                tvFeatureLocked.isVisible = true
                tvFeatureTitle.isVisible = true
                btnStartTrial.isVisible = true
                btnClose.isVisible = false
                tvEmptyHint.isVisible = false
                ivEmptySelection.isVisible = false
            }
        }

        animateControlsTo(viewAdjustMenuBinding.root, viewAdjustMenuBinding.selector, R.id.btnRotate)
    }

    private fun showPostCoverModification() {
        attachControlsView(viewAdjustMenuBinding.root, viewPostCoverModification)
        viewPostCoverModification.showRotateMode()
        animateControlsTo(viewAdjustMenuBinding.root, viewAdjustMenuBinding.selector, R.id.btnRotate)
    }

    private fun showScaleControls() {
        // The empty-state panel may have taken the cover view's place.
        if (viewPostCoverModification.parent == null) {
            attachControlsView(viewAdjustMenuBinding.root, viewPostCoverModification)
        }
        viewPostCoverModification.showScaleMode()
        animateControlsTo(viewAdjustMenuBinding.root, viewAdjustMenuBinding.selector, R.id.btnScale)
    }

    /**
     * Nothing happens if no presenter is bound or it has no fragment manager.
     */
    private fun showReelsHelpDialog() {
        presenter?.let {
            val fm = it.getDialogFragmentManager()
            if (fm != null) {
                HelpReelsBSDialogFragment()
                    .show(fm, "FragmentHelpReelsAdd")
            }
        }
    }

    /**
     * Removes the previous panel by the shared controlsRoot id, then gives the new view that id so
     * the next call can find it. The view gets height 0 between the divider and the parent bottom,
     * so the layout must contain a divider. The layout is then measured against the screen size
     * and containerLayout takes its measured height, so the container grows or shrinks with the
     * panel.
     */
    private fun attachControlsView(layout: ConstraintLayout, view: View) {
        layout.removeChildrenWithId(R.id.controlsRoot)

        view.id = R.id.controlsRoot
        ConstraintLayout.LayoutParams(MATCH_PARENT, 0).apply {
            bottomToBottom = PARENT_ID
            topToBottom = R.id.divider
            layout.addView(view, this)
        }
        layout.measure(
            View.MeasureSpec.makeMeasureSpec(
                resources.displayMetrics.widthPixels,
                View.MeasureSpec.AT_MOST
            ),
            View.MeasureSpec.makeMeasureSpec(
                resources.displayMetrics.heightPixels,
                View.MeasureSpec.AT_MOST
            )
        )

        binding.containerLayout.apply {
            layoutParams = (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                height = layout.measuredHeight
            }
        }
    }

    /**
     * Runs a 100 ms transition aimed only at the selector view. Pinning both its start and end to
     * the button lines the selector up with that button.
     */
    private fun animateControlsTo(layout: ConstraintLayout, view: View, startToStart: Int) {
        TransitionManager.beginDelayedTransition(layout, AutoTransition().apply {
            duration = 100L
            addTarget(view)
        })

        view.layoutParams = (view.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            this.startToStart = startToStart
            this.endToEnd = startToStart
        }
    }

    /**
     * True only when the view's direct parent is the shared container.
     */
    private fun isInContainer(view: View): Boolean = view.getParentView() == binding.containerLayout

    /**
     * The old and new tab decide the event. NONE to ADD posts Expanded with height measuredHeight
     * minus backgroundView.top, for example 1920 - 1200 = 720. ADD to MODIFY posts TabChanged, and
     * ADD to NONE posts Collapsed(ADD). NONE to NONE posts nothing, and a tab to itself posts
     * TabChanged. postValue delivers on the main thread later, and a value posted before the
     * previous one was delivered replaces it.
     */
    private fun updateActiveTab(tab: String) {
        val formerState = activeTab
        activeTab = tab
        if (formerState == NONE && activeTab != NONE) {
            AppLog.logger.debug("FeedActionsView. Expanded on tab: $activeTab")
            stateLiveData.postValue(ViewState.ExpandedState(activeTab, measuredHeight - binding.backgroundView.top))
        } else if (formerState != NONE && activeTab != NONE) {
            AppLog.logger.debug("FeedActionsView. Active tab changed to $activeTab")
            stateLiveData.postValue(ViewState.TabChangedState(formerState, activeTab))
        } else if (formerState != NONE && activeTab == NONE) {
            AppLog.logger.debug("FeedActionsView. Collapsed on tab: $formerState")
            stateLiveData.postValue(ViewState.CollapsedState(formerState))
        }
    }

    /**
     * True while any menu is open, judged by the last completed transition.
     */
    fun isTabActive() = activeTab != NONE

    /**
     * Builds the photo selector if needed and reloads its items.
     */
    override fun resetPhotoSelect() {
        viewSimplePhotoSelect.loadItems()
    }

    /**
     * For example, board type 1 relabels btnPost as a story and hides reels. Type values not
     * listed leave the labels as they were. A board without a user account hides reels for every
     * type. Calling this builds the add menu if it does not exist yet.
     */
    override fun applyBoardType(board: Board) {
        boardType = board.type
        // 0: posts, 1: stories, 2: reels
        when (boardType) {
            0 -> {
                viewAddMenuBinding.apply {
                    btnReels.isVisible = true
                    btnPost.setText(R.string.post_noun)
                }
            }
            1 -> {
                viewAddMenuBinding.apply {
                    btnPost.setText(R.string.story_noun)
                    btnReels.isVisible = false
                }
            }
            2 -> {
                viewAddMenuBinding.apply {
                    btnReels.isVisible = false
                    btnPost.setText(R.string.reel_noun)
                }
            }
        }
        if (!board.hasUserAccount()) {
            viewAddMenuBinding.apply {
                btnReels.isVisible = false
            }
        }
    }

    /**
     * If the add menu is already shown, the container is emptied. Otherwise it replaces the
     * container's contents and opens the post panel. The motion state toggles on its own, from
     * currentState, between add-active and initial over 250 ms.
     */
    override fun toggleAddMenu() {
        if (isInContainer(viewAddMenuBinding.root)) {
            binding.containerLayout.removeAllViews()
        } else {
            binding.containerLayout.removeAllViews()
            binding.containerLayout.addView(viewAddMenuBinding.root,
                ConstraintLayout.LayoutParams(MATCH_PARENT, 0).apply {
                    bottomToBottom = PARENT_ID
                    topToTop = PARENT_ID
                })
            showPostControls()
        }

        transitionToState(if (currentState == R.id.feedActionsAddActive) {
            R.id.feedActionsInitialState
        } else {
            R.id.feedActionsAddActive
        }, 250)
    }

    /**
     * Clears the bound post and empties the container. The move to the initial state then sets
     * activeTab to NONE, which posts Collapsed.
     */
    override fun close() {
        post = null
        binding.containerLayout.removeAllViews()
        transitionToState(R.id.feedActionsInitialState)
    }

    /**
     * Lock icons show when there is no access. Opening always starts on the empty or locked panel,
     * and a later bindPost replaces it with the cover editor.
     */
    override fun toggleAdjustMenu() {
        if (isInContainer(viewAdjustMenuBinding.root)) {
            binding.containerLayout.removeAllViews()
        } else {
            binding.containerLayout.removeAllViews()
            binding.containerLayout.addView(viewAdjustMenuBinding.root,
                ConstraintLayout.LayoutParams(MATCH_PARENT, 0).apply {
                    bottomToBottom = PARENT_ID
                    topToTop = PARENT_ID
                })
            viewAdjustMenuBinding.apply {
                ivRotateLocked.isVisible = !viewModel.hasAccess
                ivScaleLocked.isVisible = !viewModel.hasAccess
            }
            updateApplyEmptyState()
        }


        transitionToState(if (currentState == R.id.feedActionsAdjustActive) {
            R.id.feedActionsInitialState
        } else {
            R.id.feedActionsAdjustActive
        }, 250)
    }

    /**
     * Binding a post builds the adjust menu and cover view if needed, and switches straight to
     * rotate mode.
     */
    override fun bindPost(post: Post) {
        this.post = post
        viewPostCoverModification.setPost(post)
        showPostCoverModification()
    }

    /**
     * Unlike the other menus, this one uses WRAP_CONTENT height, because its panel is not swapped
     * through attachControlsView.
     */
    override fun toggleModifyMenu() {
        if (isInContainer(viewModifyBinding.root)) {
            binding.containerLayout.removeAllViews()
        } else {
            binding.containerLayout.removeAllViews()
            binding.containerLayout.addView(viewModifyBinding.root,
                ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                    bottomToBottom = PARENT_ID
                    topToTop = PARENT_ID
                })
            viewModifyBinding.apply {
                ivCopyLocked.isVisible = !viewModel.hasAccess
                ivMoveLocked.isVisible = !viewModel.hasAccess
                ivCombineLocked.isVisible = !viewModel.hasAccess
            }
        }

        transitionToState(if (currentState == R.id.feedActionsModifyActive) {
            R.id.feedActionsInitialState
        } else {
            R.id.feedActionsModifyActive
        }, 250)
    }

    override fun bindPresenter(presenter: PlannerHost) {
        AppLog.logger.debug("FeedActionsView. bind ${presenter::class.java.simpleName}")
        this.presenter = presenter
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        AppLog.logger.debug("FeedActionsView. onAttachedToWindow")
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    /**
     * Consumes a touch only when its y lies below the background's top in this view's coordinates.
     * Touches above it are not consumed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val baseLocation = binding.backgroundView.top
        return event.y > baseLocation
    }

    /**
     * tabHeight is meaningful only for ExpandedState. CollapsedState fixes it at 0, and
     * TabChangedState leaves the default of 0.
     */
    sealed class ViewState(val tabName: String = NONE, val tabHeight: Int = 0) {
        class CollapsedState(tabName: String = NONE): ViewState(tabName, 0)
        class ExpandedState(tabName: String, tabHeight: Int): ViewState(tabName, tabHeight)
        class TabChangedState(val prevTab: String, tabName: String): ViewState(tabName)
    }

    /**
     * Tabs are compared as plain strings. NONE is internal so that other code can check activeTab
     * against it.
     */
    companion object {
        internal const val NONE = "NONE"
        private const val ADD = "ADD"
        private const val MODIFY = "MODIFY"
        private const val ADJUST = "ADJUST"
    }
}

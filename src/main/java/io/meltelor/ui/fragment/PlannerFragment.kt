/*
 * Drives the planner screen: a three-column grid of posts whose selection, drag, preview and bulk
 * actions are carried out by a GalleryViewModel. The view model's screen state and UI events reach
 * the fragment through two observers set in onViewCreated, and handleScreenState and handleUiEvent
 * turn them into progress, messages, list updates, empty-state and scroll changes. The fragment is
 * also the PlannerHost for a FeedActions presenter bound to the mainControls view, and the
 * PostActionListener for the grid's touch listener, so taps, long presses and drag states all end
 * up changing FeedAdapter selection and preview state. The pendingAction field records the last
 * bulk action started and is read back through currentAction, getPendingAction and
 * handleEditResult. Premium gates, banners and account and board dialogs sit on top, reading
 * remote flags and stored preferences.
 */
package io.meltelor.ui.fragment

import app.diff.DialogUtils
import app.diff.RecyclerViewUtils
import app.diff.StringUtils
import app.diff.TagLogger
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.lifecycle.ActivityTracker
import app.prefs.AppPreferences
import app.prefs.FlagStore
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.google.android.material.transition.MaterialContainerTransform
import com.google.android.material.transition.MaterialElevationScale
import app.remote.ErrorInfo
import app.remote.RemoteConfigFlags
import app.analytics.AppEvents
import core.ui.ScreenState
import io.meltelor.MeltelorApplication
import io.meltelor.R
import io.meltelor.activities.MainActivity
import io.meltelor.components.NpaGridLayoutManager
import io.meltelor.core.ui.fragment.CoreFragment
import io.meltelor.dialogs.AddAccountFragment
import io.meltelor.dialogs.InfoDialog
import io.meltelor.dialogs.InstagramLoginNoticeDialog
import io.meltelor.dialogs.PreviewFragment
import io.meltelor.fragments.PlannerCalendarFragment
import io.meltelor.media.model.MediaFile
import io.meltelor.model.Board
import io.meltelor.model.Media
import io.meltelor.model.Post
import io.meltelor.ui.dialog.AccountSwitchNoticeDialog
import io.meltelor.ui.dialog.CreateBoardFragment
import io.meltelor.ui.dialog.FeatureOnBoardingGenerateCaptionDialogFragment
import io.meltelor.ui.dialog.HelpReelsBSDialogFragment
import io.meltelor.ui.dialog.InstagramPostOptionsSheetFragment
import io.meltelor.ui.dialog.PostRestoreFragment
import io.meltelor.ui.dialog.PremiumFeatureDialogFragment
import io.meltelor.ui.dialog.ReelsArchiveDialogFragment
import io.meltelor.ui.view.PostActions
import app.log3.LogCategory
import app.log3.Monetization
import app.account.AccountManager
import app.account.BoardManager
import app.log3.AppLog
import app.billing.BillingManager
import app.billing.PlanTitles
import app.ui.binding.FeedFragmentBinding
import app.callback.BoardDrawerListener
import app.callback.ViewCallback
import review.ReviewFlow
import io.meltelor.core.ui.activity.ActivityPermissionsExtension
import app.gallery2.DragSwipeCallback
import app.gallery2.GridSpacingItemDecoration
import app.gallery2.TouchStateNames
import app.gesture.PostActionListener
import app.gesture.PostTouchListener
import ui.fragment.FragmentInstance
import app.adapter.FeedAdapter
import app.ui2.PlannerHost
import app.ui2.getAppState
import app.utils.viewBinding
import accounts.Account
import recycler.rx.ViewObservable
import app.feed.FeedActions
import app.feed.FeedActionsDelegate
import extensions.blockingGetWithTimeout
import extensions.hasAnyMediaAccess
import app.viewmodel3.GalleryViewModel
import app.viewmodel3.UiEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.SerialDisposable
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Most Rx chains in this class are subscribed without keeping the returned Disposable, which is
 * the kind of ignored result the CheckResult lint check reports.
 */
@SuppressLint("CheckResult")
class PlannerFragment(private val viewModelFactoryProducer: (Bundle?) -> ViewModelProvider.Factory) :
        CoreFragment<GalleryViewModel>(), PlannerHost, PostActionListener {

    val binding: FeedFragmentBinding by viewBinding(FeedFragmentBinding::bind)
    /**
     * The factory producer is called only on first access, with the fragment's arguments at that
     * moment; the preview callback in the first init block touches viewModel only when a preview
     * changes, so construction never forces the view model into existence.
     */
    val viewModel: GalleryViewModel by viewModels { viewModelFactoryProducer(arguments) }

    private val logger = TagLogger.forClass(PlannerFragment::class.java)
    /**
     * Shared by the grid, the drag callback and the touch listener; its selection mode,
     * modification mode and preview post are the state that every action method below checks
     * first.
     */
    val postAdapter = FeedAdapter()
    private val billingManager = BillingManager.getInstance()
    private val disposables = CompositeDisposable()
    /**
     * Each set in onResume disposes the subscription that set replaced, so repeated resumes hold
     * at most one completionSubject subscription.
     */
    private var onResumeDisposable = SerialDisposable()
    /**
     * Starts as Board.default and is replaced by setBoardAndRefresh on BoardChanged events; its
     * type drives the adapter sort type and the social login button's visibility.
     */
    var board: Board = Board.default
    /**
     * Registered with the activity in onViewCreated and removed in onDestroyView. Closing the menu
     * runs resetSelectionState before handleEditResult, so pendingAction is already 0 when
     * handleEditResult looks at it.
     */
    private val hostListener = object : BoardDrawerListener {
        override fun onMenuOpened() {}

        override fun onMenuClosed() {
            resetSelectionState()
            handleEditResult()
            binding.extendedMenu.hideWithTransition()
        }
    }
    /**
     * Overwritten from a remote flag in onViewCreated, then read by the empty view's social login
     * visibility checks.
     */
    private var socialLoginEnabled = true

    /**
     * Property initializers and init blocks run top to bottom, so postAdapter already exists here;
     * a null preview is ignored and never reaches the view model.
     */
    init {
        postAdapter.setOnPreviewChanged { post -> post?.let { viewModel.onPostChanged(it) } }
    }

    /**
     * Declared after postAdapter and before the second init block, which subscribes to this
     * callback's touch states; putting that block above this line would read a property not yet
     * set.
     */
    private val dragCallback = DragSwipeCallback(postAdapter)
    private val itemTouchHelper = ItemTouchHelper(dragCallback)
    private val ratingHelper = ReviewFlow()
    /**
     * Built from the application instance at construction, so it does not depend on the fragment
     * being attached to a context.
     */
    private var prefs: FlagStore = AppPreferences(MeltelorApplication.instance)
    /**
     * Bound to this fragment in onViewCreated and destroyed in onDestroyView; the drag init block
     * casts it to FeedActionsDelegate, which holds because it is created as one here.
     */
    private val presenter: FeedActions = FeedActionsDelegate()

    /**
     * Set in setupRecyclerView; swapSelected dereferences it with !!, so swapping works only after
     * the view is set up.
     */
    private var gridLayoutManager: GridLayoutManager? = null
    private var homeTabVisible = false
    /**
     * Set by showErrorDialog and not cleared anywhere in this class; once true,
     * showNotAvailableDialog and showAccessTokenExpired return without showing a dialog.
     */
    private var errorDialogShown = false
    /**
     * Set by the action methods below, downloadSelected 1, archiveSelected 2, replaceSelected 3,
     * swapSelected 4, deleteSelected 5, copySelected 6, moveSelected 7 and combineSelected 8, and
     * reset to 0 by resetSelectionState.
     */
    private var pendingAction: Int = 0
    /**
     * Supplied through setCameraFilePath and handed to savePhoto when request 11 returns
     * RESULT_OK; stays null if never set.
     */
    private var cameraFilePath: String? = null
    private var actionMode: ActionMode? = null
    /**
     * Set when gallery access is granted through ensureGalleryPermission or
     * setGalleryPermissionGranted; while it is true, every onPostsLoaded calls presenter.addPost.
     */
    private var galleryPermissionGranted: Boolean = false
    private var selectionTouchListener: PostTouchListener? = null
    /**
     * Holds the first media of the post picked in replaceSelected until handleEditResult applies
     * it to the preview post, which happens only while pendingAction is 3.
     */
    private var pendingMedia: Media? = null
    /**
     * Assigned once in onCreate from a remote flag; onResume starts the rating prompt only when
     * this flag and the stored preference both allow it.
     */
    private var reviewEnabled = false
    private var showCalendarTip = false

    /**
     * The touch-state subscription is made once per fragment instance, at construction rather than
     * per view, and is kept in disposables.
     */
    init {
        // Mode 100 starts dragging a post, mode 200 ends it
        val s = dragCallback.getTouchStateObservable()
                .doOnNext { mode ->
                    AppLog.verboseFormatted(LogCategory.GALLERY, "MOVE. Mode %s", TouchStateNames.stateName(mode.first))
                    // mode.first is the touch state and mode.second is passed as the adapter
                    // position to toggle; every other state is only logged.
                    when (mode.first) {
                        100 -> {
                            // Selection mode is enabled before the toggle so the dragged post
                            // becomes selected, and the presenter then opens its modify view for
                            // it.
                            postAdapter.setSelectionModeEnabled(true)
                            postAdapter.toggleItemSelection(mode.second)
                            (presenter as FeedActionsDelegate).openModifyView()
                        }
                        200 -> {
                            // Leaving selection mode and closing the presenter's actions undoes
                            // what state 100 opened.
                            postAdapter.setSelectionModeEnabled(false)
                            presenter.closeActions()
                        }
                    }
                }
                .doOnComplete {
                    AppLog.verbose(LogCategory.GALLERY, "ItemTouchHelper onComplete")
                }
                .doOnDispose {
                    AppLog.verbose(LogCategory.GALLERY, "ItemTouchHelper doOnDispose")
                }
        disposables.add(s
                .doOnError { AppLog.errorWithThrowable(LogCategory.GALLERY, "Error on ItemTouchHelper", it) }
                .subscribe())
    }

    fun getSelectedPosts(): List<Post> = postAdapter.selectedPosts
    fun getPendingAction(): Int = pendingAction
    fun getFeedActionsView(): PostActions = binding.mainControls
    /**
     * The adapter's preview post, set in replaceSelected through setActivePreview; null when no
     * preview is shown.
     */
    fun getFocusedPost(): Post? = postAdapter.previewPost

    /**
     * Premium gated: without premium only the feature dialog appears and pendingAction keeps its
     * earlier value. With premium it needs selection mode, at least one selected post and no
     * scheduled post, then opens PostRestoreFragment and copies on confirmation in
     * handleCopyDialogResult. With a null context or app state nothing happens.
     */
    override fun copySelected() {
        context?.getAppState()?.let {
            if (!it.isPremium()) {
                PremiumFeatureDialogFragment(titleRes = R.string.copy,
                        subtitleRes = R.string.feature_copy_description,
                        iconRes = R.drawable.feature_premium,
                        plansPlacement = "lf_copy")
                        .showIn(childFragmentManager)
                return
            }
            this.pendingAction = 6
            if (postAdapter.isSelectionMode()) {
                if (postAdapter.selectedCount == 0) {
                    showSnackbar(getString(R.string.select_at_least_one))
                    return
                }
                // A single scheduled post aborts the whole action and clears the selection instead
                // of copying the other posts.
                if (postAdapter.hasScheduledSelection()) {
                    showSnackbar(getString(R.string.instagram_posts_cannot_be_edited))
                    clearSelectionState()
                    return
                }
                val restoreFragment = PostRestoreFragment(2, postAdapter.selectedCount, it.isPremium())
                // The result handler is subscribed before the dialog is shown and the subscription
                // is kept in createDisposable.
                val c = restoreFragment.getResult()
                        .doOnSuccess { action -> handleCopyDialogResult(restoreFragment, action) }
                        .subscribe()
                createDisposable.add(c)
                restoreFragment.show(childFragmentManager, PostRestoreFragment::class.java.simpleName)
            }
        }
    }

    override fun onItemLongPress(ivMedia: ImageView, position: Int) {}

    /**
     * True whenever the adapter has a preview post; handleUiEvent uses it to keep the empty state
     * hidden while a preview is open.
     */
    fun hasMixedSelection() = postAdapter.hasPreview()

    /**
     * Needs selection mode, exactly two selected posts and no scheduled post. The scroll position
     * of the first fully visible item is captured before the swap and restored after it, so the
     * viewport does not jump.
     */
    override fun swapSelected() {
        this.pendingAction = 4
        if (!postAdapter.isSelectionMode()) {
            return
        }
        if (postAdapter.selectedCount != 2) {
            showSnackbar(getString(R.string.to_swap_you_need_select_only_2_items))
            return
        }
        if (postAdapter.hasScheduledSelection()) {
            showSnackbar(getString(R.string.instagram_posts_cannot_be_edited))
            clearSelectionState()
            return
        }

        // A result of -1 means no item is fully visible; then the offset is 0 and no scroll
        // position is restored afterwards.
        val firstCompletelyVisibleItemPosition = gridLayoutManager!!.findFirstCompletelyVisibleItemPosition()
        val offset: Int
        if (firstCompletelyVisibleItemPosition >= 0) {
            val firstCompletelyVisibleView = gridLayoutManager!!.findViewByPosition(firstCompletelyVisibleItemPosition)
            // The offset is the item's top without its decoration: if item 9 is the first fully
            // visible one, its decorated top is 120 px and its top decoration 8 px, the offset is
            // 112 and item 9 is put back 112 px from the top after the swap.
            offset = gridLayoutManager!!.getDecoratedTop(firstCompletelyVisibleView!!) -
                    gridLayoutManager!!.getTopDecorationHeight(firstCompletelyVisibleView)
        } else {
            offset = 0
        }

        postAdapter.swapSelectedItems()

        if (firstCompletelyVisibleItemPosition >= 0) {
            gridLayoutManager!!.scrollToPositionWithOffset(firstCompletelyVisibleItemPosition, offset)
        }
    }

    /**
     * Called when the extended menu closes and when request 11 returns cancelled; without a
     * preview post it does nothing. A preview at Post.defaultPosition ends action mode and is
     * hidden, and if the adapter held a single item the empty state is shown; itemCount is read
     * before hidePreview. Otherwise, with pendingAction 3, the media kept by replaceSelected is
     * put into the post, the preview is refreshed and pendingMedia is cleared.
     */
    fun handleEditResult() {
        val post = postAdapter.previewPost ?: return
        if (post.position == Post.defaultPosition) {
            finishActionMode()
            if (postAdapter.itemCount == 1) {
                postAdapter.hidePreview()
                setEmptyStateVisible(true)
            } else {
                postAdapter.hidePreview()
            }
        } else if (pendingAction == 3) {
            pendingMedia?.let { media ->
                post.replaceOrAddMedia(media)
                if (postAdapter.hasPreview()) {
                    postAdapter.updatePreview(post)
                }
                pendingMedia = null
            }
        }
    }

    /**
     * Returns false when the activity already has media access and there is nothing to request,
     * true otherwise; the outcome of a request arrives later through the onDenied and onGrant
     * callbacks.
     */
    fun ensureGalleryPermission(): Boolean {
        return if (requireActivity().hasAnyMediaAccess()) {
            false
        } else {
            (activity as? ActivityPermissionsExtension)
                    ?.requireGalleryPermissions(onDenied = {
                        showStoragePermissionDialog()
                    }, onGrant = {
                        logger!!.debug("Gallery permissions are granted")
                        galleryPermissionGranted = true
                        presenter.reloadPhotoSelect()
                    })
            true
        }
    }

    override fun startSelection() {
        postAdapter.setSelectionModeEnabled(true)
    }

    fun clearSelection() = postAdapter.resetPreviewPost()

    /**
     * Clears all action state: pendingAction back to 0, action mode finished, presenter actions
     * closed and adapter selection reset when in selection mode. Used after a successful combine
     * and when the extended menu closes.
     */
    fun resetSelectionState() {
        pendingAction = 0
        finishActionMode()
        presenter.closeActions()
        if (postAdapter.isSelectionMode()) {
            postAdapter.resetSelection()
        }
    }

    override fun showProgress(show: Boolean) {
        binding.progressLayout.root.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun onPostMoved(from: Int, to: Int) {
        clearSelection()
        viewModel.movePost(from, to)
    }

    /**
     * True while the presenter's add tab is active; refresh is skipped then, and single and double
     * taps are ignored through the same presenter check.
     */
    fun isPresenterBusy() = presenter.isAddTabActive()

    override fun downloadSelected() {
        pendingAction = 1
        exportSelectedPosts()
    }

    /**
     * Returns silently when detached; needs at least one selected post, and the export runs only
     * after storage permissions are granted, with denial doing nothing.
     */
    private fun exportSelectedPosts() {
        val activity = activity ?: return
        val posts = postAdapter.selectedPosts
        if (posts.isEmpty()) {
            showSnackbar(getString(R.string.select_at_least_one))
            return
        }
        (activity as? ActivityPermissionsExtension)
                ?.requireStoragePermissions({ viewModel.exportPosts(activity, posts) }, {})
    }

    /**
     * The scroll is posted so it runs on a later main-thread pass, after the current list update;
     * view is checked because the fragment's view can be destroyed before the runnable runs.
     */
    fun scrollPreviewToTop() {
        AppLog.verbose(LogCategory.GALLERY, "scrollPreviewFeedToTop")
        binding.postsList.post {
            if (view != null) {
                binding.postsList.scrollToPosition(0)
            }
        }
    }

    /**
     * Opens a date picker limited to today and earlier, preselected on the request's local day,
     * then chains into showTimePicker; action gets a time only if both pickers are confirmed.
     */
    override fun showDatePicker(requestTimeMs: Long, action: (Long) -> Unit) {
        val calendarInstance = Calendar.getInstance()
        calendarInstance.timeInMillis = requestTimeMs

        val constraints = CalendarConstraints.Builder()
                .setValidator(DateValidatorPointBackward.now())
                .build()

        // The picker works in UTC days, so the request's local day is handed over as UTC midnight.
        val requestDay = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // clear() zeroes every field, so the value is exactly UTC midnight. In a zone five hours
        // behind UTC, a request at 21:00 local is 02:00 UTC the next day; passing those
        // milliseconds raw would preselect the next day, while this rebuilt value keeps the local
        // one.
        requestDay.clear()
        requestDay.set(calendarInstance.get(Calendar.YEAR), calendarInstance.get(Calendar.MONTH), calendarInstance.get(Calendar.DAY_OF_MONTH))

        val datePicker = MaterialDatePicker.Builder.datePicker()
                .setCalendarConstraints(constraints)
                .setSelection(requestDay.timeInMillis)
                .setTitleText(R.string.publication_date)
                .build()

        datePicker.addOnPositiveButtonClickListener {
            // The date picker only supplies the day, as UTC midnight, and it is kept as a local
            // day. The hour and minute of the original request are copied onto it, so the time
            // picker that follows opens at the previously chosen time.
            val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            utc.timeInMillis = it
            val selected = Calendar.getInstance()
            // Because clear() runs before the sets, a request at 09:15 and a picked day give that
            // local day at 09:15 with seconds and milliseconds at zero.
            selected.clear()
            selected.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH))
            selected.set(Calendar.HOUR_OF_DAY, calendarInstance.get(Calendar.HOUR_OF_DAY))
            selected.set(Calendar.MINUTE, calendarInstance.get(Calendar.MINUTE))

            showTimePicker(selected.timeInMillis, action)
        }

        datePicker.show(childFragmentManager, "MaterialDatePicker")
    }

    /**
     * Follows the device's 12 or 24 hour setting. On confirm only hour and minute are replaced, so
     * the day and any seconds of requestTimeMs are kept; closing the picker without confirming
     * never calls action.
     */
    fun showTimePicker(requestTimeMs: Long, action: (Long) -> Unit) {
        val calendarInstance = Calendar.getInstance()
        calendarInstance.timeInMillis = requestTimeMs
        val timeFormat = if (DateFormat.is24HourFormat(context)) TimeFormat.CLOCK_24H else TimeFormat.CLOCK_12H
        val timePicker = MaterialTimePicker.Builder()
                .setTimeFormat(timeFormat)
                .setHour(calendarInstance.get(Calendar.HOUR_OF_DAY))
                .setMinute(calendarInstance.get(Calendar.MINUTE))
                .setTitleText(R.string.publication_time)
                .build()
        timePicker.addOnPositiveButtonClickListener {
            calendarInstance.set(Calendar.HOUR_OF_DAY, timePicker.hour)
            calendarInstance.set(Calendar.MINUTE, timePicker.minute)
            action(calendarInstance.timeInMillis)
        }
        timePicker.show(childFragmentManager, "MaterialTimePicker")
    }

    /**
     * Premium gated like copySelected and moveSelected. Needs selection mode, at least two
     * selected posts and no scheduled post; completion resets all selection state, an error shows
     * a generic message, and progress, shown on subscribe, is hidden on both paths.
     */
    override fun combineSelected() {
        context?.getAppState()?.let {
            if (!it.isPremium()) {
                PremiumFeatureDialogFragment(titleRes = R.string.combine,
                        subtitleRes = R.string.feature_combine_description,
                        iconRes = R.drawable.feature_premium,
                        plansPlacement = "lf_combine")
                        .showIn(childFragmentManager)
                return
            }
            this.pendingAction = 8
            if (postAdapter.isSelectionMode()) {
                if (postAdapter.selectedCount < 2) {
                    showSnackbar(getString(R.string.select_at_least_two))
                    return
                }
                if (postAdapter.hasScheduledSelection()) {
                    showSnackbar(getString(R.string.instagram_posts_cannot_be_edited))
                    clearSelectionState()
                    return
                }
                viewModel.combinePosts(getSelectedPosts())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete { onCombineComplete() }
                        .doOnError { handleCombineError(it) }
                        .doOnSubscribe { showProgress(true) }
                        .subscribe()
            }
        }
    }

    private fun onCombineComplete() {
        resetSelectionState()
        showProgress(false)
    }

    private fun handleCombineError(t: Throwable) {
        AppLog.log("Error on post combine ${t.message}")
        showErrorMessage(getString(R.string.unknown_error))
        showProgress(false)
    }

    /**
     * The archive limit is checked first, even outside selection mode: when canArchive is false a
     * dialog formatted with the plan title offers plans under placement limit_archive. Otherwise
     * it needs selection mode and at least one post, and asks for confirmation before archiving.
     */
    override fun archiveSelected() {
        this.pendingAction = 2
        if (!viewModel.canArchive()) {
            AppLog.debug(LogCategory.APP, "Archive limit reached")
            InfoDialog.builder()
                    .setTitle(R.string.psst)
                    .setMessage(String.format(Locale.getDefault(),
                            getString(R.string.limitations_archive_message),
                            PlanTitles.getPlanTitle(requireActivity())))
                    .setPositiveButton(R.string.choose_plan)
                    .setNegativeButton(R.string.cancel)
                    .setIcon(R.drawable.ic_meltelor_logo)
                    .setCancelable(true)
                    .show(parentFragmentManager)
                    .observeResult()
                    .doOnSuccess { handleArchiveLimit(it) }
                    .doOnError { logArchiveLimitError(it) }
                    .subscribe()
            return
        }
        if (postAdapter.isSelectionMode()) {
            if (postAdapter.selectedCount == 0) {
                showSnackbar(getString(R.string.select_at_least_one))
                return
            }
            InfoDialog.builder()
                    .setTitle(R.string.archive_item_popup_message)
                    .setNegativeButton(R.string.cancel)
                    .setPositiveButton(R.string.archive)
                    .show(parentFragmentManager)
                    .observeResult()
                    .doOnSuccess { confirmArchiveSelection(it) }
                    .subscribe()
        }
    }

    // Dialog result code 100 stands for the positive button
    private fun confirmArchiveSelection(code: Int?) {
        if (code == 100) {
            // removeSelectedItems runs before resetSelection, which may drop the
            // selection.
            viewModel.archivePosts(postAdapter.removeSelectedItems()).subscribe()
            postAdapter.resetSelection()
            presenter.closeActions()
        }
    }

    private fun handleArchiveLimit(code: Int?) {
        if (code == 100) {
            openPlans("limit_archive")
        }
    }

    private fun logArchiveLimitError(e: Throwable) {
        AppLog.errorWithThrowable(LogCategory.APP, "Error on Archive add limitation dialog ", e)
    }

    /**
     * The enter transition is postponed here and resumed either on the list's first emission in
     * setupRecyclerView or when setEmptyStateVisible shows the empty state.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_planner, container, false)
        AppLog.debug("PlannerFragment. onCreateView")
        postponeEnterTransition()
        return view
    }

    fun onBackRequested(): Boolean {
        if (postAdapter.isSelectionMode()) {
            postAdapter.resetSelection()
        }
        // Both back hooks leave selection mode first. They return opposite values of
        // presenter.closeIfShown(), matching each caller's meaning of "handled".
        return !presenter.closeIfShown()
    }

    fun onBackPressed(): Boolean {
        if (postAdapter.isSelectionMode()) {
            postAdapter.resetSelection()
        }
        return presenter.closeIfShown()
    }

    /**
     * Three remote flags are read synchronously while the fragment is created, each with false
     * passed to blockingGetWithTimeout; these fields are assigned only here, so their values hold
     * for this instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        reviewEnabled = RemoteConfigFlags.platformReviewEnabled
                .blockingGetWithTimeout(false)
        showCalendarTip = RemoteConfigFlags.getStartedEnabled
                .blockingGetWithTimeout(false)
        homeTabVisible = RemoteConfigFlags.homeEnabled
                .blockingGetWithTimeout(false)
    }

    /**
     * Progress appears on subscribe and is hidden on dispose or error; a successful completion
     * does not hide it here.
     */
    override fun addPost(mediaFile: MediaFile, time: Long): Completable {
        return viewModel.addMedia(mediaFile, time)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showProgress(true) }
                .doOnDispose { showProgress(false) }
                .doOnError { showProgress(false) }
    }

    /**
     * The adapter removes the selected posts and returns them, and only those returned posts are
     * handed to the view model for deletion.
     */
    private fun deleteSelectedPosts() {
        viewModel.deletePosts(postAdapter.removeSelectedItems())
    }

    private fun openTemplates() {
        TemplatesHomeFragment.show(parentFragmentManager)
    }

    /**
     * Premium users get the snippets screen, others the feature dialog; with no context nothing
     * opens.
     */
    private fun openSnippets() {
        context?.getAppState()?.let {
            if (it.isPremium()) {
                SnippetsHomeFragment.show(parentFragmentManager)
            } else {
                PremiumFeatureDialogFragment(titleRes = R.string.snippets,
                        subtitleRes = R.string.feature_snippets_description,
                        iconRes = R.drawable.feature_snippets,
                        plansPlacement = "lf_snippets")
                        .showIn(childFragmentManager)
            }
        }
    }

    private fun onOAuthLogin(code: Int?) {
        val activity = activity ?: return
        viewModel.loginMeta(activity, false)
    }

    private fun onAddBoardTapped() {
        binding.extendedMenu.hideWithTransition()
        showCreateBoard()
    }

    /**
     * Routes the sheet's chosen action to handleAddAccount; addFbPages is true only when called
     * from onSocialLoginTapped.
     */
    private fun openAddAccount(addFbPages: Boolean = false) {
        val activity = activity ?: return
        AddAccountFragment.show(activity, Bundle.EMPTY)
                .subject
                .doOnSuccess { action -> handleAddAccount(activity, action, addFbPages) }
                .subscribe()
    }

    /**
     * Marking the banner clicked makes offerActive false on the next updateBanners, so the offer
     * banner stays hidden from then on.
     */
    private fun onLtoBannerClicked() {
        openPlans("lto_banner")
        prefs.setLtoBannerClicked(true)
    }

    private fun onPremiumTabTapped() {
        openPlans("menu")
    }

    private fun openHelpBoards() {
        HelpBoardsFragment.showFragment(requireActivity())
    }

    /**
     * Makes sure an active board exists, creating and switching to a type 0 board if needed,
     * before the add-account flow starts with addFbPages set.
     */
    private fun onSocialLoginTapped() {
        if (!BoardManager.getInstance().hasActiveBoard) {
            BoardManager.getInstance().createAndSwitch(type = 0)
        }
        openAddAccount(true)
    }

    private fun openArchive() {
        ArchivesMainFragment.show(parentFragmentManager)
    }

    private fun openCalendar() {
        PlannerCalendarFragment.show(activity as AppCompatActivity?)
    }

    private fun openGuides() {
        GuidesHomeFragment.launch(requireActivity())
    }

    /**
     * onSuccess runs only when the dialog's result emits a success; runWithActiveBoard passes its
     * action here so the action follows board creation.
     */
    private fun showCreateBoard(onSuccess: (() -> Unit)? = null) {
        val fragment = CreateBoardFragment()
        fragment.getResult()
                .doOnSuccess { onSuccess?.invoke() }
                .subscribe()
        fragment.show(childFragmentManager, CreateBoardFragment::class.java.simpleName)
    }

    /**
     * For the default user the chosen account is linked to the current board at once; otherwise a
     * notice dialog lets the user create a new board or link the account anyway.
     */
    private fun switchAccount(account: Account) {
        val activeAccount = AccountManager.getInstance().getActiveAccount()
        if (activeAccount.isDefaultUser()) {
            BoardManager.getInstance().updateLinkedAccount(account)
            return
        }
        val dialog = AccountSwitchNoticeDialog(activeAccount, account)
        dialog.getResult()
                .doOnSuccess { handleAccountSwitchChoice(account, it) }
                .doOnComplete { }
                .subscribe()
        dialog.show(childFragmentManager)
    }

    private fun handleAccountSwitchChoice(account: Account, action: AccountSwitchNoticeDialog.Action) {
        when (action) {
            is AccountSwitchNoticeDialog.Action.CreateBoard -> showCreateBoard()
            is AccountSwitchNoticeDialog.Action.SwitchAccount -> BoardManager.getInstance().updateLinkedAccount(account)
        }
    }

    /**
     * The adapter's sort type changes only when it differs from the board's type, while the
     * presenter always receives the new board.
     */
    private fun setBoardAndRefresh(board: Board) {
        this.board = board
        if (postAdapter.getSortType() != board.type) {
            AppLog.info("Change Board Type from ${postAdapter.getSortType()} to ${board.type}")
            postAdapter.setSortType(board.type)
        }
        presenter.setActiveBoard(board)
    }

    /**
     * Wires the screen in order: view model observers and the first loadPosts, toolbar and menu
     * listeners, presenter binding, then the grid, the empty-view and banner buttons, and last the
     * one-off start-planning argument.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLog.debug("PlannerFragment. onViewCreated ${view.hashCode()}")

        prefs.setLastHomeTabScreenShown("planner")
        // Consumes every touch on the empty view so none reach the grid underneath.
        binding.emptyView.root.setOnTouchListener { _, _ -> true }

        (activity as MainActivity).setNavigationMode(1)
        (activity as? ViewCallback)?.onAttach(hostListener)

        // Both observers use viewLifecycleOwner, so they are removed when the view is destroyed
        // and added again if the view is recreated.
        with(viewModel) {
            getScreenState().observe(viewLifecycleOwner,
                    Observer { handleScreenState(it) })
            getEvents().observe(viewLifecycleOwner,
                    Observer { handleUiEvent(it) })
            loadPosts()
        }

        // Fills the countdown text once, before onResume calls updateBanners, which starts the
        // per-second updates.
        if (requireContext().getAppState().isOfferAvailable()) {
            updateOfferCountdown()
        }

        with(binding.swipeRefresh) {
            setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark)
            setOnRefreshListener { onRefreshPosts() }
        }

        with(binding.toolbar.tabSelector) {
            layoutParams = (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                startToStart = R.id.btnTabCreator
                endToEnd = R.id.btnTabCreator
            }
        }

        // This block runs after the one above, so the selector's start and end end up constrained
        // to btnTabPlanner.
        with(binding.toolbar.tabSelector) {
            layoutParams = (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                startToStart = R.id.btnTabPlanner
                endToEnd = R.id.btnTabPlanner
            }
        }

        binding.toolbar.plannerTabButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
        binding.toolbar.plannerTabButton.typeface = ResourcesCompat.getFont(requireContext(), R.font.nunito_bold)

        binding.toolbar.creatorTabButton.setOnClickListener { openTemplates() }

        with(binding.toolbar.homeTabButton) {
            // homeTabVisible was read from a remote flag in onCreate.
            visibility = if (homeTabVisible) View.VISIBLE else View.GONE
        }
        binding.toolbar.homeTabButton.setOnClickListener { openHome() }
        binding.toolbar.actionRightButton.setOnClickListener { onPremiumTabTapped() }
        binding.toolbar.actionLeftButton.setOnClickListener {
            binding.extendedMenu.toggleVisibility()
        }

        // Read each time the view is created, with true passed instead of the false used for the
        // onCreate flags.
        socialLoginEnabled = RemoteConfigFlags.loginOnWelcomeEnabled
                .blockingGetWithTimeout(true)

        // Uses whatever board the fragment holds at this moment; updateSocialLoginVisibility later
        // narrows this to type 0 alone.
        binding.emptyView.btnSocialLogin.visibility = if (socialLoginEnabled &&
                (board.type == 0 || board.type == -1)) View.VISIBLE else View.GONE

        binding.mainControls.visibility = View.VISIBLE
        presenter.bind(this)

        setupRecyclerView()

        with(binding.emptyView) {
            btnCreateBoard.setOnClickListener { requestGalleryPermissions() }
            btnHowItWorks.setOnClickListener { openHelpBoards() }
            btnSocialLogin.setOnClickListener { onSocialLoginTapped() }
        }

        with(binding.extendedMenu) {
            actionArchiveOnClick = View.OnClickListener { openArchive() }
            actionCalendarOnClick = View.OnClickListener { openCalendar() }
            actionGuidesOnClick = View.OnClickListener { openGuides() }
            actionSnippetsOnClick = View.OnClickListener { openSnippets() }
            actionAddAccountOnClick = View.OnClickListener { openAddAccount() }
            actionAddBoardOnClick = View.OnClickListener { onAddBoardTapped() }
            actionPremiumAccessRequest = { openPlans("limit_boards") }
            actionAccountSelected = { switchAccount(it) }
        }

        with(binding.ltoBanner) {
            btnLtoAction.setOnClickListener { onLtoBannerClicked() }
            root.setOnClickListener { onLtoBannerClicked() }
        }

        // The action is removed once seen, so a later view recreation does not request permissions
        // again; view.post delays the request until the current message finishes.
        arguments?.let {
            val action = it.getString("Action", "")
            if (action == "action_start_planning") {
                it.remove("Action")
                view.post { requestGalleryPermissions() }
            }
        }
    }

    /**
     * Builds a three-column grid with matching spacing, attaches the tap listener and the drag
     * helper, and resumes the postponed enter transition on the list's first emission;
     * swapSelected relies on gridLayoutManager set here.
     */
    private fun setupRecyclerView() {
        val activity = requireActivity()
        selectionTouchListener = PostTouchListener(activity, binding.postsList, this)
        gridLayoutManager = NpaGridLayoutManager(this.activity, 3)
        binding.postsList.addItemDecoration(GridSpacingItemDecoration(requireActivity(), R.dimen.item_offset, 3))
        binding.postsList.layoutManager = gridLayoutManager
        binding.postsList.adapter = postAdapter
        RecyclerViewUtils.setup(binding.postsList)
        binding.postsList.addOnItemTouchListener(selectionTouchListener!!)
        itemTouchHelper.attachToRecyclerView(binding.postsList)
        // firstOrError takes only the first emission, so the postponed transition is started once
        // per view.
        createDisposable.add(ViewObservable.from(binding.postsList).firstOrError()
                .doOnSuccess { startPostponedEnterTransition() }
                .subscribe())
    }

    /**
     * Zero selects the default: 0 gives the recyclerview_padding dimension, 48 gives 48 px; the
     * other three sides are set to 0.
     */
    fun setBottomPadding(bottomPadding: Int) {
        val paddingBottom = if (bottomPadding == 0) resources
                .getDimensionPixelSize(R.dimen.recyclerview_padding)
        else bottomPadding
        binding.postsList.setPadding(0, 0, 0, paddingBottom)
    }

    fun showSnackbar(text: String?) {
        // Null or empty text shows nothing; the snackbar is anchored to the mainControls view.
        if (TextUtils.isEmpty(text)) return
        Snackbar.make(binding.mainControls, text!!, Snackbar.LENGTH_LONG)
                .setAction("Action", null)
                .setBackgroundTint(ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark))
                .show()
    }

    fun resetPostsList() {
        // The recycled view pool is cleared along with the items, so views bound to old posts are
        // not reused.
        binding.postsList.recycledViewPool.clear()
        postAdapter.clearItems()
    }

    fun clearSelectionState() {
        postAdapter.clearSelection()
    }

    override fun onDestroyView() {
        // The presenter is destroyed before super while the view still exists, and the menu
        // listener is detached so the activity stops calling into this fragment.
        presenter.destroy()
        super.onDestroyView()
        (activity as? ViewCallback)?.onDetach(hostListener)
    }

    /**
     * Only request 11 is handled. RESULT_OK saves the file at cameraFilePath with source camera
     * and logs a failure; any other result ends action mode, and RESULT_CANCELED also runs
     * handleEditResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                if ((activity as AppCompatActivity?) == null) return
                viewModel.savePhoto(cameraFilePath, "camera")
                        .doOnError { logCameraSaveError(it) }
                        .subscribe()
            } else {
                finishActionMode()
                if (resultCode == Activity.RESULT_CANCELED) {
                    handleEditResult()
                }
            }
        }
    }

    private fun logCameraSaveError(throwable: Throwable) {
        AppLog.errorWithThrowable(LogCategory.GALLERY, "Error on saving photo from camera", throwable)
    }

    fun finishActionMode() {
        actionMode?.finish()
    }

    /**
     * Runs on each PostsLoaded event: stops the refresh spinner, turns long-press drag back on
     * unless the add tab is active, and restarts adding when gallery access was granted. The reels
     * archive dialog comes first for non-default accounts that have not completed it; otherwise
     * caption onboarding needs at least one post and a session id above 5. Banners are recomputed
     * last.
     */
    fun onPostsLoaded() {
        // session stays 0 when the tracker has no current session, and then caption onboarding is
        // skipped.
        var session = 0
        setRefreshing(false)
        setDragEnabled(!presenter.isAddTabActive())
        if (galleryPermissionGranted) {
            presenter.addPost()
        }
        val currentSession = ActivityTracker.getInstance().getCurrentSession()
        if (currentSession != null) {
            session = currentSession.getSessionId()
        }

        if (!AccountManager.getInstance().getActiveAccount().isDefaultUser() && !prefs.isReelsArchiveTutorialComplete()) {
            ReelsArchiveDialogFragment.show(childFragmentManager)
        } else if (postAdapter.itemCount > 0 && session > 5) {
            maybeShowCaptionOnboarding()
        }
        updateBanners()
    }

    /**
     * The rating prompt is attempted on every resume while both conditions hold. handleIntent gets
     * the activity's current intent, and the IntentConsumed event clears that intent so a later
     * resume does not handle it again.
     */
    override fun onResume() {
        super.onResume()
        hideActionBar()

        if (reviewEnabled && prefs.isReviewRequestAppropriate()) {
            AppEvents.trackPlatformReviewAttempt()
            ratingHelper.requestReview(requireActivity())
        }
        if (presenter.isAddTabActive()) {
            presenter.reloadPhotoSelect()
        }
        updateBanners()
        // SerialDisposable.set disposes the subscription from the previous resume before holding
        // the new one.
        onResumeDisposable.set(Monetization.getInstance().completionSubject
                .doOnComplete { AppLog.debug("PlannerFragment. OnConsent complete") }
                .subscribe())
        viewModel.handleIntent(activity?.intent)
    }

    /**
     * Showing the empty state also starts the postponed enter transition, so the transition does
     * not wait on the list when there is nothing to show.
     */
    fun setEmptyStateVisible(visible: Boolean) {
        if (visible) {
            startPostponedEnterTransition()
        }
        binding.emptyView.root.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showErrorMessage(message: String?) {
        // Null or empty messages show nothing; the dialog's result is ignored and a failure to
        // show it is only logged.
        if (TextUtils.isEmpty(message)) return
        InfoDialog.builder()
                .setMessage(message!!)
                .setPositiveButton(R.string.ok)
                .show(parentFragmentManager)
                .observeResult()
                .ignoreElement()
                .doOnError { logErrorDialogFailure(it) }
                .subscribe()
    }

    private fun logErrorDialogFailure(throwable: Throwable) {
        AppLog.errorWithThrowable(LogCategory.GALLERY, "Error on trying to show Error dialog", throwable)
    }

    fun setDragEnabled(isDragEnabled: Boolean) {
        dragCallback.setLongPressDragEnabled(isDragEnabled)
    }

    fun setGalleryPermissionGranted(granted: Boolean) {
        galleryPermissionGranted = granted
    }

    /**
     * Needs selection mode and exactly one selected post; a media post is refused and clears the
     * selection. The selected post becomes the preview, its first media is saved in pendingMedia
     * for handleEditResult, and the presenter's add menu is toggled.
     */
    override fun replaceSelected() {
        pendingAction = 3
        if (!postAdapter.isSelectionMode()) {
            return
        }
        if (postAdapter.selectedCount != 1) {
            showErrorMessage(getString(R.string.action_change_selected_help))
            return
        }
        // The !! relies on selectedCount having just been checked to equal 1.
        val post = postAdapter.singleSelectedPost!!
        if (post.isMediaPost()) {
            // The snackbar appears only when the string resource is not blank.
            getString(R.string.instagram_posts_cannot_be_edited)
                    .takeIf { StringUtils.isNotBlank(it) }?.let {
                        showSnackbar(it)
                    }
            clearSelectionState()
            return
        }
        postAdapter.setActivePreview(postAdapter.firstSelectedPosition)
        getFocusedPost()!!.let {
            pendingMedia = it.firstMedia
        }
        presenter.toggleAddMenu()
        RecyclerViewUtils.refresh(binding.postsList)
    }

    fun setCameraFilePath(path: String?) {
        cameraFilePath = path
    }

    override fun getDialogFragmentManager(): FragmentManager {
        return childFragmentManager
    }

    /**
     * Same premium gate and checks as copySelected; PostRestoreFragment is opened with 3 instead
     * of 2 and the confirmed board goes to movePosts.
     */
    override fun moveSelected() {
        context?.getAppState()?.let {
            if (!it.isPremium()) {
                PremiumFeatureDialogFragment(titleRes = R.string.move,
                        subtitleRes = R.string.feature_move_description,
                        iconRes = R.drawable.feature_premium,
                        plansPlacement = "lf_move")
                        .showIn(childFragmentManager)
                return
            }
            this.pendingAction = 7
            if (postAdapter.isSelectionMode()) {
                if (postAdapter.selectedCount == 0) {
                    showSnackbar(getString(R.string.select_at_least_one))
                    return
                }
                if (postAdapter.hasScheduledSelection()) {
                    showSnackbar(getString(R.string.instagram_posts_cannot_be_edited))
                    clearSelectionState()
                    return
                }
                val restoreFragment = PostRestoreFragment(3, postAdapter.selectedCount, it.isPremium())
                val c = restoreFragment.getResult()
                        .doOnSuccess { action -> handleMoveDialogResult(restoreFragment, action) }
                        .subscribe()
                createDisposable.add(c)
                restoreFragment.show(childFragmentManager, PostRestoreFragment::class.java.simpleName)
            }
        }
    }

    fun logUpdateAvailable() {
        AppLog.verbose(LogCategory.GALLERY, "App update available")
    }

    override fun openPlans(placement: String) {
        PlansFragment
                .show(requireActivity(), placement)
    }

    /**
     * Outside selection mode only pendingAction changes; inside it, at least one post and no
     * scheduled posts are needed before the confirmation.
     */
    override fun deleteSelected() {
        pendingAction = 5
        if (postAdapter.isSelectionMode()) {
            if (postAdapter.selectedCount == 0) {
                showSnackbar(getString(R.string.select_at_least_one))
                return
            }
            if (postAdapter.hasScheduledSelection()) {
                showSnackbar(getString(R.string.instagram_posts_cannot_be_edited))
                clearSelectionState()
                return
            }
            confirmDelete()
        }
    }

    /**
     * Only the positive button deletes; the negative one closes the dialog without changes.
     */
    fun confirmDelete() {
        DialogUtils.showConfirmation(activity,
                resources.getString(R.string.delete_items_popup_title),
                resources.getString(R.string.delete_items_popup_body),
                resources.getString(R.string.delete),
                { _, _ -> deleteSelectedPosts() },
                resources.getString(R.string.not_delete),
                { _, _ -> },
                false)
    }

    override fun currentAction(): Int {
        return pendingAction
    }

    /**
     * Ignored while the add tab is active, for NO_POSITION, for a missing item and for media
     * posts; otherwise the first media opens in PreviewFragment with a container transform as the
     * shared-element return transition.
     */
    override fun onItemDoubleTap(ivMedia: ImageView, position: Int) {
        if (presenter.isAddTabActive()) return
        if (position == RecyclerView.NO_POSITION) return
        val post = postAdapter.getItem(position) ?: return
        if (post.isMediaPost()) return
        sharedElementReturnTransition = MaterialContainerTransform()
        PreviewFragment.open(requireActivity(), ivMedia, post.firstMedia)
    }

    fun setRefreshing(isVisible: Boolean) {
        binding.swipeRefresh.isRefreshing = isVisible
    }

    /**
     * Ignored while the add tab is active or for NO_POSITION. Selection mode toggles the tapped
     * post; modification mode binds it to the controls unless it is a video; otherwise the details
     * screen opens with a shared element. Published or remote media posts get the options sheet in
     * either of the last two modes.
     */
    override fun onItemSingleTap(ivMedia: ImageView, position: Int) {
        if (presenter.isAddTabActive()) {
            return
        }
        if (position == RecyclerView.NO_POSITION) {
            logger.debug("onPostClick, Position = -1")
            return
        }
        exitTransition = MaterialElevationScale(false)
        reenterTransition = MaterialElevationScale(true)
        val post = postAdapter.getItem(position) ?: return
        if (postAdapter.isSelectionMode()) {
            postAdapter.toggleItemSelection(position)
        } else if (postAdapter.isModificationMode()) {
            val activity = activity ?: return
            // && binds tighter than ||: a published post always gets the sheet, and an unpublished
            // one only when it is a media post that is not local or blank.
            if (post.hasPublishedAt() || post.isMediaPost() && !post.isLocalOrBlank) {
                InstagramPostOptionsSheetFragment(activity.getAppState())
                        .showSheet(childFragmentManager,
                                post.isPinned,
                                viewModel.getPinnedCount()) { onPostOptionsChosen(post, it) }
                return
            }
            if (post.isFirstMediaVideo) {
                showToast(getString(R.string.not_available_for_video))
                return
            }
            postAdapter.toggleItemSelection(position)
            getFeedActionsView().bindPost(post)
        } else {
            val activity = activity ?: return
            if (post.hasPublishedAt() || post.isMediaPost() && !post.isLocalOrBlank) {
                InstagramPostOptionsSheetFragment(activity.getAppState())
                        .showSheet(childFragmentManager,
                                post.isPinned,
                                viewModel.getPinnedCount()) { onPostOptionsChosen(post, it) }
                return
            }
            val supportFragmentManager = activity.supportFragmentManager
            // The !! requires the tapped image view to carry a transition name.
            val transitionName = ViewCompat.getTransitionName(ivMedia)!!
            PostDetailsFragment.show(supportFragmentManager, post, transitionName, position)
        }
    }

    /**
     * The action name is lowercased with Locale.ROOT so the tracked value does not depend on the
     * device language. ADD_LEFT passes -1 and ADD_RIGHT passes 1 as the position relative to the
     * post, and each subscriber hides progress on completion because uploadMediaToPost does not.
     */
    private fun onPostOptionsChosen(post: Post, action: InstagramPostOptionsSheetFragment.PostAction) {
        AppEvents.trackIgPostOptionsAction(action.toString().lowercase(Locale.ROOT))
        when (action) {
            InstagramPostOptionsSheetFragment.PostAction.PIN -> viewModel.setPinned(post, true).subscribe()
            InstagramPostOptionsSheetFragment.PostAction.UNPIN -> viewModel.setPinned(post, false).subscribe()
            InstagramPostOptionsSheetFragment.PostAction.ADD_LEFT -> {
                val activity = activity ?: return
                viewModel.pickMedia(activity) {
                    (post.createdAt ?: Date()).time
                    uploadMediaToPost(it, post, -1)
                            .doOnComplete { showProgress(false) }
                            .subscribe()
                }
            }
            InstagramPostOptionsSheetFragment.PostAction.ADD_RIGHT -> {
                val activity = activity ?: return
                viewModel.pickMedia(activity) {
                    uploadMediaToPost(it, post, 1)
                            .doOnComplete { showProgress(false) }
                            .subscribe()
                }
            }
        }
    }

    /**
     * Progress appears on subscribe and is hidden on dispose or error; completion is left to the
     * subscriber.
     */
    fun uploadMediaToPost(mediaFile: MediaFile, relativeToPost: Post, position: Int): Completable {
        return viewModel.addMediaRelative(mediaFile, relativeToPost, position)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showProgress(true) }
                .doOnDispose { showProgress(false) }
                .doOnError { showProgress(false) }
    }

    /**
     * Long-press drag is turned off during the refresh; onPostsLoaded turns it back on unless the
     * add tab is active.
     */
    private fun onRefreshPosts() {
        if (isPresenterBusy()) return
        dragCallback.setLongPressDragEnabled(false)
        viewModel.refresh()
    }

    /**
     * Selection mode is left when the screen pauses, while pendingAction and any preview stay as
     * they are.
     */
    override fun onPause() {
        super.onPause()
        if (postAdapter.isSelectionMode()) {
            postAdapter.setSelectionModeEnabled(false)
        }
    }

    /**
     * Progress is hidden by doFinally on every outcome; onErrorComplete turns a logged failure
     * into completion, so the bare subscribe never receives an error.
     */
    override fun addBlankPosts(count: Int, color: Int) {
        viewModel.addBlankPosts(count, color)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showProgress(true) }
                .doFinally { showProgress(false) }
                .doOnComplete { presenter.closeActions() }
                .doOnError { AppLog.errorWithThrowable(LogCategory.GALLERY, "Error on adding blank posts", it) }
                .onErrorComplete()
                .subscribe()
    }

    override fun stopSelection() {
        postAdapter.setSelectionModeEnabled(false)
    }

    /**
     * Skips when the preference says the dialog was shown or the remote flag, read with true
     * passed as the argument, is off; returns whether the dialog was shown.
     */
    private fun maybeShowCaptionOnboarding(): Boolean {
        if (prefs.isCaptionOnboardingShown()) return false
        if (!RemoteConfigFlags.fobGenCaptionEnabled.blockingGetWithTimeout(true))
            return false

        FeatureOnBoardingGenerateCaptionDialogFragment { openGenerateCaption() }
                .showDialog(childFragmentManager)
        return true
    }

    /**
     * Stays silent once showErrorDialog has run.
     */
    private fun showNotAvailableDialog() {
        if (errorDialogShown) return
        InfoDialog.builder()
                .setMessageRes(R.string.not_available_right_now)
                .setPositiveButton(R.string.ok)
                .show(parentFragmentManager)
    }

    private fun openHome() {
        HomeFragment.show(parentFragmentManager)
    }

    private fun showErrorDialog(error: ErrorInfo) {
        errorDialogShown = true
        InfoDialog.builder()
                .setMessage(error.message())
                .setPositiveButton(R.string.ok)
                .show(parentFragmentManager)
    }

    /**
     * Acts only on the adapter's first post and only if it is local or blank, opening its details
     * with the generate-caption action and the transition name for position 0.
     */
    private fun openGenerateCaption() {
        val post = postAdapter.getItem(0) ?: return
        if (post.isLocalOrBlank) {
            val activity = activity ?: return
            val supportFragmentManager = activity.supportFragmentManager
            val name = activity.getString(R.string.transition_media_item, 0)
            PostDetailsFragment.show(supportFragmentManager, post, name, 0, "io.meltelor.ACTION_SHOW_GENERATE_CAPTION")
        }
    }

    /**
     * The error is logged before the errorDialogShown check, so it is recorded even when no dialog
     * follows. The login flag is awaited at most 200 ms on the calling thread, and a timeout or
     * error counts as false. Only result 100 reaches onOAuthLogin.
     */
    private fun showAccessTokenExpired(accountName: String) {
        AppLog.error(LogCategory.API, "OAuthAccessTokenException")
        if (errorDialogShown) return

        if (!RemoteConfigFlags.loginViaInstagramEnabled
                        .timeout(200L, TimeUnit.MILLISECONDS)
                        .onErrorReturnItem(false)
                        .blockingGet()) return

        InfoDialog.builder()
                .setTitle(R.string.unauthorized)
                .setMessage(getString(R.string.access_token_has_expired, accountName))
                .setPositiveButton(R.string.login)
                .setNegativeButton(R.string.cancel)
                .show(parentFragmentManager)
                .observeResult()
                .filter { it == 100 }
                .doOnSuccess { onOAuthLogin(it) }
                .doOnError { AppLog.errorWithThrowable(LogCategory.APP, "Error on \"Access token expired\"", it) }
                .subscribe()
    }

    /**
     * Action 2 leads to loginMeta, 3 to loginTikTok, and any other value does nothing. For 2 the
     * notice dialog appears until accepted once; a success or a completion without value both
     * store acceptance and start the login.
     */
    private fun handleAddAccount(activity: FragmentActivity, action: Int, addfbPages: Boolean) {
        when (action) {
            2 -> {
                if (prefs.isInstagramNoticeAccepted()) {
                    viewModel.loginMeta(activity, addfbPages)
                } else {
                    val dialog = InstagramLoginNoticeDialog()
                    dialog.getResult()
                            .doOnSuccess {
                                prefs.setInstagramNoticeAccepted(true)
                                viewModel.loginMeta(activity, addfbPages)
                            }
                            .doOnComplete {
                                prefs.setInstagramNoticeAccepted(true)
                                viewModel.loginMeta(activity, addfbPages)
                            }
                            .subscribe()
                    dialog.show(childFragmentManager, InstagramLoginNoticeDialog::class.java.simpleName)
                }
            }
            3 -> viewModel.loginTikTok(activity)
        }
    }

    /**
     * A confirmation without a board does nothing, and so does cancel; the posts copied are the
     * selection at the moment the dialog returns.
     */
    private fun handleCopyDialogResult(dialog: PostRestoreFragment, action: PostRestoreFragment.RestoreAction) {
        when (action) {
            is PostRestoreFragment.RestoreAction.Confirm -> {
                val board = action.board ?: return
                viewModel.copyPosts(getSelectedPosts(), board)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete { onCopyComplete(dialog) }
                        .doOnError { handleCopyError(dialog, it) }
                        .doOnSubscribe { showProgress(true) }
                        .subscribe()
            }
            is PostRestoreFragment.RestoreAction.Cancel -> {}
        }
    }

    private fun handleCopyError(dialog: PostRestoreFragment, throwable: Throwable) {
        AppLog.log("Error on post copy ${throwable.message}")
        showErrorMessage(dialog.getString(R.string.unknown_error))
        showProgress(false)
    }

    /**
     * The snackbar is anchored on the dialog's view, and the selection is cleared while selection
     * mode stays on.
     */
    private fun onCopyComplete(dialog: PostRestoreFragment) {
        showSnackbar(dialog.view, R.string.complete)
        clearSelectionState()
        showProgress(false)
    }

    /**
     * Mirrors handleCopyDialogResult, with movePosts in place of copyPosts.
     */
    private fun handleMoveDialogResult(dialog: PostRestoreFragment, action: PostRestoreFragment.RestoreAction) {
        when (action) {
            is PostRestoreFragment.RestoreAction.Confirm -> {
                val board = action.board ?: return
                viewModel.movePosts(getSelectedPosts(), board)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete { onMoveComplete(dialog) }
                        .doOnError { handleMoveError(dialog, it) }
                        .doOnSubscribe { showProgress(true) }
                        .subscribe()
            }
            is PostRestoreFragment.RestoreAction.Cancel -> {}
        }
    }

    private fun onMoveComplete(dialog: PostRestoreFragment) {
        showSnackbar(dialog.view, R.string.complete)
        clearSelectionState()
        showProgress(false)
    }

    private fun handleMoveError(dialog: PostRestoreFragment, e: Throwable) {
        AppLog.log("Error on post move ${e.message}")
        showErrorMessage(dialog.getString(R.string.unknown_error))
        showProgress(false)
    }

    /**
     * Every handled state except Loading hides progress. An Error with an empty message falls back
     * to its messageRes string; any other state is ignored.
     */
    private fun handleScreenState(state: ScreenState) {
        when {
            state == ScreenState.Loading -> showProgress(true)
            state == ScreenState.Idle -> showProgress(false)
            state is ScreenState.Info -> {
                showProgress(false)
                showToast(state.message)
            }
            state is ScreenState.Error -> {
                showProgress(false)
                if (state.message.length > 0) {
                    showSnackbar(state.message)
                } else {
                    showSnackbar(getString(state.messageRes))
                }
            }
        }
    }

    private fun handleUiEvent(event: UiEvent) {
        when (event) {
            is UiEvent.Screen.AccessTokenExpired -> showAccessTokenExpired(event.accountName)
            UiEvent.Screen.AppUpdateAvailable -> logUpdateAvailable()
            is UiEvent.Screen.ShowError -> showErrorDialog(event.error)
            is UiEvent.Screen.BoardInactive -> showBoardInactive(event.isInactive, event.postCount)
            is UiEvent.Screen.EmptyState -> setEmptyStateVisible(event.isEmpty && !hasMixedSelection())
            UiEvent.Screen.NotAvailable -> showNotAvailableDialog()
            is UiEvent.Content.BoardChanged -> setBoardAndRefresh(event.board)
            is UiEvent.Content.PostsUpdated -> {
                // The list scrolls to the top only when setItems reports true.
                if (submitPosts(event.posts)) {
                    scrollPreviewToTop()
                }
            }
            UiEvent.Command.ClearSelection -> clearSelectionState()
            UiEvent.Command.FinishActionMode -> finishActionMode()
            // The intent is cleared in both the view model and the activity, so the next onResume
            // passes null to handleIntent.
            UiEvent.Command.IntentConsumed -> {
                viewModel.handleIntent(null)
                activity?.intent = null
            }
            UiEvent.Command.ScrollToTop -> scrollPreviewToTop()
            UiEvent.Command.ResetList -> resetPostsList()
            UiEvent.Command.PostsLoaded -> onPostsLoaded()
            else -> {}
        }
    }

    /**
     * Duplicate ids are only logged: for ids a, b, a the third post is reported and all three
     * still go to setItems, whose result is returned.
     */
    fun submitPosts(list: List<Post>?): Boolean {
        val ids = HashSet<Any?>()
        val posts = list!!
        for (i in 0 until posts.size) {
            val post = posts[i]
            if (ids.contains(post.id)) {
                AppLog.errorFormatted(LogCategory.APP, "Post list has duplicated ID = %s", post)
            } else {
                ids.add(post.id)
            }
        }
        if (posts.size == 2) {
            AppLog.debugFormatted(LogCategory.GALLERY, "set adapter batch select of %d", posts[1].mediaList.size)
        }
        return postAdapter.setItems(posts)
    }

    fun showBoardInactive(visible: Boolean, postCount: Int) {
        binding.boardStateText.visibility = if (visible) View.VISIBLE else View.GONE
        // The text is filled even while hidden, with postCount formatted into the message.
        binding.boardStateText.text = getString(R.string.board_is_not_active_info, postCount)
    }

    /**
     * Reels banner wins over the offer: when both qualify, favRunning sets startCountdown false,
     * so only the reels banner shows in the container. offerActive needs an available offer, no
     * premium, no earlier banner click and less than a day since getLtoStartTime. With start S and
     * now S + 90,000,000 ms the remainder is negative and the offer is off. While the offer banner
     * shows, a one-second main-thread interval refreshes its timer and is added to
     * resumeDisposable on each call.
     */
    private fun updateBanners() {
        val context = context ?: return
        val appState = context.getAppState()

        val favRunning = prefs.isReelsBannerEnabled() &&
                RemoteConfigFlags.favReelsEnabled.blockingGetWithTimeout(false)
        // The limited time offer lasts one day from its start
        val offerActive = appState.isOfferAvailable() && !appState.isPremium() && !prefs.isLtoBannerClicked() &&
                prefs.getLtoStartTime() + 86400000 - System.currentTimeMillis() > 0L

        val show = favRunning || offerActive

        var startCountdown = offerActive
        if (favRunning) {
            AppEvents.trackReelsInfoBannerImpression()
            prefs.setReelsBannerShown(true)
            startCountdown = false
        }
        with(binding) {
            infoBannerContainer.visibility = if (show) View.VISIBLE else View.GONE

            reelsBanner.root.visibility = if (favRunning) View.VISIBLE else View.GONE
            reelsBanner.actionButton.setOnClickListener { onReelsBannerDismiss() }
            reelsBanner.root.setOnClickListener { onReelsHelpClick() }

            ltoBanner.root.visibility = if (startCountdown) View.VISIBLE else View.GONE
            // Falls back to the fixed price text when the billing manager has no promo plan.
            ltoBanner.tvOffer.text = getString(R.string.basic_plan_offer,
                    billingManager.promoPlan?.price ?: "\$1.99")
        }
        if (startCountdown) {
            val s = Observable.interval(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .doOnNext { updateOfferCountdown() }
                    .subscribe()
            resumeDisposable.add(s)
        }
    }

    /**
     * Clears the preference, so the reels banner stays hidden in later updateBanners calls too.
     */
    private fun onReelsBannerDismiss() {
        binding.infoBannerContainer.visibility = View.GONE
        binding.reelsBanner.root.visibility = View.GONE
        prefs.setReelsBannerEnabled(false)
    }

    /**
     * Same effect as dismissing, plus the reels help sheet.
     */
    private fun onReelsHelpClick() {
        binding.infoBannerContainer.visibility = View.GONE
        binding.reelsBanner.root.visibility = View.GONE
        prefs.setReelsBannerEnabled(false)
        HelpReelsBSDialogFragment().show(childFragmentManager, "FragmentHelpReelsAdd")
    }

    /**
     * With start S and now S + 3,600,000 ms the remainder is 82,800,000 ms, shown as 23:00:00.
     * Once the offer has expired, updateBanners runs again, finds offerActive false and hides the
     * banner.
     */
    private fun updateOfferCountdown() {
        val ttl = (prefs.getLtoStartTime() + 86400000 - System.currentTimeMillis())
                .takeIf { it > 0L }
        if (ttl == null) {
            updateBanners()
            return
        }
        binding.ltoBanner.tvOfferTimer.text = String.format(Locale.US, getString(R.string.offer_ends_in),
                DateUtils.formatElapsedTime(abs(TimeUnit.MILLISECONDS.toSeconds(ttl))))
    }

    /**
     * On grant, photo selection is reloaded and then the board step runs, at once with an active
     * board or after one is created through CreateBoardFragment; denial shows the storage
     * explanation dialog.
     */
    private fun requestGalleryPermissions() {
        val activity = activity ?: return
        (activity as? ActivityPermissionsExtension)
                ?.requireGalleryPermissions(onDenied = {
                    AppLog.log("PlannerFragment. Gallery permissions are denied")
                    showStoragePermissionDialog()
                }, onGrant = {
                    AppLog.log("PlannerFragment. Gallery permissions are granted")
                    presenter.reloadPhotoSelect()
                    runWithActiveBoard {
                        updateSocialLoginVisibility()
                    }
                })
    }

    /**
     * Here the button stays visible only for board type 0, and then the presenter's add flow
     * starts.
     */
    private fun updateSocialLoginVisibility() {
        binding.emptyView.btnSocialLogin.visibility =
                if (socialLoginEnabled && board.type == 0) View.VISIBLE else View.GONE
        presenter.addPost()
    }

    /**
     * Without an active board the action runs only if board creation succeeds; closing the dialog
     * otherwise drops it.
     */
    private fun runWithActiveBoard(action: () -> Unit) {
        if (BoardManager.getInstance().hasActiveBoard) {
            action()
            return
        }
        showCreateBoard(action)
    }

    private fun showStoragePermissionDialog() {
        logger!!.debug("Write storage permissions are not granted")
        DialogUtils.showMessage(activity,
                getString(R.string.should_grant_storage_permissions_title),
                getString(R.string.should_grant_storage_permissions_body))
    }

    companion object : FragmentInstance<PlannerFragment>()
}

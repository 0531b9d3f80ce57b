/*
 * Shows one planned post for editing. The post comes from the "post" argument into the view model,
 * and onViewCreated binds the media row, the caption field, the reminder row and the buttons.
 * Media clicks arrive from the adapter as positions: an empty slot opens the picker, and a picture
 * opens an action sheet whose choice goes through onMediaAction to the view model and back into
 * the adapter. Text from hashtag sets, snippets and the caption sheet lands in one field through
 * insertText or setText, and saveCaption writes it only when it differs from the stored caption.
 * The helpers that touch views read binding through null checks, so they do nothing once the view
 * is gone.
 */
package io.meltelor.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import app.account.MediaRepository
import app.adapter.PostMediaAdapter
import app.billing.PlanLimits
import app.data.SnippetRepository
import app.gallery.MediaCache
import app.log3.AppLog
import app.prefs.AppPreferences
import app.ui.binding.CaptionEditorBinding
import app.viewmodel3.PostDetailsViewModel
import core.ui.Message
import image.editor.EditorLauncher
import io.meltelor.AppState
import io.meltelor.MeltelorApplication
import io.meltelor.R
import io.meltelor.core.ui.fragment.CoreFragment
import io.meltelor.dialogs.PreviewFragment
import io.meltelor.media.MediaSelector
import io.meltelor.model.HashtagSet
import io.meltelor.model.Media
import io.meltelor.model.Post
import io.meltelor.model.Reminder
import io.meltelor.ui.dialog.FeatureOnBoardingGenerateCaptionDialogFragment
import io.meltelor.ui.dialog.GenerateCaptionSheetFragment
import io.meltelor.ui.dialog.PremiumFeatureDialogFragment
import io.meltelor.ui.dialog.SnippetEditorFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Details of one planned post: its media row (add, edit, change, delete, preview, drag to reorder),
 * its caption editor (hashtag sets, snippets and AI captions go into the caption), the reminder and
 * sharing. The caption is saved on save, on leaving and on pause.
 */
class PostDetailsFragment(
    private val viewModelFactoryProducer: () -> ViewModelProvider.Factory
) : CoreFragment<PostDetailsViewModel>() {

    /** Used when the system recreates the fragment without the app's fragment factory. */
    constructor() : this({ MeltelorApplication.instance.getViewModelFactory() })

    /**
     * The view model is scoped to this fragment and is built by the factory handed to the
     * constructor.
     */
    val viewModel by viewModels<PostDetailsViewModel>(factoryProducer = viewModelFactoryProducer)

    /**
     * This is set in onViewCreated and cleared in onDestroyView, so any read of it must allow for
     * null.
     */
    private var binding: CaptionEditorBinding? = null
    /**
     * Only one subscription to the media action sheet is kept at a time. It is replaced on every
     * picture click and disposed with the view.
     */
    private var mediaActionsDisposable: Disposable? = null
    /**
     * This is compared by identity, so a state that is handed over again after the view is
     * recreated is not shown a second time.
     */
    private var shownMessage: Message? = null

    /**
     * The application context is cast to AppState, so this works only while the fragment is
     * attached.
     */
    private val appState: AppState
        get() = requireContext().applicationContext as AppState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a "post" argument, viewModel.post is left as it was. onViewCreated reads it, so
        // it has to be set before the view is built.
        arguments?.getParcelable<Post>("post")?.let { viewModel.post = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_post_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = CaptionEditorBinding.bind(view).also { binding = it }
        binding.title.text = viewModel.getBoardName()
        binding.mediaList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // The adapter gets both the post and its media list, and it reports clicks through
        // positionObservable.
        val mediaAdapter = PostMediaAdapter().apply { post = viewModel.post; setMediaItems(viewModel.post.mediaList) }
        binding.mediaList.adapter = mediaAdapter
        // The adapter's own touch callback handles the drag gestures on the horizontal row.
        ItemTouchHelper(mediaAdapter.touchCallback).attachToRecyclerView(binding.mediaList)
        mediaAdapter.positionObservable.subscribe { onMediaClick(it) }.also { createDisposable.add(it) }
        // The text is set before the watcher is attached, so it does not fire the watcher, and the
        // counter is filled once by hand on the next line.
        binding.captionInput.setText(viewModel.post.caption?.caption ?: "")
        updateCaptionCount()
        binding.captionInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) = updateCaptionCount()
        })

        // The premium state is read once per view creation, and the locked icons follow it.
        val premium = appState.isPremium()
        binding.generateLockedIcon.isVisible = !premium
        binding.snippetsLockedIcon.isVisible = !premium
        // The generate-caption card appears only when the stored caption is null or empty.
        binding.generateCaption.root.isVisible = viewModel.post.caption?.caption.isNullOrEmpty()

        // Back and save both navigate only after the caption is saved, or at once when it is
        // unchanged. If the save fails, the screen stays open.
        binding.backButton.setOnClickListener { saveCaption { goBack() } }
        binding.saveButton.setOnClickListener { saveCaption { goBack() } }
        // Sharing uses the text currently in the field, which may not have been saved yet.
        binding.postButton.setOnClickListener {
            if (viewModel.post.isReels) viewModel.shareToReels(requireActivity(), captionText(), true)
            else viewModel.shareCaption(requireActivity(), captionText(), true)
        }
        binding.generateButton.setOnClickListener { openGenerateCaption() }
        binding.generateCaption.root.setOnClickListener { openGenerateCaption() }
        binding.hashtagsButton.setOnClickListener { openHashtagSets() }
        binding.snippetsButton.setOnClickListener { toggleSnippets() }
        binding.keyboardButton.setOnClickListener { showKeyboard() }
        binding.remindMe.root.setOnClickListener { openReminderSelector() }
        binding.remindMe.removeButton.setOnClickListener { viewModel.deleteReminder() }

        // A chosen snippet is inserted at the cursor with spaces around it, as insertText does.
        binding.snippetsView.onSnippetSelected = { insertText(it.text) }
        binding.snippetsView.onSnippetCreateAction = { SnippetEditorFragment().showDialog(childFragmentManager) }
        // The snippets row starts hidden, and toggleSnippets shows it.
        binding.snippetsView.isVisible = false
        // The snippet editor stores in the background: the row reloads when the stored snippets change.
        SnippetRepository.getInstance().observeAll().skip(1).observeOn(AndroidSchedulers.mainThread())
            .subscribe { binding.snippetsView.clearSearch() }.also { createDisposable.add(it) }

        viewModel.getReminderData().observe(viewLifecycleOwner) { showReminder(it) }
        viewModel.state.observe(viewLifecycleOwner) {
            // The progress overlay shows only while the state is Message.EmptyHint.
            binding.progress.root.isVisible = it == Message.EmptyHint
            // A recreated view is handed the last state again; each message shows once.
            if ((it is Message.Info || it is Message.Hint) && it !== shownMessage) {
                shownMessage = it
                // The message text is used when it is not empty; otherwise the text comes from
                // messageRes.
                showToast(it.message.ifEmpty { getString(it.messageRes) })
            }
        }
        // The current reminder is drawn at once, without waiting for the LiveData to deliver.
        showReminder(viewModel.getReminder())

        // show() passes the action, and ACTION_SHOW_GENERATE_CAPTION opens the caption flow as
        // soon as the view is set up.
        if (arguments?.getString("action") == ACTION_SHOW_GENERATE_CAPTION) openGenerateCaption()
    }

    override fun onPause() {
        super.onPause()
        // The caption is saved with no follow-up, and only when it has changed.
        saveCaption {}
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mediaActionsDisposable?.dispose()
        binding = null
    }

    /**
     * This is derived from binding, so it becomes null together with the view.
     */
    private val mediaAdapter: PostMediaAdapter?
        get() = binding?.mediaList?.adapter as? PostMediaAdapter

    /** The add slot picks files for the post; a picture shows its actions. */
    private fun onMediaClick(position: Int) {
        // A position that no longer maps to any media is ignored.
        val media = mediaAdapter?.getMediaAt(position) ?: return
        // An empty media item is the add slot. Rejected picks are dropped, the files are stored by
        // the view model, and the result is appended to the row.
        if (media.isEmpty) {
            MediaSelector.getInstance().showMediaSelector(requireActivity())
                .filter { !it.isRejected }
                .flatMapSingle { viewModel.addMediaFiles(it.files) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { mediaAdapter?.appendMedia(it) }
            return
        }
        // Disposing the previous subscription keeps an earlier picture's sheet from also handling
        // this choice.
        mediaActionsDisposable?.dispose()
        mediaActionsDisposable = binding?.mediaActions?.show()?.subscribe { onMediaAction(it, position, media) }
    }

    private fun onMediaAction(action: Int, position: Int, media: Media) {
        // Each branch needs the activity, so a detached fragment does nothing.
        val activity = activity ?: return
        when (action) {
            // Edit: videos are refused. Stills open in the editor, which writes to a new cache
            // image file, and the returned path is stored on the media on the io thread.
            10 -> {
                if (media.isVideo) {
                    showToast(getString(R.string.video_editing_not_available))
                    return
                }
                EditorLauncher.getInstance()
                    .openEditor(activity, media.localPath, MediaCache.getInstance().createImageFile().path)
                    // The editor shows the activity's bar when it ends; this screen has its own header.
                    .doFinally { hideActionBar() }
                    .observeOn(Schedulers.io())
                    .flatMapSingle { path -> media.imagePath = path; MediaRepository.instance().updateMedia(media) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { mediaAdapter?.replaceMediaAt(it, position) }
            }
            // Replace: the picker allows a single item. Only the first file of a non-rejected,
            // non-empty pick replaces the media at the clicked position.
            11 -> MediaSelector.getInstance().showMediaSelector(activity, singleItem = true, maxItems = 1)
                .filter { !it.isRejected && it.files.isNotEmpty() }
                .flatMapSingle { viewModel.replaceMedia(media, it.files[0]) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { mediaAdapter?.replaceMediaAt(it, position) }
            // Delete: a post with only one media item is refused, so a post always keeps at least
            // one.
            12 -> {
                if (viewModel.post.hasSingleMedia()) {
                    showToast(getString(R.string.cannot_delete_the_latest_element))
                    return
                }
                // The item that saveMedia emits is the one taken out of the row.
                viewModel.saveMedia(media).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { removed -> mediaAdapter?.removeMedia(removed) }
            }
            // Preview needs the item's view holder to be laid out. If it is not,
            // findViewHolderForAdapterPosition returns null and nothing opens.
            13 -> binding?.mediaList?.findViewHolderForAdapterPosition(position)?.itemView
                ?.findViewById<ImageView>(R.id.ivMedia)?.let { PreviewFragment.open(activity, it, media) }
        }
    }

    /**
     * This gives an empty string when there is no view, and saveCaption relies on that.
     */
    private fun captionText(): String = binding?.captionInput?.text?.toString() ?: ""

    private fun updateCaptionCount() {
        val binding = binding ?: return
        // For example, a 15-character caption shows "15/2200". The counter only displays the
        // length and does not cut the text.
        binding.captionCounts.text = "${captionText().length}/$CAPTION_LIMIT"
    }

    /** Saves only a caption that differs from the stored one. */
    private fun saveCaption(onSaved: () -> Unit) {
        val text = captionText()
        // A null stored caption counts as "", so an empty field over a null caption saves nothing
        // and onSaved runs at once.
        if (binding == null || text == (viewModel.post.caption?.caption ?: "")) {
            onSaved()
            return
        }
        // onSaved runs on the main thread only after the save completes. An error is logged and
        // swallowed without calling onSaved.
        viewModel.saveCaption(text)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete(onSaved)
            .doOnError { AppLog.logger.error("PostDetails. Caption not saved. " + it.localizedMessage) }
            .onErrorComplete()
            .subscribe()
    }

    private fun goBack() {
        // Going through the dispatcher lets any registered back callbacks run, instead of popping
        // the stack directly.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    /**
     * Inserts at the cursor, one space on each side of a non-empty caption, and puts the cursor
     * after the trailing space.
     */
    private fun insertText(text: String) {
        val input = binding?.captionInput ?: return
        val caption = StringBuilder(input.text?.toString() ?: "")
        // The coercion keeps the cursor inside the text, even when selectionStart is -1 because
        // the field has no selection.
        val start = input.selectionStart.coerceIn(0, caption.length)
        val end: Int
        if (caption.isNotEmpty()) {
            // For example, the caption "Hello" with the cursor at 5 and the text "#a" becomes
            // "Hello #a ", and end = 5 + 2 + 2 = 9, which is after the trailing space.
            caption.insert(start, " $text ")
            end = start + text.length + 2
        } else {
            // On an empty caption, "#a" becomes "#a" with no spaces, and end = 2.
            caption.append(text)
            end = text.length
        }
        input.setText(caption.toString())
        // The cursor is kept within both 2200 and the new text length.
        input.setSelection(end.coerceAtMost(CAPTION_LIMIT).coerceAtMost(caption.length))
    }

    private fun showKeyboard() {
        val input = binding?.captionInput ?: return
        // Focus is requested first, because showSoftInput acts on the focused view.
        input.requestFocus()
        val ime = requireContext().getSystemService(InputMethodManager::class.java)
        ime?.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun showReminder(reminder: Reminder?) {
        val binding = binding ?: return
        // The remove button exists only while a reminder is set. Without a reminder, the plain
        // label is shown.
        binding.remindMe.removeButton.isVisible = reminder != null
        if (reminder == null) {
            binding.remindMe.remindMeText.setText(R.string.reminder)
            return
        }
        // The label takes the accent colour, the date after it keeps the default one.
        val label = getString(R.string.remind_on)
        val text = SpannableStringBuilder(label)
        text.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.colorAccent)),
            0, label.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The date is appended after the span, so it does not take the accent colour.
        text.append(' ').append(reminder.formattedDateTime)
        binding.remindMe.remindMeText.text = text
    }

    /**
     * A new reminder counts against the plan's limit of upcoming reminders; moving one that is
     * still upcoming does not.
     */
    private fun openReminderSelector() {
        val current = viewModel.getReminder()
        // A reminder that is still upcoming reopens the selector at its own time, and no limit
        // check is made.
        if (current != null && current.notificationTime > System.currentTimeMillis()) {
            showReminderSelector(current.notificationTime)
            return
        }
        // This is subscribed on resumeDisposable, and isAdded guards a result that arrives after
        // the fragment is detached.
        PlanLimits.observeFutureRemindersLimit()
            .doOnSuccess { limit ->
                if (!isAdded) return@doOnSuccess
                // When limit.first is true, the selector starts five minutes from now. Otherwise
                // the plans screen opens with the placement "limit_reminders".
                if (limit.first) showReminderSelector(System.currentTimeMillis() + FIVE_MINUTES)
                else PlansFragment.show(requireActivity(), "limit_reminders")
            }
            .subscribe()
            .also { resumeDisposable.add(it) }
    }

    private fun showReminderSelector(timestamp: Long) {
        // The selector takes its initial time from the "TIMESTAMP" key, and a chosen time is
        // passed to scheduleReminder.
        val args = Bundle().apply { putLong("TIMESTAMP", timestamp) }
        DateAndTimeSelectorFragment.show(requireActivity(), args)
            .getResult()
            .doOnSuccess { viewModel.scheduleReminder(it) }
            .subscribe()
            .also { createDisposable.add(it) }
    }

    private fun openHashtagSets() {
        // The current caption goes to the hashtag selector, and the chosen set's hashtags are
        // inserted at the cursor.
        val args = Bundle().apply { putString("caption", captionText()) }
        HashtagsSelectorFragment.show(requireActivity(), args)
            .getResult()
            .doOnSuccess { set: HashtagSet -> insertText(set.hashtags) }
            .subscribe()
            .also { createDisposable.add(it) }
    }

    /** Snippets are a premium feature; the free plan gets the plans offer. */
    private fun toggleSnippets() {
        val binding = binding ?: return
        // The premium state is checked on each tap, not taken from the value read in
        // onViewCreated.
        if (!appState.isPremium()) {
            PremiumFeatureDialogFragment(plansPlacement = "snippets").showIn(childFragmentManager)
            return
        }
        binding.snippetsView.isVisible = !binding.snippetsView.isVisible
        // Each time the row is shown, its search is cleared.
        if (binding.snippetsView.isVisible) binding.snippetsView.clearSearch()
    }

    /**
     * On the free plan the feature is introduced once; the sheet itself counts the day's
     * generations and shows ads.
     */
    private fun openGenerateCaption() {
        val preferences = AppPreferences(requireContext())
        // Only a non-premium user for whom the onboarding flag is not set sees the onboarding
        // first, and its try action leads to the same sheet.
        if (!appState.isPremium() && !preferences.isGenCaptionOnboardingShown()) {
            FeatureOnBoardingGenerateCaptionDialogFragment(onActionTry = ::showGenerateCaptionSheet)
                .showDialog(childFragmentManager)
            return
        }
        showGenerateCaptionSheet()
    }

    private fun showGenerateCaptionSheet() {
        // The sheet gets the post id and the caption text as it is now.
        val sheet = GenerateCaptionSheetFragment(appState, viewModel.post.id, captionText())
        sheet.getResult()
            .doOnSuccess { caption ->
                binding?.captionInput?.setText(caption)
                saveCaption {}
            }
            .subscribe()
            .also { createDisposable.add(it) }
        sheet.show(childFragmentManager)
    }

    companion object {
        /**
         * Callers pass this as the show() action to open the caption flow on arrival.
         */
        const val ACTION_SHOW_GENERATE_CAPTION = "io.meltelor.ACTION_SHOW_GENERATE_CAPTION"
        /**
         * This is the denominator in the counter and the cap on the cursor in insertText.
         */
        private const val CAPTION_LIMIT = 2200
        /**
         * This is five minutes in milliseconds, 300000, and sets the default reminder time.
         */
        private const val FIVE_MINUTES = 5 * 60 * 1000L

        /**
         * Replaces the screen in the activity's container; the fragment manager's factory builds
         * the fragment.
         */
        @JvmStatic
        @JvmOverloads
        fun show(
            fragmentManager: FragmentManager,
            post: Post,
            transitionName: String = "",
            position: Int = 0,
            action: String = ""
        ) {
            // onCreate reads "post" and onViewCreated reads "action".
            val args = Bundle().apply {
                putParcelable("post", post)
                putString("transition_name", transitionName)
                putInt("position", position)
                putString("action", action)
            }
            // The fragment is passed by class, so the fragment manager's factory creates it. The
            // class name serves as both the tag and the back stack entry. commitAllowingStateLoss
            // does not throw after the state is saved.
            fragmentManager.beginTransaction()
                .replace(R.id.container, PostDetailsFragment::class.java, args, PostDetailsFragment::class.java.name)
                .addToBackStack(PostDetailsFragment::class.java.name)
                .commitAllowingStateLoss()
        }
    }
}

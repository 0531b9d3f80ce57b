/*
 * Shows hashtag sets from HashtagSetRepository in a bottom sheet and returns the picked set as the
 * dialog result, after counting one more use of it. Switching the view's set type reloads the list
 * from remote, local or all sets. The add button builds a set from the "caption" argument and
 * checks a plan limit; then either a save dialog opens, whose save reloads the list, or a limit
 * dialog that can open the plans screen. Close, done and back press each hide the sheet and call
 * complete(). Only list loads are added to resumeDisposable.
 */
package io.meltelor.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.billing.PlanLimits
import app.billing.PlanTitles
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.meltelor.R
import io.meltelor.components.HashtagSetView
import io.meltelor.core.ui.fragment.MaybeBottomSheetDialogFragment
import io.meltelor.core.ui.fragment.MaybeDialogFragment
import app.ui.binding.HashtagDialogBinding as FragmentHashtagsSelectorBinding
import io.meltelor.dialogs.HashtagSetSaveDialog
import io.meltelor.dialogs.InfoDialog
import io.meltelor.fragments.HashtagsEditorFragment
import io.meltelor.model.HashtagSet
import java.util.Locale
import app.log3.AppLog as Logger
import app.diff.HashtagParser
import repository.HashtagSetRepository
import app.utils.viewBinding

class HashtagsSelectorFragment : MaybeBottomSheetDialogFragment<HashtagSet>() {

    /**
     * Builds a new fragment and attaches the given bundle as its arguments; onAddHashtagSetClick
     * later reads the "caption" key from it.
     */
    companion object : MaybeDialogFragment.FragmentLauncher<HashtagsSelectorFragment>({ bundle ->
        val f = HashtagsSelectorFragment()
        with(f) {
            arguments = bundle
        }
        f
    })

    private val hashtagSetRepository = HashtagSetRepository.instance()
    private val binding by viewBinding(FragmentHashtagsSelectorBinding::bind)

    override fun getTheme() = R.style.BottomSheetLightDialogTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the same style resource that getTheme returns, so the dialog and the sheet share
        // one theme.
        return BottomSheetDialog(requireContext(), getTheme())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_hashtags_selector, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            viewHashtags.setOnHashtagSetTypeChangeListener(::onSetTypeChanged)
            // Posted rather than called directly, so the measuring runs on a later pass of the
            // message loop, after the root has been attached to the dialog.
            root.post(::initBottomSheetPeekHeight)
            // Close and done run the same steps, so either one ends the sheet the same way.
            btnClose.setOnClickListener(::onBackClick)
            btnDone.setOnClickListener(::onCloseClick)
            viewHashtags.setOnAddBtnClickListener(::onAddHashtagSetClick)
            viewHashtags.setOnHashtagSetSelectorListener(object : HashtagSetView.HashtagSetSelectorListener {
                override fun onSelect(hashtagSet: HashtagSet) {
                    // The usage count is started before the result is emitted; the increment is
                    // not awaited, so emitting does not wait for the repository.
                    incrementUsedTimes(hashtagSet)
                    emitResult(hashtagSet)
                }

                override fun onRemove(set: HashtagSet?) {
                    // The set passed to the editor may be null, as the listener signature allows.
                    HashtagsEditorFragment.show(requireActivity(), set)
                }
            })
        }
        reloadHashtagSets()
    }

    /**
     * Loads every set and pushes it into the view; runs on view creation and again after each
     * successful save.
     */
    private fun reloadHashtagSets() {
        hashtagSetRepository.allSets
            .doOnSuccess(::applySetsToView)
            .subscribe()
            .also(resumeDisposable::add)
    }

    private fun applySetsToView(list: List<HashtagSet>) {
        binding.viewHashtags.setData(list)
    }

    fun incrementUsedTimes(set: HashtagSet?) {
        // A null set only logs and returns, so no repository call is made.
        if (set == null) {
            Logger.debug("HashtagSelector. HashtagSet is null. Cannot increment used times.")
            return
        }
        // This subscription is not added to resumeDisposable; its callbacks only log, so they do
        // not touch the view.
        hashtagSetRepository.incrementUsage(set)
            .doOnSuccess { timesUsed: Int -> logIncrementSuccess(set, timesUsed) }
            .doOnError(::logIncrementError)
            .subscribe()
    }

    private fun logIncrementSuccess(set: HashtagSet, timesUsed: Int) {
        Logger.info("HashtagSelector. HashtagSet used times incremented $timesUsed. $set")
    }

    private fun logIncrementError(throwable: Throwable) {
        Logger.debug("HashtagSelector. Cannot increment used times. " + throwable.localizedMessage)
    }

    private fun checkHashtagSetLimit(set: HashtagSet) {
        // A detached fragment skips the check entirely, and no dialog is shown.
        val activity = activity ?: return

        // The emitted Boolean decides the branch in handleLimitCheck: true opens the save dialog,
        // false opens the limit dialog.
        PlanLimits.observeHashtagLimitExceeded()
            .doOnSuccess { allowed: Boolean -> handleLimitCheck(activity, set, allowed) }
            .doOnError(::logLimitCheckError)
            .subscribe()
    }

    private fun handleLimitCheck(activity: FragmentActivity, set: HashtagSet, allowed: Boolean) {
        if (allowed) {
            // The check is asynchronous, so the activity is checked again before a dialog is
            // shown.
            if (activity.isFinishing || activity.isDestroyed) return
            showSaveHashtagDialog(set)
        } else {
            showLimitDialog()
        }
    }

    private fun logLimitCheckError(throwable: Throwable) {
        Logger.errorWithThrowable(
            "HashtagSelector. Error on checking limitation on HashtagSet adding",
            throwable,
        )
    }

    private fun loadHashtagsForType(type: Int) {
        // Type codes map to sources: 201 remote, 202 local, 203 all sets; any other value loads
        // nothing and leaves the list as it was.
        when (type) {
            // remoteSets is a stream, so take(1) keeps only its first emission and singleOrError
            // turns an empty stream into an error, which is then logged.
            201 -> hashtagSetRepository.remoteSets
                .take(1L)
                .singleOrError()
                .doOnSuccess(::applyRemoteSets)
                .doOnError(::logRemoteLoadError)
                .subscribe()
                .also(resumeDisposable::add)
            202 -> hashtagSetRepository.localSets
                .doOnSuccess(::applyLocalSets)
                .doOnError(::logLocalLoadError)
                .subscribe()
                .also(resumeDisposable::add)
            203 -> hashtagSetRepository.allSets
                .doOnSuccess(::applyDefaultSets)
                .doOnError(::logDefaultLoadError)
                .subscribe()
                .also(resumeDisposable::add)
        }
    }

    private fun applyRemoteSets(list: List<HashtagSet>) {
        binding.viewHashtags.setData(list)
    }

    private fun logRemoteLoadError(throwable: Throwable) {
        Logger.error("HashtagSelector. Error on hashtags load " + throwable.localizedMessage)
    }

    private fun applyLocalSets(list: List<HashtagSet>) {
        binding.viewHashtags.setData(list)
    }

    private fun logLocalLoadError(throwable: Throwable) {
        Logger.error("HashtagSelector. Error on hashtags load " + throwable.localizedMessage)
    }

    private fun applyDefaultSets(list: List<HashtagSet>) {
        binding.viewHashtags.setData(list)
    }

    private fun logDefaultLoadError(throwable: Throwable) {
        Logger.error("HashtagSelector. Error on hashtags load " + throwable.localizedMessage)
    }

    private fun onSetTypeChanged(type: Int) {
        loadHashtagsForType(type)
    }

    private fun initBottomSheetPeekHeight() {
        val display = resources.displayMetrics
        // AT_MOST with the screen size lets the content take its own height, capped at the screen;
        // for example, 600 px of content on a 1920 px screen gives a peek height of 600.
        binding.root.measure(
            View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.AT_MOST),
        )
        behavior?.peekHeight = binding.root.measuredHeight
        // Collapsing after setting the peek height opens the sheet at exactly the measured content
        // height.
        behavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun onBackClick(v: View) {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
    }

    private fun onCloseClick(v: View) {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
    }

    private fun onAddHashtagSetClick(v: View) {
        // A missing caption or missing arguments both yield an empty string, which is then passed
        // to the parser.
        val caption = arguments?.getString("caption", "") ?: ""
        val set = HashtagParser.buildHashtagSet(caption)
        checkHashtagSetLimit(set)
    }

    private fun showSaveHashtagDialog(set: HashtagSet) {
        HashtagSetSaveDialog.show(
            childFragmentManager,
            set,
            object : HashtagSetSaveDialog.SaveListener {
                override fun onCancel() {
                    // Nothing
                }

                override fun onSave(set: HashtagSet?) {
                    saveHashtagSet(set)
                }
            },
        )
    }

    private fun saveHashtagSet(set: HashtagSet?) {
        // The set from onSave is asserted non-null here, so a null set throws before the
        // repository is called.
        hashtagSetRepository.saveSet(set!!)
            .doOnError(::logSaveError)
            .doOnComplete(::onHashtagSetSaved)
            .subscribe()
    }

    private fun onHashtagSetSaved() {
        // Reloading all sets makes the new set appear, whatever set type the view is showing.
        reloadHashtagSets()
        Logger.info("HashtagSelector. Hashtag set saved")
    }

    private fun logSaveError(throwable: Throwable) {
        Logger.error("HashtagSelector. save failed. " + throwable.localizedMessage)
    }

    private fun showLimitDialog() {
        val result = InfoDialog.builder()
            .setTitleRes(R.string.psst)
            .setMessage(
                String.format(
                    Locale.getDefault(),
                    getString(R.string.limitations_hashtagsets_message),
                    PlanTitles.getPlanTitle(requireActivity()),
                ),
            )
            .setActionRes(R.string.choose_plan)
            .setButtonRes(R.string.cancel)
            .setIcon(R.drawable.ic_meltelor_logo)
            .setCloseVisible(true)
            .show(childFragmentManager)
            .result

        result.doOnSuccess { code: Int -> handleLimitDialogResult(code) }
            .doOnError(::logLimitDialogError)
            .subscribe()
    }

    private fun handleLimitDialogResult(code: Int) {
        // Only code 100 opens the plans screen, tagged with "limit_hashtags"; any other code just
        // lets the dialog close.
        if (code == 100) {
            PlansFragment.show(requireActivity(), "limit_hashtags")
        }
    }

    private fun logLimitDialogError(throwable: Throwable) {
        Logger.errorWithThrowable("HashtagSelector. Error on Account add limitation dialog ", throwable)
    }

    override fun interceptBackPress(): Boolean {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
        // Returning true marks the back press as handled here, after the sheet is hidden and
        // complete() has run.
        return true
    }
}

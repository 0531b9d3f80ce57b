/*
 * Bottom sheet for naming and creating a board of one of three types, gated by a plan limit. When
 * the fragment is created it asks PlanLimits once whether another board is allowed and stores the
 * answer in a SingleSubject. Each type-option click subscribes to that subject. The click then
 * either moves the root layout to the matching type state or shows a plan dialog. Save passes the
 * name and chosen type to BoardManager.createAndSwitch. Cancel, and back from the initial state,
 * hide the sheet.
 */
package io.meltelor.ui.dialog

import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.account.BoardManager
import app.billing.PlanLimits
import app.billing.PlanTitles
import app.log3.AppLog as AppLogger
import app.ui.binding.BoardSetupBinding
import app.utils.viewBinding
import extensions.dpToPx
import io.reactivex.rxjava3.subjects.SingleSubject
import io.meltelor.R
import io.meltelor.core.ui.fragment.MaybeBottomSheetDialogFragment
import io.meltelor.dialogs.InfoDialog
import io.meltelor.ui.fragment.PlansFragment

open class CreateBoardFragment : MaybeBottomSheetDialogFragment<Unit>() {

    /**
     * Answer of the board-limit check, delivered to the option clicks through resultSubject2.
     */
    private sealed class LimitState {
        object NotAllowed : LimitState()
        object Allowed : LimitState()
    }

    private val boardRepo: BoardManager = BoardManager.getInstance()

    // 0 = feed, 1 = stories, 2 = reels
    private var boardType = 0
    private val binding by viewBinding(BoardSetupBinding::bind)
    /**
     * As a SingleSubject it keeps its first success or error and replays it to every later
     * subscriber. Clicks made before the check finishes wait for it, and later clicks get the
     * answer at once.
     */
    private val resultSubject2: SingleSubject<LimitState> = SingleSubject.create()

    override fun getTheme(): Int {
        return R.style.BottomSheetLightDialogTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts the limit check before the view exists, so the answer is usually ready by the
        // first option click.
        observeLimitation()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // If dialog is null the safe-call chain skips the whole assignment, so dialog!! is only
        // evaluated when a dialog exists.
        dialog?.window?.navigationBarColor = ContextCompat.getColor(dialog!!.context, R.color.navigationBarColor)
        return inflater.inflate(R.layout.fragment_create_board, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.etBoardName.setText(boardRepo.nextBoardName())
        // Posted so measuring runs after the root has been attached and laid out.
        binding.root.post { measureSheet() }
        binding.btnClose.setOnClickListener(::onCancelClick)
        binding.btnHowItWorks.setOnClickListener(::onHelpToggleClick)
        binding.tvHowItWorks.setOnClickListener(::onHelpCloseClick)
        binding.btnInfo.setOnClickListener(::onHelpExpandClick)
        binding.viewIgFeedOptionBackground.setOnClickListener(::onFeedClick)
        binding.viewIgStoriesOptionBackground.setOnClickListener(::onStoriesClick)
        binding.viewIgReelsOptionBackground.setOnClickListener(::onReelsClick)
        binding.btnContinue.setOnClickListener(::onSaveClick)
        behavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {}

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    private fun measureSheet() {
        binding.root.measure(
                View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.heightPixels, View.MeasureSpec.AT_MOST))
        // The sheet is first collapsed at its full measured height, and the peek is then narrowed
        // below.
        behavior?.peekHeight = binding.root.measuredHeight
        behavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        // For example, if dpToPx(40) gives 120 and the header, option row, hint and help button
        // measure 60, 200, 40 and 48, the peek is 468 px.
        val peekHeight = requireContext().dpToPx(40) + binding.tvHeader.measuredHeight + binding.viewIgStoriesOptionBackground.measuredHeight + binding.tvHint.measuredHeight + binding.btnHowItWorks.measuredHeight
        behavior?.peekHeight = peekHeight
    }


    // region Event Handlers

    private fun onCancelClick(v: View) {
        hideSheet()
    }

    private fun onSaveClick(v: View) {
        saveBoard()
    }

    /**
     * Cancel path: it ends through complete(), whereas saveBoard ends through emitResult(Unit).
     */
    private fun hideSheet() {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
    }

    private fun saveBoard() {
        val boardName = binding.etBoardName.text.toString()
        // An empty field drops the name argument. boardType is whatever the last option result
        // set, or 0 if no option was chosen.
        if (boardName.isNotEmpty()) {
            boardRepo.createAndSwitch(boardName = boardName, type = boardType)
        } else {
            boardRepo.createAndSwitch(type = boardType)
        }

        behavior?.state = BottomSheetBehavior.STATE_HIDDEN

        emitResult(Unit)
    }

    override fun interceptBackPress(): Boolean {
        // Outside initialState, back animates the root to it over 100 ms and returns false. Only
        // from initialState does back hide the sheet and return true.
        return if (binding.root.currentState != R.id.initialState) {
            binding.root.transitionToState(R.id.initialState, 100)
            false
        } else {
            hideSheet()
            true
        }
    }

    private fun onFeedClick(view: View) {
        // Subscribes afresh on every click, and the cached answer drives onFeedResult. A failed
        // check is only logged.
        resultSubject2
                .doOnSuccess ( ::onFeedResult ).subscribe({}, { AppLogger.error("Error on checking limitation on Account adding", it) })
    }

    private fun onFeedResult(state: LimitState) {
        // boardType changes even when the limit blocks the transition and the plan dialog is shown
        // instead.
        boardType = 0
        if (state is LimitState.Allowed) {
            transitionToBoardState()
        } else {
            showPlanLimitDialog(activity)
        }
    }


    private fun onStoriesClick(view: View) {
        resultSubject2
                .doOnSuccess ( :: onStoriesResult ).subscribe({}, { AppLogger.error("Error on checking limitation on Account adding", it) })
    }

    private fun onStoriesResult(state: LimitState) {
        // Same flow as onFeedResult, with type 1.
        boardType = 1
        if (state is LimitState.Allowed) {
            transitionToBoardState()
        } else {
            showPlanLimitDialog(activity)
        }
    }


    private fun onReelsClick(view: View) {
        resultSubject2
                .doOnSuccess ( :: onReelsResult ).subscribe({}, { AppLogger.error("Error on checking limitation on Account adding", it) })
    }


    private fun onReelsResult(state: LimitState) {
        // Same flow as onFeedResult, with type 2.
        boardType = 2
        if (state is LimitState.Allowed) {
            transitionToBoardState()
        } else {
            showPlanLimitDialog(activity)
        }
    }


    private fun observeLimitation() {
        // Both outcomes are forwarded to resultSubject2 by the doOn callbacks. The empty subscribe
        // handlers only start the chain.
        PlanLimits.observeBoardsLimitExceeded()
                .doOnSuccess { onLimitResult(it) }
                .doOnError { onLimitError(it) }
                .subscribe({}, {})
    }

    private fun onLimitResult(pair: Pair<Boolean, Int>) {
        // A true first element maps to Allowed and false to NotAllowed. The Int is not read.
        if (pair.first) {
            resultSubject2.onSuccess(LimitState.Allowed)
        } else {
            resultSubject2.onSuccess(LimitState.NotAllowed)
        }
    }

    private fun onLimitError(it: Throwable) {
        AppLogger.error("Error on checking limitation on Account adding", it)
        // Fails the subject, so every click subscriber receives this error and logs it.
        resultSubject2.onError(it)
    }

    private fun showPlanLimitDialog(activity: FragmentActivity?) {
        // Does nothing when the fragment is not attached to an activity.
        activity ?: return
        val planTitle: String = PlanTitles.getPlanTitle(activity)

        InfoDialog.builder()
                .titleRes(R.string.choose_plan)
                .icon(R.drawable.ic_meltelor_logo)
                .compact(true)
                .message(resources.getString(R.string.plan_limits_message, planTitle))
                .buttonRes(R.string.later)
                .show(childFragmentManager)
                .result
                .doOnSuccess { onPlanDialogResult(activity, it) }
                .doOnError { onPlanDialogError(it) }
                .subscribe()
    }

    private fun onPlanDialogResult(activity: FragmentActivity, result: Int) {
        // 100 opens the plans screen, 200 closes the sheet
        when (result) {
            100 -> PlansFragment.show(activity, "limit_boards")
            200 -> hideSheet()
        }
    }

    private fun onPlanDialogError(it: Throwable) {
        AppLogger.error("Error on Board add limitation dialog ", it)
    }

    private fun onHelpToggleClick(v: View) {
        setHelpExpanded(!binding.btnHowItWorks.isSelected)
    }

    private fun onHelpCloseClick(v: View) {
        setHelpExpanded(false)
    }

    private fun onHelpExpandClick(v: View) {
        // Same toggle as onHelpToggleClick.
        setHelpExpanded(!binding.btnHowItWorks.isSelected)
    }

    private fun setHelpExpanded(expanded: Boolean) {
        // No-op when the help state already matches, so tapping tvHowItWorks does nothing while
        // help is collapsed.
        if (binding.btnHowItWorks.isSelected == expanded) return
        binding.btnHowItWorks.isSelected = expanded
        // The sheet flips according to its current behavior state, not according to expanded.
        if (behavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            behavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            binding.btnHowItWorks.setText(R.string.how_it_works)
        } else {
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            binding.btnHowItWorks.setText(R.string.close)
        }
    }

    private fun transitionToBoardState() {
        // A boardType outside 0 to 2 leaves the layout unchanged.
        when (boardType) {
            0 -> binding.root.transitionToState(R.id.feedState, 100)
            1 -> binding.root.transitionToState(R.id.storiesState, 100)
            2 -> binding.root.transitionToState(R.id.reelsState, 100)
        }
    }

    // endregion

}

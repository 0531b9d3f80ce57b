/*
 * A bottom sheet lets the user choose the board that restored, copied or moved posts go to, then
 * reports the choice. onViewCreated sets the texts from action, dims and locks the board list when
 * featureUnlocked is false, and subscribes to adapter clicks and to the board list from
 * BoardManager, adding both subscriptions to createDisposable. Loaded boards are sorted with the
 * active board first and then handed to the adapter. A click on an allowed board replaces
 * selectedBoard and rewrites the message. Continue tracks the event and emits Confirm with the
 * selected board, the cancel button emits Cancel, and the close button only completes.
 */
package io.meltelor.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.account.BoardManager
import app.adapter.BoardAdapter
import app.analytics.AppEvents
import app.utils.viewBinding
import io.meltelor.R
import io.meltelor.core.ui.fragment.MaybeBottomSheetDialogFragment
import app.ui.binding.LockedFeatureDialogBinding
import io.meltelor.model.Board
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * action picks the verb: 1 restore, 2 copy, 3 move. 0, a sheet re-created without its action,
 * closes. Any other value keeps the layout's header and button text, leaves the message prefix
 * empty and is tracked as "unknown".
 */
open class PostRestoreFragment(
    private val action: Int,
    private val count: Int,
    private val featureUnlocked: Boolean
) :
    MaybeBottomSheetDialogFragment<PostRestoreFragment.RestoreAction>() {

    /**
     * Used when the system re-creates the sheet. The action and the caller's result subscription
     * are gone then, so the sheet dismisses itself in onViewCreated.
     */
    constructor() : this(0, 0, false)

    private val boardStore: BoardManager = BoardManager.getInstance()

    private val binding: LockedFeatureDialogBinding by viewBinding(LockedFeatureDialogBinding::bind)

    /**
     * featureUnlocked is passed to the adapter when the field is built, so it is fixed for the
     * life of the sheet.
     */
    private val adapter = BoardAdapter(false, featureUnlocked)
    /**
     * The selection starts at the active board, so hasBoardChanged stays false until another board
     * is clicked.
     */
    private var selectedBoard: Board? = boardStore.activeBoard
    /**
     * This one list is cleared and refilled on each load rather than replaced.
     */
    private var boards: MutableList<Board> = arrayListOf()

    override fun getTheme(): Int = R.style.BottomSheetLightDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.apply {
            window?.navigationBarColor =
                ContextCompat.getColor(this.context, R.color.navigationBarColor)
        }

        return inflater.inflate(R.layout.fragment_post_restore, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (action == 0) return dismissAllowingStateLoss()

        when (action) {
            1 -> {
                binding.tvHeader.text = resources.getString(R.string.restore)
                binding.btnContinue.text = resources.getString(R.string.restore)
            }
            2 -> {
                binding.tvHeader.text = resources.getString(R.string.copy)
                binding.btnContinue.text = resources.getString(R.string.copy)
            }
            3 -> {
                binding.tvHeader.text = resources.getString(R.string.move)
                binding.btnContinue.text = resources.getString(R.string.move)
            }
        }

        // When locked, a label and an icon are shown and the list is drawn at 60% opacity.
        if (featureUnlocked) {
            binding.tvFeatureLocked.visibility = View.GONE
            binding.ivLocked.visibility = View.GONE
            binding.rvBoards.alpha = 1f
        } else {
            binding.tvFeatureLocked.visibility = View.VISIBLE
            binding.ivLocked.visibility = View.VISIBLE
            binding.rvBoards.alpha = .6f
        }

        // Called before the boards load, so the message names the starting board, or ends with an
        // empty name if there is none.
        updateTitle()

        binding.rvBoards.adapter = adapter
        binding.rvBoards.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // allowsBoard returns featureUnlocked for every board, so while locked all clicks are
        // dropped and the selection never changes.
        adapter
            .clicks
            .filter { board -> allowsBoard(board) }
            .doOnNext(::onBoardSelected)
            .subscribe()
            .also { createDisposable.add(it) }

        // Results are moved to the main thread because onBoardsLoaded updates the adapter.
        boardStore
            .boardList
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess(::onBoardsLoaded)
            .subscribe()
            .also { createDisposable.add(it) }

        // Measuring is posted so that it runs later through the view's message queue, after the
        // current setup has finished.
        binding.root.post(::measurePeekHeight)

        binding.btnClose.setOnClickListener(::onCancelClick)
        binding.btnCancel.setOnClickListener(::onDismissClick)
        binding.btnContinue.setOnClickListener(::onConfirmClick)

        // Once the sheet reaches the expanded state, dragging is switched off and is not switched
        // back on.
        behavior?.addBottomSheetCallback(
            object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        behavior?.isDraggable = false
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
            }
        )
    }

    /**
     * With active board "a" and selected board "b", this tracks (action, "custom") and emits
     * Confirm(b, true).
     */
    private fun onConfirmClick(button: View) {
        behavior?.setState(BottomSheetBehavior.STATE_HIDDEN)

        val scheduleAction = when (action) {
            1 -> "restore"
            2 -> "copy"
            3 -> "move"
            else -> "unknown"
        }

        val customBoard = if (hasBoardChanged()) "custom" else "default"

        AppEvents.trackPostTransferComplete(scheduleAction, customBoard)

        emitResult(RestoreAction.Confirm(selectedBoard, hasBoardChanged()))
    }

    /**
     * The cancel button emits Cancel, while the close button below only completes.
     */
    private fun onDismissClick(button: View) {
        behavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
        emitResult(RestoreAction.Cancel)
    }

    private fun onCancelClick(button: View) {
        behavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
        complete()
    }

    /**
     * Sorting is skipped for zero or one board, since nothing can move.
     */
    private fun onBoardsLoaded(boardModels: List<Board>) {
        boards.clear()
        boards.addAll(boardModels)

        if (boards.size > 1) {
            boards.sortWith(BoardComparator(this))
        }

        adapter.replaceBoards(boards)
    }

    private fun onBoardSelected(board: Board) {
        selectedBoard = board
        updateTitle()
    }

    /**
     * For action 2 and count 3, the message reads the copy string, the plural form for 3, the
     * to_board string, a colon, then the selected board's name.
     */
    @SuppressLint("SetTextI18n")
    private fun updateTitle() {
        binding.tvMessage.text = StringBuilder()
            .append(
                when (action) {
                    1 -> resources.getString(R.string.restore)
                    3 -> resources.getString(R.string.move)
                    2 -> resources.getString(R.string.copy)
                    else -> ""
                }
            )
            .append(' ')
            .append(resources.getQuantityString(R.plurals.numberOfItems, count, count))
            .append(' ')
            .append(resources.getString(R.string.to_board))
            .append(": ")
            .append(selectedBoard?.name.orEmpty())
            .toString()
    }

    /**
     * Compares board ids: both null gives false, and a null selection with an active board gives
     * true.
     */
    private fun hasBoardChanged(): Boolean {
        return selectedBoard?.boardId != boardStore.activeBoard?.boardId
    }

    private fun allowsBoard(board: Board): Boolean {
        return featureUnlocked
    }

    /**
     * Measured against the screen size with AT_MOST, so the peek height equals the content's
     * natural height and the collapsed sheet shows all of it.
     */
    private fun measurePeekHeight() {
        binding.root.measure(
            View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.heightPixels, View.MeasureSpec.AT_MOST)
        )
        behavior?.peekHeight = binding.root.measuredHeight
        behavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
    }

    /**
     * Returns true without hiding the sheet or emitting a result.
     */
    override fun interceptBackPress(): Boolean {
        return true
    }

    /**
     * Confirm carries the chosen board, which can be null, and whether it differs from the active
     * board.
     */
    sealed class RestoreAction {
        object Cancel : RestoreAction()
        class Confirm(val board: Board?, val isCustomBoardSelected: Boolean) : RestoreAction()
    }

    // puts the currently active board first
    private class BoardComparator constructor(private val fragment: PostRestoreFragment) :
        Comparator<Board> {
        /**
         * Right-is-active is compared with left-is-active, so active on the left gives compare(0,
         * 1) = -1 and left sorts first. Ties give 0, so the stable sort keeps the loaded order for
         * all other boards.
         */
        override fun compare(left: Board, right: Board): Int {
            return Integer.compare(
                if (right.boardId == fragment.currentBoardName()) 1 else 0,
                if (left.boardId == fragment.currentBoardName()) 1 else 0
            )
        }
    }

    /**
     * Returns the active board's id despite the name, or an empty string when there is no active
     * board.
     */
    private fun currentBoardName(): String = boardStore.activeBoard?.boardId ?: ""
}

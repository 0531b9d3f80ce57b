/*
 * Shows a horizontal list of boards from RecentBoardsViewModel, with a label when the list is
 * empty and a button to add a board, and passes user actions to callbacks the host sets. The init
 * block inflates the layout and connects the adapter, layout manager and click handlers. onResumed
 * then subscribes to the view model's boards, completions and active board, and to the adapter's
 * click stream. A tapped board goes to viewModel.selectBoard, whose completion runs the
 * board-click callback, and each completion emission runs the premium-access callback.
 */
package io.meltelor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.meltelor.MeltelorApplication
import io.meltelor.R
import io.meltelor.core.viewmodel.ConstraintLayoutViewModel
import io.meltelor.model.Board
import app.ui.binding.BoardListBinding
import app.adapter.BoardAdapter
import app.viewmodel3.RecentBoardsViewModel

class RecentBoardsView(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayoutViewModel<RecentBoardsViewModel>(context, attrs) {

    override val viewModel = RecentBoardsViewModel(context.applicationContext as MeltelorApplication)

    private val adapter = BoardAdapter()
    private val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    private val binding: BoardListBinding

    /**
     * Type of the last active board reported by the view model; -1 until one arrives.
     */
    private var boardType: Int = -1

    /**
     * Each callback defaults to a no-op, so an action fired before the host sets a callback does
     * nothing.
     */
    private var addBoardOnClick: Function0<Unit> = ::noOpAddBoardAction
    private var onBoardClick: Function0<Unit> = ::noOpBoardAction
    private var onPremiumAccessRequest: Function0<Unit> = ::noOpPremiumAction

    // Consumes every touch on the root view
    private fun consumeTouch(view: View, event: MotionEvent): Boolean {
        return true
    }

    private fun noOpAddBoardAction() {}

    private fun noOpBoardAction() {}

    private fun noOpPremiumAction() {}

    fun getActionAddBoardOnClick(): Function0<Unit> = addBoardOnClick

    fun getActionOnBoardClick(): Function0<Unit> = onBoardClick

    fun getActionOnPremiumAccessRequest(): Function0<Unit> = onPremiumAccessRequest

    fun setActionAddBoardOnClick(callback: Function0<Unit>) {
        this.addBoardOnClick = callback
    }

    fun setActionOnBoardClick(callback: Function0<Unit>) {
        this.onBoardClick = callback
    }

    fun setActionOnPremiumAccessRequest(callback: Function0<Unit>) {
        this.onPremiumAccessRequest = callback
    }

    private fun updateSelectedBoard(board: Board) {
        boardType = board.type
    }

    /**
     * The board-click callback runs only from selectBoard's completion block, not directly on the
     * tap.
     */
    private fun onBoardChosen(board: Board) {
        viewModel.selectBoard(board) {
            invokeBoardClick()
        }
    }

    private fun invokeBoardClick() {
        onBoardClick()
    }

    private fun onBoardChanged(board: Board) {
        updateSelectedBoard(board)
    }

    /**
     * Receives a list already stripped of nulls. An empty list shows the no-boards label and
     * clears the adapter.
     */
    private fun onBoardsLoaded(boardList: List<Board>) {
        binding.noBoardsLabel.isVisible = boardList.isEmpty()
        adapter.replaceBoards(boardList)

        // Posted so the scroll runs on a later pass of the list's message queue, after the
        // replaced boards reach the adapter.
        binding.boardsList.post {
            scrollToTop()
        }
    }

    private fun scrollToTop() {
        binding.boardsList.scrollToPosition(0)
    }

    private fun onPremiumRequested(unit: Unit) {
        onPremiumAccessRequest()
    }

    /**
     * Each observer is bound to lifecycleOwner, and requireNotNull throws if it is null. The click
     * subscription goes into resumeDisposable.
     */
    override fun onResumed() {

        viewModel.getBoards()
            .observe(requireNotNull(lifecycleOwner)) { boardList ->
                onBoardsLoaded(boardList.orEmpty().filterNotNull())
            }

        // The emitted value is ignored; any emission requests premium access.
        viewModel.getCompletions()
            .observe(requireNotNull(lifecycleOwner)) {
                onPremiumRequested(Unit)
            }

        adapter.clicks
            .doOnNext { board ->
                onBoardChosen(board)
            }.subscribe().also {
                resumeDisposable.add(it)
            }

        viewModel.getActiveBoard()
            .observe(requireNotNull(lifecycleOwner)) { activeBoard ->
                activeBoard?.let { onBoardChanged(it) }
            }
    }

    init {
        inflate(context, R.layout.view_recent_boards, this)

        binding = BoardListBinding.bind(this)

        binding.addBoardButton.setOnClickListener { view ->
            onAddBoardClick(view)
        }

        // Touches on empty parts of the root stop here instead of reaching views underneath.
        binding.root.setOnTouchListener { view, event: MotionEvent ->
            consumeTouch(view, event)
        }

        binding.boardsList.adapter = adapter
        binding.boardsList.layoutManager = layoutManager
    }

    private fun onAddBoardClick(view: View) {
        addBoardOnClick.invoke()
    }
}

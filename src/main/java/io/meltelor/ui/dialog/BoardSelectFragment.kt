/*
 * Shows a bottom sheet with a horizontal list of boards, lets the user tap one, and reports the
 * choice or a dismissal through emitResult. BoardManager supplies the boards on an io thread. They
 * are delivered on the main thread, sorted so the active board comes first, and passed to the
 * adapter. Taps from the adapter update selectedBoard, and Continue emits that value. Both
 * subscriptions go into createDisposable. After layout, the root is measured to set the sheet's
 * peek height, and the sheet stops being draggable once it is fully expanded.
 */
package io.meltelor.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.BoardManager
import app.adapter.BoardAdapter
import app.utils.viewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import io.meltelor.R
import io.meltelor.core.ui.fragment.MaybeBottomSheetDialogFragment
import app.ui.binding.BoardsDialogBinding
import io.meltelor.model.Board
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

open class BoardSelectFragment : MaybeBottomSheetDialogFragment<BoardSelectFragment.BoardSelectAction>() {
    private val adapter = BoardAdapter(false, true)
    private val repository: BoardManager = BoardManager.getInstance()
    private val binding by viewBinding(BoardsDialogBinding::bind)
    /**
     * Read once when the fragment is built, so pressing Continue without a tap emits the
     * repository's active board, which may be null.
     */
    private var selectedBoard: Board? = repository.activeBoard
    /**
     * Reused on every load: it is cleared and refilled each time boardList succeeds.
     */
    private var boards = mutableListOf<Board>()
    
    sealed class BoardSelectAction {
        object Dismiss : BoardSelectAction()
        class Select(val board: Board?) : BoardSelectAction()
    }

    override fun interceptBackPress() = true

    override fun getTheme(): Int {
        return R.style.BottomSheetLightDialogTheme
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        
        // The window colour is set only when a dialog exists at this point; otherwise this step is
        // skipped.
        val localDialog = dialog
        if (localDialog != null) {
            val window = localDialog.window
            if (window != null) {
                window.navigationBarColor = ContextCompat.getColor(localDialog.context, R.color.navigationBarColor)
            }
        }
        
        return inflater.inflate(R.layout.fragment_board_select, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshLabels()
        
        binding.rvBoards.adapter = adapter
        binding.rvBoards.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        
        val clicks = adapter.clicks
        // Each tap replaces the current selection, so the last tapped board is the one that
        // Continue emits.
        val disposable = clicks.doOnNext {
            selectedBoard = it
            refreshLabels()
        }.subscribe()
        createDisposable.add(disposable)
        
        val boardList = repository.boardList
        // The list is fetched on an io thread and observed on the main thread, so the mutation of
        // boards and the adapter update both run on the UI thread.
        val boardsDisposable = boardList.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSuccess {
            boards.clear()
            boards.addAll(it)
            // The active board goes first
            if (boards.size > 1) {
                // Example: with boards [A, B, C] and active board B, the comparator returns -1 for
                // (B, A), giving [B, A, C].
                boards.sortWith(SelectedBoardComparator(this))
            }
            adapter.replaceBoards(boards)
        }.subscribe()
        createDisposable.add(boardsDisposable)
        
        // Posted so it runs after the view is attached. Measuring with AT_MOST screen sizes bounds
        // the content height by the display, and using it as the peek height lets the collapsed
        // sheet show the whole layout.
        binding.root.post {
            val root = binding.root
            root.measure(makeMeasureSpec(resources.displayMetrics.widthPixels, MeasureSpec.AT_MOST), makeMeasureSpec(resources.displayMetrics.heightPixels, MeasureSpec.AT_MOST))
            val behavior = behavior
            if (behavior != null) {
                behavior.peekHeight = binding.root.measuredHeight
                behavior.state = STATE_COLLAPSED
            }
        }
        
        // Close hides the sheet and calls complete() instead of emitting an action.
        binding.btnClose.setOnClickListener {
            behavior?.state = STATE_HIDDEN
            complete()
        }
        
        binding.btnCancel.setOnClickListener {
            behavior?.state = STATE_HIDDEN
            emitResult(BoardSelectAction.Dismiss)
        }
        
        binding.btnContinue.setOnClickListener {
            behavior?.state = STATE_HIDDEN
            emitResult(BoardSelectAction.Select(selectedBoard))
        }
        
        // Once the sheet is expanded, dragging is turned off. Nothing in this code turns it back
        // on.
        behavior?.addBottomSheetCallback(object : BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == STATE_EXPANDED) {
                    behavior?.isDraggable = false
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun refreshLabels() {
        
    }
    
    /**
     * Ranks any board whose boardId equals the active board's id ahead of the rest. All other
     * pairs compare equal, so they keep their loaded order.
     */
    class SelectedBoardComparator(private val fragment: BoardSelectFragment) : Comparator<Board> {
        override fun compare(o1: Board, o2: Board): Int {
            return compareValues(
                if (o2.boardId == fragment.currentBoardName()) 1 else 0,
                if (o1.boardId == fragment.currentBoardName()) 1 else 0
            )
        }
    }

    /**
     * This reads the repository on every comparison. The sort therefore follows the active board,
     * not selectedBoard.
     */
    private fun currentBoardName(): String {
        val board = repository.activeBoard
        return board?.boardId ?: ""
    }
}

/*
 * Keeps the boards from BoardManager in a list sorted with the active board first, and exposes it,
 * the active board and a completion signal as LiveData. The init subscribes to boardsStream and
 * activeBoardSubject, both observed on the main thread and added to the base class's disposables,
 * so the two handlers never touch recentBoards at the same time. A boards emission refills and
 * sorts the list; a distinct active-board change re-sorts it and posts it with the new board.
 * selectBoard either switches boards or signals completions.
 */
package app.viewmodel3

import ads.AdsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.BoardManager
import app.log3.AppLog
import app.config.PlanInfo
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.model.Board

class RecentBoardsViewModel(appState: PlanInfo) : BaseStateViewModel<PlanInfo>(appState) {
    private val repository: BoardManager
    private val boards: MutableLiveData<List<Board?>?>
    private val activeBoard: MutableLiveData<Board?>
    private val completions: MutableLiveData<Unit?>
    /**
     * Mutable list shared by both handlers; the same instance is posted to boards every time, so
     * observers hold a list that the next emission clears and refills.
     */
    private var recentBoards: MutableList<Board>

    init {
        this.repository = BoardManager.getInstance()
        this.boards = MutableLiveData<List<Board?>?>()
        this.activeBoard = MutableLiveData<Board?>()
        this.completions = MutableLiveData<Unit?>()
        this.recentBoards = ArrayList()

        val boardObservable: Disposable = repository.boardsStream
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { this.onBoardsLoaded(it) }
            .subscribe()
        disposables.add(boardObservable)

        val activeBoardObservable: Disposable = repository.activeBoardSubject
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .doOnNext { this.onActiveBoardChanged(it) }
            .subscribe()
        disposables.add(activeBoardObservable)
    }

    private fun onBoardsLoaded(items: List<Board>) {
        recentBoards.clear()
        recentBoards.addAll(items)
        // Lists of zero or one board need no sort. The sort is stable, so for boards A, B, C with
        // B active the result is B, A, C.
        if (recentBoards.size > 1) {
            recentBoards.sortWith(BoardComparator(this))
        }
        boards.postValue(recentBoards)
    }

    /**
     * The comparator reads repository.activeBoard at sort time, not the emitted activeBoard, so
     * the order follows the repository's current value.
     */
    private fun onActiveBoardChanged(activeBoard: Board) {
        AppLog.logger.debug(
            "RecentBoardsView On active board update: " + activeBoard + " (" + getActiveBoardId() + ")"
        )
        if (recentBoards.size > 1) {
            recentBoards.sortWith(
                ActiveBoardComparator(this)
            )
        }
        boards.postValue(recentBoards)
        this.activeBoard.postValue(activeBoard)
    }

    /**
     * Falls back to an empty string when the repository has no active board or its id is null.
     */
    private fun getActiveBoardId(): String {
        val activeBoard: Board? = repository.activeBoard
        if (activeBoard != null) {
            val boardId: String? = activeBoard.boardId
            if (boardId != null) {
                return boardId
            }
        }
        return ""
    }

    fun getActiveBoard(): LiveData<Board?> {
        return activeBoard
    }

    fun getBoards(): LiveData<List<Board?>?> {
        return boards
    }

    fun getCompletions(): LiveData<Unit?> {
        return completions
    }

    /**
     * An active board is switched to and onComplete runs, after an interstitial closes when
     * isAppReady() is false; for any other board only completions gets Unit and onComplete is
     * never called.
     */
    fun selectBoard(board: Board, onComplete: () -> Unit) {
        if (board.isActive) {
            repository.switchBoard(board.boardId)
            if (!isAppReady()) {
                AdsManager.getInstance().showInterstitialAd(onClose = onComplete)
            } else {
                onComplete()
            }
        } else {
            completions.postValue(Unit)
        }
    }

    private class BoardComparator(viewModel: RecentBoardsViewModel) : Comparator<Board> {
        private val viewModel: RecentBoardsViewModel

        init {
            this.viewModel = viewModel
        }

        /**
         * When only o1 matches the active id, compareValues(0, 1) gives -1 and o1 goes first; the
         * reverse gives 1, and two non-matching boards give 0.
         */
        override fun compare(o1: Board, o2: Board): Int {
            return compareValues(
                if (o2.boardId == viewModel.getActiveBoardId()) 1 else 0,
                if (o1.boardId == viewModel.getActiveBoardId()) 1 else 0
            )
        }
    }

    private class ActiveBoardComparator(viewModel: RecentBoardsViewModel) : Comparator<Board> {
        private val viewModel: RecentBoardsViewModel

        init {
            this.viewModel = viewModel
        }

        override fun compare(o1: Board, o2: Board): Int {
            return compareValues(
                if (o2.boardId == viewModel.getActiveBoardId()) 1 else 0,
                if (o1.boardId == viewModel.getActiveBoardId()) 1 else 0
            )
        }
    }
}

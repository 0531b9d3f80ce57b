/*
 * When the view attaches, the presenter subscribes to the board manager's stream on the io
 * scheduler and pushes each list to the fragment on the main thread, keeping the subscription in
 * disposables. Visibility changes and renames run as fire-and-forget Completables on io. Deletion
 * is handed straight to the board manager on the caller's thread.
 */
package presenter

import app.account.BoardManager
import app.presenter.BasePresenter
import database.DatabaseManager
import io.meltelor.model.Board
import io.meltelor.ui.fragment.BoardsFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Boards screen: shows every board and applies the actions chosen in the board actions dialog.
 */
class BoardsPresenter : BasePresenter<BoardsFragment>() {

    private val boardManager = BoardManager.getInstance()

    override fun onViewAttached() {
        boardManager.boardsStream
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { getView()?.showBoards(it) }
            .subscribe()
            .also { disposables.add(it) }
    }

    /**
     * Hides an active board (state 2) or shows a hidden one again (state 1).
     */
    fun changeBoardVisibility(board: Board) {
        // An archived board gets state 1 and any other board gets 2; the write runs off the main
        // thread and reports no result.
        val state = if (board.isArchived) 1 else 2
        Completable.fromAction { DatabaseManager.getInstance().boardDao.updateState(board.boardId, state) }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    fun renameBoard(board: Board, name: String) {
        Completable.fromAction { boardManager.renameBoard(board, name) }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    fun deleteBoard(board: Board) {
        boardManager.deleteBoard(board)
    }
}

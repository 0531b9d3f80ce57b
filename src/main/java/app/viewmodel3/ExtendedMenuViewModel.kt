/*
 * Builds the data for an extended menu: the board list with the active board moved to the front,
 * the active board itself, account streams, insight flags and a guides flag. Two Rx subscriptions
 * started in init both rewrite the shared boardOrder list on the main thread and post it to
 * boards. Their disposables go into the base class's disposables. onBoardSelected either switches
 * the repository's board or emits a menu event that the UI reads through getMenuEvents.
 */
package app.viewmodel3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import accounts.Account
import ads.AdsManager
import app.log3.AppLog
import app.config.LocaleCheck
import app.config.PlanInfo
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.model.Board
import java.util.concurrent.TimeUnit
import app.remote.RemoteConfigFlags
import app.account.AccountManager
import app.account.BoardManager
import database.DatabaseManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class ExtendedMenuViewModel(appState: PlanInfo) : BaseStateViewModel<PlanInfo>(appState) {

    private val accountRepository = AccountManager.getInstance()
    private val boardRepository = BoardManager.getInstance()
    /**
     * Queried synchronously on the caller's thread by hasNotifiedInsights and hasUnopenedInsights.
     */
    private val insightDao = DatabaseManager.getInstance().insightDao

    private val boards = MutableLiveData<List<Board>>()
    private val activeBoard = MutableLiveData<Board>()
    /**
     * Shared by both init subscriptions; because both observe on the main thread, its clears and
     * sorts never interleave.
     */
    private var boardOrder = mutableListOf<Board>()
    /**
     * Emits Unit when a board that is not active is selected.
     */
    private val menuEvents = MutableLiveData<Unit>()

    // Waits briefly for the remote flag and falls back to the locale check
    private val guidesEnabled: Boolean = RemoteConfigFlags.shortGuidesMode
        .timeout(300, TimeUnit.MILLISECONDS)
        .onErrorReturnItem(LocaleCheck.isRussian())
        .blockingGet() && LocaleCheck.isRussian()


    init {
        // Each emission replaces the whole list with the DAO's state order, then moves the active
        // board to the front.
        DatabaseManager.getInstance().boardDao.getAllOrderedByState()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                boardOrder.clear()
                boardOrder.addAll(it)
                // A list of 0 or 1 boards needs no sort. sortWith is stable, so the other boards
                // keep the DAO order, e.g. [A, B, C] with C active becomes [C, A, B].
                if (boardOrder.size > 1) {
                    boardOrder.sortWith(ActiveBoardFirstComparator())
                }
                boards.postValue(boardOrder)
            }
            .subscribe()
            .also { disposables.add(it) }

        // distinctUntilChanged drops repeated equal boards. Each new one re-sorts the current
        // boardOrder without reloading it from the DAO.
        boardRepository.activeBoardSubject
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .doOnNext {
                AppLog.debug("ExtendedMenuView On active board update: $it (${activeBoardId})")
                if (boardOrder.size > 1) {
                    boardOrder.sortWith(ActiveBoardFirstOnUpdateComparator())
                }
                boards.postValue(boardOrder)
                activeBoard.postValue(it)
            }
            .subscribe()
            .also { disposables.add(it) }
    }

    fun observeAccounts(): Observable<List<Account>> {
        return accountRepository.getAccounts()
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun observeCurrentAccount(): Observable<Account> {
        return accountRepository.getActiveAccountFlow()
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Yields true if the remote flag errors or does not arrive within 200 ms; the timeout runs on
     * the main-thread scheduler.
     */
    fun observeInstagramLoginEnabled(): Single<Boolean> {
        return RemoteConfigFlags.loginViaInstagramEnabled
            .timeout(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .onErrorReturnItem(true)
    }

    /**
     * Falls back to the literal "default_user_id" when the repository has no active board.
     */
    fun getActiveUserId(): String = boardRepository.activeBoard?.accountId ?: "default_user_id"

    /**
     * Only a board flagged isActive is switched to, and the interstitial is shown only when
     * isAppReady() is false; any other board just posts a menu event.
     */
    fun onBoardSelected(board: Board) {
        if (board.isActive) {
            boardRepository.switchBoard(board.boardId)
            if (!isAppReady()) {
                AdsManager.getInstance().showInterstitialAd()
            }
        } else {
            menuEvents.postValue(Unit)
        }
    }

    fun updateLinkedAccount(account: Account) {
        boardRepository.updateLinkedAccount(account)
    }

    fun getActiveBoard(): LiveData<Board> = activeBoard

    fun getBoards(): LiveData<List<Board>> = boards

    fun hasNotifiedInsights(): Boolean = insightDao.getCount() > 0

    fun hasUnopenedInsights(): Boolean = insightDao.countNotifiedUnopened() > 0

    fun isGuidesEnabled(): Boolean = guidesEnabled

    fun getMenuEvents(): LiveData<Unit> = menuEvents

    /**
     * Read each time a comparator runs, so sorting always uses the repository's current active
     * board; it yields "" when there is none.
     */
    private val activeBoardId: String
        get() {
            val board = boardRepository.activeBoard
            return if (board != null) {
                board.boardId
            } else ""
        }

    /**
     * Both flags are taken from the opposite board. So compare(active, other) is compareValues(0,
     * 1) = -1 and the active board sorts first, while two non-active boards compare as 0.
     */
    internal inner class ActiveBoardFirstComparator : Comparator<Board> {
        override fun compare(o1: Board, o2: Board): Int {
            val o1Flag = if (o2.boardId == activeBoardId) 1 else 0
            val o2Flag = if (o1.boardId == activeBoardId) 1 else 0
            return compareValues(o1Flag, o2Flag)
        }
    }

    /**
     * Same ordering rule as ActiveBoardFirstComparator, used when the active board changes.
     */
    internal inner class ActiveBoardFirstOnUpdateComparator: Comparator<Board> {
        override fun compare(o1: Board, o2: Board): Int {
            val o1Flag = if (o2.boardId == activeBoardId) 1 else 0
            val o2Flag = if (o1.boardId == activeBoardId) 1 else 0
            return compareValues(o1Flag, o2Flag)
        }
    }

}

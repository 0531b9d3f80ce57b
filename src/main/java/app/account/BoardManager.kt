/*
 * Keeps the board list and the current board in step with a DAO, preferences and the account
 * manager: it inserts, deletes, renames and switches boards and publishes the current one. A
 * switch writes the board id to preferences and then subscribes to that row, so each distinct
 * non-empty emission becomes activeBoard, switches the linked account and is pushed to
 * activeBoardSubject. Whenever the plan's board limit changes, and after every delete,
 * fixBoardsLimit rewrites all board states: the stored active board plus as many others as fit
 * under the limit get state 1, the rest state 2. The single instance is reached through the
 * companion holder, built from an Application.
 */
package app.account

import accounts.Account
import android.app.Application
import app.analytics.AppEvents
import app.billing.PlanLimits
import app.billing.PreferencesStore
import app.log3.AppLog
import app.dao.BoardDao
import app.dao.MediaDao
import app.dao.PostDao
import app.dao.ReminderDao
import app.prefs.AppPreferences
import app.prefs.CounterStore
import app.utils.SingletonHolder
import database.DatabaseManager
import io.meltelor.R
import io.meltelor.model.Board
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Boards manager
 *
 * Creates, deletes and switches boards and keeps their active and inactive states
 * within the boards limit of the current plan.
 */
class BoardManager private constructor(application: Application) {

    private val accountManager = AccountManager.getInstance()
    private val boardStore: BoardDao = DatabaseManager.getInstance().boardDao
    private val postStore: PostDao = DatabaseManager.getInstance().postDao
    private val mediaStore: MediaDao = DatabaseManager.getInstance().mediaDao
    private val reminderDao: ReminderDao = DatabaseManager.getInstance().reminderDao
    private val activeStore = AppPreferences(application)
    private val appStore: PreferencesStore = activeStore
    /**
     * appStore and counterStore are the same AppPreferences object as activeStore, and the cast
     * throws at construction if that class does not also implement CounterStore.
     */
    private val counterStore: CounterStore = appStore as CounterStore

    private val defaultBoardName = application.getString(R.string.default_board_name)

    /**
     * Only setActiveBoard assigns this, so it stays null until the first switch publishes a board.
     */
    var activeBoard: Board? = null
        private set

    /**
     * Created with no initial value, so subscribers get nothing before the first switch, and then
     * the latest board at once.
     */
    private val activeBoardEvents: BehaviorSubject<Board> = BehaviorSubject.create()

    private val subscriptions = CompositeDisposable()

    val activeBoardSubject: Observable<Board>
        get() = activeBoardEvents

    /**
     * The plan type is mapped to a limit and repeats are dropped, so two plan types with the same
     * limit trigger no new fix. This subscription is not added to subscriptions, so the clear() in
     * switchBoard never stops it.
     */
    init {
        // Change boards limit according to new plan type
        appStore.observePlanTypeStream()
            .map { type -> PlanLimits.getBoardsLimit(type) }
            .distinctUntilChanged()
            .doOnNext { AppLog.logger.verbose("Boards. set plan with limit: $it") }
            .flatMapCompletable { limit -> fixBoardsLimit(limit) }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * Insertion runs synchronously on the caller's thread; the default name is computed at call
     * time from the current count.
     */
    fun createAndSwitch(boardName: String = nextBoardName(), type: Int = 0) {
        switchBoard(insertBoard(boardName, type).boardId)
    }

    private fun insertBoard(name: String = nextBoardName(), type: Int = 0): Board {

        // Counted before the insert, so the create event carries the number of boards that existed
        // before this one.
        val count = boardStore.countAll()

        AppLog.logger.logToCrashlytics("Boards. Create new board")

        AppEvents.trackBoardCreate(count, type)

        val newBoard = Board(name = name, type = type)
        newBoard.createdAt = System.currentTimeMillis()
        saveBoard(newBoard)

        // Count created boards
        counterStore.setOffset(counterStore.getElapsed() + 1)

        return newBoard
    }

    /**
     * Runs a delete transaction, then recomputes states under the current plan's limit, then reads
     * the active board from the database. An empty result goes to switchToDefaultBoard, which
     * creates a new board; a found board is switched to. Example: with limit 2, boards A (active),
     * B and C, deleting B lets C become state 1 again.
     */
    fun deleteBoard(board: Board) {

        AppLog.logger.logToCrashlytics("Boards. Delete board $board")

        Completable
            .create { emitter ->
                DatabaseManager.getInstance().runInTransaction {

                    boardStore.deleteBoard(board)

                    // Delete board's posts
                    postStore.deleteByBoardId(board.boardId)

                    // Delete board's reminders
                    reminderDao.deleteByBoard(board.boardId)

                    emitter.onComplete()
                }
            }.andThen(fixBoardsLimit(PlanLimits.getBoardsLimit(appStore.getPlanType())))
            .andThen(Maybe.defer {
                AppLog.logger.logToCrashlytics("Boards. get Active board after delete")
                boardStore.observeActiveBoard()
            })
            .doOnComplete {
                AppLog.logger.logToCrashlytics("Boards. Delete board complete");
                switchToDefaultBoard()
            }
            .doOnSuccess { board ->
                AppLog.logger.logToCrashlytics("Boards. Delete board complete and switch to $board");
                switchBoard(board.boardId)
            }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * Retrieve next board name depending on boards count
     */
    fun nextBoardName(): String {
        val count = boardStore.countAll()
        // Example: with 0 boards the name is the default name, and with 2 boards it is the default
        // name followed by " 2". After a delete the count drops, so a name already in use can be
        // produced again.
        return if (count == 0) {
            defaultBoardName
        } else {
            "$defaultBoardName $count"
        }
    }

    /**
     * An empty count result is reported as 0.
     */
    val boardCount: Single<Int>
        get() = boardStore.getCount().defaultIfEmpty(0)

    /**
     * Recomputed on every read from the current plan type.
     */
    val boardLimit: Int
        get() = PlanLimits.getBoardsLimit(appStore.getPlanType())

    val boardsStream: Observable<List<Board>>
        get() = boardStore.getAllOrderedByState()

    val boardList: Single<List<Board>>
        get() = boardStore.get()

    /**
     * False both when no board has been set and when the set board reports isUnset.
     */
    val hasActiveBoard: Boolean
        get() = activeBoard != null && activeBoard?.isUnset == false

    private fun setActiveBoard(activeBoard: Board) {
        // The field is set before the account switch and the emission, so subscribers that read
        // activeBoard already see the new board.
        this.activeBoard = activeBoard
        AppLog.logger.logToCrashlytics("Boards. Active board is $activeBoard")
        accountManager.switchAccount(activeBoard.accountId)
        activeBoardEvents.onNext(activeBoard)
    }

    /**
     * Update active board's linked account
     */
    fun updateLinkedAccount(account: Account) {
        AppLog.logger.logToCrashlytics("Boards. Update board linked Account: $account")
        // Does nothing while there is no active board; otherwise it stores the account's igUserId
        // on that board's row.
        activeBoard?.let { boardStore.updateAccountId(it.boardId, account.igUserId) }
    }

    /**
     * Rename board
     */
    fun renameBoard(board: Board, name: String) {
        AppLog.logger.verbose("Boards. Rename board $board to $name")
        // Only the database row changes; an in-memory Board is not updated here.
        boardStore.updateName(boardId = board.boardId, name = name)
    }

    fun switchBoard(boardId: String) {

        AppLog.logger.logToCrashlytics("Boards. Switch to $boardId");

        // The count is read synchronously on the caller's thread.
        AppEvents.trackBoardSwitch(boardStore.countAll())

        // The id is persisted before the observer starts, so a fixBoardsLimit run that reads
        // preferences treats this board as active.
        activeStore.setActiveBoardId(boardId)

        // Keeps observing the row. Empty results, such as after a delete, are dropped, and an
        // unchanged board is not published again. The board left is no longer observed.
        subscriptions.clear()
        val disposable = boardStore.observeById(boardId)
            .doOnNext { boards -> AppLog.logger.logToCrashlytics("Boards. Active board is Null problem. ${boards.size}") }
            .filter { boards -> boards.isNotEmpty() }
            .map { boards -> boards[0] }
            .distinctUntilChanged { first, second -> first == second }
            .doOnNext { board -> setActiveBoard(board) }
            .doOnComplete { AppLog.logger.logToCrashlytics("Boards. Board with $boardId not found. Ignore switch active") }
            .doOnDispose { AppLog.logger.logToCrashlytics("Boards. dispose active board observer") }
            .subscribe()

        // Only one row observer is held at a time, because the clear() above disposes the previous
        // one first.
        subscriptions.add(disposable)
    }

    fun switchToActiveBoard() {

        val logger = AppLog.logger

        logger.logToCrashlytics("Boards. Attempt to switch to active board")

        // No stored id leads to switchToDefaultBoard; a stored id whose row is gone gets a newly
        // inserted board; otherwise the stored id is switched to.
        val activeBoardId = if (activeStore.getActiveBoardId().isEmpty()) {

            logger.logToCrashlytics("Boards. No active board found")
            null

        } else {

            logger.logToCrashlytics("Boards. getting activeBoardId")

            // Validate stored active board
            val activeBoardId = activeStore.getActiveBoardId()
            val activeCount = boardStore.countById(activeBoardId)

            // A count of zero or less means the stored id no longer has a row.
            if (activeCount <= 0) {

                logger.logToCrashlytics("Boards. Fixing missing active board")

                // If user lost active board we will create new default board
                insertBoard().boardId
            } else {
                // Active board found, switch
                activeBoardId
            }
        }

        if (activeBoardId != null) {
            switchBoard(activeBoardId)
        } else {
            switchToDefaultBoard()
        }
    }

    fun switchToDefaultBoard() {
        // The default board is saved and its row observed like any active board's, so the
        // planner can add to it and an account can be linked to it.
        val board = insertBoard()
        AppLog.logger.logToCrashlytics("Boards. Switch to ${board.boardId}");

        // Published immediately, without waiting for the database. distinctUntilChanged starts
        // fresh with each new subscription, so the first row emitted by switchBoard passes it and
        // the same board is published a second time.
        setActiveBoard(board)
        switchBoard(board.boardId)
    }

    private fun saveBoard(board: Board) {
        // Save board in database
        val result = boardStore.insertBoards(board)

        // getOrNull keeps an empty insert result from throwing here; null is logged instead.
        AppLog.logger.logToCrashlytics("Boards. Board saved with index = ${result.getOrNull(0)}")
    }

    /**
     * Store board's preview image.
     */
    fun updatePreview(board: Board) {

        AppLog.logger.verboseFormat("Boards. Update board preview %s", board)

        // The board's note is passed as the preview value.
        boardStore.updatePreview(board.boardId, board.note)
    }

    /**
     * Set active and inactive state to all boards according to their quantity and limit value.
     */
    private fun fixBoardsLimit(limit: Int): Completable {
        // Nothing runs until the Completable is subscribed, and then all the work happens on the
        // subscribing thread.
        return Completable.create { emitter ->

            AppLog.logger.logToCrashlytics("Boards. Fix boards limit $limit");

            val all = boardStore.listAll()

            AppLog.logger.logToCrashlytics("Boards. Total boards count ${all.size}");

            // The offset is seeded with the full board count only while elapsed is still 0; after
            // that, insertBoard adds 1 per created board.
            counterStore.setDepth(all.size)

            if (counterStore.getElapsed() == 0L) {
                counterStore.setOffset(all.size.toLong())
            }

            val activeBoardId = activeStore.getActiveBoardId()

            val activeBoard = if (activeBoardId.isNotEmpty()) {
                all.firstOrNull { it.boardId == activeBoardId }
            } else {
                null
            }
            val finalAll = mutableListOf<Board>()

            // State 1 is active, 2 is inactive
            if (activeBoard != null) {
                // The active board is always state 1, even with a limit of 0, because it is placed
                // before any limit check.
                activeBoard.state = 1
                finalAll.add(activeBoard)
            }

            // List without active board
            val postBoards = all.filter { it != activeBoard }

            // Boards fill the remaining slots in listAll order. Example: limit 2, boards A, B, C,
            // D with C active gives C=1, A=1, B=2, D=2.
            postBoards.forEach { board ->
                if (finalAll.size >= limit) {
                    board.state = 2
                } else {
                    board.state = 1
                }

                finalAll.add(board)
            }

            val boards = ArrayList(finalAll)

            DatabaseManager.getInstance().runInTransaction {
                // These ranges only feed the log line and are derived from counts, not from which
                // boards got which state.
                val activeIntRange = 0 until limit
                val inactiveIntRange = limit until all.size

                AppLog.logger.logToCrashlytics("Boards. Update boards limits. Active $activeIntRange / Inactive $inactiveIntRange")

                boards.forEach { board ->
                    // Update board's state
                    boardStore.updateState(board.boardId, board.state)

                    // Blocks for the board's top post; a board with no top post keeps its old
                    // preview. When the top post has no first media or no remote path, an empty
                    // string is stored.
                    postStore.observeTopByBoard(board.boardId)
                        .blockingGet()
                        ?.let { post ->
                            val preview = mediaStore.getFirstByPostId(post.id)?.remotePath ?: ""

                            // Update board using preview of top post
                            boardStore.updatePreview(board.boardId, preview)
                        }
                }

                AppLog.logger.logToCrashlytics("Boards. Update boards limit complete");

                emitter.onComplete()
            }
        }
    }

    companion object : SingletonHolder<BoardManager, Application>(::BoardManager) {

        /**
         * Exposes the no-argument accessor as a static method for Java callers.
         */
        @JvmStatic
        override fun getInstance(): BoardManager = super.getInstance()

        override fun getInstance(arg: Application): BoardManager = super.getInstance(arg)
    }
}

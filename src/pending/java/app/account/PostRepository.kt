package app.account

import app.diff.PostDateComparator
import app.diff.PostPositionComparator
import android.app.Application
import android.os.SystemClock
import android.text.TextUtils
import android.webkit.MimeTypeMap
import app.lifecycle.ActivityTracker
import bi.RxTransformers
import app.prefs.CounterStore
import app.prefs.PreferencesCounterStore
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.remote.RemoteConfigFlags
import app.analytics.Analytics
import gi.NetworkMonitor
import app.api.ApiClient
import hj.Schedulers
import ii.Completable
import ii.Observable
import ii.Single
import ij.BehaviorSubject
import io.meltelor.exceptions.TokenException
import io.meltelor.exceptions.TokenExpiredException
import io.meltelor.media.model.MediaFile
import io.meltelor.model.Board
import io.meltelor.model.Caption
import io.meltelor.model.Media
import io.meltelor.model.Post
import io.meltelor.model.Reminder
import mapper.PostResponseMapper
import ki.AndroidSchedulers
import app.config.AppLog
import li.Disposable
import li.g_2
import database.AppDatabase
import app.gallery.MediaCache
import app.utils.SingletonHolder
import accounts.Account
import accounts.SyncState
import app.media.MediaFileMapper
import java.io.File
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class PostRepository private constructor(application: Application) {
    private var board: Board? = null
    private var accountSubscription: Disposable? = null
    private val session = ActivityTracker.getInstance()
    private val fileStore = MediaCache.getInstance()
    private val database = AppDatabase.getInstance()
    private val boardRepository = BoardRepository.getInstance()
    private val accountRepository = AccountRepository.getInstance()
    private val apiClient = ApiClient.getInstance()
    private val boardDao = AppDatabase.getInstance().boardDao()
    private val postDao = AppDatabase.getInstance().postDao()
    private val mediaDao = AppDatabase.getInstance().mediaDao()
    private val reminderDao = AppDatabase.getInstance().reminderDao()
    private val captionDao = AppDatabase.getInstance().captionDao()
    private val hashtagDao = AppDatabase.getInstance().hashtagDao()
    private val networkMonitor = NetworkMonitor.getInstance()

    private val postsSubject: BehaviorSubject<List<Post>> = BehaviorSubject.create()
    private val pendingSubject: BehaviorSubject<List<Post>> = BehaviorSubject.create()
    private val statsCounter: CounterStore = PreferencesCounterStore(application)
    private val saving = AtomicBoolean()

    private val localPostsSubject: BehaviorSubject<List<Post>> = BehaviorSubject.create()
    private val syncStateSubject: BehaviorSubject<SyncState> =
        BehaviorSubject.createDefault<SyncState>(SyncState.IdleState)
    private val accountDisposables = g_2()
    private val syncDisposables = g_2()
    private val miscDisposables = g_2()
    /**
     * Starts true, so sync is allowed until the remote flag arrives.
     */
    private var socialLoginEnabled = true

    init {
        RemoteConfigFlags.isSocialLoginEnabled()
            .M(200L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .F(true)
            .q { enabled -> socialLoginEnabled = enabled }
            .H()
        // Runs on every construction and repairs one image per run.
        fixLocalImagesWithOriginalFiles()
        boardRepository.observeCurrentBoard()
            .G { newBoard -> updateBoard(newBoard) }
            .w0()
        captionDao.observeCount().y()
            .G { count ->
                AppLog.logger.verbose("PostRepository. Update BI captions($count)")
                // These counters mirror the table counts, so stats follow every database change
                // without separate bookkeeping.
                statsCounter.captionCount = count
            }
            .w0()
        reminderDao.observeCount().y()
            .G { count ->
                AppLog.logger.verbose("PostRepository. Update BI reminders($count) ")
                statsCounter.reminderCount = count
            }
            .w0()
        hashtagDao.observeCount().y()
            .G { count ->
                AppLog.logger.verbose("PostRepository. Update BI hashtags($count)")
                statsCounter.hashtagCount = count
            }
            .w0()
    }

    val boardIdLong: Long
        get() {
            // Returns the number of posts for the board's account. It is 0 without a board or for
            // the default account id.
            val currentBoard = board ?: return 0L
            val accountId = currentBoard.accountId
            if (accountId == "default_user_id") {
                return 0L
            }
            return postDao.countByAccount(accountId)
        }

    val lastPosition: Int
        get() {
            val maxPosition = postDao.maxPosition()
            // The max query's value is ignored on an empty table, so the first post inserted gets
            // position 1.
            return if (postDao.getCount() == 0) 0 else maxPosition
        }

    val boardId: String
        get() = board?.id ?: ""

    val postCount: Single<Int>
        get() = postDao.count().toSingle(0)

    val totalPostCount: Int
        get() = postDao.totalCount()

    val localPostsStream: Observable<List<Post>>
        get() = localPostsSubject

    fun observeSyncState(): Observable<SyncState> {
        return syncStateSubject
    }

    fun saveCaptionObservable(caption: Caption): Single<Caption> {
        return Single.create<Caption> { emitter ->
            if (captionDao.countByPost(caption.postId) > 0L) {
                captionDao.updateText(caption.text, caption.postId)
            } else {
                captionDao.insert(caption)
            }
            emitter.onSuccess(caption)
        }
            .subscribeOn(Schedulers.c())
    }

    fun saveReminder(reminder: Reminder): Single<Reminder> {
        // The counter goes up when this method is called, before the insert runs or even if it is
        // never subscribed.
        statsCounter.reminderCount++
        return Single.create<Reminder> { emitter ->
            val currentBoard = board!!
            reminder.boardId = currentBoard.id
            reminderDao.insert(reminder)
            emitter.onSuccess(reminder)
        }
            .subscribeOn(Schedulers.c())
    }

    /**
     * Keeps everything before the first dot: "a.b.jpg" becomes "a". A name without a dot is
     * returned unchanged.
     */
    private fun normalizeName(name: String): String {
        return name.substringBefore('.')
    }

    fun pinPost(post: Post, pinned: Boolean): Completable {
        return Completable.create { emitter ->
            if (pinned) {
                AppLog.logger.debug("PostRepository. Mark pinned $post")
                val pinnedPosts = postDao.getPinnedPosts(post.accountId ?: "")
                // The first pinned post takes Int.MAX_VALUE. Each later pin takes one below the
                // most recently pinned post, so pins stack in the order they were made.
                val position = if (pinnedPosts.isEmpty()) {
                    Int.MAX_VALUE
                } else {
                    pinnedPosts.maxBy { it.pinnedAt }.position - 1
                }
                postDao.setPinned(post.id, System.currentTimeMillis(), position)
                emitter.onComplete()
            } else {
                AppLog.logger.debug("PostRepository. Mark unpinned $post")
                // Unpinning clears the pin and renumbers the whole account: the feed is ordered by
                // date, then local posts are placed above it. Both steps share one transaction so
                // no reader sees half-updated positions.
                database.runInTransaction {
                    // A pinnedAt of 0 marks the post as unpinned. The 0 position is overwritten by
                    // the renumbering below.
                    postDao.setPinned(post.id, 0L, 0)
                    val feedPosts = postDao.getFeedPosts(post.accountId ?: "").toMutableList()
                    feedPosts.sortWith(PostDateComparator())
                    assignPositions(feedPosts)
                    savePositions(feedPosts)
                    val localPosts = postDao.getLocalPosts(boardId).toMutableList()
                    localPosts.sortWith(PostPositionComparator())
                    assignPositions(localPosts, feedPosts.size + localPosts.size)
                    savePositions(localPosts)
                    emitter.onComplete()
                }
            }
        }
            .subscribeOn(Schedulers.c())
    }

    fun publishPost(post: Post): Completable {
        return Completable.create { emitter ->
            AppLog.logger.debug("PostRepository. Mark published $post")
            postDao.markPublished(post.id, System.currentTimeMillis())
            emitter.onComplete()
        }
            .subscribeOn(Schedulers.c())
    }

    fun unarchivePosts(posts: List<Post>, board: Board?): Completable {
        return Completable.create { emitter ->
            database.runInTransaction {
                // Restored posts go above the current top in list order: with a top of 10, three
                // posts get 11, 12, 13. All are written in one transaction.
                val last = lastPosition
                posts.forEachIndexed { index, post ->
                    if (!post.isInstagramPost && !post.isInstagramStory) {
                        AppLog.logger.info("PostRepository. Unarchive $post on $board")
                        if (board != null) {
                            // Board type 0 derives the type from the media: carousel for several
                            // media, video when the main media isn't an image, otherwise image.
                            // External posts keep their type. Type 1 is always stories, type 2
                            // always reels, and any other board type keeps the post's type,
                            // falling back to local_image.
                            val type = when (board.type) {
                                0 -> if (post.isExternal) {
                                    post.type ?: "local_image"
                                } else if (!post.isSingleMedia) {
                                    "local_carousel"
                                } else if (!post.mainMedia.isImage) {
                                    "local_video"
                                } else {
                                    "local_image"
                                }
                                1 -> "stories"
                                2 -> "reels"
                                else -> post.type ?: "local_image"
                            }
                            postDao.unarchiveToBoard(post.id, index + last + 1, board.id, type)
                        } else {
                            postDao.unarchive(post.id, index + last + 1)
                        }
                    } else {
                        AppLog.logger.info("PostRepository. Unarchive Instagram $post")
                        // The post's current position is written back unchanged.
                        postDao.unarchive(post.id, post.position)
                    }
                }
                emitter.onComplete()
            }
        }
            .subscribeOn(Schedulers.c())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun restoreDeletedPosts(posts: List<Post>, board: Board?): Completable {
        return Completable.create { emitter ->
            database.runInTransaction {
                val last = lastPosition
                posts.forEachIndexed { index, post ->
                    AppLog.logger.info("PostRepository. Restore deleted $post on $board")
                    if (board != null) {
                        val type = when (board.type) {
                            0 -> if (post.isExternal) {
                                post.type ?: "local_image"
                            } else if (!post.isSingleMedia) {
                                "local_carousel"
                            } else if (!post.mainMedia.isImage) {
                                "local_video"
                            } else {
                                "local_image"
                            }
                            1 -> "stories"
                            2 -> "reels"
                            else -> post.type ?: "local_image"
                        }
                        postDao.restoreDeletedToBoard(post.id, index + last + 1, board.id, type)
                    } else {
                        postDao.restoreDeleted(post.id, index + last + 1)
                    }
                }
                emitter.onComplete()
            }
        }
            .subscribeOn(Schedulers.c())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun restorePublishedPosts(posts: List<Post>, board: Board?): Completable {
        return Completable.create { emitter ->
            database.runInTransaction {
                val last = lastPosition
                posts.forEachIndexed { index, post ->
                    AppLog.logger.info("PostRepository. Restore published $post on $board")
                    if (board != null) {
                        val type = when (board.type) {
                            0 -> if (post.isExternal) {
                                post.type ?: "local_image"
                            } else if (!post.isSingleMedia) {
                                "local_carousel"
                            } else if (!post.mainMedia.isImage) {
                                "local_video"
                            } else {
                                "local_image"
                            }
                            1 -> "stories"
                            2 -> "reels"
                            else -> post.type ?: "local_image"
                        }
                        postDao.restorePublishedToBoard(post.id, index + last + 1, board.id, type)
                    } else {
                        postDao.restorePublished(post.id, index + last + 1)
                    }
                }
                emitter.onComplete()
            }
        }
            .subscribeOn(Schedulers.c())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun movePosts(posts: List<Post>, board: Board): Completable {
        return Completable.create { emitter ->
            database.runInTransaction {
                val last = lastPosition
                posts.forEachIndexed { index, post ->
                    AppLog.logger.info("PostRepository. Move $post to $board")
                    val type = when (board.type) {
                        0 -> if (post.isExternal) {
                            post.type ?: "local_image"
                        } else if (!post.isSingleMedia) {
                            "local_carousel"
                        } else if (!post.mainMedia.isImage) {
                            "local_video"
                        } else {
                            "local_image"
                        }
                        1 -> "stories"
                        2 -> "reels"
                        else -> post.type ?: "local_image"
                    }
                    postDao.moveToBoard(post.id, index + last + 1, board.id, type)
                }
                emitter.onComplete()
            }
        }
            .subscribeOn(Schedulers.c())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun mergePosts(posts: List<Post>): Completable {
        return Completable.create { emitter ->
            database.runInTransaction {
                // the post with the highest position keeps the media of all others
                val mainPost = posts.maxBy { it.position }
                mainPost.deletedAt = 0L
                if (!mainPost.hasCaption) {
                    mainPost.caption = Caption(postId = mainPost.id)
                    captionDao.insert(mainPost.caption)
                }
                var text = mainPost.caption?.text ?: ""
                val otherPosts = posts.filter { it.id != mainPost.id }
                for (post in otherPosts) {
                    // Captions are joined with a blank line in list order. Surrounding whitespace
                    // is trimmed before saving.
                    text = text + "\n\n" + (post.caption?.text ?: "")
                    for (media in post.media) {
                        media.postId = mainPost.id
                        media.postUid = mainPost.uid
                        media.deletedAt = 0L
                        mainPost.addMedia(media)
                    }
                    AppLog.logger.debug("PostRepository. Mark deleted $post")
                    postDao.markDeleted(post.id, System.currentTimeMillis())
                }
                captionDao.updateText(text.trim(), mainPost.id)
                // Media are renumbered from 1 in their order on the merged post, so the ordering
                // has no gaps or duplicates.
                var order = 1
                for (media in mainPost.media) {
                    media.order = order
                    order++
                }
                for (media in mainPost.media) {
                    mediaDao.update(media)
                }
                emitter.onComplete()
            }
        }
            .subscribeOn(Schedulers.c())
    }

    fun markPostsDeleted(posts: List<Post>): Completable {
        return Completable.create { emitter ->
            database.runInTransaction {
                for (post in posts) {
                    AppLog.logger.debug("PostRepository. Mark deleted $post")
                    postDao.markDeleted(post.id, System.currentTimeMillis())
                }
                emitter.onComplete()
            }
        }
            .subscribeOn(Schedulers.c())
    }

    fun archivePosts(posts: List<Post>): Completable {
        return Completable.create { emitter ->
            database.runInTransaction {
                for (post in posts) {
                    AppLog.logger.info("PostRepository. Archivate Post $post")
                    postDao.archive(post.id)
                }
                emitter.onComplete()
            }
        }
            .subscribeOn(Schedulers.c())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun deletePosts(permanentlyDelete: List<Post>, markDelete: List<Post>): Completable {
        return Completable.create { emitter ->
            database.runInTransaction {
                for (post in markDelete) {
                    AppLog.logger.debug("PostRepository. Mark deleted $post")
                    postDao.markDeleted(post.id, System.currentTimeMillis())
                }
                // Soft deletes run first. Permanent deletes also remove the media files from
                // storage inside the same transaction.
                for (post in permanentlyDelete) {
                    AppLog.logger.info("PostRepository. Delete permanently $post")
                    postDao.delete(post)
                    MediaStorage.getInstance().deleteFiles(post.media)
                }
                emitter.onComplete()
            }
        }
            .subscribeOn(Schedulers.c())
    }

    fun deletePostsPermanently(posts: List<Post>): Completable {
        return Completable.create { emitter ->
            database.runInTransaction {
                for (post in posts) {
                    AppLog.logger.info("PostRepository. Delete permanently $post")
                    postDao.delete(post)
                    MediaStorage.getInstance().deleteFiles(post.media)
                }
                emitter.onComplete()
            }
        }
            .subscribeOn(Schedulers.c())
    }

    fun deleteExpiredPosts() {
        AppLog.logger.debug("PostRepository. Start permanent delete")
        // Posts soft-deleted more than 30 days ago are removed for good.
        val threshold = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30L)
        postDao.getDeletedBefore(threshold)
            .w { posts ->
                AppLog.logger.debug("PostRepository. Found " + posts.size + " for permanent delete")
                deletePostsPermanently(posts)
            }
            .subscribeOn(Schedulers.c())
            .B()
    }

    fun deleteReminder(reminder: Reminder): Completable {
        return Completable.create { emitter ->
            reminderDao.delete(reminder.id, reminder.notificationId)
            emitter.onComplete()
        }
            .subscribeOn(Schedulers.c())
            .doOnError { e ->
                AppLog.logger.error("Reminder delete failed. " + e.localizedMessage)
            }
    }

    fun copyPosts(posts: List<Post>, targetBoard: Board): Completable {
        return Completable.create { emitter ->
            val postCopies = ArrayList<Post>()
            // Copies are built before the transaction, so the file copying stays out of the
            // database lock.
            for (post in posts) {
                val postCopy = Post.copy(post)
                val mediaCopies = post.media.map { media ->
                    val mediaCopy = media.copy()
                    // Image files are duplicated so deleting either post keeps the other's file.
                    // For local videos only the thumbnail is copied, and the video file stays
                    // shared between original and copy.
                    if (media.isImage) {
                        mediaCopy.imageStndPath = fileStore.copyFile(mediaCopy.imageStndPath!!)
                    } else if (media.isLocalVideo) {
                        mediaCopy.imagePath = fileStore.copyFile(media.imagePath!!)
                        mediaCopy.videoPath = media.videoPath
                    }
                    mediaCopy
                }
                postCopy.media = mediaCopies.toMutableList()
                postCopy.boardId = targetBoard.id
                postCopy.board = targetBoard
                postCopy.reminder?.boardId = targetBoard.id
                val type = when (targetBoard.type) {
                    0 -> if (post.isExternal) {
                        post.type ?: "local_image"
                    } else if (!post.isSingleMedia) {
                        "local_carousel"
                    } else if (!post.mainMedia.isImage) {
                        "local_video"
                    } else {
                        "local_image"
                    }
                    1 -> "stories"
                    2 -> "reels"
                    else -> post.type ?: "local_image"
                }
                postCopy.type = type
                postCopies.add(postCopy)
            }
            database.runInTransaction {
                for (post in postCopies) {
                    AppLog.logger.info("PostRepository. Copy $post to $targetBoard")
                    insertPost(targetBoard, post)
                }
                emitter.onComplete()
            }
        }
            .subscribeOn(Schedulers.c())
    }

    fun syncPosts() {
        val logger = AppLog.logger
        logger.debug("PostRepository. Sync attempt")
        // Each early exit publishes a state, so observers never stay in SyncingState after a sync
        // is refused.
        if (!socialLoginEnabled) {
            logger.debug("PostRepository. Sync canceled. Social login disabled")
            syncStateSubject.onNext(SyncState.IdleState)
            return
        }
        val currentBoard = board
        if (currentBoard == null) {
            logger.debug("PostRepository. Sync canceled. Board is null")
            syncStateSubject.onNext(SyncState.IdleState)
            return
        }
        val account = accountRepository.currentAccount()
        // An account without a token is left in IdleState rather than reported as an error.
        if (account.token.isEmpty()) {
            syncStateSubject.onNext(SyncState.IdleState)
            logger.debug("PostRepository. Sync canceled. Token is empty for '" + account.username + "'")
            return
        }
        if (!networkMonitor.isConnected()) {
            syncStateSubject.onNext(SyncState.NoConnectionState)
            logger.debug("PostRepository. Sync canceled. Connection not available")
            return
        }
        logger.debug(
            "PostRepository. Syncing posts for '" + account.username + "'; connection: " +
                networkMonitor.connectionType() + ", session: " + session.sessionId()
        )
        syncStateSubject.onNext(SyncState.SyncingState)
        val disposable = apiClient.fetchMedia(account)
            .C { response ->
                if (!response.isSuccessful()) {
                    val errorResponse = ApiClient.getInstance().parseError(response)
                    Analytics.logSyncError(errorResponse.error.message)
                    // Only this error type is treated as an expired token. Every other failed
                    // response is reported as a token error. Both return no posts, so nothing in
                    // the database changes.
                    if ("OAuthAccessTokenException" == errorResponse.error.type) {
                        FirebaseCrashlytics.getInstance().recordException(
                            TokenExpiredException(
                                "TokenExpiredException on $account with response: " + errorResponse.error
                            )
                        )
                        syncStateSubject.onNext(SyncState.TokenExpiredState(account.username))
                        return@C emptyList<Post>()
                    }
                    FirebaseCrashlytics.getInstance()
                        .recordException(TokenException(errorResponse.error.toString()))
                    syncStateSubject.onNext(SyncState.TokenErrorState(account.username))
                    return@C emptyList<Post>()
                }
                val posts: List<Post> = if (response.isSuccessful()) {
                    Analytics.logSyncSuccess()
                    PostResponseMapper(account, currentBoard).map(response.body()!!)
                } else {
                    ArrayList()
                }
                posts
            }
            .w { posts -> saveSyncedPosts(posts, account.id) }
            .doOnError { e ->
                syncStateSubject.onNext(SyncState.ErrorState(e.localizedMessage ?: ""))
            }
            .p {
                AppLog.logger.debug("PostRepository. sync disposed")
                syncStateSubject.onNext(SyncState.IdleState)
            }
            .o { syncStateSubject.onNext(SyncState.FinishedState) }
            .B()
        // Kept so pending syncs can be disposed together.
        syncDisposables.c(disposable)
    }

    /**
     * A board equal to the current one (by isSame) is ignored, so repeated emissions don't restart
     * sync. Otherwise the previous account subscription is disposed before the new one is made.
     */
    private fun updateBoard(newBoard: Board) {
        val current = board
        if (current != null && current.isSame(newBoard)) {
            AppLog.logger.debug("PostRepository. Ignore board update '" + newBoard.name + "'")
            return
        }
        AppLog.logger.debug("PostRepository. Update board to '" + newBoard.name + "'")
        board = newBoard
        accountSubscription?.dispose()
        accountSubscription = accountRepository.getAccount(newBoard.accountId)
            .q { account ->
                val logger = AppLog.logger
                logger.debug("PostRepository. Update account to '" + account.username + "'")
                logger.debug(
                    "PostRepository. Load posts of board = " + newBoard.name + " with account = " +
                        account.username + ")"
                )
                // Every account emission adds another posts subscription and runs a new sync.
                val disposable = observeBoardPosts(newBoard, account)
                    .G { list ->
                        AppLog.logger.verbose("PostRepository. Local posts update for " + account.username)
                        localPostsSubject.onNext(list)
                    }
                    .w0()
                accountDisposables.c(disposable)
                syncPosts()
            }
            .p { AppLog.logger.debug("PostRepository. Subscribe on account updates for $newBoard") }
            .n { AppLog.logger.debug("PostRepository. Dispose account updates for $newBoard") }
            .H()
    }

    private fun observeBoardPosts(board: Board, account: Account): Observable<List<Post>> {
        return postDao.observeBoardPosts(board.id, account.id)
            .G { list -> AppLog.logger.trace("PostRepository. Posts update " + list.size) }
            .C { AppLog.logger.debug("PostRepository. Posts observable disposed") }
            .u0 { posts ->
                val isSaving = saving.get()
                if (isSaving) {
                    AppLog.logger.debug("PostRepository. Skip posts update while saving")
                }
                isSaving
            }
            .G { posts ->
                for (post in posts) {
                    val mediaList = mediaDao.getByPost(post.id)
                    val caption = captionDao.getByPost(post.id)
                    val reminder = reminderDao.getByPost(post.id)
                    post.media = mediaList.toMutableList()
                    post.caption = caption
                    post.reminder = reminder
                    post.board = board
                }
            }
            .distinctUntilChanged { posts, posts2 ->
                AppLog.logger.trace("PostRepository. posts distinct " + posts.size + " vs " + posts2.size)
                isSamePosts(posts, posts2)
            }
    }

    /**
     * Lists are equal only if they have the same length and every pair at the same index isSameAs.
     * The same list instance short-circuits to true.
     */
    private fun isSamePosts(savedPosts: List<Post>, remotePosts: List<Post>): Boolean {
        if (remotePosts === savedPosts) {
            return true
        }
        val savedIterator: ListIterator<Post> = savedPosts.listIterator()
        val remoteIterator: ListIterator<Post> = remotePosts.listIterator()
        while (savedIterator.hasNext() && remoteIterator.hasNext()) {
            if (!savedIterator.next().isSameAs(remoteIterator.next())) {
                return false
            }
        }
        return !savedIterator.hasNext() && !remoteIterator.hasNext()
    }

    private fun savePositions(list: List<Post>) {
        for (post in list) {
            postDao.updatePosition(post.id, post.position)
        }
    }

    private fun saveSyncedPosts(posts: List<Post>, accountId: String): Completable {
        AppLog.logger.debug("PostRepository. Saving synced in db")
        // An empty list completes without touching the database. A failed fetch therefore leaves
        // stored posts as they are.
        return if (posts.isEmpty()) {
            Completable.complete()
        } else {
            // Remote posts and still-pending local posts are ordered together by date, so
            // positions reflect publish order across both.
            Completable.create { emitter ->
                val pendingPosts = postDao.getPendingPosts(accountId)
                val newPosts = posts.toMutableList()
                newPosts.addAll(pendingPosts)
                newPosts.sortWith(PostDateComparator())
                assignPositions(newPosts)
                var start = System.currentTimeMillis()
                val lastSyncedPosts = postDao.getSyncedPosts(accountId)
                val postsToDelete = ArrayList<Post>()
                FirebaseCrashlytics.getInstance().log("saveResponse")
                // Previously synced posts that are missing from the response are deleted. Matches
                // keep their local row id so the insert-or-update below hits the existing row.
                // Pinned matches also keep their pin time and position.
                database.runInTransaction {
                    // keep local ids and pin state of posts that are already stored
                    for (post in lastSyncedPosts) {
                        // The match uses Post equality, not the row id, because remote posts
                        // arrive without local ids.
                        if (newPosts.contains(post)) {
                            val index = newPosts.indexOf(post)
                            newPosts[index].id = post.id
                            if (post.isPinned) {
                                newPosts[index].pinnedAt = post.pinnedAt
                                newPosts[index].position = post.position
                            }
                            continue
                        }
                        postsToDelete.add(post)
                    }
                    postDao.deleteAll(postsToDelete)
                    val logger = AppLog.logger
                    logger.trace("PostRepository. RESPONSE delete old = " + (System.currentTimeMillis() - start))
                    start = System.currentTimeMillis()
                    val localPosts = postDao.getLocalPosts(boardId).toMutableList()
                    localPosts.sortWith(PostPositionComparator())
                    // Local posts are renumbered above all synced posts: positions newPosts.size +
                    // localPosts.size down to newPosts.size + 1.
                    assignPositions(localPosts, newPosts.size + localPosts.size)
                    savePositions(localPosts)
                    logger.trace("PostRepository. RESPONSE update local = " + (System.currentTimeMillis() - start))
                    for (post in newPosts) {
                        val insertedId = postDao.insertIfAbsent(post)
                        // -1 means the row already existed. That post is updated in place, and its
                        // media are merged by name instead of being inserted again.
                        if (insertedId != -1L) {
                            AppLog.logger.info("PostRepository. Inserted new $post")
                            for (media in post.media) {
                                AppLog.logger.info("PostRepository. Inserted post with Id: $insertedId")
                                media.postId = insertedId
                                mediaDao.insert(media)
                            }
                        } else {
                            postDao.update(post)
                            val savedMediaList = mediaDao.getByPost(post.id)
                            for (media in post.media) {
                                val remoteName = media.remoteName
                                // Names are also compared without their extension, so "abc.jpg"
                                // and "abc.mp4" count as the same media.
                                val remoteBaseName = normalizeName(media.remoteName)
                                if (remoteName.isEmpty()) {
                                    AppLog.logger.error("PostRepository. Remote media name is empty")
                                    continue
                                }
                                for (savedMedia in savedMediaList) {
                                    val savedRemoteName = savedMedia.remoteName
                                    val savedBaseName = normalizeName(savedMedia.remoteName)
                                    // A saved media row with an empty remote name matches any
                                    // incoming media.
                                    if (savedRemoteName.isEmpty() || savedRemoteName == remoteName ||
                                        savedBaseName == remoteBaseName
                                    ) {
                                        // For videos, each path is replaced only when the incoming
                                        // value is non-empty and differs. If no path changed, the
                                        // row is not written.
                                        if (savedMedia.isVideo) {
                                            val savedImagePath = savedMedia.imagePath
                                            val imagePath = media.imagePath
                                            var changed = false
                                            if (!TextUtils.isEmpty(imagePath) &&
                                                (savedImagePath == null || savedImagePath != imagePath)
                                            ) {
                                                savedMedia.imagePath = imagePath
                                                AppLog.logger.info(
                                                    "PostRepository. Update Media imagePath from " + savedImagePath +
                                                        " to " + imagePath + " where post_id = " + savedMedia.postId
                                                )
                                                changed = true
                                            }
                                            val savedStndPath = savedMedia.imageStndPath
                                            val stndPath = media.imageStndPath
                                            if (!TextUtils.isEmpty(stndPath) &&
                                                (savedStndPath == null || savedStndPath != stndPath)
                                            ) {
                                                savedMedia.imageStndPath = stndPath
                                                AppLog.logger.info(
                                                    "PostRepository. Update Media imageStndPath from " + savedStndPath +
                                                        " to " + stndPath + " where post_id = " + savedMedia.postId
                                                )
                                                changed = true
                                            }
                                            val savedVideoPath = savedMedia.videoPath
                                            val videoPath = media.videoPath
                                            if (!TextUtils.isEmpty(videoPath) &&
                                                (savedVideoPath == null || savedVideoPath != videoPath)
                                            ) {
                                                savedMedia.videoPath = videoPath
                                                AppLog.logger.info(
                                                    "PostRepository. Update Media videoPath from " + savedVideoPath +
                                                        " to " + videoPath + " where post_id = " + savedMedia.postId
                                                )
                                            } else if (!changed) {
                                                continue
                                            }
                                        } else {
                                            val savedStndPath = savedMedia.imageStndPath
                                            val stndPath = media.imageStndPath
                                            // Image rows are written only when a non-empty
                                            // standard path differs from the stored one.
                                            if (TextUtils.isEmpty(stndPath) ||
                                                savedStndPath != null && savedStndPath == stndPath
                                            ) {
                                                continue
                                            }
                                            savedMedia.imageStndPath = stndPath
                                            AppLog.logger.info(
                                                "PostRepository. Update Media imageStndPath from " + savedStndPath +
                                                    " to " + stndPath + " where post_id = " + savedMedia.postId
                                            )
                                        }
                                        mediaDao.update(savedMedia)
                                        continue
                                    }
                                    AppLog.logger.debug(
                                        "PostRepository. Update Media ignore. savedMediaRemoteName = " +
                                            savedRemoteName + ", remoteMediaName = " + remoteName
                                    )
                                }
                            }
                        }
                    }
                    emitter.onComplete()
                }
            }
        }
    }

    private fun insertPost(board: Board? = null, post: Post) {
        val last = lastPosition
        val logger = AppLog.logger
        logger.debug("PostRepository. last position = $last")
        // Only posts without an explicit position are appended above the current maximum.
        // Positions already set by assignPositions, as in saveReelsPost, are kept.
        if (post.position == Post.undefinedPosition()) {
            val position = last + 1
            // If lastPosition is Int.MAX_VALUE, for example from a first pin, last + 1 wraps to
            // Int.MIN_VALUE. The post is still saved, and the negative value is only reported.
            if (position < 0) {
                FirebaseCrashlytics.getInstance().recordException(Throwable("Negative post position. $last"))
            }
            post.position = position
        }
        val postId = postDao.insert(post)
        post.id = postId
        logger.debug("PostRepository. Inserting post $postId")
        if (post.hasCaption) {
            post.caption?.postId = postId
        } else {
            // Every inserted post gets a caption row, even an empty one. saveCaptionObservable and
            // updatePostData can then work by postId.
            post.caption = Caption(postId = postId)
        }
        captionDao.insert(post.caption)
        for (media in post.media) {
            media.postId = postId
            val mediaId = mediaDao.insert(media)
            media.id = mediaId
            AppLog.logger.verbose("PostRepository. add media $mediaId for post $postId")
        }
        if (post.hasReminder) {
            post.reminder!!.postId = postId
            reminderDao.insert(post.reminder)
        }
        if (board != null) {
            board.lastModified = post.modifiedAt
            boardRepository.updateBoard(board)
        }
        AppLog.logger.verbose("PostRepository. Post saved " + post.name)
        // Only these four types are counted. Stories and other types leave the stats unchanged.
        when (post.type) {
            "reels" -> statsCounter.reelsCount++
            "local_carousel" -> statsCounter.carouselCount++
            "local_image" -> statsCounter.imageCount++
            "local_video" -> statsCounter.videoCount++
        }
    }

    private fun insertPostSingle(post: Post): Single<Post> {
        // No scheduler is set here. savePost and savePosts apply one through the compose call.
        return Single.create<Post> { emitter ->
            database.runInTransaction {
                insertPost(board, post)
                emitter.onSuccess(post)
            }
        }
    }

    fun savePost(post: Post): Single<Post> {
        return insertPostSingle(post).compose(RxTransformers.singleSchedulers())
    }

    /**
     * Each post is inserted in its own transaction, so a failure keeps the posts already saved.
     */
    fun savePosts(list: List<Post>): Single<List<Post>> {
        return Observable.fromIterable(list)
            .s { post -> insertPostSingle(post) }
            .F0()
            .compose(RxTransformers.singleSchedulers())
    }

    fun saveReelsPost(reelsPost: Post): Completable {
        // Without a current board this completes without saving anything.
        val currentBoard = board ?: return Completable.complete()
        return Completable.create { emitter ->
            database.runInTransaction {
                // The reels post is sorted in with the synced posts so it gets a date-based
                // position. insertPost then keeps that position instead of appending.
                val syncedPosts = postDao.getSyncedPosts(currentBoard.accountId).toMutableList()
                syncedPosts.add(reelsPost)
                syncedPosts.sortWith(PostDateComparator())
                assignPositions(syncedPosts)
                insertPost(post = reelsPost)
                // Positions are saved after the insert so the new post's row exists when its
                // position is written.
                savePositions(syncedPosts)
                val localPosts = postDao.getLocalPosts(currentBoard.id).toMutableList()
                localPosts.sortWith(PostPositionComparator())
                assignPositions(localPosts, syncedPosts.size + localPosts.size)
                savePositions(localPosts)
                emitter.onComplete()
            }
        }
    }

    fun createLocalPost(
        board: Board,
        filename: String,
        templateId: String,
        mediaType: String,
        postType: String = "empty",
        onComplete: () -> Unit
    ) {
        val post = Post()
        post.createdAt = Date()
        post.position = Post.undefinedPosition()
        post.boardId = board.id
        post.templateId = templateId
        // Elapsed-realtime nanoseconds give a distinct local id for each post created on this
        // device since boot.
        post.localId = SystemClock.elapsedRealtimeNanos().toString()
        // With the "empty" post type, the type comes from the media and board. A video on a feed
        // board (type 0) becomes reels. Any other mediaType leaves the type unset.
        if (postType == "empty") {
            if (mediaType == "local_image") {
                when (board.type) {
                    0 -> post.type = "local_image"
                    1 -> post.type = "stories"
                    2 -> post.type = "reels"
                }
            } else if (mediaType == "local_video") {
                when (board.type) {
                    0 -> post.type = "reels"
                    1 -> post.type = "stories"
                    2 -> post.type = "reels"
                }
            }
        } else {
            post.type = postType
        }
        val media = Media()
        val mimeTypeMap = MimeTypeMap.getSingleton()
        val extension = File(filename).extension
        // The MIME type comes only from the lowercased extension. An unknown extension gives "",
        // and the media type is then left unset.
        val mimeType = mimeTypeMap.getMimeTypeFromExtension(extension.lowercase(Locale.getDefault())) ?: ""
        if (mimeType.contains("video")) {
            media.videoPath = filename
            media.imagePath = filename
            media.type = "local_video"
        } else if (mimeType.contains("image")) {
            media.imageStndPath = filename
            media.type = "local_image"
        }
        post.addMedia(media)
        savePost(post)
            .q { onComplete() }
            .H()
    }

    fun observeById(id: Long): Single<Post> {
        return postDao.getById(id)
            .C { post ->
                val mediaList = mediaDao.getByPost(post.id)
                val caption = captionDao.getByPost(post.id)
                val reminder = reminderDao.getByPost(post.id)
                val postBoard = boardDao.getById(post.boardId)
                post.media = mediaList.toMutableList()
                post.caption = caption
                post.reminder = reminder
                post.board = postBoard
                post
            }
            .subscribeOn(Schedulers.c())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun observeArchivedPosts(): Observable<List<Post>> {
        return postDao.observeArchived(boardId, board?.accountId ?: "")
            .G { posts ->
                for (post in posts) {
                    post.media = mediaDao.getByPost(post.id).toMutableList()
                }
            }
            .distinctUntilChanged { oldPosts, newPosts -> isSamePosts(oldPosts, newPosts) }
    }

    fun observeDeletedPosts(): Observable<List<Post>> {
        return postDao.observeDeleted(boardId)
            .G { posts ->
                for (post in posts) {
                    post.media = mediaDao.getByPost(post.id).toMutableList()
                }
            }
            .distinctUntilChanged { oldPosts, newPosts -> isSamePosts(oldPosts, newPosts) }
    }

    fun observePublishedPosts(): Observable<List<Post>> {
        return postDao.observePublished(boardId)
            .G { posts ->
                for (post in posts) {
                    post.media = mediaDao.getByPost(post.id).toMutableList()
                }
            }
            .distinctUntilChanged { oldPosts, newPosts -> isSamePosts(oldPosts, newPosts) }
    }

    fun getNextPost(id: Long): Post? {
        val currentBoard = board ?: return null
        var post: Post? = null
        val posts = postDao.getSyncedPosts(currentBoard.accountId)
        val index = posts.indexOfFirst { it.id == id }
        // Returns null for the last post and for an empty list, where lastIndex is -1.
        if (index != posts.lastIndex) {
            post = posts[index + 1]
        }
        return post
    }

    fun getPreviousPost(id: Long): Post? {
        val currentBoard = board ?: return null
        var post: Post? = null
        val posts = postDao.getSyncedPosts(currentBoard.accountId)
        val index = posts.indexOfFirst { it.id == id }
        // Returns null for the first post.
        if (index != 0) {
            post = posts[index - 1]
        }
        return post
    }

    fun replaceMedia(post: Post, target: Media, mediaFile: MediaFile): Single<Media> {
        val mapper = MediaFileMapper()
        return fileStore.importMediaFile(mediaFile)
            .C { file -> mapper.map(file) }
            .v { media ->
                Single.create<Media> { emitter ->
                    post.replaceMedia(target, media)
                    // The file import runs first. The post and all its media rows are then
                    // rewritten in one transaction.
                    database.runInTransaction {
                        postDao.update(post)
                        for (postMedia in post.media) {
                            mediaDao.update(postMedia)
                        }
                        emitter.onSuccess(media)
                    }
                }
            }
            .subscribeOn(Schedulers.c())
    }

    fun addMedia(post: Post, mediaFile: MediaFile): Completable {
        val mapper = MediaFileMapper()
        return fileStore.importMediaFile(mediaFile)
            .C { media ->
                post.insertMedia(mapper.map(media))
                post
            }
            .w { updatedPost ->
                Completable.create { emitter ->
                    AppDatabase.getInstance().runInTransaction {
                        // All media rows are rewritten, since inserting media can shift the order
                        // of the existing ones.
                        postDao.update(updatedPost)
                        for (media in updatedPost.media) {
                            mediaDao.update(media)
                        }
                        emitter.onComplete()
                    }
                }
            }
            .subscribeOn(Schedulers.c())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun updatePositions(posts: List<Post>) {
        // Only posts whose position changed are written.
        updatePosts(reassignPositions(posts)).B()
    }

    fun updatePost(post: Post): Completable {
        return Completable.create { emitter ->
            AppDatabase.getInstance().runInTransaction {
                updatePostData(post)
                emitter.onComplete()
            }
        }
            .compose(RxTransformers.completableSchedulers())
    }

    fun updatePosts(data: List<Post>): Completable {
        return Completable.create { emitter ->
            database.runInTransaction {
                // Iterates over a copy, so the caller can change its list while the write runs.
                for (post in ArrayList(data)) {
                    updatePostData(post)
                }
                emitter.onComplete()
            }
        }
            .compose(RxTransformers.completableSchedulers())
    }

    private fun updatePostData(post: Post) {
        postDao.update(post)
        for (media in post.media) {
            mediaDao.update(media)
        }
        // Only the caption text is updated. A post whose caption row is missing gets no new row
        // here.
        val caption = post.caption
        if (caption != null) {
            captionDao.updateText(caption.text, caption.postId)
        }
        if (post.hasReminder) {
            reminderDao.update(post.reminder)
        }
    }

    /**
     * Numbers unpinned posts downward from initialPosition; pinned posts are skipped and keep
     * their stored position. With three unpinned posts and the default start, they get 3, 2, 1.
     * Callers pass feedSize + localSize so local posts sit above the feed: 4 feed posts and 2
     * local posts give the local ones 6 and 5.
     */
    private fun assignPositions(list: List<Post>, initialPosition: Int = list.size) {
        var position = initialPosition
        list.filterNot { it.isPinned }.forEach { post ->
            post.position = position
            position--
        }
    }

    /**
     * Same countdown as assignPositions, but returns only the posts whose position actually
     * changed. The counter drops for every unpinned post either way. Unpinned positions 3, 1, 2
     * become 3, 2, 1, and only the last two are returned for writing.
     */
    private fun reassignPositions(list: List<Post>, initialPosition: Int = list.size): List<Post> {
        var position = initialPosition
        return list
            .filterNot { it.isPinned }
            .filter { post ->
                if (post.position != position) {
                    post.position = position
                    position--
                    true
                } else {
                    position--
                    false
                }
            }
    }

    private fun fixLocalImagesWithOriginalFiles() {
        AppLog.logger.debug("PostRepository. fix Local Images With Original Files link")
        mediaDao.getImagesWithoutOriginal()
            .u { it.isNotEmpty() }
            .w { it.subList(0, minOf(5, it.size)) }
            .m { list ->
                val analytics = Analytics
                analytics.logOriginalFileFix(list.size)
                AppLog.logger.debug("PostRepository. fix original file link for 1 of " + list.size)
                // one media per run
                val media = list.firstOrNull()
                if (media != null) {
                    media.imageStndPath = fileStore.findOriginalFile(media.imageStndPath)
                    mediaDao.update(media)
                }
                // A single remaining row means this run fixes the last one, so completion is
                // logged.
                if (list.size == 1) {
                    analytics.logOriginalFileFixDone()
                }
            }
            .E(Schedulers.c())
            .B()
    }

    companion object : SingletonHolder<PostRepository, Application>(::PostRepository) {
        @JvmStatic
        fun getInstance(): PostRepository {
            return super.instance()
        }

        fun getInstance(arg: Application): PostRepository {
            return super.instance(arg)
        }
    }
}

/*
 * Keeps the posts of the active board in the local database and in step with the remote account
 * feed. Board changes from BoardManager go to updateBoard, which subscribes to the board's
 * account, streams its enriched posts into localPostsStream and starts syncPosts. syncPosts
 * fetches remote media, maps it to posts and hands them to saveSyncedPosts, publishing its
 * progress on the sync-state subject. Most public edit methods return an Rx type whose DAO writes
 * run in one database transaction, usually on the io scheduler. Feed order is kept as integer
 * positions that count down from the list size, and pinned posts are left out of renumbering. The
 * board field is shared state, so most methods act on whatever board updateBoard last accepted.
 */
package app.account

import app.diff.PostDateComparator
import app.diff.PostPositionComparator
import android.app.Application
import android.os.SystemClock
import android.text.TextUtils
import android.webkit.MimeTypeMap
import app.lifecycle.ActivityTracker
import extensions.RxTransformers
import app.prefs.AppPreferences
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.remote.RemoteConfigFlags
import app.analytics.Analytics
import gi.NetworkMonitor
import app.api.ApiManager
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.meltelor.exceptions.TokenException
import io.meltelor.exceptions.TokenExpiredException
import io.meltelor.media.model.MediaFile
import io.meltelor.model.Board
import io.meltelor.model.Caption
import io.meltelor.model.Media
import io.meltelor.model.Post
import io.meltelor.model.Reminder
import mapper.PostMapper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.log3.AppLog
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import database.DatabaseManager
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

/**
 * Built only through the companion's SingletonHolder; the Application is used only to build
 * AppPreferences, and the init block starts subscriptions whose disposables are not stored.
 */
class PostRepository private constructor(application: Application) {
    /**
     * The board last accepted by updateBoard; null until the first activeBoardSubject emission,
     * and many methods return early or fall back to defaults while it is null.
     */
    private var board: Board? = null
    /**
     * Subscription to the current board's account; disposed and replaced each time updateBoard
     * accepts a different board.
     */
    private var accountSubscription: Disposable? = null
    private val activityTracker = ActivityTracker.getInstance()
    private val fileStore = MediaCache.getInstance()
    private val database = DatabaseManager.getInstance()
    private val boardRepository = BoardManager.getInstance()
    private val accountRepository = AccountManager.getInstance()
    private val apiClient = ApiManager.getInstance()
    private val boardDao = DatabaseManager.getInstance().boardDao
    private val postDao = DatabaseManager.getInstance().postDao
    private val mediaDao = DatabaseManager.getInstance().mediaDao
    private val reminderDao = DatabaseManager.getInstance().reminderDao
    private val captionDao = DatabaseManager.getInstance().captionDao
    private val hashtagDao = DatabaseManager.getInstance().hashtagSetDao
    private val networkMonitor = NetworkMonitor.getInstance()

    private val postsSubject: BehaviorSubject<List<Post>> = BehaviorSubject.create()
    private val pendingSubject: BehaviorSubject<List<Post>> = BehaviorSubject.create()
    /**
     * Preferences holding usage counters; the init block writes the caption, reminder and hashtag
     * values into it, and insertPost increments per-type lifetime totals.
     */
    private val statsCounter = AppPreferences(application)
    /**
     * Read by observeBoardPosts' skipWhile; while it is true, leading post emissions are dropped.
     */
    private val saving = AtomicBoolean()

    /**
     * Latest enriched post list of the current board and account, fed by updateBoard; as a
     * BehaviorSubject it replays the last list to each new subscriber.
     */
    private val localPostsSubject: BehaviorSubject<List<Post>> = BehaviorSubject.create()
    /**
     * Starts as IdleState so subscribers always get a value first; syncPosts and its stream
     * callbacks push every later state.
     */
    private val syncStateSubject: BehaviorSubject<SyncState> =
        BehaviorSubject.createDefault<SyncState>(SyncState.IdleState)
    /**
     * Holds the board-post stream of the current account; cleared whenever updateBoard accepts a
     * different board.
     */
    private val accountDisposables = CompositeDisposable()
    /**
     * Each syncPosts call that passes its guards adds its subscription here.
     */
    private val syncDisposables = CompositeDisposable()
    private val miscDisposables = CompositeDisposable()
    /**
     * Defaults to true and is replaced by the remote flag once it arrives; syncPosts refuses to
     * run while it is false.
     */
    private var socialLoginEnabled = true

    init {
        // Waits at most 200 ms for the remote flag, timing on the main-thread scheduler; a timeout
        // or an error yields true, so sync stays enabled unless the flag itself says false.
        RemoteConfigFlags.loginViaInstagramEnabled
            .timeout(200L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .onErrorReturnItem(true)
            .doOnSuccess { enabled -> socialLoginEnabled = enabled }
            .subscribe()
        // Runs one pass of the local image path repair at construction; see
        // fixLocalImagesWithOriginalFiles.
        fixLocalImagesWithOriginalFiles()
        // Every active-board emission goes to updateBoard, which ignores a board equal to the
        // current one.
        boardRepository.activeBoardSubject
            .doOnNext { newBoard -> updateBoard(newBoard) }
            .subscribe()
        // The stored value is the largest caption id, not a row count; distinctUntilChanged writes
        // it only when that id changes.
        captionDao.observeMaxId().distinctUntilChanged()
            .doOnNext { count ->
                AppLog.logger.verbose("PostRepository. Update BI captions($count)")
                statsCounter.captionCount = count
            }
            .subscribe()
        // Writes the largest reminder id; saveReminder also increments this counter, and the next
        // emission here replaces that value.
        reminderDao.getMaxId().distinctUntilChanged()
            .doOnNext { count ->
                AppLog.logger.verbose("PostRepository. Update BI reminders($count) ")
                statsCounter.reminderCount = count
            }
            .subscribe()
        // Same pattern for hashtag sets, using their largest id.
        hashtagDao.getMaxDbId().distinctUntilChanged()
            .doOnNext { count ->
                AppLog.logger.verbose("PostRepository. Update BI hashtags($count)")
                statsCounter.hashtagCount = count
            }
            .subscribe()
    }

    /**
     * Returns 0 without a board or for the default_user_id account; otherwise the number of
     * visible posts stored for the board's account, e.g. 12 visible posts give 12.
     */
    val boardIdLong: Long
        get() {
            val currentBoard = board ?: return 0L
            val accountId = currentBoard.accountId
            if (accountId == "default_user_id") {
                return 0L
            }
            return postDao.getVisibleByAccount(accountId).size.toLong()
        }

    /**
     * New posts are placed at lastPosition + 1 by insertPost and by the unarchive, restore and
     * move methods.
     */
    val lastPosition: Int
        get() {
            val maxPosition = postDao.getMaxPosition()
            // The count check settles the empty case whatever getMaxPosition returned, e.g. an
            // empty table gives 0, so a first insert gets position 1.
            return if (postDao.getCount() == 0) 0 else maxPosition
        }

    /**
     * Falls back to an empty id when no board is set.
     */
    val boardId: String
        get() = board?.boardId ?: ""

    /**
     * Emits 0 when the DAO source completes without a value.
     */
    val postCount: Single<Int>
        get() = postDao.observeReelsCount().defaultIfEmpty(0)

    val totalPostCount: Int
        get() = postDao.getCount()

    /**
     * Read-only view of localPostsSubject; a new subscriber first gets the latest list.
     */
    val localPostsStream: Observable<List<Post>>
        get() = localPostsSubject

    /**
     * Replays the current state first, IdleState before any sync has run.
     */
    fun observeSyncState(): Observable<SyncState> {
        return syncStateSubject
    }

    fun saveCaptionObservable(caption: Caption): Single<Caption> {
        // Upserts by post id: an existing caption row (id above 0) gets its text replaced,
        // otherwise the caption is inserted; the check and the write run without a transaction.
        return Single.create<Caption> { emitter ->
            if (captionDao.getIdByPostId(caption.postId) > 0L) {
                captionDao.updateCaption(caption.caption, caption.postId)
            } else {
                captionDao.insert(caption)
            }
            emitter.onSuccess(caption)
        }
            .subscribeOn(Schedulers.io())
    }

    /**
     * The reminder counter is incremented when this Single is built, before and whether or not it
     * is subscribed.
     */
    fun saveReminder(reminder: Reminder): Single<Reminder> {
        statsCounter.reminderCount++
        return Single.create<Reminder> { emitter ->
            val currentBoard = board!!
            // The reminder is stamped with the board active at subscribe time before it is
            // inserted.
            reminder.boardId = currentBoard.boardId
            reminderDao.insertAll(reminder)
            emitter.onSuccess(reminder)
        }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Keeps everything before the first dot, e.g. "IMG_1.final.jpg" gives "IMG_1", and a name
     * without a dot is returned whole; saveSyncedPosts uses it to match media whose names differ
     * only after the dot.
     */
    private fun normalizeName(name: String): String {
        return name.substringBefore('.')
    }

    /**
     * Pinning writes a pin time and a position near Int.MAX_VALUE so pins rank above feed posts;
     * unpinning clears both and renumbers the account's feed and the board's unpublished local
     * posts.
     */
    fun pinPost(post: Post, pinned: Boolean): Completable {
        return Completable.create { emitter ->
            if (pinned) {
                AppLog.logger.debug("PostRepository. Mark pinned $post")
                // Pinned posts of the same account decide the slot; a null account id is queried
                // as an empty id.
                val pinnedPosts = postDao.getPinnedByAccount(post.accountId ?: "")
                // The first pin gets Int.MAX_VALUE; each later pin goes one below the most
                // recently pinned post, e.g. pins at MAX (older) and MAX-1 (newer) put the next
                // pin at MAX-2.
                val position = if (pinnedPosts.isEmpty()) {
                    Int.MAX_VALUE
                } else {
                    pinnedPosts.maxBy { it.pinTime }.position - 1
                }
                // The pin branch is a single row update with no transaction around it.
                postDao.updatePinned(post.id, System.currentTimeMillis(), position)
                emitter.onComplete()
            } else {
                AppLog.logger.debug("PostRepository. Mark unpinned $post")
                // Unpin and renumbering share one transaction, so no half-renumbered order is
                // stored.
                database.runInTransaction {
                    postDao.updatePinned(post.id, 0L, 0)
                    val feedPosts = postDao.getActiveByAccount(post.accountId ?: "").toMutableList()
                    // Feed posts are ordered by date and numbered from their count downward, e.g.
                    // 10 unpinned feed posts get 10 down to 1.
                    feedPosts.sortWith(PostDateComparator())
                    assignPositions(feedPosts)
                    savePositions(feedPosts)
                    // Unpublished local posts go above the feed in their existing position order,
                    // e.g. with 10 feed and 3 local posts they get 13, 12 and 11.
                    val localPosts = postDao.getUnpublishedLocalByBoard(boardId).toMutableList()
                    localPosts.sortWith(PostPositionComparator())
                    assignPositions(localPosts, feedPosts.size + localPosts.size)
                    savePositions(localPosts)
                    emitter.onComplete()
                }
            }
        }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Sets the published timestamp to now; positions are not touched.
     */
    fun publishPost(post: Post): Completable {
        return Completable.create { emitter ->
            AppLog.logger.debug("PostRepository. Mark published $post")
            postDao.markPublished(post.id, System.currentTimeMillis())
            emitter.onComplete()
        }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Non-Instagram posts are appended after the current highest position and, given a board,
     * moved to it with a recomputed type; Instagram posts return to their stored position.
     */
    fun unarchivePosts(posts: List<Post>, board: Board?): Completable {
        return Completable.create { emitter ->
            database.runInTransaction {
                // Read once inside the transaction, so the post at 0-based index k gets last + 1 +
                // k, e.g. last 20 and three posts give 21, 22 and 23; the index also counts
                // Instagram posts that keep their own position.
                val last = lastPosition
                // Only posts that are neither image/video/carousel nor reel/local-IG get a new
                // position and type.
                posts.forEachIndexed { index, post ->
                    if (!post.isImageVideoOrCarousel && !post.isReelOrLocalIg) {
                        AppLog.logger.info("PostRepository. Unarchive $post on $board")
                        if (board != null) {
                            // The type follows the target board type; see restoreDeletedPosts for
                            // the rules.
                            val type = when (board.type) {
                                0 -> if ((post.isImageVideoOrCarousel || post.isReelOrLocalIg)) {
                                    post.postType ?: "local_image"
                                } else if (!post.hasSingleMedia()) {
                                    "local_carousel"
                                } else if (!post.firstMedia.hasLocalImage()) {
                                    "local_video"
                                } else {
                                    "local_image"
                                }
                                1 -> "stories"
                                2 -> "reels"
                                else -> post.postType ?: "local_image"
                            }
                            postDao.unarchivePlacement(post.id, index + last + 1, board.boardId, type)
                        } else {
                            postDao.unarchivePost(post.id, index + last + 1)
                        }
                    } else {
                        AppLog.logger.info("PostRepository. Unarchive Instagram $post")
                        // Instagram posts keep the position stored on them.
                        postDao.unarchivePost(post.id, post.position)
                    }
                }
                emitter.onComplete()
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same placement scheme as unarchivePosts, but every post, Instagram or not, is appended after
     * lastPosition.
     */
    fun restoreDeletedPosts(posts: List<Post>, board: Board?): Completable {
        return Completable.create { emitter ->
            database.runInTransaction {
                val last = lastPosition
                posts.forEachIndexed { index, post ->
                    AppLog.logger.info("PostRepository. Restore deleted $post on $board")
                    if (board != null) {
                        // Board type 0 keeps the type of Instagram-kind posts and otherwise
                        // derives it from the media (several media give local_carousel, a first
                        // media without a local image gives local_video, otherwise local_image);
                        // type 1 forces stories, type 2 forces reels, and any other type keeps
                        // postType, defaulting to local_image.
                        val type = when (board.type) {
                            0 -> if ((post.isImageVideoOrCarousel || post.isReelOrLocalIg)) {
                                post.postType ?: "local_image"
                            } else if (!post.hasSingleMedia()) {
                                "local_carousel"
                            } else if (!post.firstMedia.hasLocalImage()) {
                                "local_video"
                            } else {
                                "local_image"
                            }
                            1 -> "stories"
                            2 -> "reels"
                            else -> post.postType ?: "local_image"
                        }
                        // Given a board, the post is restored onto it with the new position and
                        // type; otherwise only with the new position.
                        postDao.restorePost(post.id, index + last + 1, board.boardId, type)
                    } else {
                        postDao.restoreDeleted(post.id, index + last + 1)
                    }
                }
                emitter.onComplete()
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Mirrors restoreDeletedPosts: with a board each post goes through the DAO's publishPost with
     * an appended position and the board's type, without one through unpublishPost with an
     * appended position.
     */
    fun restorePublishedPosts(posts: List<Post>, board: Board?): Completable {
        return Completable.create { emitter ->
            database.runInTransaction {
                val last = lastPosition
                posts.forEachIndexed { index, post ->
                    AppLog.logger.info("PostRepository. Restore published $post on $board")
                    if (board != null) {
                        val type = when (board.type) {
                            0 -> if ((post.isImageVideoOrCarousel || post.isReelOrLocalIg)) {
                                post.postType ?: "local_image"
                            } else if (!post.hasSingleMedia()) {
                                "local_carousel"
                            } else if (!post.firstMedia.hasLocalImage()) {
                                "local_video"
                            } else {
                                "local_image"
                            }
                            1 -> "stories"
                            2 -> "reels"
                            else -> post.postType ?: "local_image"
                        }
                        postDao.publishPost(post.id, index + last + 1, board.boardId, type)
                    } else {
                        postDao.unpublishPost(post.id, index + last + 1)
                    }
                }
                emitter.onComplete()
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Moves posts to another board, appending them above the current highest position and retyping
     * each for that board, e.g. moving a single-image post to a type 1 board makes it stories.
     */
    fun movePosts(posts: List<Post>, board: Board): Completable {
        return Completable.create { emitter ->
            database.runInTransaction {
                val last = lastPosition
                posts.forEachIndexed { index, post ->
                    AppLog.logger.info("PostRepository. Move $post to $board")
                    val type = when (board.type) {
                        0 -> if ((post.isImageVideoOrCarousel || post.isReelOrLocalIg)) {
                            post.postType ?: "local_image"
                        } else if (!post.hasSingleMedia()) {
                            "local_carousel"
                        } else if (!post.firstMedia.hasLocalImage()) {
                            "local_video"
                        } else {
                            "local_image"
                        }
                        1 -> "stories"
                        2 -> "reels"
                        else -> post.postType ?: "local_image"
                    }
                    postDao.updatePlacement(post.id, index + last + 1, board.boardId, type)
                }
                emitter.onComplete()
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Merges several posts into the one with the highest position: captions are joined, all media
     * move to it and are renumbered, and the other posts are soft-deleted, all in one transaction.
     */
    fun mergePosts(posts: List<Post>): Completable {
        return Completable.create { emitter ->
            database.runInTransaction {
                // the post with the highest position keeps the media of all others
                val mainPost = posts.maxBy { it.position }
                // The merged post loses any schedule.
                mainPost.scheduledTime = 0L
                // Makes sure a caption row exists so the updateCaption below has a row to change.
                if (!mainPost.hasCaption()) {
                    mainPost.caption = Caption(postId = mainPost.id)
                    captionDao.insert(mainPost.caption)
                }
                var text = mainPost.caption?.caption ?: ""
                val otherPosts = posts.filter { it.id != mainPost.id }
                for (post in otherPosts) {
                    // Captions are joined with two newlines, e.g. "A" and "B" give the two texts
                    // separated by a blank line; a missing caption still adds the separator, and
                    // only the ends are trimmed before saving.
                    text = text + "\n\n" + (post.caption?.caption ?: "")
                    for (media in post.mediaList) {
                        media.postId = mainPost.id
                        // Moved media take the main post's id, its userId as pid, and updatedAt 0.
                        media.pid = mainPost.userId
                        media.updatedAt = 0L
                        mainPost.addMedia(media)
                    }
                    AppLog.logger.debug("PostRepository. Mark deleted $post")
                    // Merged-away posts are soft-deleted with a timestamp, so deleteExpiredPosts
                    // removes them after 30 days.
                    postDao.markDeleted(post.id, System.currentTimeMillis())
                }
                captionDao.updateCaption(text.trim(), mainPost.id)
                postDao.updatePost(mainPost)
                // Media are numbered from 1 in mediaList order after the additions, e.g. two own
                // media and one moved media get 1, 2 and 3.
                var order = 1
                for (media in mainPost.mediaList) {
                    media.position = order
                    order++
                }
                // Every media row, moved or not, is written with its post id and new position.
                for (media in mainPost.mediaList) {
                    mediaDao.updateMedia(media)
                }
                emitter.onComplete()
            }
        }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Soft delete: each post gets a deletion time of now and stays stored until deleteExpiredPosts
     * or a permanent delete removes it.
     */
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
            .subscribeOn(Schedulers.io())
    }

    /**
     * Archives each post by id in one transaction; positions are left as they are.
     */
    fun archivePosts(posts: List<Post>): Completable {
        return Completable.create { emitter ->
            database.runInTransaction {
                for (post in posts) {
                    AppLog.logger.info("PostRepository. Archivate Post $post")
                    postDao.archivePost(post.id)
                }
                emitter.onComplete()
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Soft-deletes one list and hard-deletes the other in one transaction; hard-deleted posts also
     * pass their media list to MediaRepository.removeMediaAndFiles.
     */
    fun deletePosts(permanentlyDelete: List<Post>, markDelete: List<Post>): Completable {
        return Completable.create { emitter ->
            database.runInTransaction {
                for (post in markDelete) {
                    AppLog.logger.debug("PostRepository. Mark deleted $post")
                    postDao.markDeleted(post.id, System.currentTimeMillis())
                }
                for (post in permanentlyDelete) {
                    AppLog.logger.info("PostRepository. Delete permanently $post")
                    postDao.deletePost(post)
                    MediaRepository.getInstance().removeMediaAndFiles(post.mediaList)
                }
                emitter.onComplete()
            }
        }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Hard-deletes each post and passes its media list to MediaRepository.removeMediaAndFiles, all
     * in one transaction.
     */
    fun deletePostsPermanently(posts: List<Post>): Completable {
        return Completable.create { emitter ->
            database.runInTransaction {
                for (post in posts) {
                    AppLog.logger.info("PostRepository. Delete permanently $post")
                    postDao.deletePost(post)
                    MediaRepository.getInstance().removeMediaAndFiles(post.mediaList)
                }
                emitter.onComplete()
            }
        }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Hard-deletes posts whose deletion time is before now minus 30 days (2,592,000,000 ms); the
     * subscription is fire-and-forget.
     */
    fun deleteExpiredPosts() {
        AppLog.logger.debug("PostRepository. Start permanent delete")
        val threshold = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30L)
        postDao.observeDeletedBefore(threshold)
            .flatMapCompletable { posts ->
                AppLog.logger.debug("PostRepository. Found " + posts.size + " for permanent delete")
                deletePostsPermanently(posts)
            }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * Deletes reminder rows by the reminder's board and post ids; a failure is logged and still
     * passed on to the subscriber.
     */
    fun deleteReminder(reminder: Reminder): Completable {
        return Completable.create { emitter ->
            reminderDao.deleteByPostAndBoard(reminder.boardId, reminder.postId)
            emitter.onComplete()
        }
            .subscribeOn(Schedulers.io())
            .doOnError { e ->
                AppLog.logger.error("Reminder delete failed. " + e.localizedMessage)
            }
    }

    /**
     * Duplicates posts into another board: media are copied with their local files passed through
     * fileStore.ensureLocalFile, the type is recomputed for the target board, and all copies are
     * inserted in one transaction.
     */
    fun copyPosts(posts: List<Post>, targetBoard: Board): Completable {
        return Completable.create { emitter ->
            val postCopies = ArrayList<Post>()
            for (post in posts) {
                val postCopy = Post.duplicatePost(post)
                val mediaCopies = post.mediaList.map { media ->
                    val mediaCopy = media.copyForInsert()
                    if (media.hasLocalImage()) {
                        // For a local image the copy's imagePath becomes the path ensureLocalFile
                        // returns; for a local video the copy's videoUrl does, while videoPath is
                        // copied unchanged.
                        mediaCopy.imagePath = fileStore.ensureLocalFile(mediaCopy.imagePath!!)
                    } else if (media.hasLocalVideo()) {
                        mediaCopy.videoUrl = fileStore.ensureLocalFile(media.videoUrl!!)
                        mediaCopy.videoPath = media.videoPath
                    }
                    mediaCopy
                }
                postCopy.mediaList = mediaCopies.toMutableList()
                // Board id, board object and any reminder are repointed to the target board.
                postCopy.boardId = targetBoard.boardId
                postCopy.board = targetBoard
                postCopy.reminder?.boardId = targetBoard.boardId
                // The type is derived from the source post with the same board-type rules as
                // movePosts.
                val type = when (targetBoard.type) {
                    0 -> if ((post.isImageVideoOrCarousel || post.isReelOrLocalIg)) {
                        post.postType ?: "local_image"
                    } else if (!post.hasSingleMedia()) {
                        "local_carousel"
                    } else if (!post.firstMedia.hasLocalImage()) {
                        "local_video"
                    } else {
                        "local_image"
                    }
                    1 -> "stories"
                    2 -> "reels"
                    else -> post.postType ?: "local_image"
                }
                postCopy.postType = type
                postCopies.add(postCopy)
            }
            // Copies are built outside the transaction, then inserted together so either all or
            // none are stored.
            database.runInTransaction {
                for (post in postCopies) {
                    AppLog.logger.info("PostRepository. Copy $post to $targetBoard")
                    // insertPost gives each copy lastPosition + 1 if it still has the default
                    // position and updates the target board's preview.
                    insertPost(targetBoard, post)
                }
                emitter.onComplete()
            }
        }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Starts a remote sync of the active account unless a guard fails; each guard leaves IdleState
     * or NoConnectionState on syncStateSubject before returning.
     */
    fun syncPosts() {
        val logger = AppLog.logger
        logger.debug("PostRepository. Sync attempt")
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
        // The account comes from AccountManager's active account, not from the board's accountId.
        val account = accountRepository.getActiveAccount()
        if (account.authToken.isEmpty()) {
            syncStateSubject.onNext(SyncState.IdleState)
            logger.debug("PostRepository. Sync canceled. Token is empty for '" + account.igUsername + "'")
            return
        }
        if (!networkMonitor.isConnected()) {
            syncStateSubject.onNext(SyncState.NoConnectionState)
            logger.debug("PostRepository. Sync canceled. Connection not available")
            return
        }
        logger.debug(
            "PostRepository. Syncing posts for '" + account.igUsername + "'; connection: " +
                networkMonitor.connectionType() + ", session: " + activityTracker?.getCurrentSession()?.getSessionId()
        )
        // SyncingState is published before the request starts.
        syncStateSubject.onNext(SyncState.SyncingState)
        // The response is mapped to posts and saved; an empty list, as left by an error response,
        // makes saveSyncedPosts complete at once, and any exception sets ErrorState with its
        // message or an empty text.
        val disposable = apiClient.fetchUserMedia(account)
            .map { response ->
                if (!response.isSuccessful()) {
                    // An error response is reported and turned into an empty list: the
                    // OAuthAccessTokenException type sets TokenExpiredState, any other error
                    // TokenErrorState.
                    val errorResponse = apiClient.parseErrorResponse(response)
                    Analytics.logSyncError(errorResponse.getError().message)
                    if ("OAuthAccessTokenException" == errorResponse.getError().getType()) {
                        FirebaseCrashlytics.getInstance().recordException(
                            TokenExpiredException(
                                "TokenExpiredException on $account with response: " + errorResponse.getError()
                            )
                        )
                        syncStateSubject.onNext(SyncState.TokenExpiredState(account.igUsername))
                        return@map emptyList<Post>()
                    }
                    FirebaseCrashlytics.getInstance()
                        .recordException(TokenException(errorResponse.getError().toString()))
                    syncStateSubject.onNext(SyncState.TokenErrorState(account.igUsername))
                    return@map emptyList<Post>()
                }
                val posts: List<Post> = if (response.isSuccessful()) {
                    Analytics.logSyncSuccess()
                    // A successful body is mapped to posts for the account and the current board.
                    PostMapper(account, currentBoard).toPosts(response.body()!!)
                } else {
                    ArrayList()
                }
                posts
            }
            .flatMapCompletable { posts -> saveSyncedPosts(posts, account.igUserId) }
            .doOnError { e ->
                syncStateSubject.onNext(SyncState.ErrorState(e.localizedMessage ?: ""))
            }
            .doOnDispose {
                // Disposing the sync resets the state to IdleState.
                AppLog.logger.debug("PostRepository. sync disposed")
                syncStateSubject.onNext(SyncState.IdleState)
            }
            .doOnComplete {
                // A token state set while mapping is kept; only a run without one ends in
                // FinishedState.
                val state = syncStateSubject.value
                if (state !is SyncState.TokenExpiredState && state !is SyncState.TokenErrorState) {
                    syncStateSubject.onNext(SyncState.FinishedState)
                }
            }
            .subscribe({}, { e -> AppLog.logger.error("PostRepository. Sync failed. " + e.localizedMessage) })
        syncDisposables.add(disposable)
    }

    /**
     * A board equal to the current one (by isSameBoard) is ignored, so repeated emissions don't restart
     * sync. Otherwise the previous account subscription is disposed before the new one is made.
     */
    private fun updateBoard(newBoard: Board) {
        val current = board
        if (current != null && current.isSameBoard(newBoard)) {
            AppLog.logger.debug("PostRepository. Ignore board update '" + newBoard.name + "'")
            return
        }
        AppLog.logger.debug("PostRepository. Update board to '" + newBoard.name + "'")
        board = newBoard
        accountSubscription?.dispose()
        accountDisposables.clear()
        // The account's success wires the board's post stream into localPostsSubject and then
        // triggers syncPosts.
        accountSubscription = accountRepository.observeAccount(newBoard.accountId)
            .doOnSuccess { account ->
                val logger = AppLog.logger
                logger.debug("PostRepository. Update account to '" + account.igUsername + "'")
                logger.debug(
                    "PostRepository. Load posts of board = " + newBoard.name + " with account = " +
                        account.igUsername + ")"
                )
                // Each account gets its own post stream, held in accountDisposables so the next
                // accepted board disposes it.
                val disposable = observeBoardPosts(newBoard, account)
                    .doOnNext { list ->
                        AppLog.logger.verbose("PostRepository. Local posts update for " + account.igUsername)
                        localPostsSubject.onNext(list)
                    }
                    .subscribe()
                accountDisposables.add(disposable)
                // Sync starts only after the local post stream is subscribed.
                syncPosts()
            }
            .doOnSubscribe { AppLog.logger.debug("PostRepository. Subscribe on account updates for $newBoard") }
            .doOnDispose { AppLog.logger.debug("PostRepository. Dispose account updates for $newBoard") }
            .subscribe()
    }

    /**
     * Streams the board's active posts for the account, attaches media, caption, reminder and
     * board to each, and drops a list equal to the one before it.
     */
    private fun observeBoardPosts(board: Board, account: Account): Observable<List<Post>> {
        return postDao.observeActiveBoardPosts(board.boardId, account.igUserId)
            .doOnNext { list -> AppLog.logger.verbose("PostRepository. Posts update " + list.size) }
            .doOnDispose { AppLog.logger.debug("PostRepository. Posts observable disposed") }
            .skipWhile { posts ->
                val isSaving = saving.get()
                if (isSaving) {
                    AppLog.logger.debug("PostRepository. Skip posts update while saving")
                }
                isSaving
            }
            .doOnNext { posts ->
                for (post in posts) {
                    // Enrichment makes three DAO reads per post on the emitting thread, e.g. 50
                    // posts cost 150 queries per emission.
                    val mediaList = mediaDao.getByPostId(post.id)
                    val caption = captionDao.getByPostId(post.id)
                    val reminder = reminderDao.getByPostId(post.id)
                    post.mediaList = mediaList.toMutableList()
                    post.caption = caption
                    post.reminder = reminder
                    post.board = board
                }
            }
            .distinctUntilChanged { posts, posts2 ->
                AppLog.logger.verbose("PostRepository. posts distinct " + posts.size + " vs " + posts2.size)
                // The comparison runs on the enriched lists, after media, caption and reminder are
                // attached.
                isSamePosts(posts, posts2)
            }
    }

    /**
     * Lists are equal only if they have the same length and every pair at the same index isSameContent.
     * The same list instance short-circuits to true.
     */
    private fun isSamePosts(savedPosts: List<Post>, remotePosts: List<Post>): Boolean {
        if (remotePosts === savedPosts) {
            return true
        }
        val savedIterator: ListIterator<Post> = savedPosts.listIterator()
        val remoteIterator: ListIterator<Post> = remotePosts.listIterator()
        // Walks both lists in step; e.g. [a, b] against [a, b, c] passes the loop and then fails
        // the length check below.
        while (savedIterator.hasNext() && remoteIterator.hasNext()) {
            if (!savedIterator.next().isSameContent(remoteIterator.next())) {
                return false
            }
        }
        return !savedIterator.hasNext() && !remoteIterator.hasNext()
    }

    /**
     * Writes only the position column per post, so each post must already have its id, which is
     * why saveReelsPost inserts the reel before calling it.
     */
    private fun savePositions(list: List<Post>) {
        for (post in list) {
            postDao.updatePositionById(post.id, post.position)
        }
    }

    /**
     * Merges remote posts with the stored reels and replaces the account's stored synced posts:
     * matches keep their local id and pin state, unmatched stored posts are deleted, local posts
     * are renumbered above, and each post is inserted or updated with its media.
     */
    private fun saveSyncedPosts(posts: List<Post>, accountId: String): Completable {
        AppLog.logger.debug("PostRepository. Saving synced in db")
        // An empty list leaves the stored posts untouched.
        return if (posts.isEmpty()) {
            Completable.complete()
        } else {
            Completable.create { emitter ->
                val pendingPosts = postDao.getReelsByAccount(accountId)
                val newPosts = posts.toMutableList()
                newPosts.addAll(pendingPosts)
                newPosts.sortWith(PostDateComparator())
                // Positions count down from the list size in date order, e.g. 8 remote posts plus
                // 2 reels get 10 down to 1, skipping pinned ones.
                assignPositions(newPosts)
                var start = System.currentTimeMillis()
                // Snapshot of stored visible posts, read before the transaction starts.
                val lastSyncedPosts = postDao.getVisibleByAccount(accountId)
                val postsToDelete = ArrayList<Post>()
                FirebaseCrashlytics.getInstance().log("saveResponse")
                database.runInTransaction {
                    // keep local ids and pin state of posts that are already stored
                    for (post in lastSyncedPosts) {
                        // Matching uses Post's equals through contains and indexOf; the matched
                        // post takes the local id, and if the stored post is pinned its pinTime
                        // and position too.
                        if (newPosts.contains(post)) {
                            val index = newPosts.indexOf(post)
                            newPosts[index].id = post.id
                            if (post.isPinned) {
                                newPosts[index].pinTime = post.pinTime
                                newPosts[index].position = post.position
                            }
                            continue
                        }
                        // Stored posts not found in the new list are collected and deleted.
                        postsToDelete.add(post)
                    }
                    postDao.deletePosts(postsToDelete)
                    val logger = AppLog.logger
                    logger.verbose("PostRepository. RESPONSE delete old = " + (System.currentTimeMillis() - start))
                    start = System.currentTimeMillis()
                    // Local unpublished posts are renumbered above all new posts, e.g. 10 new and
                    // 2 local posts give the locals 12 and 11.
                    val localPosts = postDao.getUnpublishedLocalByBoard(boardId).toMutableList()
                    localPosts.sortWith(PostPositionComparator())
                    assignPositions(localPosts, newPosts.size + localPosts.size)
                    savePositions(localPosts)
                    logger.verbose("PostRepository. RESPONSE update local = " + (System.currentTimeMillis() - start))
                    for (post in newPosts) {
                        // An insert result of -1 is treated as an existing row: the post is
                        // updated and its media merged into the stored media instead of inserted.
                        val insertedId = postDao.insertPost(post)
                        if (insertedId != -1L) {
                            AppLog.logger.info("PostRepository. Inserted new $post")
                            // A new row gets all of its media inserted under the returned id.
                            for (media in post.mediaList) {
                                AppLog.logger.info("PostRepository. Inserted post with Id: $insertedId")
                                media.postId = insertedId
                                mediaDao.insertMedia(media)
                            }
                        } else {
                            postDao.updatePost(post)
                            val savedMediaList = mediaDao.getByPostId(post.id)
                            // Each remote media with a non-empty fileName is compared with every
                            // stored media of the post, so one remote media can update several
                            // stored rows.
                            for (media in post.mediaList) {
                                val remoteName = media.fileName
                                val remoteBaseName = normalizeName(media.fileName)
                                if (remoteName.isEmpty()) {
                                    AppLog.logger.error("PostRepository. Remote media name is empty")
                                    continue
                                }
                                for (savedMedia in savedMediaList) {
                                    val savedRemoteName = savedMedia.fileName
                                    val savedBaseName = normalizeName(savedMedia.fileName)
                                    // A stored media matches when its name is empty, equal to the
                                    // remote name, or equal up to the first dot, e.g. "a.jpg" and
                                    // "a.png".
                                    if (savedRemoteName.isEmpty() || savedRemoteName == remoteName ||
                                        savedBaseName == remoteBaseName
                                    ) {
                                        // For videos, videoUrl, imagePath and videoPath are each
                                        // replaced when the remote value is non-empty and
                                        // different; the row is written only if at least one of
                                        // them changed.
                                        if (savedMedia.isVideo) {
                                            val savedImagePath = savedMedia.videoUrl
                                            val imagePath = media.videoUrl
                                            var changed = false
                                            if (!TextUtils.isEmpty(imagePath) &&
                                                (savedImagePath == null || savedImagePath != imagePath)
                                            ) {
                                                savedMedia.videoUrl = imagePath
                                                AppLog.logger.info(
                                                    "PostRepository. Update Media imagePath from " + savedImagePath +
                                                        " to " + imagePath + " where post_id = " + savedMedia.postId
                                                )
                                                changed = true
                                            }
                                            val savedStndPath = savedMedia.imagePath
                                            val stndPath = media.imagePath
                                            if (!TextUtils.isEmpty(stndPath) &&
                                                (savedStndPath == null || savedStndPath != stndPath)
                                            ) {
                                                savedMedia.imagePath = stndPath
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
                                            // For images only imagePath is compared: an empty or
                                            // equal remote path skips the write.
                                            val savedStndPath = savedMedia.imagePath
                                            val stndPath = media.imagePath
                                            if (TextUtils.isEmpty(stndPath) ||
                                                savedStndPath != null && savedStndPath == stndPath
                                            ) {
                                                continue
                                            }
                                            savedMedia.imagePath = stndPath
                                            AppLog.logger.info(
                                                "PostRepository. Update Media imageStndPath from " + savedStndPath +
                                                    " to " + stndPath + " where post_id = " + savedMedia.postId
                                            )
                                        }
                                        // The continue moves to the next stored media, so the
                                        // debug log below runs only for stored media that did not
                                        // match.
                                        mediaDao.updateMedia(savedMedia)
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

    /**
     * Inserts a post with its caption, media and reminder, assigning the next position and all
     * ids; callers run it inside a transaction.
     */
    private fun insertPost(board: Board? = null, post: Post) {
        // Read before the insert, e.g. a max position of 7 makes a default-position post 8.
        val last = lastPosition
        val logger = AppLog.logger
        logger.debug("PostRepository. last position = $last")
        if (post.position == Post.defaultPosition) {
            val position = last + 1
            // A negative result is reported to Crashlytics; for instance, if last were
            // Int.MAX_VALUE, last + 1 wraps to Int.MIN_VALUE.
            if (position < 0) {
                FirebaseCrashlytics.getInstance().recordException(Throwable("Negative post position. $last"))
            }
            post.position = position
        }
        // Insert-or-replace; the returned row id becomes the post id and is then set on the
        // caption, media and reminder.
        val postId = postDao.insertPostReplace(post)
        post.id = postId
        logger.debug("PostRepository. Inserting post $postId")
        // A caption row is always inserted, empty if the post had none, so later updateCaption
        // calls have a row to change.
        if (post.hasCaption()) {
            post.caption?.postId = postId
        } else {
            post.caption = Caption(postId = postId)
        }
        captionDao.insert(post.caption)
        for (media in post.mediaList) {
            media.postId = postId
            val mediaId = mediaDao.insertMedia(media)
            media.mediaId = mediaId
            AppLog.logger.verbose("PostRepository. add media $mediaId for post $postId")
        }
        if (post.hasReminder()) {
            post.reminder!!.postId = postId
            reminderDao.insertAll(post.reminder)
        }
        // Only callers that pass a board update its timestamp and preview; saveReelsPost passes
        // none.
        if (board != null) {
            board.updatedAt = post.updatedAt
            boardRepository.updatePreview(board)
        }
        AppLog.logger.verbose("PostRepository. Post saved " + post.id)
        // Lifetime counters grow per saved type; stories and any other type are not counted.
        when (post.postType) {
            "reels" -> statsCounter.setLifetimeReelsPostCount(statsCounter.getLifetimeReelsPostCount() + 1)
            "local_carousel" -> statsCounter.setLifetimeCarouselPostCount(statsCounter.getLifetimeCarouselPostCount() + 1)
            "local_image" -> statsCounter.setLifetimeImagePostCount(statsCounter.getLifetimeImagePostCount() + 1)
            "local_video" -> statsCounter.setLifetimeVideoPostCount(statsCounter.getLifetimeVideoPostCount() + 1)
        }
    }

    /**
     * Wraps insertPost in a transaction but sets no scheduler, so savePost and savePosts add one.
     */
    private fun insertPostSingle(post: Post): Single<Post> {
        return Single.create<Post> { emitter ->
            database.runInTransaction {
                insertPost(board, post)
                emitter.onSuccess(post)
            }
        }
    }

    /**
     * RxTransformers.singleSchedulers sets the threads for the insert and the result.
     */
    fun savePost(post: Post): Single<Post> {
        return insertPostSingle(post).compose(RxTransformers.singleSchedulers())
    }

    /**
     * concatMapSingle inserts one post at a time in list order, each in its own transaction, e.g.
     * three default-position posts after a max of 5 get 6, 7 and 8; a failure stops the remaining
     * inserts.
     */
    fun savePosts(list: List<Post>): Single<List<Post>> {
        return Observable.fromIterable(list)
            .concatMapSingle { post -> insertPostSingle(post) }
            .toList()
            .compose(RxTransformers.singleSchedulers())
    }

    /**
     * Inserts a reel among the account's synced posts by date and renumbers them and the local
     * posts above; without a board it completes with no work, and no scheduler is set here.
     */
    fun saveReelsPost(reelsPost: Post): Completable {
        val currentBoard = board ?: return Completable.complete()
        return Completable.create { emitter ->
            database.runInTransaction {
                val syncedPosts = postDao.getVisibleByAccount(currentBoard.accountId).toMutableList()
                syncedPosts.add(reelsPost)
                syncedPosts.sortWith(PostDateComparator())
                // The reel gets its date-ordered slot before insertPost, so the default-position
                // fallback does not apply to an unpinned reel.
                assignPositions(syncedPosts)
                insertPost(post = reelsPost)
                // Saved after the insert because the reel needs its new id for updatePositionById.
                savePositions(syncedPosts)
                val localPosts = postDao.getUnpublishedLocalByBoard(currentBoard.boardId).toMutableList()
                localPosts.sortWith(PostPositionComparator())
                assignPositions(localPosts, syncedPosts.size + localPosts.size)
                savePositions(localPosts)
                emitter.onComplete()
            }
        }
    }

    /**
     * Builds a one-media post from a file path and saves it asynchronously; onComplete runs only
     * after a successful save.
     */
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
        post.position = Post.defaultPosition
        post.boardId = board.boardId
        post.templateId = templateId
        post.externalId = SystemClock.elapsedRealtimeNanos().toString()
        // "empty" means derive the type: images become local_image, stories or reels on board
        // types 0, 1 and 2; videos become reels on types 0 and 2 and stories on 1; other media or
        // board types leave the Post's default type.
        if (postType == "empty") {
            if (mediaType == "local_image") {
                when (board.type) {
                    0 -> post.postType = "local_image"
                    1 -> post.postType = "stories"
                    2 -> post.postType = "reels"
                }
            } else if (mediaType == "local_video") {
                when (board.type) {
                    0 -> post.postType = "reels"
                    1 -> post.postType = "stories"
                    2 -> post.postType = "reels"
                }
            }
        } else {
            post.postType = postType
        }
        val media = Media()
        val mimeTypeMap = MimeTypeMap.getSingleton()
        // The MIME type comes from the lowercased extension, e.g. "clip.MP4" gives "mp4" and a
        // video type; an unknown extension gives "", so the media gets neither a path nor a type.
        val extension = File(filename).extension
        val mimeType = mimeTypeMap.getMimeTypeFromExtension(extension.lowercase(Locale.getDefault())) ?: ""
        if (mimeType.contains("video")) {
            media.videoPath = filename
            media.videoUrl = filename
            media.type = "local_video"
        } else if (mimeType.contains("image")) {
            media.imagePath = filename
            media.type = "local_image"
        }
        post.addMedia(media)
        // Fire-and-forget: errors are not handled here, and onComplete is skipped on failure.
        savePost(post)
            .doOnSuccess { onComplete() }
            .subscribe()
    }

    /**
     * Loads one post and attaches media, caption, reminder and its board, found by scanning all
     * boards for a matching id, or null when none matches.
     */
    fun observeById(id: Long): Single<Post> {
        return postDao.observePostById(id)
            .map { post ->
                val mediaList = mediaDao.getByPostId(post.id)
                val caption = captionDao.getByPostId(post.id)
                val reminder = reminderDao.getByPostId(post.id)
                val postBoard = boardDao.listAll().firstOrNull { it.boardId == post.boardId }
                post.mediaList = mediaList.toMutableList()
                post.caption = caption
                post.reminder = reminder
                post.board = postBoard
                post
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Archived posts found by the board id or the board's account id, with media attached and
     * unchanged lists dropped; both ids are read once at call time, so a later board change needs
     * a new subscription.
     */
    fun observeArchivedPosts(): Observable<List<Post>> {
        return postDao.observeArchivedByBoardOrAccount(boardId, board?.accountId ?: "")
            .doOnNext { posts ->
                for (post in posts) {
                    post.mediaList = mediaDao.getByPostId(post.id).toMutableList()
                }
            }
            .distinctUntilChanged { oldPosts, newPosts -> isSamePosts(oldPosts, newPosts) }
    }

    /**
     * Deleted posts of the board as of call time, with media attached and unchanged lists dropped.
     */
    fun observeDeletedPosts(): Observable<List<Post>> {
        return postDao.observeDeletedByBoard(boardId)
            .doOnNext { posts ->
                for (post in posts) {
                    post.mediaList = mediaDao.getByPostId(post.id).toMutableList()
                }
            }
            .distinctUntilChanged { oldPosts, newPosts -> isSamePosts(oldPosts, newPosts) }
    }

    /**
     * Published posts of the board as of call time, with media attached and unchanged lists
     * dropped.
     */
    fun observePublishedPosts(): Observable<List<Post>> {
        return postDao.observePublishedByBoard(boardId)
            .doOnNext { posts ->
                for (post in posts) {
                    post.mediaList = mediaDao.getByPostId(post.id).toMutableList()
                }
            }
            .distinctUntilChanged { oldPosts, newPosts -> isSamePosts(oldPosts, newPosts) }
    }

    /**
     * Returns the post after the given id in the account's visible order, or null for the last
     * post or when no board is set.
     */
    fun getNextPost(id: Long): Post? {
        val currentBoard = board ?: return null
        var post: Post? = null
        val posts = postDao.getVisibleByAccount(currentBoard.accountId)
        val index = posts.indexOfFirst { it.id == id }
        if (index != posts.lastIndex) {
            post = posts[index + 1]
        }
        return post
    }

    /**
     * Counterpart of getNextPost: returns the post before the given id, or null for the first post
     * or when no board is set.
     */
    fun getPreviousPost(id: Long): Post? {
        val currentBoard = board ?: return null
        var post: Post? = null
        val posts = postDao.getVisibleByAccount(currentBoard.accountId)
        val index = posts.indexOfFirst { it.id == id }
        if (index != 0) {
            post = posts[index - 1]
        }
        return post
    }

    /**
     * Loads the media file, maps it to a Media, swaps it into the post in memory, then writes the
     * post and every media row in one transaction.
     */
    fun replaceMedia(post: Post, target: Media, mediaFile: MediaFile): Single<Media> {
        val mapper = MediaFileMapper()
        return fileStore.observeMediaFile(mediaFile)
            .map { file -> mapper.toMedia(file) }
            .flatMap { media ->
                Single.create<Media> { emitter ->
                    post.replaceMedia(target, media)
                    // The swap has already changed the caller's post before this write.
                    database.runInTransaction {
                        postDao.updatePost(post)
                        for (postMedia in post.mediaList) {
                            mediaDao.updateMedia(postMedia)
                        }
                        emitter.onSuccess(media)
                    }
                }
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Same flow as replaceMedia but appends the new media; completion is delivered on the main
     * thread.
     */
    fun addMedia(post: Post, mediaFile: MediaFile): Completable {
        val mapper = MediaFileMapper()
        return fileStore.observeMediaFile(mediaFile)
            .map { media ->
                post.addMedia(mapper.toMedia(media))
                post
            }
            .flatMapCompletable { updatedPost ->
                Completable.create { emitter ->
                    DatabaseManager.getInstance().runInTransaction {
                        postDao.updatePost(updatedPost)
                        for (media in updatedPost.mediaList) {
                            mediaDao.updateMedia(media)
                        }
                        emitter.onComplete()
                    }
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Renumbers the list from its size downward and writes only posts whose position changed,
     * without waiting for the result.
     */
    fun updatePositions(posts: List<Post>) {
        updatePosts(reassignPositions(posts)).subscribe()
    }

    fun updatePost(post: Post): Completable {
        return Completable.create { emitter ->
            DatabaseManager.getInstance().runInTransaction {
                updatePostData(post)
                emitter.onComplete()
            }
        }
            .compose(RxTransformers.completableSchedulers())
    }

    /**
     * Writes each post with its media, caption and reminder in one transaction.
     */
    fun updatePosts(data: List<Post>): Completable {
        return Completable.create { emitter ->
            database.runInTransaction {
                // Iterates a copy, so changes to the caller's list during the write don't affect
                // the loop.
                for (post in ArrayList(data)) {
                    updatePostData(post)
                }
                emitter.onComplete()
            }
        }
            .compose(RxTransformers.completableSchedulers())
    }

    /**
     * Writes the post row, every media row, the caption text keyed by caption.postId and the
     * reminder if present; nothing is inserted here.
     */
    private fun updatePostData(post: Post) {
        postDao.updatePost(post)
        for (media in post.mediaList) {
            mediaDao.updateMedia(media)
        }
        val caption = post.caption
        if (caption != null) {
            captionDao.updateCaption(caption.caption, caption.postId)
        }
        if (post.hasReminder()) {
            reminderDao.update(post.reminder)
        }
    }

    /**
     * Numbers unpinned posts from initialPosition downward in list order; pinned posts keep their
     * positions and take no slot, e.g. [A, P pinned, B, C] with the default start 4 gives A 4, B 3
     * and C 2.
     */
    private fun assignPositions(list: List<Post>, initialPosition: Int = list.size) {
        var position = initialPosition
        list.filterNot { it.isPinned }.forEach { post ->
            post.position = position
            position--
        }
    }

    /**
     * Same numbering as assignPositions but returns only posts whose position changed, e.g.
     * positions [3, 1, 2] become 3, 2 and 1 and only the last two are returned.
     */
    private fun reassignPositions(list: List<Post>, initialPosition: Int = list.size): List<Post> {
        var position = initialPosition
        // position is decremented in both filter branches, so every unpinned post uses one slot
        // whether it changed or not.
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

    /**
     * Repairs at most one local unsynced media per call by replacing its imagePath with
     * fileStore.loadImagePath's result; the constructor calls it once.
     */
    private fun fixLocalImagesWithOriginalFiles() {
        AppLog.logger.debug("PostRepository. fix Local Images With Original Files link")
        mediaDao.observeLocalUnsynced()
            .filter { it.isNotEmpty() }
            .map { it.subList(0, minOf(5, it.size)) }
            .doOnSuccess { list ->
                val analytics = Analytics
                // The list is capped at five only for the count sent to analytics, e.g. 12 pending
                // media report 5.
                analytics.logOriginalFileFix(list.size)
                AppLog.logger.debug("PostRepository. fix original file link for 1 of " + list.size)
                // one media per run
                val media = list.firstOrNull()
                if (media != null) {
                    media.imagePath = fileStore.loadImagePath(media.imagePath)
                    mediaDao.updateMedia(media)
                }
                // A size of 1 means this run fixed the only pending media, which is reported as
                // done.
                if (list.size == 1) {
                    analytics.logOriginalFileFixDone()
                }
            }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    companion object : SingletonHolder<PostRepository, Application>(::PostRepository) {
        @JvmStatic
        override fun getInstance(): PostRepository {
            return super.getInstance()
        }

        override fun getInstance(arg: Application): PostRepository {
            return super.getInstance(arg)
        }
    }
}

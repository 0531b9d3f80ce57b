/*
 * Holds the planner grid's state for the UI. loadPosts subscribes to the active board and to the
 * local posts stream, keeps the latest list in posts, and reports through two LiveData:
 * screenState for loading, info and error, and events for content changes and commands. Most
 * actions return a Completable for the caller to subscribe, while deletePosts, exportPosts,
 * handleIntent, onPostChanged and movePost subscribe on their own. Shared images go through
 * handleIntent, which parks an intent in waitingIntent until the board subscription delivers a
 * board. The preview post stays cached until createPostFromFile clears it.
 */
package app.viewmodel3

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.BoardManager
import app.account.PostRepository
import app.config.PlanInfo
import app.gallery.MediaCache
import app.log3.AppLog
import core.ui.ScreenState
import io.meltelor.AppState
import io.meltelor.R
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.media.MediaSelector
import io.meltelor.media.model.MediaFile
import io.meltelor.model.Board
import io.meltelor.model.Media
import io.meltelor.model.Post
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.util.Date
import java.util.UUID

/**
 * The planner grid of the active board: its posts, and what the user does with them (add, move,
 * combine, copy, archive, delete, pin, export, the images shared into the app).
 */
class GalleryViewModel(appState: PlanInfo) : BaseStateViewModel<PlanInfo>(appState) {

    /**
     * Fetched once at construction through getInstance, so every method here works against the
     * same repository, board manager and media cache.
     */
    private val postRepository = PostRepository.getInstance()
    private val boardManager = BoardManager.getInstance()
    private val mediaCache = MediaCache.getInstance()

    /**
     * Starts Idle; export and intent import set Loading, then Info, Idle or Error.
     */
    private val screenState = MutableLiveData<ScreenState>(ScreenState.Idle)
    /**
     * Each emit replaces the value, so an observer that is not active during several emits in a
     * row gets only the last one when it becomes active.
     */
    private val events = MutableLiveData<UiEvent>()

    /**
     * The latest list from the local posts stream, also reordered by movePost; it stays empty
     * until the stream first delivers, so movePost and getPinnedCount see nothing before then.
     */
    private var posts: List<Post> = emptyList()
    private var loaded = false
    /**
     * Compared by reference in handleIntent, so the same Intent object given again is not imported
     * twice.
     */
    private var handledIntent: Intent? = null
    /**
     * An intent that came in while no board was active; each board emission in loadPosts retries
     * it.
     */
    private var waitingIntent: Intent? = null

    fun getScreenState(): LiveData<ScreenState> = screenState

    fun getEvents(): LiveData<UiEvent> = events

    /**
     * setValue must run on the main thread; the stream callbacks reach it only after
     * observeOn(mainThread()).
     */
    private fun emit(event: UiEvent) {
        events.value = event
    }

    private fun showError(error: Throwable) {
        AppLog.error("GalleryViewModel. ${error.message}", error)
        // An error without a message passes an empty string next to R.string.unknown_error.
        screenState.value = ScreenState.Error(error.message ?: "", R.string.unknown_error)
    }

    /**
     * Follows the active board and its posts; a second call changes nothing.
     */
    fun loadPosts() {
        if (loaded) return
        loaded = true
        // Each board emission also retries a waiting intent; handleIntent then reads
        // boardManager.activeBoard, not the emitted value.
        disposables.add(boardManager.activeBoardSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                emit(UiEvent.Content.BoardChanged(it))
                // An image shared in before the active board was known is added now.
                waitingIntent?.let { intent -> handleIntent(intent) }
            }, { showError(it) }))
        disposables.add(postRepository.localPostsStream
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                posts = list
                // Three events in a row: the list, whether it is empty, then PostsLoaded. An
                // inactive observer sees only PostsLoaded.
                emit(UiEvent.Content.PostsUpdated(list))
                emit(UiEvent.Screen.EmptyState(list.isEmpty()))
                emit(UiEvent.Command.PostsLoaded)
            }, { showError(it) }))
    }

    fun refresh() {
        // Any result of syncPosts is not used here.
        postRepository.syncPosts()
    }

    fun onPostChanged(post: Post) {
        // Runs on the io scheduler; a failure is only logged, never shown.
        disposables.add(postRepository.updatePost(post)
            .subscribeOn(Schedulers.io())
            .subscribe({}, { AppLog.error("GalleryViewModel. Post update error", it) }))
    }

    /**
     * Moves the post at [from] to [to] in the grid order and stores the new positions.
     */
    fun movePost(from: Int, to: Int) {
        // Indices out of range, or a move onto the same index, change nothing.
        if (from !in posts.indices || to !in posts.indices || from == to) return
        val list = posts.toMutableList()
        // The insert index applies after the removal: [A,B,C,D] with from 0 and to 2 gives [B,C,D]
        // and then [B,C,A,D].
        list.add(to, list.removeAt(from))
        // The cached list is replaced at once, so the next move works on the new order.
        posts = list
        // The positions are stored on the io scheduler and the outcome is not observed.
        Completable.fromAction { postRepository.updatePositions(list) }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    private fun activeBoard(): Board? = boardManager.activeBoard

    private fun newPost(board: Board, path: String, isVideo: Boolean, time: Long): Post {
        val post = Post()
        post.createdAt = Date()
        post.position = Post.defaultPosition
        post.boardId = board.boardId
        // A fresh random id for each post, so several posts built from one file stay distinct.
        post.externalId = UUID.randomUUID().toString()
        post.scheduledTime = time
        val media = Media()
        if (isVideo) {
            media.videoPath = path
            // A local video keeps its file path in both the path and the url field.
            media.videoUrl = path
            media.type = "local_video"
            // Board type 1 gives stories; any other type gives reels.
            post.postType = if (board.type == 1) "stories" else "reels"
        } else {
            media.imagePath = path
            media.type = "local_image"
            // Board type 1 gives stories and type 2 reels; for example, type 0 falls to
            // local_image.
            post.postType = when (board.type) {
                1 -> "stories"
                2 -> "reels"
                else -> "local_image"
            }
        }
        post.addMedia(media)
        return post
    }

    /**
     * Copies the picked file into the app's storage and adds it as a new post of the active board.
     */
    fun addMedia(mediaFile: MediaFile, time: Long): Completable {
        // The board is read now, not on subscribe. If it is missing, the returned Completable
        // fails with IllegalStateException as soon as it is subscribed.
        val board = activeBoard() ?: return Completable.error(IllegalStateException("No active board"))
        // The cached copy of the file supplies the new post's path and video flag; only completion
        // or failure is passed on.
        return mediaCache.observeMediaFile(mediaFile)
            .flatMap { postRepository.savePost(newPost(board, it.dataPath, it.isVideo, time)) }
            .ignoreElement()
    }

    /**
     * Adds the picked file as a new post right before (-1) or after (1) [relativeToPost].
     */
    fun addMediaRelative(mediaFile: MediaFile, relativeToPost: Post, position: Int): Completable {
        val board = activeBoard() ?: return Completable.error(IllegalStateException("No active board"))
        return mediaCache.observeMediaFile(mediaFile)
            .flatMap { file ->
                val post = newPost(board, file.dataPath, file.isVideo, relativeToPost.scheduledTime)
                // The scheduled time is copied from relativeToPost, and the position is offset
                // from it: relative position 10 with -1 gives 11, and with 1 gives 9.
                post.position = relativeToPost.position - position
                postRepository.savePost(post)
            }
            .ignoreElement()
    }

    fun savePhoto(path: String?, source: String): Completable {
        val board = activeBoard() ?: return Completable.error(IllegalStateException("No active board"))
        // The board is checked before the path, so when both are missing the error is about the
        // board; source only names the file in the message.
        if (path.isNullOrEmpty()) return Completable.error(IllegalArgumentException("No $source file"))
        // Always an image post with scheduled time 0.
        return postRepository.savePost(newPost(board, path, false, 0L))
            .subscribeOn(Schedulers.io())
            .ignoreElement()
    }

    fun pickMedia(activity: FragmentActivity, onComplete: (MediaFile) -> Unit) {
        // Images only, one item. A pick with isSuccessful false, or an empty file list, never
        // calls onComplete, and only the first file is passed on.
        disposables.add(MediaSelector.getInstance()
            .showMediaSelector2(activity, singleItem = true, onlyImages = true, maxItems = 1)
            .filter { it.isSuccessful }
            .map { it.files }
            .doOnSuccess { files -> files.firstOrNull()?.let(onComplete) }
            .subscribe())
    }

    /**
     * The placeholder returned by getPreviewPost; it is cleared when the Completable from
     * createPostFromFile is subscribed.
     */
    private var previewPost: Post? = null

    fun hasActiveBoard(): Boolean = boardManager.hasActiveBoard

    fun restoreActiveBoard() {
        boardManager.switchToActiveBoard()
    }

    /**
     * The placeholder post shown in the grid while media for a new post is picked; the same one
     * until it is saved.
     */
    fun getPreviewPost(board: Board?): Post {
        // The board comes from the argument, then the active board, then Board.default, but only
        // on the first call; after that the cached post is returned whatever board is passed.
        val target = board ?: activeBoard() ?: Board.default
        return previewPost ?: Post.createPostForBoard(target.boardId).also {
            it.postType = "local_image"
            previewPost = it
        }
    }

    /**
     * Saves the picked file as a new post of the active board.
     */
    fun createPostFromFile(path: String, source: String): Completable {
        val board = activeBoard() ?: return Completable.error(IllegalStateException("No active board"))
        // The media type comes from the lowercased extension: "clip.MP4" gives video/mp4 and so
        // local_video, while "a.jpg", an unknown extension or none gives "" or a non-video type
        // and so local_image.
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(File(path).extension.lowercase()) ?: ""
        val mediaType = if (mimeType.startsWith("video")) "local_video" else "local_image"
        // The Completable completes only when createLocalPost calls back, and then delivers on the
        // main thread.
        return Completable.create { emitter ->
            previewPost = null
            postRepository.createLocalPost(board, path, "", mediaType) { emitter.onComplete() }
        }.observeOn(AndroidSchedulers.mainThread())
    }

    fun replacePostMedia(post: Post, mediaFile: MediaFile): Completable {
        // A post without media gets the file added; otherwise the file replaces only its first
        // media.
        if (!post.hasMedia()) return postRepository.addMedia(post, mediaFile).observeOn(AndroidSchedulers.mainThread())
        return postRepository.replaceMedia(post, post.firstMedia, mediaFile)
            .ignoreElement()
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Adds each picked file as a new post of the active board.
     */
    fun saveLocalPosts(mediaFiles: List<MediaFile>): Completable {
        val board = activeBoard() ?: return Completable.error(IllegalStateException("No active board"))
        // Single.concat copies the files one at a time in list order, so the posts keep that order
        // and go to a single savePosts call. An empty list still calls savePosts with no posts.
        return Single.concat(mediaFiles.map { mediaCache.observeMediaFile(it) })
            .toList()
            .flatMap { files -> postRepository.savePosts(files.map { newPost(board, it.dataPath, it.isVideo, 0L) }) }
            .ignoreElement()
    }

    /**
     * combinePosts, copyPosts and movePosts pass the repository's Completable through with no
     * thread switch and no error handling.
     */
    fun combinePosts(selected: List<Post>): Completable = postRepository.mergePosts(selected)

    fun copyPosts(selected: List<Post>, board: Board): Completable = postRepository.copyPosts(selected, board)

    fun movePosts(selected: List<Post>, board: Board): Completable = postRepository.movePosts(selected, board)

    /**
     * A failure is shown and then swallowed by onErrorComplete, so the caller sees completion
     * either way; ClearSelection is emitted only on success.
     */
    fun archivePosts(selected: List<Post>): Completable = postRepository.archivePosts(selected)
        .observeOn(AndroidSchedulers.mainThread())
        .doOnComplete { emit(UiEvent.Command.ClearSelection) }
        .doOnError { showError(it) }
        .onErrorComplete()

    fun deletePosts(selected: List<Post>) {
        // The selection is cleared only on success; an error goes to screenState.
        disposables.add(postRepository.markPostsDeleted(selected)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ emit(UiEvent.Command.ClearSelection) }, { showError(it) }))
    }

    /**
     * Archiving is a paid feature.
     */
    fun canArchive(): Boolean = (appState as AppState).isPremium()

    /**
     * How many posts of the board are pinned (Instagram keeps at most 3 pinned).
     */
    fun getPinnedCount(): Int = posts.count { it.isPinned }

    fun setPinned(post: Post, pinned: Boolean): Completable = postRepository.pinPost(post, pinned)

    /**
     * Saves the posts' images and videos to the device gallery.
     */
    fun exportPosts(activity: Activity, selected: List<Post>) {
        // Each media gives its video path when non-empty, else its image path. Media with
        // videoPath "" and imagePath "/a.jpg" gives "/a.jpg", a null result is dropped, and files
        // missing on disk are skipped.
        val files = selected.flatMap { it.mediaList }
            .mapNotNull { media -> media.videoPath?.takeIf { it.isNotEmpty() } ?: media.imagePath }
            .map { File(it) }
            .filter { it.exists() }
        // Set before any copy starts. It ends as Info once every copy finishes, or as Error on the
        // first failure; with nothing to copy, the success text still shows.
        screenState.value = ScreenState.Loading
        // Maybe.concat copies one file at a time on io, and toList waits for all of them.
        disposables.add(Maybe.concat(files.map { mediaCache.copyFileToExternal(it) })
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                screenState.value = ScreenState.Info(activity.getString(R.string.successfully_saved_to_gallery))
            }, { showError(it) }))
    }

    /**
     * Meta (Facebook/Instagram) sign-in is not available on this build.
     */
    fun loginMeta(activity: Activity, addFacebookPages: Boolean) {
        emit(UiEvent.Screen.NotAvailable)
    }

    /**
     * TikTok sign-in is not available on this build.
     */
    fun loginTikTok(activity: Activity) {
        emit(UiEvent.Screen.NotAvailable)
    }

    /**
     * Images shared into the app become posts of the active board; the intent is then consumed.
     * A null intent only forgets the one handled before.
     */
    fun handleIntent(intent: Intent?) {
        if (intent == null) {
            handledIntent = null
            waitingIntent = null
            return
        }
        // Reference equality: only the very same Intent object is skipped.
        if (intent === handledIntent) return
        // ACTION_SEND gives at most one uri and ACTION_SEND_MULTIPLE a list; any other action
        // returns without touching either stored intent.
        val uris: List<Uri> = when (intent.action) {
            Intent.ACTION_SEND -> listOfNotNull(intent.getParcelableExtra(Intent.EXTRA_STREAM))
            Intent.ACTION_SEND_MULTIPLE -> intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM) ?: emptyList()
            else -> return
        }
        val board = activeBoard()
        // The intent is parked and the method returns; the board subscription in loadPosts calls
        // handleIntent with it again.
        if (board == null) {
            waitingIntent = intent
            return
        }
        waitingIntent = null
        // Marked handled before the copy starts, so a repeat call while the copy runs is skipped
        // too.
        handledIntent = intent
        screenState.value = ScreenState.Loading
        // Uris whose copy yields an empty path are dropped. Each remaining path becomes an image
        // post with scheduled time 0, and all are saved in one call, even when the list is empty.
        disposables.add(Single.fromCallable { uris.map { mediaCache.copyUriToFile(it) }.filter { it.isNotEmpty() } }
            .flatMap { paths -> postRepository.savePosts(paths.map { newPost(board, it, false, 0L) }) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                screenState.value = ScreenState.Idle
                // IntentConsumed follows both outcomes, but ScrollToTop follows only success.
                emit(UiEvent.Command.IntentConsumed)
                emit(UiEvent.Command.ScrollToTop)
            }, {
                showError(it)
                emit(UiEvent.Command.IntentConsumed)
            }))
    }

    /**
     * Adds [count] blank posts of one solid [color] to the active board (1 for a single cell, 3
     * for a whole row).
     */
    fun addBlankPosts(count: Int, color: Int): Completable {
        val board = activeBoard() ?: return Completable.error(IllegalStateException("No active board"))
        return Single.fromCallable {
            // A single square bitmap filled with color is drawn and saved once, so all count posts
            // point at the same file.
            Bitmap.createBitmap(BLANK_SIZE, BLANK_SIZE, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        }
            .flatMapMaybe { mediaCache.saveBitmapToFileObservable(it) }
            .toSingle()
            .flatMap { file ->
                postRepository.savePosts((0 until count).map {
                    // The type set by newPost is overridden so that both the post and its media
                    // read blank; a count of 0 saves an empty list.
                    newPost(board, file.absolutePath, false, 0L).apply {
                        postType = "blank"
                        firstMedia.type = "blank"
                    }
                })
            }
            .subscribeOn(Schedulers.io())
            .ignoreElement()
    }

    companion object {
        /**
         * Side length in pixels of the blank bitmap, which is 360×360 ARGB_8888.
         */
        private const val BLANK_SIZE = 360
    }
}

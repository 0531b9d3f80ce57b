/*
 * Backs one post's detail screen: it holds the current post, publishes its reminder through
 * LiveData, edits its caption and media, and shares it to Instagram. Changes go through the post
 * and media repositories as RxJava streams. scheduleReminder, deleteReminder and the two share
 * methods subscribe themselves; saveMedia, replaceMedia, saveCaption and addMediaFiles return
 * streams that do nothing until the caller subscribes. After each media change, updatePostBoard
 * re-derives the post type from the media and stores the post. Both share methods use the same
 * shareJob, so a share is ignored while an earlier share's subscription is still live.
 */
package app.viewmodel3

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.MediaRepository
import app.account.PostRepository
import app.account.QTracker
import app.analytics.AppEvents
import app.log3.AppLog
import app.config.PlanInfo
import app.gallery.MediaCache
import app.media.MediaFileMapper
import app.model.VideoTemplateInfo
import app.paywall.PaywallRouter
import app.prefs.AppPreferences
import app.diff.ActivityUtils
import app.diff.InstagramShare
import app.diff.StringUtils
import extensions.RxTransformers
import io.meltelor.AppState
import core.ui.Message
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.meltelor.MeltelorApplication
import io.meltelor.R
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.create.CreatorManager
import io.meltelor.media.model.MediaFile
import io.meltelor.model.Caption
import io.meltelor.model.Media
import io.meltelor.model.Post
import io.meltelor.model.Reminder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import java.io.File
import java.util.ArrayList
import java.util.Calendar

/**
 * When application is omitted, appState must itself be a MeltelorApplication, because the default
 * value casts it.
 */
class PostDetailsViewModel @JvmOverloads constructor(
    appState: PlanInfo,
    application: MeltelorApplication = appState as MeltelorApplication
) : BaseStateViewModel<PlanInfo>(appState) {
    private val carouselRepository = MediaRepository.instance()
    private val postRepository = PostRepository.getInstance()
    private val captionService = CreatorManager.getInstance().getTemplateStore()
    private val tracker = QTracker.getInstance()
    private val preferences = AppPreferences(application)
    private val mediaFileManager = MediaCache.getInstance()
    /**
     * Holds the subscription of the share now running, or the last one, whether it came from
     * shareCaption or shareToReels.
     */
    private var shareJob: Disposable? = null
    /**
     * Assigning a new post pushes its reminder to observers with postValue, so this is allowed off
     * the main thread. Changing post.reminder directly skips this setter, so the reminder methods
     * post the new value themselves.
     */
    var post: Post = Post()
        set(value) {
            field = value
            reminderData.postValue(value.reminder)
            setState(Message.EmptyError)
        }

    /**
     * Holds no value until a post is assigned.
     */
    private val reminderData = MutableLiveData<Reminder?>()

    fun getReminder(): Reminder? = post.reminder
    fun getReminderData(): LiveData<Reminder?> = reminderData

    fun getBoardName(): String = post.board?.name ?: ""
    /**
     * Falls back to -1 when there is no board or its id is not numeric; for example, "abc" gives
     * -1.
     */
    fun getBoardId(): Int = post.board?.boardId?.toIntOrNull() ?: -1
    /**
     * Reads post.isCarousel and does not count the media.
     */
    val hasPostMedia: Boolean
        get() = post.isCarousel
    val isPostLocked: Boolean
        get() = post.isStories

    /**
     * A null date is logged and ignored. Otherwise a reminder for the current post id is saved.
     * Only on success, on the main thread, does the post take the returned reminder and observers
     * get it. Failures are only logged.
     */
    fun scheduleReminder(calendar: Calendar?) {
        if (calendar == null) {
            AppLog.logger.error("PostDetails. Selected date is null")
            return
        }
        val reminder = Reminder.createBuilder()
            .withPostId(post.id)
            .withNotificationTime(calendar.timeInMillis)
            .build()
        postRepository.saveReminder(reminder)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                post.reminder = it
                reminderData.postValue(it)
                AppLog.logger.info("Schedule reminder on " + calendar.time)
            }
            .doOnError {
                AppLog.logger.error("Schedule reminder failed. " + it.localizedMessage)
            }.subscribe()
    }

    /**
     * Wraps a single media in a one-item list, because deleteAndCount is given a list.
     */
    class MediaList(
        media: Media
    ) : ArrayList<Media>() {
        init {
            add(media)
        }
    }

    /**
     * Runs only when subscribed. It first removes the media from the in-memory post and re-saves
     * the post, then deletes the media from the repository. It emits the same media it was given,
     * not the count. If the delete fails, the post has already lost the media.
     */
    fun saveMedia(
        media: Media
    ): Single<Media> {
        return Single.create<Media> { emitter ->
            post.removeMedia(media)
            updatePostBoard(post)
            emitter.onSuccess(media)
        }.map {
            MediaList(
                it
            )
        }.flatMap {
            carouselRepository.deleteAndCount(it)
        }.map { media }
    }

    /**
     * Does nothing when the post has no reminder. The post and observers are cleared only after
     * the delete completes.
     */
    fun deleteReminder() {
        val reminder = getReminder()
        if (reminder == null) {
            return
        }
        postRepository.deleteReminder(reminder)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                AppLog.logger.error("PostDetails. Reminder delete failed. " + it.localizedMessage)
            }
            .doOnComplete {
                AppLog.logger.info("PostDetails. Reminder deleted")
                post.reminder = null
                reminderData.postValue(null)
            }.subscribe()
    }

    /**
     * Leaves the in-memory post unchanged here; the repository works on the post that is passed
     * in.
     */
    fun replaceMedia(
        target: Media,
        
        mediaFile: MediaFile
    ): Single<Media> = postRepository.replaceMedia(post, target, mediaFile)

    
    /**
     * Frame 1 of a new Throwable's stack trace is the method that called saveCaption, and it is
     * logged for tracing. The caption's text and post id are changed right away, but the
     * repository save runs only when the returned Completable is subscribed.
     */
    fun saveCaption(
        captionText: String
    ): Completable {
        val stackTraceElement =
            Throwable().stackTrace[1]
        AppLog.logger.logToCrashlytics(
            "PostDetails. CaptionProblem. Caption: $captionText ; invoked from $stackTraceElement"
        )
        if (post.caption == null) {
            post.caption = Caption(postId = post.id)
            AppLog.logger.logToCrashlytics(
                "PostDetails. CaptionProblem. Post caption is null for " + post.id + ". Creating"
            )
        }
        post.caption?.let {
            it.postId = post.id
            it.caption = captionText

            AppLog.logger.logToCrashlytics("Saving caption for $post")

            return postRepository.saveCaptionObservable(it)
                .doOnSuccess { c: Caption? ->
                    AppLog.logger.logToCrashlytics("PostDetails. Caption saved $c")
                }
                .ignoreElement()
                .doOnError {
                    AppLog.logger.error("PostDetails. Caption save failed. " + it.localizedMessage)
                }
        }
        return Completable.complete()
    }

    fun shareCaption(activity: FragmentActivity, captionText: String, andSelect: Boolean) {
        AppLog.logger.info("PostDetails. Action share")
        if (shareJob != null && !shareJob!!.isDisposed) {
            AppLog.logger.debug("PostDetails. Sharing in progress..")
            return
        }
        AppEvents.trackShareAction(post.postType ?: "unknown")
        setState(Message.EmptyHint)
        shareJob = saveCaption(
            captionText
        ).andThen(
            InstagramShare.sharePost(activity, post, preferences.isInstagramDirectSharing())
        ).observeOn(AndroidSchedulers.mainThread()).doOnComplete {
            setState(Message.EmptyError)
            val captionBuilder = StringBuilder(captionText)

            if (preferences.isSignatureInCaption()) {
                captionBuilder.append(" via @photoapp #photoapp")
            }

            if (andSelect) {
                postRepository.publishPost(post).subscribe()
            }

            ActivityUtils.copyToClipboard(captionBuilder.toString())
            setState(Message.Info("", R.string.caption_copied_to_clipboard))
        }.doOnError {
            setState(Message.Hint("Sharing failed.\n" + it.localizedMessage))
            AppLog.logger.error("PostDetails. Sharing failed.\n" + it.localizedMessage)
        }.subscribe()
    }

    /**
     * Opens the paywall only for users who are not premium. appState must be an AppState for the
     * cast to work.
     */
    fun showPaywall() {
        if (!(appState as AppState).isPremium()) {
            PaywallRouter.getInstance().open()
        }
    }

    /**
     * Copies the first media's local file to external storage after the caption is saved. A
     * missing path becomes an empty file name. The clipboard text and publishing work as in
     * shareCaption. The copied file's Uri is handed to shareVideoOrText once the post's template
     * info has loaded.
     */
    fun shareToReels(activity: FragmentActivity, captionText: String, andSelect: Boolean) {
        AppLog.logger.info("PostDetails. Action Reels share")
        if (shareJob != null && !shareJob!!.isDisposed) {
            AppLog.logger.debug("PostDetails. Sharing in progress..")
            return
        }
        AppEvents.trackShareAction(post.postType ?: "unknown")
        setState(Message.EmptyHint)
        val localVideoMedia = post.firstMedia
        val filePath = localVideoMedia.localPath
            ?: ""

        shareJob = saveCaption(captionText).andThen(mediaFileManager.copyFileToExternal(File(filePath)))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { uri ->
                setState(Message.EmptyError)
                val captionBuilder = StringBuilder(captionText)

                if (preferences.isSignatureInCaption()) {
                    captionBuilder.append(" via @photoapp #photoapp")
                }

                if (andSelect) {
                    postRepository.publishPost(post).subscribe()
                }

                ActivityUtils.copyToClipboard(captionBuilder.toString())
                setState(Message.Info("", R.string.caption_copied_to_clipboard))
                captionService.loadSceneInfo(post.templateId) { videoInfo ->
                    shareVideoOrText(activity, uri, videoInfo)
                }
            }
            .doOnError {
                setState(Message.Hint("Sharing failed.\n" + it.localizedMessage))
                AppLog.logger.error("PostDetails. Sharing failed.\n" + it.localizedMessage)
            }.subscribe()
    }

    // Without a music link the video itself is shared, otherwise the link is opened
    private fun shareVideoOrText(
        activity: FragmentActivity,
        uri: Uri?,
        videoInfo: VideoTemplateInfo?
    ) {
        if (videoInfo?.audioExternalUrl.isNullOrEmpty()
        ) {
            InstagramShare.shareReel(activity, "video/*", uri!!)
        } else {
            val audioUrl = videoInfo?.audioExternalUrl ?: ""
            InstagramShare.openMusicUrl(activity, audioUrl)
        }
    }

    /**
     * An empty list returns Single.never(), which never emits, so callers waiting for a result
     * never get one.
     */
    fun addMediaFiles(
        items: List<MediaFile>
    ): Single<List<Media>> {
        if (items.isEmpty()) {
            return Single.never()
        }
        var files = items
        // A carousel holds at most 10 items, the surplus files are dropped
        if (post.mediaList.size + files.size > 10) {
            setState(Message.Info("", R.string.carousel_can_contain_up_to_10_elements))
            // For example, 8 existing media and 5 picked files give an excess of 3, so only the
            // first 2 files are kept.
            val exceedCount = post.mediaList.size + files.size - 10
            files = files.subList(0, files.size - exceedCount)
        }
        val mediaFileToMediaMapper = MediaFileMapper()
        // concatMapSingle resolves the files one at a time, so the mapped media keep the order in
        // which they were picked.
        return Observable.fromIterable(files).compose(RxTransformers.observableSchedulers()).concatMapSingle {
            mediaFileManager.observeMediaFile(it)
        }.compose(RxTransformers.observableSchedulers()).map {
            mediaFileToMediaMapper.toMedia(it)
        }.doOnNext {
            it.postId = post.id
        }.toList().flatMap { mediaList: List<Media> ->
            // Added media follow the post's last one, in the order picked.
            val last = post.mediaList.maxOfOrNull { it.position } ?: 0
            // For example, if the existing positions reach at most 3, two new items get positions
            // 4 and 5. An empty post starts them at 1.
            mediaList.forEachIndexed { index, media -> media.position = last + index + 1 }
            carouselRepository.insertMedia(mediaList)
        }.doOnSuccess {
            // The media join the in-memory post only after the insert succeeds, and then the post
            // type is re-derived and saved.
            it.forEach(post::addMedia)
        }.doOnSuccess {
            updatePostBoard(post)
        }
    }

    // Matches the local post type to the count and kind of its media, then stores the post
    private fun updatePostBoard(post: Post?) {
        // A null post or an empty type returns without saving. Any other type that is not local is
        // still saved, just unchanged.
        if (post == null) return
        if (StringUtils.isEmpty(post.postType)) return

        when (post.postType) {
            "local_carousel" -> if (post.hasSingleMedia()) {
                if (post.firstMedia.hasLocalImage()) {
                    post.postType = "local_image"
                } else if (post.firstMedia.hasLocalVideo()) {
                    post.postType = "local_video"
                }
            }

            "local_image" -> if (!post.hasSingleMedia()) {
                post.postType = "local_carousel"
            } else if (post.firstMedia.hasLocalVideo()
            ) {
                post.postType = "local_video"
            }

            "local_video" -> if (!post.hasSingleMedia()) {
                post.postType = "local_carousel"
            } else if (post.firstMedia.hasLocalImage()
            ) {
                post.postType = "local_image"
            }
        }
        // The save is started and not awaited: callers go on at once, and failures are only
        // logged.
        postRepository.updatePost(post).doOnComplete {
            logPostUpdated(post)
        }.doOnError {
            AppLog.logger.error("PostDetails. Error on Post syncPurchases")
        }.subscribe()
    }

    private fun logPostUpdated(post: Post) {
        AppLog.logger.info("PostDetails. Post updated $post")
    }
}

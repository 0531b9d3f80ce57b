/*
 * Backs a templates home screen. It exposes recent template sections and a board count as
 * LiveData, and opens creator, editor and media-picker screens through singleton managers.
 * prepareSegments turns picked media into a Story: it probes each file's duration on the io
 * scheduler, numbers the segments and hands a named Story to the caller on the main thread.
 * Results reach callers through callbacks or LiveData rather than return values.
 */
package app.viewmodel3

import app.account.BoardManager
import app.analytics.AppEvents
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.log3.AppLog
import app.config.PlanInfo
import app.creator.CreatorSessionParams
import image.editor.EditorLauncher
import app.gallery.MediaCache
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.create.CreatorManager
import io.meltelor.media.MediaSelector
import io.meltelor.media.model.MediaFile
import io.meltelor.ui.fragment.VideoCreateCompleteFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import app.model.Story
import app.model.StorySegment
import app.model.TemplateInfo
import app.model.VideoTemplateInfo
import app.templates.TemplateSection
import core.ui.Message

class TemplatesHomeViewModel(appState: PlanInfo) : BaseStateViewModel<PlanInfo>(appState) {

    private val createManager = CreatorManager.getInstance()
    private val mediaStore = MediaCache.getInstance()
    private val dataSource = BoardManager.getInstance()

    private var template: VideoTemplateInfo? = null

    private val _templates = MutableLiveData<List<TemplateSection>>()
    /**
     * Set once from the board count read in init. postValue is needed because that read runs on
     * the io scheduler.
     */
    val processedCount = MutableLiveData<Int>()

    val templates: LiveData<List<TemplateSection>>
        get() = _templates

    init {
        dataSource.boardCount
            .doOnSuccess {
                processedCount.postValue(it)
            }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /* Prepare Clips */

    fun openSelectedTemplate(
        activity: Activity,
        launcher: ActivityResultLauncher<Intent>,
        template: VideoTemplateInfo?
    ) {
        this.template = template
        // The field is assigned before this check, so a null template clears the previous one and
        // opens nothing.
        template ?: return
        createManager.openVideoTemplatePreview(
            activity,
            launcher,
            template.id,
            CreatorSessionParams(true)
        )
    }

    fun prepareSegments(mediaList: List<MediaFile>, onComplete: (Story) -> Unit) {
        // This counter is shared by all inner sources. flatMap runs each Observable.create body as
        // soon as the file arrives, so three files get orders 1, 2 and 3 in list order.
        var order = 1

        Observable.fromIterable(mediaList)
            .flatMap { mediaFile ->
                Observable.create<StorySegment> { sub ->

                    val probe = createManager.getVideoManager()
                    val duration = probe.durationOf(mediaFile.dataPath)

                    // Segments are numbered from 1 in selection order
                    val segment = StorySegment(0, 0, order++)
                    AppLog.log("TemplatesHomeViewModel. Preparing media for segment ${segment.order} with $mediaFile")

                    segment.updateSource(mediaFile.dataPath, mediaFile, duration)
                    sub.onNext(segment)
                    sub.onComplete()
                }
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .toList()
            .doOnSuccess {
                // toList waits for every file, so buildStory runs once, on the main thread, with
                // the full segment list.
                buildStory(it, onComplete)
            }
            .subscribe()
    }

    private fun buildStory(segments: List<StorySegment>, onComplete: (Story) -> Unit) {

        // The Story duration is the sum of the segment durations, in whatever unit durationOf
        // returns. An empty list gives 0.
        var duration = 0L
        segments.forEach {
            duration += it.duration
        }

        // The name suffix is the segment count plus one. Three segments give the day, month and
        // year digits followed by _4.
        val id = segments.size + 1
        val date = SimpleDateFormat("ddMMy", Locale.US).format(System.currentTimeMillis())
        val name = "${date}_$id"

        // The current time is read a second time here, so the stored timestamp can differ slightly
        // from the one in the name.
        onComplete(Story(0, name, System.currentTimeMillis(), duration = duration, segments = segments))
    }

    /* Save Story */

    fun copyToCache(internalCacheFilename: String, onComplete: (String) -> Unit) {
        // The file is copied under a name from mp4Name. If the copy succeeds, the callback
        // receives the original internal filename, on the main thread.
        mediaStore.copyFileToExternal(File(internalCacheFilename), mediaStore.mp4Name())
            .doOnSuccess { onComplete(internalCacheFilename) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    /* Pick media */

    fun pickMedia(activity: FragmentActivity, maxSelection: Int = 1, onComplete: (List<MediaFile>) -> Unit) {
        // maxSelection of 1 sets the selector's first flag; the other positional flags are fixed.
        val selector = MediaSelector.getInstance()
            .showMediaSelector2(activity, maxSelection == 1, false, true, maxItems = maxSelection)

        // Results whose isSuccessful is false are filtered out, so onComplete is skipped for them.
        // The subscription is kept in the inherited disposables.
        val disposable = selector.filter { it.isSuccessful }
            .map { it.files }
            .doOnSuccess { onComplete(it) }
            .subscribe()

        disposables.add(disposable)
    }

    fun selectMedia(activity: FragmentActivity, maxSelection: Int = 10, onComplete: (List<MediaFile>) -> Unit) {
        val selector = MediaSelector.getInstance()
            .showMediaSelector2(activity, false, false, false, true, true, maxItems = maxSelection)

        // Unlike pickMedia there is no isSuccessful filter, so onComplete gets the files of every
        // emitted result.
        val disposable = selector
            .map { it.files }
            .doOnSuccess { onComplete(it) }
            .subscribe()

        disposables.add(disposable)
    }

    fun processSelectedMedia(activity: FragmentActivity, mediaFile: MediaFile) {

        // For each local file emitted, an editor impression is logged and the image editor opens
        // on the main thread, with the same path given as both arguments.
        MediaCache.getInstance().observeMediaFile(mediaFile)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapMaybe { localMediaFile ->
                AppEvents.trackImageEditorImpression()
                EditorLauncher.getInstance().openEditor(
                    activity,
                    localMediaFile.dataPath,
                    localMediaFile.dataPath,
                    true,
                    true,
                    false,
                    false
                )
            }
            .subscribe()
    }

    /* Creator Flow */

    fun openTemplate(activity: Activity, launcher: ActivityResultLauncher<Intent>, template: TemplateInfo) {
        // An empty templateUrl opens the template editor directly, and any other value opens the
        // preview.
        if (template.templateUrl.isEmpty()) {
            val session = CreatorSessionParams(true)
            createManager.openTemplateEditor(activity, launcher, template.id, true, session)

        } else {
            val session = CreatorSessionParams(true)
            createManager.openTemplatePreview(activity, launcher, template.id, session)
        }
    }

    fun openTemplatesCollection(activity: Activity, launcher: ActivityResultLauncher<Intent>, templatesCollectionId: String) {
        createManager.openTemplatesCollection(activity, launcher, templatesCollectionId)
    }

    fun showVideoCreateComplete(activity: FragmentActivity, videoFilename: String) {
        VideoCreateCompleteFragment.show(activity.supportFragmentManager, Bundle().apply {
            // The filename goes under result_filename, and the reel-template flag is fixed at
            // false.
            putString("result_filename", videoFilename)
            putBoolean("is_reel_template_video", false)
        })
    }

    fun openStory(activity: FragmentActivity, launcher: ActivityResultLauncher<Intent>, story: Story) {
        createManager.openStoryEditor(activity, launcher, story, CreatorSessionParams(true))
    }

    fun refreshTemplates() {
        AppLog.debug("TemplatesHomeViewModel. onAction updateData")

        createManager.observeRecentSections()
            .doOnSuccess {
                _templates.postValue(it)
                setState(Message.EmptyError)
            }
            .subscribe()

        // The sync starts right after subscribing, without waiting for the sections query to
        // finish.
        createManager.getSyncStarter().start()

    }
}

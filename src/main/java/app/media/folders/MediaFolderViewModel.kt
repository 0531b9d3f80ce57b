/*
 * Loads recent media, optionally only images or only videos, from MediaCache and publishes list
 * items to observers through a PublishSubject. syncMedia queries the cache again, groups the files
 * by parent folder and emits, for each folder, a MediaEntry header followed by up to six preview
 * files. loadFolder instead filters the cached query result down to one folder's files. Both paths
 * share loadSubscription, a cached Single that syncMedia replaces, so loadFolder reuses what the
 * last sync fetched without a new query. Both push Message states: EmptyHint on subscribe,
 * EmptyError on success, and Hint with the error text on failure.
 */
package app.media.folders

import android.os.Bundle
import app.core.AppConfig
import app.gallery.MediaCache
import app.media.items.MediaEntry
import app.media.items.MediaListItem
import app.settings2.MediaLog
import app.utils.MultiValueMap
import core.ui.Message
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.PublishSubject
import io.meltelor.core.viewmodel.BaseStateViewModel
import io.meltelor.media.MediaSelector
import io.meltelor.media.model.MediaFile
import io.reactivex.rxjava3.disposables.Disposable

class MediaFolderViewModel(appState: AppConfig,
                           private val storageManager: MediaCache,
                           args: Bundle) : BaseStateViewModel<AppConfig>(appState) {

    private companion object {

        /**
         * Cap on the preview files listed under each folder header in the synced list.
         */
        private const val NUMBER_PREVIEW_FILES = 6
    }
    private val selector = MediaSelector.getInstance().hintStore
    /**
     * A PublishSubject keeps no last value, so observers only see lists emitted after they
     * subscribe.
     */
    private val folderSubject = PublishSubject.create<List<MediaListItem>>()
    private val defaultFolder = selector.recentFolder
    private val folderNames = selector.usedFolders
    private val onlyImages = args.getBoolean("arg_only_images", false)
    private val onlyVideos = args.getBoolean("arg_only_videos", false)
    /**
     * Disposable of the running sync; both public load methods return early while it reports not
     * disposed.
     */
    private var folderLoadJob: Disposable? = null
    /**
     * Cached Single of the media query; cache() makes later subscribers replay one result instead
     * of querying again.
     */
    private var loadSubscription: Single<List<MediaFile>>
    /**
     * True after a sync emits the folder overview, false after loadFolder emits one folder's
     * files.
     */
    private var initialLoad = true

    init {

        // Set here so loadFolder can filter this first query's result before any sync has run.
        loadSubscription = storageManager.getRecentMedia(onlyImages, onlyVideos)
                .doOnError(Throwable::printStackTrace)
                .cache()
    }

    fun observeFolders(): Observable<List<MediaListItem>> {

        return folderSubject
    }

    fun isInitialLoad(): Boolean {

        return initialLoad
    }

    fun loadFolder(folderName: String) {

        // Skipped while a folderLoadJob exists and its isDisposed() is false. Before the first sync the job
        // is null and nothing is blocked.
        if (folderLoadJob?.isDisposed() == false) {

            return
        }

        loadSubscription
                .toObservable()
                .flatMapIterable(List<MediaFile>::asIterable)
                .filter { item ->

                    folderName == item.parentFolderName
                }
                .map<MediaListItem> { mediaFile -> mediaFile }
                .toList()
                .doOnSuccess(::onFolderLoaded)
                .doOnError { e ->

                    MediaLog.errorWithThrowable("Error on load Folder (${folderName})", e)

                    setState(Message.Hint(e.localizedMessage ?: ""))
                }
                .doOnSubscribe { disposable ->

                    setState(Message.EmptyHint)
                }
                .subscribe({ }, { })
    }

    private fun onFolderLoaded(items: MutableList<MediaListItem>) {

        initialLoad = false

        folderSubject.onNext(items)

        setState(Message.EmptyError)
    }

    fun syncMedia() {

        if (folderLoadJob?.isDisposed() == false) {

            return
        }

        // Unlike in loadFolder, this subscription is stored, so a second sync is skipped while
        // this one is still active.
        folderLoadJob = storageManager.getRecentMedia(onlyImages, onlyVideos)
                .doOnError(Throwable::printStackTrace)
                .doOnSuccess(::logSyncComplete)
                .cache()
                .also { loadSubscription = it }
                .map(::groupByFolder)
                .map(::buildFolderItems)
                .doOnSuccess(::onSyncComplete)
                .doOnError { e ->
                    setState(Message.Hint(e.localizedMessage ?: ""))
                }
                .doOnSubscribe { disposable ->
                    setState(Message.EmptyHint)
                }
                .subscribe({ }, { })
    }

    private fun logSyncComplete(items: List<MediaFile>) {

        MediaLog.debug("Sync media complete: ${items.size}")


    }

    private fun groupByFolder(items: List<MediaFile>): MultiValueMap<String, MediaFile> {

        return MultiValueMap<String, MediaFile>().apply {

            items.forEach { item ->
                addValue(item.parentFolderName, item)
            }
        }
    }

    private fun buildFolderItems(items: MultiValueMap<String, MediaFile>): ArrayList<MediaListItem> {

        val listItems = arrayListOf<MediaListItem>()

        // Folders later in the used-folders list come first, unknown folders last
        items.getKeys()
                .sortedWith(compareByDescending {

                    // indexOf gives -1 for unknown folders, so they score 0 and sort last. With
                    // used folders [A, B], keys C, A, B score 0, 1, 2 and come out B, A, C. The
                    // sort is stable, so unknown folders keep keys order.
                    val currentFolderPosition = folderNames.indexOf(it) + 1

                    currentFolderPosition
                })
                .forEach { key ->

                    val folderItems = items.getValues(key)
                    // A key with no values counts as 0 files, and subList(0, 0) then adds no
                    // previews.
                    val folderItemsSize = folderItems?.size ?: 0

                    listItems.add(MediaEntry(key, folderItemsSize))

                    // A folder of 10 files yields a header with count 10 and 6 previews; a folder
                    // of 3 files yields 3 previews.
                    val folderItemsCount = minOf(NUMBER_PREVIEW_FILES, folderItemsSize)

                    items.getValues(key)
                            ?.subList(0, folderItemsCount)
                            ?.let { listItems.addAll(it) }
                }
        return listItems
    }

    private fun onSyncComplete(items: ArrayList<MediaListItem>) {

        initialLoad = true

        folderSubject.onNext(items)

        setState(Message.EmptyError)
    }
}

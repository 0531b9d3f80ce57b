/*
 * Loads recent media files once through a cached Single from MediaCache and groups them by parent
 * folder. Item lists go out through itemsStream and load status through loadState. At
 * construction, if the app has media access, every folder becomes a header followed by a capped
 * preview of its files. openFolder either filters the cached files down to one folder or, for the
 * root key, rebuilds that grouped preview. loadSubscription acts as a lock so that only one load
 * runs at a time, and resyncMedia swaps in a freshly cached source for later loads.
 */
package app.gallery

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.media.items.MediaEntry
import app.media.items.MediaListItem
import extensions.hasAnyMediaAccess
import app.settings2.FolderPrefs
import app.settings2.MediaLog
import app.utils.MultiValueMap
import core.ui.Message
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.meltelor.media.model.MediaFile
import io.reactivex.rxjava3.disposables.Disposable

class MediaSelectorController(
        private val context: Context,
        private val storage: MediaCache,
        private val preferences: FolderPrefs,
        private val includeImages: Boolean = false,
        private val includeVideos: Boolean = false,
        private val previewLimit: Int = 6
) {

    /**
     * Each load subscribes to whichever Single is stored here when it is called, and cache() makes
     * repeated subscriptions reuse one fetch.
     */
    private var mediaSource: Single<List<MediaFile>>
    /**
     * While this holds a non-disposed value, openFolder and loadRootPreview return without doing
     * anything. An RxJava lambda subscriber disposes itself when the Single succeeds or fails,
     * which releases the lock.
     */
    private var loadSubscription: Disposable? = null
    /**
     * A BehaviorSubject replays the last list it emitted, so a subscriber arriving after a load
     * still receives the current items.
     */
    private val itemsSubject: BehaviorSubject<List<MediaListItem>> = BehaviorSubject.create()
    private var isRootView = true
    private var currentFolder: String = ""

    var folderNames: List<String> = emptyList()
        private set

    private val folderNamesMutableLiveData = MutableLiveData<List<String>>()

    val folderNamesLiveData: LiveData<List<String>>
        get() = folderNamesMutableLiveData

    private val defaultFolderName = preferences.recentFolder

    /**
     * Read once at construction, so the comparators never see later changes to the preference.
     */
    private val folderOrder: List<String> = preferences.usedFolders

    /**
     * Sorts by descending position in folderOrder and puts unlisted folders last: indexOf gives -1
     * for a missing name, which the +1 turns into 0. With folderOrder [A, B], A scores 1, B scores
     * 2 and an unlisted C scores 0, giving B, A, C. Unlisted folders keep their relative order
     * because sortedWith is stable.
     */
    private inner class FolderOrderComparator : Comparator<String> {
        override fun compare(first: String, second: String): Int {
            return compareValues(
                    folderOrder.indexOf(second) + 1,
                    folderOrder.indexOf(first) + 1)
        }

    }

    /**
     * Orders exactly like FolderOrderComparator and is used by the root-preview grouping.
     */
    private inner class FolderOrderComparatorAlt : Comparator<String> {
        override fun compare(first: String, second: String): Int {
            return compareValues(
                    folderOrder.indexOf(second) + 1,
                    folderOrder.indexOf(first) + 1)
        }

    }

    private val stateLiveData = MutableLiveData<Message>(Message.EmptyHint)

    // Pseudo folder name that stands for the preview of all folders
    private val rootFolderKey = "%{ROOT_PREVIEW_ALL}%"

    /**
     * postValue lets callbacks running on the io scheduler update the state, and the value is
     * delivered on the main thread.
     */
    protected fun postState(state: Message) {
        stateLiveData.postValue(state)
    }

    val itemsStream: Observable<List<MediaListItem>>
        get() = itemsSubject

    val loadState: LiveData<Message>
        get() = stateLiveData

    /**
     * The source is cached before any subscription, so the initial sync and later folder loads
     * share one fetch. Without media access no grouping is emitted until openFolder or
     * loadRootPreview is called.
     */
    init {
        mediaSource = storage
                .getRecentMedia(includeImages, includeVideos)
                .doOnError(Throwable::printStackTrace)
                .cache()


        if (context.hasAnyMediaAccess()) {
            subscribeMediaUpdates()
        } else {
            MediaLog.debug("MediaSelectorController. Gallery Permissions Not Granted. Sync media ignore")
        }
    }

    /**
     * Calls are ignored while another load is active or when the folder is already shown, and the
     * root key is redirected to the grouped preview. Otherwise the cached files are filtered by
     * parentFolderName into a flat list without headers. No scheduler is set, so once the source
     * has emitted, this work runs synchronously on the caller's thread.
     */
    fun openFolder(folder: String) {
        val subscription = loadSubscription
        if (subscription != null && !subscription.isDisposed()) return

        val folderName = folder
        if (currentFolder == folderName) {
            return // do nothing
        }
        if (folderName == rootFolderKey) {
            loadRootPreview()
            return
        }
        loadSubscription = mediaSource
                .toObservable()
                .flatMapIterable { it }
                .filter { folderName == it.parentFolderName }
                .map<MediaListItem> { it }
                .toList()
                .doOnSuccess { onFolderLoaded(folderName, it) }
                .doOnError { onFolderLoadError(folderName, it) }
                .doOnSubscribe { onFolderLoadStarted(it) }
                .subscribe({ }, { })
    }

    /**
     * Rebuilds the header-plus-preview list off the main thread and delivers it on the main
     * thread. It posts EmptyHint on start and EmptyError on success, whereas the initial sync
     * posts no state.
     */
    fun loadRootPreview() {
        val subscription = loadSubscription
        if (subscription != null && !subscription.isDisposed()) return

        loadSubscription = mediaSource
                .map { buildRootFolderMap(it) }
                .map { groupMediaByFolderSorted(it) }
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSuccess { onPreviewLoaded(it) }
                .doOnError { onPreviewError(it) }
                .doOnSubscribe { onPreviewStarted(it) }
                .subscribe({ }, { })
    }

    private fun logResyncComplete(list: List<MediaFile>) {
        MediaLog.debug("MediaSelectorController. Resync media complete: ${list.size}")
    }

    fun resyncMedia() {

        if (!context.hasAnyMediaAccess()) {
            MediaLog.debug("MediaSelectorController. Gallery Permissions Not Granted. Resync media ignore")
            return
        }

        MediaLog.debug("MediaSelectorController. Resync media start")

        // Only loads started after this call see the fresh data, and nothing is re-emitted to
        // itemsStream here.
        mediaSource = storage
                .getRecentMedia(includeImages, includeVideos)
                .doOnError(Throwable::printStackTrace)
                .doOnSuccess(::logResyncComplete)
                .cache()
        // Subscribing right away starts the fetch, so the cache is filled before the next load.
        // This subscription is not stored in loadSubscription, so it does not block openFolder or
        // loadRootPreview.
        mediaSource.subscribe({ }, { })
    }

    private fun subscribeMediaUpdates() {
        // observeOn sits before doOnSuccess, so onRootMediaLoaded and the completion log run on
        // the main thread. subscribeOn moves the fetch and the grouping onto the io scheduler.
        loadSubscription = mediaSource
                .map { buildFolderMultiMap(it) }
                .map { groupMediaByFolder(it) }
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSuccess(::onRootMediaLoaded)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .doOnSubscribe(::logInitialSyncStart)
                .doOnSuccess(::logInitialSyncComplete)
                .subscribe({ }, { MediaLog.errorWithThrowable("MediaSelectorController. Initial sync media error", it) })
    }

    private fun logInitialSyncStart(disposable: Disposable) {
        MediaLog.debug("MediaSelectorController. Initial sync media start")
    }

    private fun logInitialSyncComplete(list: ArrayList<MediaListItem>) {
        MediaLog.debug("MediaSelectorController. Initial sync media complete: ${list.size}")
    }

    /**
     * Groups files by parentFolderName and, as a side effect, publishes the folder names with
     * rootFolderKey inserted at index 0. That list is therefore one entry longer than the number
     * of real folders.
     */
    private fun buildFolderMultiMap(mediaFiles: List<MediaFile>): MultiValueMap<String, MediaFile> {
        val folderMediaMap = MultiValueMap<String, MediaFile>()
        for (mediaFile in mediaFiles) {
            folderMediaMap.addValue(mediaFile.parentFolderName, mediaFile)
        }
        val sourceList = folderMediaMap.getKeys().toMutableList()
        sourceList.add(0, rootFolderKey)
        folderNames = sourceList
        folderNamesMutableLiveData.postValue(sourceList)
        return folderMediaMap
    }

    private fun buildRootFolderMap(mediaFiles: List<MediaFile>): MultiValueMap<String, MediaFile> {
        val folderMediaMap = MultiValueMap<String, MediaFile>()
        for (mediaFile in mediaFiles) {
            folderMediaMap.addValue(mediaFile.parentFolderName, mediaFile)
        }
        val sourceList = folderMediaMap.getKeys().toMutableList()
        sourceList.add(0, rootFolderKey)
        folderNames = sourceList
        folderNamesMutableLiveData.postValue(sourceList)
        return folderMediaMap
    }


    /**
     * For each folder in comparator order, emits a MediaEntry header carrying the full file count,
     * followed by at most previewLimit files. With previewLimit 6, a folder of 10 files yields a
     * header with count 10 and its first 6 files, while a folder of 3 yields a header and all 3.
     * coerceAtMost keeps subList within the list's bounds.
     */
    private fun groupMediaByFolder(multiMap: MultiValueMap<String, MediaFile>): ArrayList<MediaListItem> {
        val source = ArrayList<MediaListItem>()
        val ordered = multiMap.getKeys().sortedWith(FolderOrderComparator())
        for (folderName in ordered) {
            val allItems: List<MediaFile>? = multiMap.getValues(folderName)
            val childCount: Int = allItems?.count() ?: 0
            // Header line
            source += MediaEntry(folderName, childCount)
            // Add with limits

            val limit = previewLimit
            val preview = limit.coerceAtMost(childCount)
            val slice = multiMap.getValues(folderName)?.subList(0, preview)
            if (slice != null) {
                source.addAll(slice)
            }
        }
        return source
    }

    private fun groupMediaByFolderSorted(multiMap: MultiValueMap<String, MediaFile>): ArrayList<MediaListItem> {
        val source = ArrayList<MediaListItem>()
        val ordered = multiMap.getKeys().sortedWith(FolderOrderComparatorAlt())
        for (folderName in ordered) {
            val allItems: List<MediaFile>? = multiMap.getValues(folderName)
            val childCount: Int = allItems?.count() ?: 0
            // Header line
            source += MediaEntry(folderName, childCount)
            // Add with limits

            val limit = previewLimit
            val preview = limit.coerceAtMost(childCount)
            val slice = multiMap.getValues(folderName)?.subList(0, preview)
            if (slice != null) {
                source.addAll(slice)
            }
        }
        return source
    }

    /**
     * Records the folder as shown, so a repeat openFolder with the same name is skipped. It then
     * pushes the flat list and posts EmptyError as the finished state.
     */
    private fun onFolderLoaded(folderName: String, list: List<MediaListItem>) {
        isRootView = false
        currentFolder = folderName
        itemsSubject.onNext(list)
        postState(Message.EmptyError)
    }

    private fun onFolderLoadError(folderName: String, error: Throwable) {
        MediaLog.errorWithThrowable("MediaSelectorController. Error on load Folder ($folderName)", error)
        // A throwable without a localized message posts an error with empty text.
        postState(Message.Error(error.localizedMessage ?: ""))
    }

    private fun onFolderLoadStarted(disposable: Disposable) {
        postState(Message.EmptyHint)
    }


    /**
     * Setting currentFolder to the root key means a later openFolder(rootFolderKey) is skipped
     * until another folder has been opened.
     */
    private fun onRootMediaLoaded(list: ArrayList<MediaListItem>) {
        isRootView = true
        currentFolder = rootFolderKey
        itemsSubject.onNext(list)
    }

    private fun onPreviewLoaded(list: ArrayList<MediaListItem>) {
        isRootView = true
        currentFolder = rootFolderKey
        itemsSubject.onNext(list)
        postState(Message.EmptyError)
    }

    private fun onPreviewError(error: Throwable) {
        postState(Message.Error(error.localizedMessage ?: ""))
    }

    private fun onPreviewStarted(disposable: Disposable) {
        postState(Message.EmptyHint)
    }

    /**
     * Callers pass this value to openFolder to return to the grouped preview.
     */
    fun getRootFolderKey(): String = rootFolderKey
}

/*
 * Loads recent media files from a `MediaCache` and publishes them as list items through a subject.
 * `init` reads folder hints from the `MediaSelector` instance and builds a cached `Single` of
 * recent media. `syncMedia` refetches that `Single`, groups the files by parent folder and emits
 * each folder header followed by up to six of its files. `loadFolderByName` filters the stored
 * `Single` down to one folder's files. Both return early while the stored sync disposable is not
 * yet disposed, and both report progress through `setState` messages.
 */
package app.media.folders

import android.os.Bundle
import app.core.AppConfig
import app.gallery.MediaCache
import app.media.items.MediaEntry
import app.media.items.MediaListItem
import app.settings2.FolderPrefs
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

class FolderListViewModel(
  appState: AppConfig,
  private val storageManager: MediaCache,
  args: Bundle
) :
  BaseStateViewModel<AppConfig>(appState) {

  private val mediaRepository: FolderPrefs

  private val foldersSubject: PublishSubject<List<MediaListItem>> = PublishSubject.create()
  private var loading: Boolean = true

  private var syncDisposable: Disposable? = null
  /**
   * `cache()` makes later subscribers share one fetch, and `syncMedia` replaces this field, so
   * `loadFolderByName` filters whichever `Single` was stored last.
   */
  private var mediaSubscription: Single<List<MediaFile>>

  private val rootFolder: String
  private val folderOrder: List<String>

  private var onlyImages: Boolean = false

  /**
   * The subject replays nothing, so a subscriber only receives lists emitted after it subscribes.
   */
  val folders: Observable<List<MediaListItem>>
    get() = foldersSubject

  val isLoading: Boolean
    get() = loading

  init {

    val localFolderHelper = MediaSelector.Companion.getInstance().hintStore
    this.mediaRepository = localFolderHelper
    this.rootFolder = localFolderHelper.recentFolder
    this.folderOrder = localFolderHelper.usedFolders
    // This flag is passed to `getRecentMedia` both here and in `syncMedia`.
    this.onlyImages = args.getBoolean("arg_only_images", false)
    mediaSubscription = storageManager.getRecentMedia(this.onlyImages)
      .doOnError { it.printStackTrace() }
      .cache()

  }

  /**
   * Emits the files whose `parentFolderName` equals `folderName`, keeping their original order;
   * when nothing matches, an empty list is emitted. This subscription is not stored in
   * `syncDisposable`.
   */
  fun loadFolderByName(folderName: String) {
    // Proceeds when no sync has been started or when isDisposed() returns true on the stored one; returns
    // only when isDisposed() is false.
    if (!(syncDisposable?.isDisposed() != false)) return
    mediaSubscription
      .toObservable()
      .flatMapIterable { it }
      .filter { folderName == it.parentFolderName }
      .map { it }
      .toList()
      .doOnSuccess { onFoldersLoaded(it) }
      .doOnError { onFolderLoadError(folderName, it) }
      .doOnSubscribe { onSyncStarted(it) }
      .subscribe({ }, { })
  }

  fun syncMedia() {
    if (!(syncDisposable?.isDisposed() != false)) return
    mediaSubscription = storageManager.getRecentMedia(onlyImages)
      .doOnError { it.printStackTrace() }
      .doOnSuccess { logSyncComplete(it) }
      .cache()
    // Storing the disposable makes any call to either load method return early until this pipeline
    // finishes.
    syncDisposable = mediaSubscription
      .map { groupByFolder(it) }
      .map { buildFolderList(it) }
      .doOnSuccess { onMediaSynced(it) }
      .doOnError { onSyncError(it) }
      .doOnSubscribe { onSyncFinished(it) }
      .subscribe({ }, { })
  }

  private fun onFoldersLoaded(folderList: List<MediaListItem>) {
    loading = false
    foldersSubject.onNext(folderList)
    setState(Message.EmptyError)
  }

  private fun onFolderLoadError(
    folderName: String,
    e: Throwable
  ) {
    MediaLog.errorWithThrowable("Error on load Folder ($folderName)", e)
    setState(Message.Hint(e.localizedMessage ?: ""))
  }

  private fun onSyncStarted(disposable: Disposable) {
    setState(Message.EmptyHint)
  }

  private fun logSyncComplete(list: List<MediaFile>) {
    MediaLog.debug("Sync media complete: ${list.size}")
  }

  private fun groupByFolder(mediaFiles: List<MediaFile>): MultiValueMap<String, MediaFile> {
    val folders = MultiValueMap<String, MediaFile>()

    for (media in mediaFiles) {
      folders.addValue(media.parentFolderName, media)
    }

    return folders
  }

  private fun buildFolderList(folders: MultiValueMap<String, MediaFile>): ArrayList<MediaListItem> =
    ArrayList<MediaListItem>().apply {

      // Folders listed in folderOrder come first, in reverse order of that list
      val keys = folders.getKeys().sortedWith { x, y -> compareValues(
        folderOrder.indexOf(y) + 1,
        folderOrder.indexOf(x) + 1
      ) }

      // With `folderOrder` ["A","B"], the ranks are B=2, A=1 and 0 for any other key, compared in
      // descending order, so B comes first, then A, then the unlisted keys.
      for (key in keys) {
        val itemsCount = folders.getValues(key)?.size ?: 0
        add(MediaEntry(key, itemsCount))

        // A folder with 10 files adds a header counting 10 and then its first 6 files; a folder
        // with 4 files adds all 4.
        val maxImages = itemsCount.coerceAtMost(6)
        folders.getValues(key)?.let { addAll(it.subList(0, maxImages)) }
      }
    }

  private fun onMediaSynced(folderList: ArrayList<MediaListItem>) {
    loading = true
    foldersSubject.onNext(folderList)
    setState(Message.EmptyError)
  }

  private fun onSyncError(e: Throwable) {
    setState(Message.Hint(e.localizedMessage ?: ""))
  }

  private fun onSyncFinished(disposable: Disposable) {
    setState(Message.EmptyHint)
  }
}

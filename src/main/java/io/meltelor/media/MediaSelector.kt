/*
 * Shows a media-picking dialog on an activity and turns the user's choice into a Maybe, optionally
 * passing the picked files through an import preview screen before they are delivered. Both show
 * methods build an argument Bundle, get the picker fragment from the registered factory or build
 * one directly, and connect that fragment's subject to a fresh MaybeSubject returned to the
 * caller. Subscriptions go into one shared CompositeDisposable, which a lifecycle observer
 * disposes when the activity is destroyed. Each successful pick records the files' parent folders
 * in FolderPrefs, which loadMediaFiles later reads to query the most recently used folder.
 */
package io.meltelor.media

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import app.gallery.MediaCache
import app.gallery.MediaSelectorController
import app.selection.BatchSelectionResult
import app.settings2.FolderPrefs
import app.settings2.MediaLog

import app.utils.SingleLazy
import app.viewmodel2.ViewModelFactory
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.MaybeSubject
import app.core.CoreApplication
import io.meltelor.core.ui.fragment.factory.CoreFragmentFactory
import io.meltelor.media.model.ImportModificationParams
import io.meltelor.media.model.MediaFile
import io.meltelor.media.ui.fragment.ImportPreviewFragment
import io.meltelor.media.ui.fragment.MediaSelector2Fragment
import io.meltelor.media.ui.fragment.MediaSelectorFragment
import io.meltelor.media.ui.fragment.factory.MediaSelectorFragmentFactory
import io.reactivex.rxjava3.disposables.CompositeDisposable

class MediaSelector(private val application: CoreApplication) {

	/**
	 * The same cache instance is handed to the fragment factory, the controller and every
	 * ViewModelFactory, so all of them read one file source.
	 */
	private val fileSource = MediaCache.getInstance()
	val hintStore = FolderPrefs(application)
    private val fragmentFactory = MediaSelectorFragmentFactory(application, fileSource)
	val controller = MediaSelectorController(application, fileSource, hintStore, true, previewLimit = 8)

	/**
	 * Cleared and refilled on each successful pick, so it only ever holds the latest batch.
	 */
	private var selectedFiles: MutableList<MediaFile> = ArrayList()
	/**
	 * Kept nullable so that, once onDestroy has disposed and cleared it, the next show call
	 * creates a fresh container; a disposed CompositeDisposable would immediately dispose anything
	 * added to it.
	 */
	private var selectionDisposable: CompositeDisposable? = null

	init {
        // Registering at construction lets the fragment manager rebuild the picker fragments by
        // class name through this factory.
        CoreFragmentFactory.getInstance().registerDelegate(fragmentFactory)
	}

	/**
	 * One shared observer instance is used, so calling addObserver again on the same lifecycle
	 * does not register it twice.
	 */
	private val activityLifecycleObserver = object : DefaultLifecycleObserver {
		override fun onDestroy(owner: LifecycleOwner) {
			selectionDisposable?.dispose()
			selectionDisposable = null
		}
	}

	/**
	 * The returned Maybe succeeds with the chosen batch, completes empty when the picker finishes
	 * without a result or the preview is rejected, and errors if the preview stream fails; here
	 * the preview is on by default.
	 */
	fun showMediaSelector(
		activity: FragmentActivity,
		singleItem: Boolean = false,
		withPreview: Boolean = true,
		onlyImages: Boolean = false,
		maxItems: Int = 9
	): Maybe<BatchSelectionResult> {
		// MaybeSubject keeps its terminal event, so a caller that subscribes after the pick has
		// finished still receives it.
		val selectResultSubject = MaybeSubject.create<BatchSelectionResult>()

		val args = Bundle()
		args.putBoolean("arg_single_item", singleItem)
		args.putInt("arg_max_items", maxItems)
		args.putBoolean("arg_only_images", onlyImages)

		// A container is created when none is held; it is disposed when the activity is destroyed.
		selectionDisposable = selectionDisposable ?: CompositeDisposable()

		activity.lifecycle.addObserver(activityLifecycleObserver)

		// When the factory gives no MediaSelectorFragment, one is built with a lambda that
		// supplies the view-model factory from the saved bundle or, failing that, these args.
		val fragment = fragmentFactory.createFragment(activity.classLoader, MediaSelectorFragment::class.java.name) as? MediaSelectorFragment
				?: MediaSelectorFragment { bundle -> createSelectorFactory(this, args, bundle) }
		fragment.arguments = args
		fragment.show(activity.supportFragmentManager.beginTransaction(), MediaSelectorFragment::class.java.simpleName)

		val singleDisposable = fragment.subject
				.doOnSuccess { batchResult ->
					selectedFiles.clear()
					selectedFiles.addAll(batchResult.files)

                    // Every file's folder is recorded in order, so the folder of the last file
                    // ends up as the recent folder.
                    selectedFiles.forEach { addRecentHint(it.parentFolderName) }

					if (!withPreview) {
						selectResultSubject.onSuccess(batchResult)
						return@doOnSuccess
					}

					// Let the user review the selected files before delivering them
					if (batchResult.needsPreview()) {
						// Each file gets a new internal file from the cache before the preview
						// opens, so every ImportModificationParams carries its destination; three
						// picked files create three files and three params.
						val files = batchResult.files
						val modifParams = ArrayList<ImportModificationParams>()
						files.forEach { file ->
							file.internalStoragePath = fileSource.createImageFile().path
							modifParams.add(ImportModificationParams(file))
						}

						val arguments = Bundle()
						arguments.putParcelableArrayList("extra_modification_options", modifParams)

						ImportPreviewFragment.show(activity, arguments).subject
								.doOnSuccess { batchSelectionResult ->
									if (!batchSelectionResult.isRejected) {
										selectResultSubject.onSuccess(batchSelectionResult)
									} else {
										// A rejected preview ends the Maybe empty instead of
										// delivering files.
										selectResultSubject.onComplete()
									}
								}
								.doOnError {
									// The error is logged here and then passed on to the caller
									// through the subscribe error handler below.
									MediaLog.errorWithThrowable("Error on moderate selected", it)
								}
								.subscribe({ }, { selectResultSubject.onError(it) })
					} else {
						selectResultSubject.onSuccess(batchResult)
					}
				}
				.doOnComplete { selectResultSubject.onComplete() }
				.subscribe()

		selectionDisposable?.add(singleDisposable)

		return selectResultSubject
	}

	/**
	 * Saved instance state is used when present, so a recreated fragment keeps its own arguments
	 * rather than this call's.
	 */
	private fun createSelectorFactory(selector: MediaSelector, args: Bundle, bundle: Bundle?): ViewModelProvider.Factory {
		return ViewModelFactory(selector.application, selector.fileSource, bundle ?: args)
	}

	/**
	 * Only images or videos are returned when the matching flag is true; both default to false.
	 */
	fun loadMediaFiles(includeImages: Boolean = false, includeVideos: Boolean = false, inRecentFolder: Boolean = false): Single<List<MediaFile>> {
		val recentFolder: CharSequence = hintStore.recentFolder
		// The recent folder is used only when requested and one has been stored; with
		// inRecentFolder true and an empty stored folder, recent media from all folders is
		// returned.
		return if (inRecentFolder && recentFolder.isNotEmpty()) {
			fileSource.getRecentMediaInFolder(includeImages, includeVideos, hintStore.recentFolder)
		} else {
			fileSource.getRecentMedia(includeImages, includeVideos)
		}
	}

    /**
     * Works like showMediaSelector but also passes video-only, duplicate and hint options, and the
     * preview step is off by default.
     */
    fun showMediaSelector2(
        activity: FragmentActivity,
        singleItem: Boolean = false,
        withPreview: Boolean = false,
        onlyImages: Boolean = false,
        onlyVideos: Boolean = false,
        allowDuplicates: Boolean = false,
        hints: List<String> = emptyList(),
        maxItems: Int = 9
    ): Maybe<BatchSelectionResult> {
        val selectResultSubject = MaybeSubject.create<BatchSelectionResult>()

        val args = Bundle()
        args.putBoolean("arg_single_item", singleItem)
        args.putInt("arg_max_items", maxItems)
        args.putBoolean("arg_only_images", onlyImages)
        args.putBoolean("arg_only_videos", onlyVideos)
        args.putBoolean("arg_allow_duplicates", allowDuplicates)
        // Copied into an ArrayList because Bundle.putStringArrayList only accepts that type.
        args.putStringArrayList("arg_hints", ArrayList(hints))

        selectionDisposable = selectionDisposable ?: CompositeDisposable()

        activity.lifecycle.addObserver(activityLifecycleObserver)

        val fragment = fragmentFactory.createFragment(activity.classLoader, MediaSelector2Fragment::class.java.name) as? MediaSelector2Fragment
                ?: MediaSelector2Fragment { bundle -> createSelector2Factory(this, args, bundle) }
        fragment.arguments = args
        fragment.show(activity.supportFragmentManager.beginTransaction(), MediaSelector2Fragment::class.java.simpleName)

        val singleDisposable = fragment.subject
            .doOnSuccess { batchResult ->
                selectedFiles.clear()
                selectedFiles.addAll(batchResult.files)

                selectedFiles.forEach { addRecentHint(it.parentFolderName) }

                if (!withPreview) {
                    selectResultSubject.onSuccess(batchResult)
                    return@doOnSuccess
                }

                // Let the user review the selected files before delivering them
                if (batchResult.needsPreview()) {
                    val files = batchResult.files
                    val modifParams = ArrayList<ImportModificationParams>()
                    files.forEach { file ->
                        file.internalStoragePath = fileSource.createImageFile().path
                        modifParams.add(ImportModificationParams(file))
                    }

                    val arguments = Bundle()
                    arguments.putParcelableArrayList("extra_modification_options", modifParams)

                    ImportPreviewFragment.show(activity, arguments).subject
                        .doOnSuccess { batchSelectionResult ->
                            if (!batchSelectionResult.isRejected) {
                                selectResultSubject.onSuccess(batchSelectionResult)
                            } else {
                                selectResultSubject.onComplete()
                            }
                        }
                        .doOnError {
                            MediaLog.errorWithThrowable("Error on moderate selected", it)
                        }
                        .subscribe({ }, { selectResultSubject.onError(it) })
                } else {
                    selectResultSubject.onSuccess(batchResult)
                }
            }
            .doOnComplete { selectResultSubject.onComplete() }
            .subscribe()

        selectionDisposable?.add(singleDisposable)

        return selectResultSubject
    }

    private fun createSelector2Factory(selector: MediaSelector, args: Bundle, bundle: Bundle?): ViewModelProvider.Factory {
        return ViewModelFactory(selector.application, selector.fileSource, bundle ?: args)
    }

    // Remembers the folder as the most recent one and moves it to the end of the used folders
    private fun addRecentHint(hint: String) {
        // Empty folder names are ignored entirely and change no preference.
        if (hint.isNotEmpty()) {
            hintStore.recentFolder = hint

            val usedFolders: MutableList<String> = hintStore.usedFolders.toMutableList()
            // recentFolder has already been updated even when this early return skips rewriting
            // the list.
            if (usedFolders.lastOrNull() == hint) {
                return
            }

            // Empty entries already stored in the list are removed whenever the list is rewritten.
            usedFolders.removeAll { it == "" }

            // Removing then appending moves an existing entry to the end, so [a, b, c] with hint a
            // becomes [b, c, a], and an unseen hint d gives [a, b, c, d].
            usedFolders.remove(hint)
            usedFolders.add(hint)
            hintStore.usedFolders = usedFolders
        }
    }

	/**
	 * The companion inherits from SingleLazy and is given the constructor as the way to build a
	 * MediaSelector from a CoreApplication.
	 */
	companion object : SingleLazy<MediaSelector, CoreApplication>(::MediaSelector)
}

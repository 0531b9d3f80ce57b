/*
 * Shows the media items passed in the arguments as a horizontally paging, snapping list, lets the
 * visible image be cropped in place, and reports the chosen files plus a tab choice through
 * emitResult. A scroll observer keeps currentPage, currentParams and cropView pointing at the
 * visible page. Modification mode hands that crop view to the controls and stops paging until the
 * crop is saved or cancelled. Saving writes a JPEG, points the item's dataPath at it and refreshes
 * its page. Done collects every item's file into result, while close and back emit an empty
 * result.
 */
package io.meltelor.media.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.transition.TransitionManager
import binding2.MediaImportPreviewBinding
import com.google.android.material.transition.MaterialSharedAxis
import com.yalantis.ucrop.callback.BitmapCropCallback
import com.yalantis.ucrop.view.CropImageView
import ads.AdsManager
import extensions.isActive
import app.settings2.MediaLog
import io.meltelor.core.ui.fragment.ObservableDialogFragment
import io.meltelor.media.R
import io.meltelor.media.model.ImportModificationParams
import io.meltelor.media.ui.view.CropViewExt
import io.meltelor.media.ui.view.ModificationControlsView
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import media.gallery.ModificationAdapter
import app.selection.BatchSelectionResult
import rx.ViewRx
import recycler.rx.ScrollPositionObservable
import java.util.concurrent.TimeUnit

/**
 * Previews the media files to import, lets images be cropped and a tab option be chosen
 * before the result is emitted.
 */
class ImportPreviewFragment : ObservableDialogFragment<BatchSelectionResult>() {

    /**
     * Inflated on first access with the fragment's inflater; onCreateView returns its root, so
     * every binding use shares one view tree.
     */
    private val binding: MediaImportPreviewBinding by lazy(LazyThreadSafetyMode.NONE) { MediaImportPreviewBinding.inflate(layoutInflater) }
    /**
     * Holds a RecyclerView position, not a list index: position p shows modificationList[p - 1].
     */
    private var currentPage = 0
    /**
     * Replaced only when the current page holds a CropViewExt, so it can still refer to an earlier
     * page.
     */
    private var cropView: CropViewExt? = null
    private var currentParams: ImportModificationParams? = null
    /**
     * Read by the layout manager and interceptBackPress; while true, horizontal paging is refused
     * and back leaves crop mode instead of closing.
     */
    private var modifying = false
    private var disposable: Disposable? = null

    private var autoSave = true
    private var autoSaveDelay = 300
    /**
     * Swapped for the argument list in loadArguments; the adapter shares the same instance.
     */
    private var modificationList: ArrayList<ImportModificationParams> = ArrayList()

    private val snapHelper = PagerSnapHelper()
    private val adapter = ModificationAdapter()
    private val result = BatchSelectionResult()
    private val layoutManager = object : LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
        // Blocks swiping to another page while a crop is being edited.
        override fun canScrollHorizontally() = !modifying
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {

        // swallow touches while the progress bar is shown
        binding.progressBar.setOnTouchListener { _, _ -> true }
        binding.btnDone.setOnClickListener { applyAllAndSave() }
        binding.btnClose.setOnClickListener {
            dismiss()
            emitResult(BatchSelectionResult())
        }

        // Keeps up to 11 offscreen pages cached, so pages scrolled back to keep their views
        // instead of being rebound.
        binding.rvItems.setItemViewCacheSize(10 + 1)
        binding.rvItems.adapter = adapter
        binding.rvItems.layoutManager = layoutManager
        snapHelper.attachToRecyclerView(binding.rvItems)
        // The callback position is shifted by one, matching the position-to-index rule, so
        // position 1 checks the first item; only images enter crop mode automatically.
        adapter.setOnPageReady { position ->
            if (adapter.getItem(position - 1).mediaFile.isImage) {
                setModificationMode(true)
            }
        }

        // track the current page while scrolling
        ScrollPositionObservable.observeScrollPositions(binding.rvItems)
                .filter { it in 1..modificationList.size }
                .doOnNext {
                    currentPage = it
                    // The filter above keeps it - 1 in range; with three items, positions 0 and 4
                    // are dropped.
                    currentParams = modificationList[it - 1]

                    val pageView = layoutManager.findViewByPosition(it)
                    if (pageView != null) {
                        val cropViewExt = pageView.findViewById<CropViewExt>(R.id.cropView)
                        if (cropViewExt != null) {
                            cropView = cropViewExt
                        }
                    }
                    MediaLog.debug("Current page $it")
                }
                .subscribe()

        // Once the list is first laid out it scrolls to position 1, which shows the first item and
        // triggers the scroll observer.
        ViewRx.afterLayout(binding.rvItems)
                .doOnSuccess { recyclerView -> recyclerView.smoothScrollToPosition(1) }
                .subscribe()

        // The second tab starts selected; selectTab relies on exactly one tab being selected to
        // keep the flipper in step.
        binding.controlsModeration.tabSecond.isSelected = true
        binding.controlsModeration.tabFirst.setOnClickListener { selectTab(true) }
        binding.controlsModeration.tabSecond.setOnClickListener { selectTab(false) }

        binding.controlsModification.apply {
            onActionClickListener = object : ModificationControlsView.ActionClickListener {
                override fun onDone() {
                    // Returns early while isActive reports the previous save as active, so
                    // repeated taps cannot start overlapping crops.
                    if (disposable.isActive()) return
                    disposable = buildSaveCompletable()
                            .doOnComplete {
                                setModificationMode(false)
                            }
                            .doOnError {
                                MediaLog.errorWithThrowable("Error on Import image modification", it)
                            }
                            .doOnSubscribe {
                                binding.progressBar.visibility = View.VISIBLE
                            }
                            .doFinally {
                                binding.progressBar.visibility = View.GONE
                            }
                            .subscribe({}, {})
                }

                override fun onCancel() {
                    // re-run the crop view's private layout callback to reset the image
                    val method = CropImageView::class.java.getDeclaredMethod("onImageLaidOut")
                    // Needed because the method is private; without it invoke throws
                    // IllegalAccessException.
                    method.isAccessible = true
                    method.invoke(cropView?.cropImageView)
                    setModificationMode(false)
                }
            }
        }
    }

    private fun applyAllAndSave() {
        // Disabled first so a second tap cannot add every file to result again.
        binding.btnDone.isEnabled = false
        modificationList.forEach { params ->
            result.mediaFiles.add(params.mediaFile)
        }

        if (autoSave) {
            // With autoSave on, the result is emitted only from the ad callback after the 300
            // delay; the state-loss dismiss lets the callback run even after the fragment's state
            // was saved.
            AdsManager.getInstance().showInterstitialAd(autoSaveDelay) {
                dismissAllowingStateLoss()
                emitResult(result)
            }
        } else {
            dismiss()
            emitResult(result)
        }
    }


    private fun buildSaveCompletable(): Completable {

        // With no crop view found yet, nothing is saved and onDone simply leaves crop mode.
        if (cropView == null) return Completable.complete()
        // Wraps the crop library's callback in a Single: CropResultCallback emits the saved file's
        // Uri or the crop failure.
        return Single.create<Uri> { emitter ->
            cropView?.cropImageView?.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 100, CropResultCallback(emitter))
        }.doOnSuccess { resultUri: Uri? ->
            val params = currentParams
            if (params == null) return@doOnSuccess
            // A null Uri leaves an empty path; the payload update uses currentPage because it is
            // already an adapter position.
            params.mediaFile.dataPath = resultUri?.encodedPath.orEmpty()
            adapter.notifyItemChanged(currentPage, listOf(params))
        }.ignoreElement()
    }

    private fun loadArguments() {
        arguments?.let {
            // A missing key yields an empty list, so no page passes the scroll filter.
            modificationList = it.getParcelableArrayList("extra_modification_options") ?: ArrayList()
            adapter.items = modificationList

            binding.controlsModeration.root.isVisible = modificationList.size > 1
        }
    }

    private fun setModificationMode(enabled: Boolean) {
        // Does nothing until a page's crop view has been found.
        val view = cropView ?: return
        modifying = enabled
        view.blockTouches = !enabled
        binding.btnDone.isVisible = !enabled
        binding.btnClose.isVisible = !enabled
        if (enabled) {
            binding.controlsModeration.root.isVisible = !enabled
            binding.controlsModification.isVisible = enabled
            view.overlayView.isVisible = enabled
            binding.controlsModification.gestureCropImageView = view.cropImageView
        } else {
            binding.controlsModification.isVisible = enabled
            // Leaving crop mode shows the tab controls again only when there is more than one
            // item, as loadArguments does.
            binding.controlsModeration.root.isVisible = !enabled && modificationList.size > 1
            view.overlayView.isVisible = enabled
            binding.controlsModification.gestureCropImageView = null
        }
    }

    private fun selectTab(first: Boolean) {
        if (first && binding.controlsModeration.tabFirst.isSelected) return
        if (!first && binding.controlsModeration.tabSecond.isSelected) return
        binding.controlsModeration.tabFirst.isSelected = first
        binding.controlsModeration.tabSecond.isSelected = !first
        // The flipper is only advanced, not set to a given child, so the early returns above keep
        // it matching the selected tab.
        binding.controlsModeration.flipper.showNext()
        result.isFirstTab = first
    }

    private fun showHintBriefly() {
        val parent = view as ViewGroup
        // Animates the hint views appearing; the timer below hides them two seconds later on the
        // main thread.
        TransitionManager.beginDelayedTransition(parent)
        val ivHint = binding.ivHint
        ivHint.isVisible = true
        val tvHint = binding.tvHint
        tvHint.isVisible = true
        Completable.timer(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .doOnComplete {
                    binding.ivHint?.visibility = View.GONE
                    binding.tvHint?.visibility = View.GONE
                }.subscribe()
    }

    override fun interceptBackPress(): Boolean {
        if (modifying) {
            setModificationMode(false)
            // Back is consumed here, so the dialog stays open and only crop mode ends.
            return true
        } else {
            dismiss()
            emitResult(BatchSelectionResult())
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, io.meltelor.core.R.style.CleanDialogTheme)
        enterTransition = MaterialSharedAxis(MaterialSharedAxis.X, true)
        returnTransition = MaterialSharedAxis(MaterialSharedAxis.X, false)
        exitTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        loadArguments()
        showHintBriefly()
    }

    private class CropResultCallback(private val emitter: SingleEmitter<Uri>) : BitmapCropCallback {
        /**
         * The cropped width and height are ignored; only the Uri reaches the save chain.
         */
        override fun onBitmapCropped(resultUri: Uri, imageWidth: Int, imageHeight: Int) {
            emitter.onSuccess(resultUri)
        }

        override fun onCropFailure(t: Throwable) {
            emitter.onError(t)
        }
    }

    /**
     * The launcher builds a new fragment and sets the supplied Bundle as its arguments, which
     * loadArguments reads later.
     */
    companion object Factory : ObservableDialogFragment.FragmentLauncher<ImportPreviewFragment>({
        ImportPreviewFragment().apply {
            arguments = it
        }
    }) {
        override fun show(activity: FragmentActivity, args: Bundle): ImportPreviewFragment {
            return super.show(activity, args)
        }
    }
}

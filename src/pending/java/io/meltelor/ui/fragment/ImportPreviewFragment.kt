/*
 * Shows a dialog that pages horizontally through media queued for import, lets the user crop
 * images and pick single or multi post, then emits a MediaSelection. The parameter list from the
 * arguments is shared by paramsList and the adapter, so edits made through currentParams show up
 * in both. Page changes set currentPage, currentParams and cropView, and crop mode works on
 * whichever crop view was set last. Submitting gathers every media file into selectedResult and
 * may run a server sync first. Closing or going back emits an empty selection instead.
 */
package io.meltelor.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.transition.TransitionManager
import com.syvania.core.common.isActive
import com.syvania.core.rx.view.PageChangesObservable
import com.syvania.core.rx.view.afterLayout
import com.syvania.core.ui.fragment.ObservableDialogFragment
import com.yalantis.ucrop.callback.BitmapCropCallback
import com.yalantis.ucrop.view.CropImageView
import core.data.sync.ServerSync
import io.meltelor.R
import io.meltelor.config.ConfigLoader
import io.meltelor.logging.LogCategory
import io.meltelor.logging.Logger
import io.meltelor.model.ImportModificationParams
import io.meltelor.model.MediaSelection
import io.meltelor.preview.adapter.PreviewAdapter
import io.meltelor.ui.view.BatchModificationControlsView
import io.meltelor.ui.view.CropViewExt
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_import_preview.*
import kotlinx.android.synthetic.main.fragment_import_preview.view.*
import java.util.concurrent.TimeUnit

class ImportPreviewFragment : ObservableDialogFragment<MediaSelection>() {

    companion object Factory : ObservableDialogFragment.DialogLauncher<ImportPreviewFragment>({ ImportPreviewFragment().apply { arguments = it } }) {
        @JvmStatic
        override fun show(activity: FragmentActivity, args: Bundle): ImportPreviewFragment {
            return super.show(activity, args)
        }
    }

    private var sendToServer: Boolean = false
    private var maxSize: Int = 0
    private var currentPage: Int = 0
    private var currentParams: ImportModificationParams? = null
    private var cropMode: Boolean = false
    private var cropView: CropViewExt? = null
    private var saveDisposable: Disposable? = null
    private var syncDisposable: Disposable? = null
    private var paramsList: ArrayList<ImportModificationParams> = ArrayList()
    private val snapHelper = PagerSnapHelper()
    private val adapter = PreviewAdapter()
    private val selectedResult = MediaSelection()
    /**
     * Horizontal paging is turned off while cropMode is true, so crop gestures don't also swipe
     * between pages.
     */
    private val layoutManager = object : LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
        override fun canScrollHorizontally(): Boolean {
            return !cropMode
        }
    }

    init {
        // A null loaded value falls back to false here and to 300 for maxSize.
        ConfigLoader.loadSendToServer().r { sendToServer = it ?: false }.G()
        ConfigLoader.loadMaxSize().r { maxSize = it ?: 300 }.G()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupViews() {
        // Returning true consumes every touch on the progress bar, so input doesn't reach the
        // views under it while a save is in progress.
        progressBar.setOnTouchListener { _, _ -> true }

        btnDone.setOnClickListener { submit() }
        btnClose.setOnClickListener {
            dismiss()
            emitValue(MediaSelection())
        }

        rvItems.setItemViewCacheSize(11)
        rvItems.adapter = adapter
        rvItems.layoutManager = layoutManager
        snapHelper.attachToRecyclerView(rvItems)

        adapter.onSelectedListener = PreviewAdapter.OnSelectedListener {
            // Adapter positions are one ahead of list indices, so position 1 maps to getItem(0).
            // Only image items enter crop mode.
            if (adapter.getItem(it - 1).mediaFile.isImage) {
                setCropMode(true)
            }
        }

        // The range check uses the same offset: position 3 maps to paramsList[2], and positions
        // outside 1..size are left alone.
        PageChangesObservable.create(rvItems)
                .g0 { it }
                .L { it in 1..paramsList.size }
                .E {
                    currentPage = it
                    currentParams = paramsList[it - 1]
                    // This is null if the page's view isn't laid out yet. In that case the
                    // previous cropView stays current.
                    val crop = layoutManager.findViewByPosition(it)?.findViewById<CropViewExt?>(R.id.cropView)
                    if (crop != null) {
                        setCropView(crop)
                    }
                    Logger.debug(LogCategory.IMPORT, "Current page $it")
                }
                .w0()

        // Position 1 is the first real item, given the offset used by the page listener.
        rvItems.afterLayout()
                .r { it.smoothScrollToPosition(1) }
                .G()

        tvMultiPost.isSelected = true
        tvSinglePost.setOnClickListener {
            setSinglePostMode(true)
        }

        tvMultiPost.setOnClickListener {
            setSinglePostMode(false)
        }

        controls_modification.onActionClickListener = object : BatchModificationControlsView.ActionListener {
            override fun onDone() {
                // This check stops a second crop save from starting while one is still running.
                if (!saveDisposable.isActive()) {
                    saveDisposable = createCropCompletable()
                            .q { setCropMode(false) }
                            .r { Logger.error(LogCategory.IMPORT, "Error on Import image modification", it) }
                            .doOnSubscribe { progressBar.visibility = View.VISIBLE }
                            .o { progressBar.visibility = View.GONE }
                            .subscribe({}, {})
                }
            }

            override fun onCancel() {
                // Reaches the library's declared onImageLaidOut by reflection and calls it on the
                // current crop image view before crop mode is left.
                val onImageLaidOut = (CropImageView::class.java.getDeclaredMethod("onImageLaidOut")).also {
                    it.isAccessible = true
                }

                onImageLaidOut.invoke(cropView?.cropImageView)

                setCropMode(false)
            }

        }
    }

    private fun createCropCompletable(): Completable {
        // With no crop view there is nothing to save, so the result completes at once.
        if (cropView == null) return Completable.complete()

        return Single.create(SingleOnSubscribe<Uri> {
            // Saves the crop as JPEG at quality 100. The callback's Uri becomes the Single's
            // success value.
            cropView?.cropImageView?.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 100, object : BitmapCropCallback {
                override fun onBitmapCropped(resultUri: Uri, offsetX: Int, offsetY: Int, imageWidth: Int, imageHeight: Int) {
                    it.onSuccess(resultUri)
                }

                override fun onCropFailure(t: Throwable) {
                    it.a(t)
                }
            })
        }).r {
            // Records the encoded path as the item's cropped path, then notifies the adapter at
            // currentPage with the params as the payload, so only that page is rebound.
            currentParams?.run {
                mediaFile.croppedPath = it?.encodedPath
                adapter.notifyItemChanged(currentPage, listOf(this))
            }

        }.ignoreElement()
    }

    private fun setCropView(crop: CropViewExt?) {
        cropView = crop
    }

    private fun loadArguments() {
        arguments?.let { args ->
            val list = args.getParcelableArrayList<ImportModificationParams>("extra_modification_options") ?: arrayListOf()
            paramsList = list
            adapter.items = list
            // Post-mode controls are shown only when more than one item is imported.
            controls_moderation.visibility = if (list.size > 1) View.VISIBLE else View.GONE
        }
    }

    private fun setCropMode(value: Boolean) {
        // If no crop view has been set, this does nothing and cropMode stays unchanged.
        cropView?.let { cropView ->
            cropMode = value
            cropView.blockTouches = !value
            btnDone.visibility = if (value) View.GONE else View.VISIBLE
            btnClose.visibility = if (value) View.GONE else View.VISIBLE
            if (value) {
                controls_moderation.visibility = if (value) View.GONE else View.VISIBLE
                controls_modification.visibility = if (value) View.VISIBLE else View.GONE

                cropView.overlayView.visibility = View.VISIBLE
                controls_modification.gestureCropImageView = cropView.cropImageView
            } else {
                controls_modification.visibility = if (value) View.VISIBLE else View.GONE
                // Leaving crop mode shows the post-mode controls again only if there are two or
                // more items. With one item they stay hidden.
                controls_moderation.visibility = if (value || paramsList.size <= 1) View.GONE else View.VISIBLE

                cropView.overlayView.visibility = View.GONE
                controls_modification.gestureCropImageView = null
            }
        }
    }

    private fun setSinglePostMode(value: Boolean) {
        // The early return skips showNext when the tapped mode is already selected, so the
        // switcher advances once per real change.
        if ((value && tvSinglePost.isSelected) || (!value && tvMultiPost.isSelected)) return

        tvSinglePost.isSelected = value
        tvMultiPost.isSelected = !value
        controls_moderation.switcher.showNext()

        selectedResult.singlePost = value
    }

    private fun submit() {
        // Ignores taps while a sync is still running.
        if (syncDisposable.isActive()) return
        val result = selectedResult
        // Adds to the shared selectedResult instead of a copy, so each completed pass appends
        // every media file again.
        for (params in paramsList) {
            result.mediaFiles.add(params.mediaFile)
        }

        if (sendToServer) {
            // The dialog closes and emits the result only after the sync completes. A failed sync
            // closes it with an empty selection.
            syncDisposable = ServerSync.getInstance().sync(maxSize).q {
                dismiss()
                emitValue(result)
            }.subscribe({}, {
                Logger.error(LogCategory.IMPORT, "Error on server sync", it)
                dismiss()
                emitValue(MediaSelection())
            })
        } else {
            dismiss()
            emitValue(result)
        }
    }

    private fun showHint() {
        TransitionManager.beginDelayedTransition(view as ViewGroup)
        ivHint.visibility = View.VISIBLE
        tvHint.visibility = View.VISIBLE
        // Hides the hint after two seconds on the main thread. The safe calls allow for the views
        // being gone if the view was destroyed first.
        Completable.timer(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).q {
            ivHint?.visibility = View.GONE
            tvHint?.visibility = View.GONE
        }.subscribe()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CleanDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_import_preview, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews runs before loadArguments. Its listeners read paramsList only when they fire,
        // by which point the list has been filled in.
        setupViews()
        loadArguments()
        showHint()
    }

    override fun onBackPress(): Boolean {
        // In crop mode, back only leaves crop mode and returns true. Otherwise the dialog closes
        // with an empty selection and returns false.
        return if (cropMode) {
            setCropMode(false)
            true
        } else {
            dismiss()
            emitValue(MediaSelection())
            false
        }
    }


}

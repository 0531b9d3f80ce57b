/*
 * A fragment that edits one image through a filter presenter: GPU filters picked from a snapping
 * horizontal list grouped into packs, light, colour and detail sliders, cropping, and saving. On
 * view creation, readArguments runs on an IO thread. It copies the source into a private working
 * file (originalPath), reads that file's EXIF and hands the path to loadImage, which fills a plain
 * Glide view and a GPUImageView. The action row drives handleMenuItem, where each toggle shows one
 * panel and hides the others. Crop renders the working file through the current filter into a crop
 * view that writes back over the working file, which is then reloaded. Saving renders the working
 * file through the current filter, writes it to the gallery or to dst_file, copies the EXIF onto
 * the result and reports to EditorLauncher.
 */
package io.meltelor.image.ui.fragment

import app.analytics2.AnalyticsEvents
import app.filter.adapter.PresetAdapter
import app.filter.adapter.FilterPreviewAdapter
import app.filter.adapter.FilterPackAdapter
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.yalantis.ucrop.callback.BitmapCropCallback
import com.yalantis.ucrop.util.BitmapLoadUtils
import app.log3.AppLog
import image.editor.EditorLauncher
import image.editor.PreviewGenerator
import databinding.FragmentImageEditorBinding
import decoration.EdgeSpacingDecoration
import editor.FilterPresenter
import app.exif2.ExifUtils
import app.gallery.MediaCache
import files.FileUtils
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.meltelor.dialogs.InfoDialog
import io.meltelor.core.ui.fragment.BaseFragment
import io.meltelor.image.R
import io.meltelor.image.core.crop.view.GUCropView
import io.meltelor.image.core.crop.view.ModificationControlsView
import io.meltelor.image.model.Filter
import io.meltelor.image.ui.dialog.PremiumFilterAccessDialogFragment
import io.meltelor.image.ui.view.IntRangeSeekBar
import java.io.File
import java.util.concurrent.TimeUnit
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageView
import kotlin.math.roundToInt
import io.reactivex.rxjava3.disposables.SerialDisposable
import navigation.FragmentBuilder
import app.filters.FilterPack
import extensions.RxTransformers
import rx.ViewRx
import extensions.isActive
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.MaybeSource
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter

import fragment.util.FragmentUtils

class ImageEditorFragment : BaseFragment<ImageEditorFragment, FilterPresenter>(
        ::FilterPresenter, R.layout.fragment_image_editor
) {
    /**
     * EXIF of the working file, read in readArguments before the first loadImage. Crop mode and
     * save both depend on it. Its orientation is reset after each crop.
     */
    private lateinit var originalExif: ExifInterface

    /**
     * Non-null only while crop mode is on. showCropView creates it, adds it to the root layout,
     * and removes and nulls it when leaving crop mode.
     */
    private var cropView: GUCropView? = null

    /**
     * Becomes true the first time the filter panel is laid out, so the preview loader and edge
     * spacing decoration are installed only once.
     */
    private var filtersInitialized = false

    /**
     * Read from "save_confirmation". After a save, true shows the saved dialog before closing;
     * false closes at once.
     */
    private var saveConfirmation = false

    /**
     * Read from "save_to_gallery". selectSaveSource uses it to choose between the gallery and
     * destPath.
     */
    private var saveToGallery = false

    /**
     * Set in onViewCreated and again in readArguments. When true, the action row is hidden and the
     * filter panel opens directly.
     */
    private var onlyFilters = false

    private val mediaCache: MediaCache = MediaCache.getInstance()

    /**
     * Written only by setPanelVisible, which records whether the last toggle left a panel open.
     */
    private var panelVisible = false

    private val actionsAdapter = PresetAdapter()

    private val filtersAdapter = FilterPreviewAdapter()

    private val packsAdapter = FilterPackAdapter()

    /**
     * Snaps filter items to the list centre. Its snap listener applies the filter that lands
     * there.
     */
    private val snapHelper = GravitySnapHelper(Gravity.CENTER, true)

    /**
     * Holds the running crop-load pipeline. handleMenuItem checks it to ignore repeated crop taps,
     * and set() disposes the previous one.
     */
    private val disposables = SerialDisposable()

    private lateinit var actionsLayoutManager: LinearLayoutManager

    private lateinit var filtersLayoutManager: LinearLayoutManager

    private lateinit var bundlesLayoutManager: LinearLayoutManager

    lateinit var binding: FragmentImageEditorBinding

    /**
     * Emits true on finger down and false on up or cancel. It is consumed 200 ms later to hide or
     * show the GPU view.
     */
    private val touchSubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * Short 100 ms transition started before panel visibility changes so they animate.
     */
    private val transition = AutoTransition().apply { duration = 100 }

    private val slide = Slide()

    /**
     * The src_file argument for a new instance, or the working file for a recreated one. Used for
     * filter thumbnails and for crop output size limits.
     */
    private var sourcePath = ""

    /**
     * Output path from dst_file. Used when saveToGallery is false, and always passed to
     * EditorLauncher.onSaved.
     */
    private var destPath = ""

    /**
     * Read from "banner_enabled", defaulting to true. updateBannerState shows or hides the banner
     * from it.
     */
    private var bannerEnabled = true


    /**
     * Working copy under filesDir/editor, set in onCreate. Crops overwrite it, and saves and crop
     * loads decode from it.
     */
    private var originalPath = ""

    /**
     * Shows progress, then loads the file twice: once into ivOriginal, and once into the GPU view.
     * Progress is hidden only when the GPU load succeeds or fails.
     */
    private fun loadImage(path: String) {
        binding.viewProgress.root.visibility = View.VISIBLE
        // The time-based signature gives every call a new Glide cache key, so a file rewritten by
        // a crop is not served from cache.
        Glide.with(this)
            .load(path)
            .apply(RequestOptions().signature(ObjectKey(System.currentTimeMillis().toString())))
            .into(binding.ivOriginal)

        // Reads the EXIF rotation in degrees so the view height can follow the image as displayed
        // rather than as stored.
        val orientation = BitmapLoadUtils.exifToDegrees(
            BitmapLoadUtils.getExifOrientation(requireContext(), Uri.fromFile(File(path)))
        )

        // At 90 or 270 degrees, width and height trade places on screen.
        val isRotated = orientation == 90 || orientation == 270


        // Decode bounds only to get dimensions
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // Decodes only the bounds into outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options)

        // Height-to-width ratio as displayed. For a stored 4000x3000 image rotated 90 degrees,
        // this is 4000/3000 = 1.33; unrotated it is 3000/4000 = 0.75.
        val proportion = if (isRotated) options.outWidth.toFloat() / options.outHeight else
            options.outHeight.toFloat() / options.outWidth

        // Both image views take the screen width. The height is width times proportion: on a 1080
        // px wide screen, that is 1440 px or 810 px for the example above.
        binding.ivGpu.layoutParams = binding.ivGpu.layoutParams.apply {
            width = resources.displayMetrics.widthPixels
            height = (resources.displayMetrics.widthPixels * proportion).toInt()
        }
        binding.ivOriginal.layoutParams = binding.ivOriginal.layoutParams.apply {
            width = resources.displayMetrics.widthPixels
            height = (resources.displayMetrics.widthPixels * proportion).toInt()
        }
        // Clears the previous image from the GPU renderer before the new bitmap arrives.
        binding.ivGpu.gpuImage.deleteImage()

        // Second Glide load into a custom target, because GPUImageView needs a Bitmap rather than
        // a drawable.
        Glide.with(this)
            .load(path)
            .apply(RequestOptions().signature(ObjectKey(System.currentTimeMillis().toString())))
            .into(object : CustomViewTarget<GPUImageView, Drawable>(binding.ivGpu) {
                override fun onResourceCleared(placeholder: Drawable?) {

                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    binding.viewProgress.root.visibility = View.GONE

                }

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // Only a BitmapDrawable with a bitmap is handed to the GPU view. Other
                    // drawables leave it without a new image.
                    this.view?.let {
                        if (resource is BitmapDrawable) {
                            resource.bitmap?.let { bitmap ->
                                it.setImage(bitmap)
                            }
                        }

                        // A brightness filter at 0.0 leaves colours unchanged, so the view starts
                        // with no visible effect until the presenter applies one.
                        it.setFilter(GPUImageBrightnessFilter(0.0f))
                    }
                    binding.viewProgress.root.visibility = View.GONE
                }

            })
    }

    override fun getMvpView(): ImageEditorFragment = this


    /**
     * Shows or hides the premium overlay image over the preview.
     */
    fun setPremiumOverlayVisible(z: Boolean) {
        binding.ivPremiumOverlay.visibility = if (z) View.VISIBLE else View.GONE
    }

    /**
     * Fills both adapters, then applies the first filter so the preview starts filtered. An empty
     * list applies nothing.
     */
    fun showFilters(data: List<Filter>, packs: List<FilterPack>) {
        filtersAdapter.setFilters(data)
        packsAdapter.setPacks(packs)
        val firstFilter = data.getOrNull(0)
        if (firstFilter != null) presenter.applyFilter(firstFilter)
    }

    override fun interceptBackPress(): Boolean = false


    /**
     * The presenter gets the context before any view work. The working-file path is fixed here so
     * it is ready before readArguments runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attachContext(requireContext())
        originalPath = "${requireContext().filesDir.absolutePath}/editor/original_src.jpg"
    }

    /**
     * The toolbar home button closes the fragment.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                close(this)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        val supportActionBar = (activity as AppCompatActivity).supportActionBar
        supportActionBar?.hide()
        // Re-syncs the presenter with the adapter's selected filter position when returning to the
        // screen.
        presenter.setCurrentPosition(filtersAdapter.getSelectedPosition())
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The binding is assigned before anything else, since every listener and helper below
        // reaches views through it.
        binding = FragmentImageEditorBinding.bind(view)
        super.onViewCreated(view, savedInstanceState)
        filtersLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        actionsLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        bundlesLayoutManager = object : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {}

        binding.btnClose.setOnClickListener { onBackClicked() }

        binding.btnSave.setOnClickListener { onFilterButtonClicked() }

        binding.lightControls.doneButton.setOnClickListener { hideLightPanel() }

        binding.colorControls.doneButton.setOnClickListener { hideColorPanel() }

        binding.detailControls.doneButton.setOnClickListener { hideDetailPanel() }

        // With only_filters the action row is hidden and menu item 0 opens the filter panel at
        // once. Otherwise, taps in the action row go to onActionSelected.
        onlyFilters = arguments?.getBoolean("only_filters", false) ?: false
        if (onlyFilters) {
            binding.rvActions.visibility = View.GONE
            handleMenuItem(0)
        } else {
            binding.rvActions.adapter = actionsAdapter
            binding.rvActions.layoutManager = actionsLayoutManager

            createDisposable.add(actionsAdapter.observeSelection()
                    .doOnNext(::onActionSelected)
                    .subscribe())
        }


        // This button opens the premium screen and does not save.
        binding.btnPremium.setOnClickListener { onSaveClicked(it) }

        binding.filterControls.filtersList.adapter = filtersAdapter
        binding.filterControls.filtersList.layoutManager = filtersLayoutManager
        binding.filterControls.filterPacksList.adapter = packsAdapter
        binding.filterControls.filterPacksList.layoutManager = bundlesLayoutManager


        // The snap helper and its listener must both be attached to the filter list so scrolling
        // selects and applies filters.
        snapHelper.attachToRecyclerView(binding.filterControls.filtersList)
        snapHelper.setSnapListener(::onSnapPositionChanged)

        // Once the filter list has laid out, waits 300 ms and snaps to position 2.
        ViewRx.afterLayout(binding.filterControls.filtersList)
                .delay(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .doOnSuccess(::onFilterListClicked)
                .subscribe()

        createDisposable.add(filtersAdapter.observeSelection()
                .doOnNext(::onFilterSelected)
                .subscribe())

        createDisposable.add(packsAdapter.observeSelection()
                .doOnNext(::onPackSelected)
                .subscribe())

        binding.ivGpu.setScaleType(GPUImage.ScaleType.CENTER_INSIDE)
        binding.ivGpu.setOnTouchListener(::handleTouch)

        // Touch states are delayed 200 ms on the main thread before they change the GPU view's
        // visibility.
        createDisposable.add(touchSubject.delay(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .doOnNext(::onTouchStateChanged)
                .subscribe())

        // Reads the arguments and prepares the working file on an IO thread. Back on the main
        // thread it loads the image and sets the banner. Any error is logged, and the loading
        // overlay covers the whole run.
        createDisposable.add(createSourcePathSource()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { onSourcePathReady(it) }
                .doOnSuccess { updateBannerState(it) }
                .doOnSubscribe { showLoadingOverlay(it) }
                .doFinally { hideLoadingOverlay() }
                .subscribe({}, { AppLog.error("Error on load source image", it) }))
    }

    /**
     * Scrolls the filter list without changing its selection.
     */
    fun scrollFiltersTo(i: Int) {
        binding.filterControls.filtersList.scrollToPosition(i)
    }

    /**
     * Scrolls the pack list and marks the pack at that position as selected.
     */
    fun scrollPacksTo(i: Int) {
        binding.filterControls.filterPacksList.scrollToPosition(i)
        packsAdapter.setSelectedPosition(i)
    }

    /**
     * EditorLauncher is told the editor closed before the fragment closes.
     */
    private fun onBackClicked() {
        EditorLauncher.getInstance().onClosed()
        close(this)
    }

    /**
     * The save button goes through the premium check before any save starts.
     */
    private fun onFilterButtonClicked() {
        openFilterPremiumCheck(
        )
    }

    /**
     * Runs when a filter snaps to centre. Presenter position, adapter highlight and applied filter
     * all follow the snapped index. If the adapter has no filter there, nothing is applied.
     */
    private fun onSnapPositionChanged(pos: Int) {
        AppLog.debug("Snap position $pos")
        presenter.setCurrentPosition(pos)
        filtersAdapter.setSelectedPosition(pos)

        filtersAdapter.getFilter(pos)?.let { presenter.applyFilter(it) }
    }

    /**
     * Called once after the first layout plus 300 ms. Snaps the list to index 2.
     */
    private fun onFilterListClicked(view: View): kotlin.Unit {
        snapHelper.scrollToPosition(2)
    }

    /**
     * Tapping the filter that is already selected swaps both lists for the adjust group with its
     * strength slider. Tapping any other filter scrolls it to centre and applies it.
     */
    private fun onFilterSelected(filter: Filter): kotlin.Unit {
        val position = filtersAdapter.indexOfFilter(filter)
        if (filtersAdapter.getSelectedPosition() == position) {
            binding.filterControls.filtersList.visibility = View.INVISIBLE
            binding.filterControls.filterPacksList.visibility = View.INVISIBLE
            binding.filterControls.adjustGroup.visibility = View.VISIBLE

        } else {
            snapHelper.smoothScrollToPosition(position)
            presenter.applyFilter(filter)
        }
    }

    /**
     * Pack choice is passed to the presenter, which decides what the filter list shows.
     */
    private fun onPackSelected(pack: FilterPack): kotlin.Unit {
        presenter.selectPack(pack)
    }

    private fun onActionSelected(position: Int) {
        handleMenuItem(position)
    }

    /**
     * Maps action positions to tools: 0 filters, 1 light, 2 colour, 3 detail, 4 crop. Others are
     * logged. The delayed transition must start before the toggles change visibility.
     */
    private fun handleMenuItem(position: Int) {
        TransitionManager.beginDelayedTransition(binding.root, transition)
        when (position) {
            0 -> toggleFilterControls()

            1 -> toggleLightControls()

            2 -> toggleColorControls()

            3 -> toggleDetailControls()

            4 -> {

                // Ignore while a previous crop load is still running
                if (disposables.get().isActive()) return

                // The crop view receives the working file rendered through the current GPU filter
                // and turned upright from originalExif. Progress shows while this runs.
                val disposable = composeLoadPipeline(originalPath, originalExif)
                        .doOnSuccess { bitmap -> showCropView(bitmap) }
                        .doOnError { e -> AppLog.error("Error on save before crop", e) }
                        .doFinally { hideProgress() }
                        .doOnSubscribe { showProgress() }
                        .subscribe()
                // Keeps the pipeline so the check above can see it still running.
                disposables.set(disposable)
            }

            else -> AppLog.info("Unknown menu item $position")
        }


    }

    /**
     * Close button of the adjust group. Restores the filter and pack lists, as the done button
     * does.
     */
    private fun showFilterListAlt(view: View) {
        binding.filterControls.adjustGroup.visibility = View.GONE
        binding.filterControls.filtersList.visibility = View.VISIBLE
        binding.filterControls.filterPacksList.visibility = View.VISIBLE
    }

    /**
     * Opening one panel closes the others and the crop controls. Selected action RecyclerView.NO_POSITION means no
     * action is highlighted.
     */
    private fun toggleFilterControls() {
        // The panel opens if it is not visible now and closes otherwise. The other panels and the
        // crop controls are always hidden.
        val togglePanel = binding.filterControls.root.visibility != View.VISIBLE
        binding.filterControls.root.visibility = if (togglePanel) View.VISIBLE else View.GONE
        binding.lightControls.root.visibility = View.GONE
        binding.colorControls.root.visibility = View.GONE
        binding.detailControls.root.visibility = View.GONE
        binding.controlsModification.visibility = View.GONE

        setPanelVisible(togglePanel)
        // Highlights action 0 while open, and nothing when closed.
        actionsAdapter.setSelectedPosition(if (!togglePanel) RecyclerView.NO_POSITION else 0)

        // The adjust slider sends each progress value to the presenter as the strength of the
        // applied filter.
        binding.filterControls.adjustSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                presenter.setAdjustValue(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        binding.filterControls.doneButton.setOnClickListener { showFilterList() }
        binding.filterControls.closeButton.setOnClickListener { showFilterListAlt(it) }

        // Thumbnails need the list's measured size, so setup waits for layout.
        // loadFilterThumbnails runs where afterLayout emits, because observeOn comes after
        // doOnSuccess.
        if (!filtersInitialized) {
            ViewRx.afterLayout(binding.filterControls.root)
                    .doOnSuccess { loadFilterThumbnails() }
                    .observeOn(Schedulers.computation())
                    .subscribe()
        }
    }

    /**
     * Sets the flag first, then gives the adapter a preview generator for sourcePath sized to the
     * list's height.
     */
    private fun loadFilterThumbnails() {
        filtersInitialized = true

        filtersAdapter.setPreviewLoader(PreviewGenerator(
                requireContext(), sourcePath, binding.filterControls.filtersList.measuredHeight
        ))

        // Pads both ends by half the list width minus 0.4 of its height. A 1080 px wide, 200 px
        // high list gets 540 - 80 = 460 px on each side.
        binding.filterControls.filtersList.addItemDecoration(EdgeSpacingDecoration(
                (binding.filterControls.filtersList.measuredWidth * .5f - binding.filterControls.filtersList.measuredHeight * .4f).roundToInt(),
                (binding.filterControls.filtersList.measuredWidth * .5f - binding.filterControls.filtersList.measuredHeight * .4f).roundToInt(),
                0
        ))
    }

    /**
     * Same toggle pattern as the filter panel, with action index 2. It also forces both image
     * views and the toolbar visible.
     */
    private fun toggleColorControls() {
        val togglePanel = binding.colorControls.root.visibility != View.VISIBLE
        binding.colorControls.root.visibility = if (togglePanel) View.VISIBLE else View.GONE
        setPanelVisible(togglePanel)
        actionsAdapter.setSelectedPosition(if (togglePanel) 2 else RecyclerView.NO_POSITION)
        binding.filterControls.root.visibility = View.GONE
        binding.lightControls.root.visibility = View.GONE
        binding.detailControls.root.visibility = View.GONE
        binding.ivGpu.visibility = View.VISIBLE
        binding.ivOriginal.visibility = View.VISIBLE
        binding.toolbar.visibility = View.VISIBLE

        // Listeners are set only when opening. Each slider names its adjustment on touch start,
        // then streams values and shows their labels.
        if (togglePanel) {
            binding.colorControls.temperatureSeekBar.onValueChangeListener = object : IntRangeSeekBar.ValueChangeListener {
                override fun onValueChanged(value: Int, label: String) {
                    binding.colorControls.temperatureValue.text = label
                    presenter.setAdjustValue(value)
                }

                override fun onTrackingStarted() {
                    presenter.startAdjustment("TEMPERATURE")
                }
            }
            binding.colorControls.vibranceSeekBar.onValueChangeListener = object : IntRangeSeekBar.ValueChangeListener {
                override fun onValueChanged(value: Int, label: String) {
                    binding.colorControls.vibranceValue.text = label
                    presenter.setAdjustValue(value)
                }

                override fun onTrackingStarted() {
                    presenter.startAdjustment("VIBRANCE")
                }
            }
            binding.colorControls.saturationSeekBar.onValueChangeListener = object : IntRangeSeekBar.ValueChangeListener {
                override fun onValueChanged(value: Int, label: String) {
                    binding.colorControls.saturationValue.text = label
                    presenter.setAdjustValue(value)
                }

                override fun onTrackingStarted() {
                    presenter.startAdjustment("SATURATION")
                }
            }
        }
    }

    /**
     * Detail panel toggle, action index 3, with one slider for the "DETAILS" adjustment.
     */
    private fun toggleDetailControls() {
        val togglePanel = binding.detailControls.root.visibility != View.VISIBLE
        binding.detailControls.root.visibility = if (togglePanel) View.VISIBLE else View.GONE
        setPanelVisible(togglePanel)
        actionsAdapter.setSelectedPosition(if (togglePanel) 3 else RecyclerView.NO_POSITION)
        binding.filterControls.root.visibility = View.GONE
        binding.lightControls.root.visibility = View.GONE
        binding.colorControls.root.visibility = View.GONE
        binding.ivGpu.visibility = View.VISIBLE

        if (togglePanel) {
            binding.detailControls.detailsSeekBar.onValueChangeListener = object : IntRangeSeekBar.ValueChangeListener {
                override fun onValueChanged(value: Int, label: String) {
                    binding.colorControls.saturationValue.text = label
                    presenter.setAdjustValue(value)
                }

                override fun onTrackingStarted() {
                    presenter.startAdjustment("DETAILS")
                }
            }
        }
    }


    /**
     * Done button of the light panel. Hides only that panel's view.
     */
    private fun hideLightPanel() {
        binding.lightControls.root.visibility = View.GONE
    }

    private fun hideColorPanel() {
        binding.colorControls.root.visibility = View.GONE
    }

    private fun hideDetailPanel() {
        binding.detailControls.root.visibility = View.GONE
    }

    /**
     * Light panel toggle, action index 1. Exposure and contrast use IntRangeSeekBar labels.
     * Shadows and highlights use plain SeekBars that show the raw progress.
     */
    private fun toggleLightControls() {
        val togglePanel = binding.lightControls.root.visibility != View.VISIBLE
        binding.lightControls.root.visibility = if (togglePanel) View.VISIBLE else View.GONE
        setPanelVisible(togglePanel)
        actionsAdapter.setSelectedPosition(if (togglePanel) 1 else RecyclerView.NO_POSITION)
        binding.filterControls.root.visibility = View.GONE
        binding.colorControls.root.visibility = View.GONE
        binding.detailControls.root.visibility = View.GONE
        binding.ivGpu.visibility = View.VISIBLE
        binding.ivOriginal.visibility = View.VISIBLE
        binding.toolbar.visibility = View.VISIBLE

        if (togglePanel) {
            binding.lightControls.exposureSeekBar.onValueChangeListener = object : IntRangeSeekBar.ValueChangeListener {
                override fun onValueChanged(value: Int, label: String) {
                    binding.lightControls.exposureValue.text = label
                    presenter.setAdjustValue(value)
                }

                override fun onTrackingStarted() {
                    presenter.startAdjustment("EXPOSURE")
                }
            }
            binding.lightControls.contrastSeekBar.onValueChangeListener = object : IntRangeSeekBar.ValueChangeListener {
                override fun onValueChanged(value: Int, label: String) {
                    binding.lightControls.contrastValue.text = label
                    presenter.setAdjustValue(value)
                }

                override fun onTrackingStarted() {
                    presenter.startAdjustment("CONTRAST")
                }
            }
            // For plain SeekBars, the adjustment name is sent on touch start, before any progress
            // reaches the presenter.
            binding.lightControls.shadowsSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    binding.lightControls.shadowsValue.text = progress.toString()
                    presenter.setAdjustValue(progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    presenter.startAdjustment("SHADOWS")
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {

                }
            })
            binding.lightControls.highlightsSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    binding.lightControls.highlightsValue.text = progress.toString()
                    presenter.setAdjustValue(progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    presenter.startAdjustment("HIGHLIGHTS")
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {

                }
            })
        }
    }

    /**
     * Consumes delayed touch states. Down hides the filtered GPU view, and up shows it again.
     */
    private fun onTouchStateChanged(down: Boolean) {
        if (down) {
            binding.ivGpu.visibility = View.INVISIBLE
        } else {
            binding.ivGpu.visibility = View.VISIBLE
        }
    }

    /**
     * Returning true on ACTION_DOWN keeps later events of the gesture coming to this listener. Up
     * and cancel also restore the GPU view at once, without waiting for the delay.
     */
    private fun handleTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchSubject.onNext(true)
                return true
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                touchSubject.onNext(false)
                binding.ivGpu.visibility = View.VISIBLE

                return true
            }
        }

        return false
    }

    /**
     * If the current filter is available, saving starts directly. Otherwise a premium dialog is
     * shown: Cancel plays a rewarded ad and saves in its callback, and Confirm opens the premium
     * screen.
     */
    private fun openFilterPremiumCheck() {
        if (presenter.isFilterAvailable()) {
            startFilterSave()
        } else {
            val filter = presenter.currentFilter()
            // The dialog shows an empty name when no filter is current.
            PremiumFilterAccessDialogFragment(filter?.name ?: "").run {
                getResult().doOnSuccess { a ->
                    when (a) {
                        PremiumFilterAccessDialogFragment.Action.Cancel -> {
                            EditorLauncher.getInstance().showRewardedAd {
                                onPremiumDialogResultCancel()
                            }
                        }
                        PremiumFilterAccessDialogFragment.Action.Confirm -> EditorLauncher.getInstance().openPremium()
                    }
                }.subscribe()

                showDialog(this@ImageEditorFragment.childFragmentManager)
            }
        }
    }

    private fun onPremiumDialogResultCancel() {
        startFilterSave()
    }

    /**
     * Logs the filter name, then renders, stores, copies EXIF and finishes on the main thread.
     * Progress hides on both completion and error.
     */
    private fun startFilterSave() {
        presenter.currentFilter()?.let { AnalyticsEvents.logSaveFilter(it.name) }
        binding.viewProgress.root.visibility = View.VISIBLE

        Single.create(::applyFilterAndEmit)
                .compose(RxTransformers.gpuSchedulers())
                .flatMapMaybe(::selectSaveSource)
                .doOnSuccess(::saveExifToUri)
                .ignoreElement()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(::onSaveSuccess)
                .doOnTerminate(::hideProgressOnSaveEnd)
                .doOnSubscribe(::showSaveProgress)
                .subscribe()
    }

    private fun showSaveProgress(disposable: Disposable) {
        binding.viewProgress.root.visibility = View.VISIBLE
    }

    /**
     * Decodes the full working file rather than the on-screen bitmap, so the saved image keeps the
     * working file's resolution.
     */
    private fun applyFilterAndEmit(src: SingleEmitter<Bitmap>) {
        src.onSuccess(
            binding.ivGpu.gpuImage.getBitmapWithFilterApplied(
            BitmapFactory.decodeFile(originalPath))
        )
    }

    /**
     * With saveToGallery, the bitmap is saved and media-scanned. If the fragment has no context,
     * an empty Maybe skips storage and the EXIF copy, yet the chain still completes into
     * onSaveSuccess.
     */
    private fun selectSaveSource(compatBitmap: Bitmap): MaybeSource<Uri> {
        return if (saveToGallery)
            context?.let {
                mediaCache.saveBitmapAndScan(compatBitmap)
            } ?: Maybe.empty()
        else
            mediaCache.saveBitmapAsUriObservableAt(compatBitmap, destPath)
    }

    /**
     * Copies originalExif attributes onto the saved file, including the orientation reset by any
     * crop.
     */
    private fun saveExifToUri(uri: Uri) {
        context?.let {
            ExifUtils.copyExifAttributes(it, originalExif,
                    uri)
        }
    }

    /**
     * Reports destPath to EditorLauncher in both save modes, then either confirms with a dialog or
     * closes.
     */
    private fun onSaveSuccess() {
        EditorLauncher.getInstance().onSaved(destPath)
        if (saveConfirmation) showSaveDialog() else close(this)
    }

    private fun hideProgressOnSaveEnd() {
        binding.viewProgress.root.visibility = View.GONE
    }

    /**
     * Action titles are hidden while a panel is open and shown again when it closes.
     */
    private fun setPanelVisible(visible: Boolean) {
        panelVisible = visible

        actionsAdapter.setHideTitles(visible)
    }

    /**
     * Turns uCrop's crop callback into a Single: a cropped file URI becomes success, and a failure
     * becomes an error.
     */
    class CropResultCallback(private val emitter: SingleEmitter<Uri>) : BitmapCropCallback {
        override fun onBitmapCropped(
                resultUri: Uri,
                imageWidth: Int,
                imageHeight: Int
        ) {
            emitter.onSuccess(resultUri)
        }

        override fun onCropFailure(t: Throwable) {
            emitter.onError(t)
        }
    }

    /**
     * Decode, filter and orientation fix run in that order, each followed by the RxTransformers
     * scheduler transformer named for it.
     */
    private fun composeLoadPipeline(path: String, exif: ExifInterface): Single<Bitmap> {
        val sourceSingle = Single.just(path)

        return sourceSingle
                .map(::decodeFile)
                .compose(RxTransformers.ioSchedulers())
                .map { binding.ivGpu.gpuImage.getBitmapWithFilterApplied(it) }
                .compose(RxTransformers.gpuSchedulers())
                .map { ExifUtils.correctOrientation(it, exif) }
                .compose(RxTransformers.ioSchedulers())
    }

    /**
     * BitmapFactory returns null for an unreadable file, and RxJava 3 turns a null from map into a
     * NullPointerException error.
     */
    private fun decodeFile(path: String) = BitmapFactory.decodeFile(path)

    private fun showProgress() {
        binding.viewProgress.root.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        binding.viewProgress.root.visibility = View.GONE
    }

    /**
     * Opens the premium screen.
     */
    private fun onSaveClicked(view: View) {
        EditorLauncher.getInstance().openPremium()
    }

    private fun logCongratulationError(throwable: Throwable) {
        AppLog.error("Error on show congratulation message", throwable)
    }

    /**
     * Any result from the saved dialog closes the editor.
     */
    private fun onSaveDialogDismissed(item: Int?) {
        close(this)
    }

    /**
     * Shows the saved-in-gallery dialog and waits for its result. Errors are only logged.
     */
    private fun showSaveDialog() {
        InfoDialog.builder()
                .setMessageRes(io.meltelor.core.R.string.saved_in_gallery)
                .setPositiveButton(io.meltelor.core.R.string.ok)
                .show(parentFragmentManager)
                .getResult()
                .doOnSuccess { onSaveDialogDismissed(it) }
                .ignoreElement()
                .doOnError { logCongratulationError(it) }
                .subscribe()
    }

    /**
     * Wraps readArguments so it runs on whichever thread subscribes, which is IO in onViewCreated.
     */
    private fun createSourcePathSource(): Single<String> {
        return Single.create(::readArguments)
    }

    /**
     * Options are read from the arguments. A new instance also copies the source into the working
     * file. An empty src_file fails with "Image not found".
     */
    private fun readArguments(emitter: SingleEmitter<String>) {
        // For a new instance, the source path comes from the arguments and the file is copied over
        // the working file.
        if (FragmentUtils.isNewInstance(this)) {
            sourcePath = arguments?.getString("src_file") ?: ""
            destPath = arguments?.getString("dst_file") ?: ""
            if (sourcePath.isNotEmpty()) FileUtils.copy(sourcePath, originalPath)
            else {
                emitter.onError(IllegalArgumentException("Image not found"))
                return
            }
            saveConfirmation = arguments?.getBoolean("save_confirmation", false) ?: false
            saveToGallery = arguments?.getBoolean("save_to_gallery", false) ?: false
            onlyFilters = arguments?.getBoolean("only_filters", false) ?: false
            bannerEnabled = arguments?.getBoolean("banner_enabled", true) ?: true
        } else {
            // A recreated instance keeps the working copy with any crops already applied.
            sourcePath = originalPath
            destPath = arguments?.getString("dst_file") ?: ""
            saveConfirmation = arguments?.getBoolean("save_confirmation", false) ?: false
            saveToGallery = arguments?.getBoolean("save_to_gallery", false) ?: false
            onlyFilters = arguments?.getBoolean("only_filters", false) ?: false
            bannerEnabled = arguments?.getBoolean("banner_enabled", true) ?: true
        }
        // Both branches read EXIF from the working file. They then emit that path, so the preview
        // always shows the working copy, never src_file.
        originalExif = ExifInterface(originalPath)
        emitter.onSuccess(originalPath)
    }

    private fun onSourcePathReady(path: String) {
        loadImage(path)
    }

    /**
     * The path is not used. Only bannerEnabled decides.
     */
    private fun updateBannerState(path: String) {
        if (bannerEnabled) {
            binding.bannerView.show()
        } else {
            binding.bannerView.hide()
        }
    }

    private fun showLoadingOverlay(c: Disposable) {
        binding.viewProgress.root.visibility = View.VISIBLE
    }

    private fun hideLoadingOverlay() {
        binding.viewProgress.root.visibility = View.GONE
    }

    /**
     * Passing null turns crop mode off, since cropMode needs a non-null bitmap.
     */
    private fun toggleControlsOff(editorFragment: ImageEditorFragment) {
        editorFragment.showCropView(null)
    }

    /**
     * Crop mode turns on only when the crop controls are hidden and a bitmap is given. A second
     * call with the controls showing, or any call with null, turns it off. Every tool panel is
     * hidden either way, and action 4 is highlighted while cropping.
     */
    private fun showCropView(bitmap: Bitmap?) {
        val cropMode = binding.controlsModification.visibility != View.VISIBLE && bitmap != null

        binding.controlsModification.visibility = if (cropMode) View.VISIBLE else View.GONE
        binding.toolbar.visibility = if (cropMode) View.GONE else View.VISIBLE
        binding.filterControls.root.visibility = View.GONE
        binding.lightControls.root.visibility = View.GONE
        binding.colorControls.root.visibility = View.GONE
        binding.detailControls.root.visibility = View.GONE

        setPanelVisible(cropMode)
        actionsAdapter.setSelectedPosition(if (cropMode) 4 else RecyclerView.NO_POSITION)

        if (cropMode) {
            // A new crop view is built on every entry and removed on exit.
            cropView = GUCropView(requireContext()).apply {
                setBackgroundColor(Color.BLACK)
            }
            // Once the crop view is laid out, waits 300 ms and hides the GPU view.
            ViewRx.afterLayout(cropView!!)
                    .delay(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .doOnSuccess { onCropViewTouched(it) }
                    .subscribe()


            // Inserted at child index 2 of the root. It is constrained to fill the space above the
            // crop controls.
            binding.root.addView(
                    cropView,
                    2,
                    ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                    ).apply {
                        bottomToTop = R.id.controls_modification
                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    }
            )
            // Input and output are both the working file, so a finished crop overwrites it. A
            // target ratio of 0 in uCrop means the source image's own aspect ratio.
            cropView?.cropImageView?.apply {
                setImage(bitmap!!)
                setImageOutputPath(originalPath)
                setImageInputPath(originalPath)
                setExifInfo(ExifUtils.toExifInfo(originalExif))
                setMaxBitmapSize(0)
                setMaxScaleMultiplier(10f)
                setImageToWrapCropBoundsAnimDuration(500)
                setTargetAspectRatio(0f)
                // Links the crop controls to this image view.
                binding.controlsModification.gestureCropImageView = this
            }
            binding.controlsModification.onActionClickListener = object : ModificationControlsView.ActionClickListener {
                // Crops and saves, then takes the result's file path. The crop view was given an
                // upright bitmap, so the EXIF orientation is reset before the cropped file is
                // reloaded. Crop mode then ends whether the crop succeeded or failed.
                override fun onDone() {
                    getUriSource(this@ImageEditorFragment)
                            .map { it.path!! }
                            .doOnSuccess {
                                originalExif.resetOrientation()
                                loadImage(it)
                            }
                            .doOnError { it.printStackTrace() }
                            .doAfterTerminate { hideControlsToolbar(this@ImageEditorFragment) }
                            .subscribe({}, { AppLog.error("Error on crop", it) })
                }

                override fun onCancel() {
                    toggleControlsOff(this@ImageEditorFragment)
                }

            }

            // Both preview image views are hidden while the crop view is shown.
            binding.ivGpu.visibility = View.GONE
            binding.ivOriginal.visibility = View.GONE
        } else {
            binding.ivGpu.visibility = View.VISIBLE
            binding.ivOriginal.visibility = View.VISIBLE
            // Leaving crop mode restores the previews and drops the crop view.
            binding.root.removeView(cropView)
            cropView = null
        }
    }

    /**
     * Decodes sourcePath fully to cap the crop output at its width and height. The crop is written
     * as JPEG at quality 100, and the result path or error arrives through CropResultCallback.
     */
    private fun getUriSource(editorFragment: ImageEditorFragment): Single<Uri> {
        return Single.create { emitter ->
            BitmapFactory.decodeFile(editorFragment.sourcePath).let {
                editorFragment.cropView?.cropImageView?.setMaxResultImageSizeX(it.width)
                editorFragment.cropView?.cropImageView?.setMaxResultImageSizeY(it.height)
                editorFragment.cropView?.cropImageView?.cropAndSaveImage(
                        Bitmap.CompressFormat.JPEG,
                        100,
                        CropResultCallback(emitter)
                )
            }
        }
    }

    /**
     * Leaves crop mode and shows the toolbar again.
     */
    private fun hideControlsToolbar(editorFragment: ImageEditorFragment) {
        toggleControlsOff(editorFragment)
        binding.toolbar.visibility = View.VISIBLE
    }

    /**
     * Runs once after the crop view is laid out. Hides the GPU view that the crop view covers.
     */
    private fun onCropViewTouched(v: View) {
        binding.ivGpu.visibility = View.GONE
    }

    /**
     * Done button of the filter panel. Leaves the adjust group and shows the filter and pack lists
     * again.
     */
    private fun showFilterList() {
        binding.filterControls.adjustGroup.visibility = View.GONE
        binding.filterControls.filtersList.visibility = View.VISIBLE
        binding.filterControls.filterPacksList.visibility = View.VISIBLE
    }

    /**
     * Instances are created through FragmentBuilder with this fragment's constructor.
     */
    companion object : FragmentBuilder<ImageEditorFragment>(::ImageEditorFragment)

}

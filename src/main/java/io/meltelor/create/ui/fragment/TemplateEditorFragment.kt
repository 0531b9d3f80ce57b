/*
 * Hosts the template editor screen: a scene canvas (viewCreator) whose elements the user adds,
 * selects, reorders, edits and exports. Template and scene ids come from the fragment arguments.
 * The view model loads the template, and its LiveData pushes scenes and templates into the canvas.
 * The stream of active-element changes drives the overlay controls and the per-type bottom sheets.
 * sheetState allows one sheet at a time. Text is edited inline through the etContent overlay,
 * which mirrors keystrokes into the hidden element; the window-insets listener moves a guideline
 * with the keyboard and commits the edit when the keyboard closes.
 */
package io.meltelor.create.ui.fragment

import app.analytics3.TemplateAnalytics
import android.annotation.SuppressLint
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.utils.viewBinding
import app.textelement.ImageElement
import app.textelement.ImageElementState
import app.textelement.StickerElement
import app.textelement.StickerElementState
import app.textelement.TextElement
import app.textelement.TextElementState
import videoencode.EncoderConfig
import videoencode.GlEncoder
import app.bitmap.BitmapHolder
import transform.Transform
import app.core.AppConfig
import io.meltelor.core.ui.activity.ActivityPermissionsExtension
import io.reactivex.rxjava3.schedulers.Schedulers
import io.meltelor.core.R
import io.meltelor.core.ui.dialog.InfoDialog
import io.meltelor.core.ui.fragment.CoreFragment
import io.meltelor.core.ui.fragment.ObservableBottomSheetDialogFragment
import binding.EditorScreenBinding
import io.meltelor.create.element.view.ImageElementView
import io.meltelor.create.element.view.TextElementView
import io.meltelor.create.element.view.PlaceholderElementView
import io.meltelor.create.element.view.SavableElementView
import io.meltelor.create.element.view.ShapeElementView
import io.meltelor.create.ui.view.textElementState
import io.meltelor.create.ui.view.addElement
import io.meltelor.create.ui.view.applyTemplate
import io.meltelor.create.ui.view.deleteSelected
import io.meltelor.create.ui.view.loadScene
import io.meltelor.create.ui.view.observeBackstackSize
import io.meltelor.create.ui.view.undo
import io.meltelor.create.ui.view.setBackground
import io.meltelor.create.ui.view.setFontProvider
import io.meltelor.media.MediaSelector
import java.io.File
import kotlin.random.Random
import app.log3.AppLog
import app.model.Background
import app.model.Scene
import app.creator.EncodeSettings
import core.ui.Message
import extensions.globalVisibleBounds
import extensions.hideIme
import extensions.hideWithAnimation
import extensions.orDefault
import extensions.setSoftInputOnFocusEnabled
import extensions.showSoftInput
import extensions.showWithAnimation
import app.viewmodel.DevTemplateViewModel

/**
 * The view model factory is taken as a constructor argument, so an instance of this fragment has
 * to be created with one rather than through a no-argument constructor.
 */
class TemplateEditorFragment(
        viewModelFactory: ViewModelProvider.Factory,
) : CoreFragment<DevTemplateViewModel>() {

    /**
     * Created lazily on first access and scoped to this fragment, using the factory passed to the
     * constructor.
     */
    val viewModel by viewModels<DevTemplateViewModel> { viewModelFactory }
    private val binding by viewBinding(EditorScreenBinding::bind)
    /**
     * Read from the "dev_template_new" argument and passed unchanged to both the upload details
     * fragment and publishTemplate.
     */
    private var isNewDevTemplate: Boolean = false

    /**
     * Set once, after the first layout pass, by measureLayoutOffset.
     */
    private var availableHeight = 0
    /**
     * Holds only the background sheet's subscription; each set() replaces the previous one, and
     * RxJava's SerialDisposable disposes the replaced one.
     */
    private val disposables = io.reactivex.rxjava3.disposables.SerialDisposable()
    private var templateId = ""
    private var mediaPaths: List<String> = emptyList()
    private var sceneId = ""
    private var saveDirectory = ""

    // 0: no sheet, 1: sheet opening, 2: sheet expanded.
    private var sheetState = 0
    /**
     * Last known keyboard state, so onApplyInsets reports a change only on a transition and not on
     * every inset dispatch.
     */
    private var keyboardVisible = false
    /**
     * The text element being edited inline; together with a visible etContent it is what
     * isTextEditing checks.
     */
    private var textElementView: TextElementView? = null
    /**
     * Pushes each keystroke in etContent into the hidden element's controller, so the element's
     * content follows the overlay while it is being typed.
     */
    private inner class Watcher(val elementView: TextElementView) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // ignore.
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // ignore.
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // An empty field is sent as "Text" rather than an empty string, so the element never
            // gets an empty text from typing.
            val text = s.toString().orDefault("Text")
            elementView.controller.updateText(text)
        }
    }

    /**
     * At most one watcher is attached to etContent; bindTextElement and commitTextEdit remove it
     * before replacing or dropping it.
     */
    private var textWatcher: TextWatcher? = null
    /**
     * The open image sheet, kept so that a newly selected image element can be handed to it
     * instead of opening a second sheet; cleared when it is dismissed.
     */
    private var imageSheet: ControlsSheetImageFragment? = null

    /**
     * Wires insets, observers and click listeners, then asks the view model to open the template
     * once the LiveData observers are attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TemplateAnalytics.logEditorImpression()

        // Initialise our window insets listener.

        ViewCompat.setOnApplyWindowInsetsListener(binding.etContent, ::onApplyInsets)

        // Posted so that the measured heights read in measureLayoutOffset exist; before the first
        // layout pass they are zero.
        view.post {
            measureLayoutOffset(view)
        }

        viewModel
                .state
                .observe(viewLifecycleOwner) {
                    renderProgressState(it)
                }

        with(binding) {
            root.setOnClickListener { clearSelection() }
            // hasUnsavedChanges chooses between saving the scene back into the template
            // (exportCurrentScene) and exporting an image to the gallery.
            btnSave.setOnClickListener {
                if (hasUnsavedChanges()) {
                    exportCurrentScene()
                } else {
                    exportToGallery()
                }
            }
            btnBack.setOnClickListener { goBack() }

            // Undo is enabled only while the backstack size is above zero and starts disabled
            // below.
            viewElementSelector.undoButton.setOnClickListener {
                TemplateAnalytics.logEditorAction("undo")
                binding.viewCreator.undo()
            }
            // The four export buttons get listeners but start hidden; nothing in this fragment
            // makes them visible again.
            btnExport.visibility = View.GONE
            btnExport.setOnClickListener { exportScene() }
            btnExportToGallery.visibility = View.GONE
            btnExportToGallery.setOnClickListener { exportToGallery() }
            btnExportVideo.visibility = View.GONE
            btnExportVideo.setOnClickListener { exportVideo() }
            btnShowPreview.visibility = View.GONE
            btnShowPreview.setOnClickListener { shareImage() }

            viewCreator.setFontProvider(viewModel.fontProvider)

            // Element creation.

            with(viewElementSelector) {
                elementButton.setOnClickListener { addStickerElement() }
                imageElementButton.setOnClickListener { pickImageFromGallery() }
                textElementButton.setOnClickListener { addTextElement() }
                backgroundButton.setOnClickListener { showBackgroundSheet() }
            }

            // Layer edit tab bar operations.

            with(viewControlsActive) {
                deleteButton.setOnClickListener { deleteActiveElement() }
                layerUpButton.setOnClickListener {
                    // After a move, both buttons are re-evaluated against the new layer position;
                    // with no active element both become disabled.
                    binding.viewCreator.activeElement?.let { binding.viewCreator.bringForward(it) }
                    layerUpButton.isEnabled = binding.viewCreator.activeElement?.let { binding.viewCreator.canBringForward(it) } ?: false
                    layerDownButton.isEnabled = binding.viewCreator.activeElement?.let { binding.viewCreator.canSendBackward(it) } ?: false
                }
                layerDownButton.setOnClickListener {
                    binding.viewCreator.activeElement?.let { binding.viewCreator.sendBackward(it) }
                    layerUpButton.isEnabled = binding.viewCreator.activeElement?.let { binding.viewCreator.canBringForward(it) } ?: false
                    layerDownButton.isEnabled = binding.viewCreator.activeElement?.let { binding.viewCreator.canSendBackward(it) } ?: false
                }
                editButton.setOnClickListener { onEditActiveElement() }
                // Done only acts while an element is selected; otherwise the tap does nothing.
                doneButton.setOnClickListener {
                    if (binding.viewCreator.hasActiveElement) {
                        restoreEditingState()
                    }
                }
            }

            viewModel.sceneLiveData
                    .observe(viewLifecycleOwner) {
                        // Each new scene from the view model replaces what the canvas shows.
                        binding.viewCreator.loadScene(it)
                    }

            viewModel.templateLiveData
                    .observe(viewLifecycleOwner) {
                        // Once the template is applied, the media paths from the arguments are
                        // loaded into the canvas.
                        binding.viewCreator.applyTemplate(it) {
                            refreshMediaList()
                        }
                    }

            viewCreator.observeBackstackSize()
                    .observe(viewLifecycleOwner) {
                        // Undo is available only while the canvas backstack holds at least one
                        // step.
                        binding.viewElementSelector.undoButton.isEnabled = it > 0
                    }

            viewElementSelector.undoButton.isEnabled = false

            // Called after the observers above are attached; templateId or sceneId may be empty
            // when the arguments lack them.
            viewModel.openTemplate(templateId, sceneId)

            // Observe when active element changes.

            val disposable = viewCreator.activeElementObservable
                    .doOnNext {
                        // Every change of the active element shows or hides the layer controls
                        // overlay.
                        animateElementOverlay(it)
                    }
                    .subscribe()

            // Kept in createDisposable so the subscription is disposed along with the others held
            // there.
            createDisposable.add(disposable)

            viewCreator.onActiveElementDoubleTapListener = {
                openActiveElementEditor()
            }

            // Taps on the background outside the scene open the background controls.

            viewCreator.onBackgroundClickListener = {
                onBackgroundClick()
            }
        }
    }

    /**
     * Undoes hideEditingControls and frees sheetState so another sheet may open; the active
     * element is also reset.
     */
    private fun restoreEditingState() {
        sheetState = 0

        binding.btnSave.visibility = View.VISIBLE
        binding.btnBack.visibility = View.VISIBLE

        binding.viewCreator.resetActiveElement()
    }

    /**
     * Chains four asynchronous steps, each started from the previous one's callback: export the
     * scene data and bitmap, save the scene, build a thumbnail from the bitmap, then update the
     * template with the thumbnail file name and scene id before leaving the screen.
     */
    private fun exportCurrentScene() {
        viewModel.showLoading()

        binding.viewCreator.controller.exportSceneWithBitmap { sceneData, bitmap ->
            viewModel.saveScene(sceneData, { scene ->
                viewModel.generateThumbnail(bitmap) { filename ->
                    viewModel.updateDevVideoTemplate(filename, saveDirectory, scene.id)
                    goBack()
                }
            })
        }
    }

    /**
     * Opens the upload details form for a saved scene; a successful result publishes the scene
     * with the entered details.
     */
    private fun showDevTemplateUpload(scene: Scene) {
        val template = viewModel.getTemplateInfo(scene.templateId)

        val fragment = DevTemplateUploadDetailsFragment(
                templateId, template, scene.id, isNewDevTemplate)
        val observable = fragment.getResult()

        observable
                .doOnSuccess {
                    viewModel.publishTemplate(scene, it, isNewDevTemplate)
                }
                .subscribe()

        fragment.showIn(childFragmentManager)
    }

    /**
     * Renders the current scene to a bitmap and encodes that single frame into a video with the
     * default export settings. The frame count 3000 is passed as durationMs, and a key-frame
     * interval of 1 is used. The file written at outputPath is then uploaded.
     */
    private fun exportVideo() {
        viewModel.showLoading()

        binding.viewCreator.controller.exportSceneWithBitmap { _, frame ->
            val videoSettings = EncodeSettings.DefaultExportSettings
            val bitRate = videoSettings.bitrate.toInt()
            val frameRate = videoSettings.frameRate
            val keyFrameInterval = 1
            val size = videoSettings.resolution
            val frames = 3000L
            val outputPath = "/data/user/0/com.example.studio/files/video.mp4"
            val encoderConfig = EncoderConfig(
                    frameRate = frameRate,
                    keyFrameInterval = keyFrameInterval,
                    bitRate = bitRate,
                    durationMs = frames,
                    size = size,
                    outputPath = outputPath)

            val bitmapHolder = BitmapHolder(frame)
            val encoder = GlEncoder(encoderConfig)
            encoder.encode(bitmapHolder)
            viewModel.uploadMediaFile(File(outputPath))
        }
    }

    /**
     * Height left for the canvas below the action bar and above the element selector; for example
     * a 2000 px root with a 150 px bar and a 250 px selector gives 1600.
     */
    private fun measureLayoutOffset(view: View) {
        availableHeight = view.measuredHeight - binding.actionBar.measuredHeight -
                binding.viewElementSelector.root.measuredHeight
    }

    /**
     * Shows loading, logs the template id, then hands the rendered bitmap to the view model; if
     * the fragment is detached by the time the bitmap arrives, nothing is exported.
     */
    private fun exportToGallery() {
        viewModel.showLoading()
        TemplateAnalytics.logEditorCreate(viewModel.templateId)

        binding.viewCreator.controller.exportSceneWithBitmap { _, bmp ->
            val activity = activity ?: return@exportSceneWithBitmap
            viewModel.exportSceneAndReturn(activity, bmp)
        }
    }

    /**
     * Unlike the other exports this shows no loading state; once the scene is uploaded, the upload
     * details form opens for the returned scene.
     */
    private fun exportScene() {
        binding.viewCreator.controller.exportScene { scene ->
            viewModel.uploadScene(scene) {
                showDevTemplateUpload(it)
            }
        }
    }

    /**
     * Posted to the canvas so loading happens after the current template application returns; an
     * empty media list leaves the template's placeholders as they are.
     */
    private fun refreshMediaList() {
        binding.viewCreator.post {
            if (mediaPaths.isNotEmpty()) {
                binding.viewCreator.loadData(mediaPaths)
            }
        }
    }

    /**
     * Same rendering as exportToGallery, but the bitmap goes to the preview flow instead.
     */
    private fun shareImage() {
        viewModel.showLoading()

        binding.viewCreator.controller.exportSceneWithBitmap { _, bmp ->
            val activity = activity ?: return@exportSceneWithBitmap
            viewModel.exportAndPreview(activity, bmp)
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun animateElementOverlay(elementView: SavableElementView) {
        when (elementView) {
            is PlaceholderElementView -> {
                binding.viewControlsActive.root.hideWithAnimation()
            }

            else -> {
                binding.viewControlsActive.root.showWithAnimation(onAnimationEnd = {
                    restoreAfterAnimation()
                })
            }
        }
    }

    /**
     * The progress overlay stays visible for EmptyHint, ErrorWithCode and Info, and is hidden for
     * EmptyError, Error and Hint. Only Error and Hint show a message to the user.
     */
    private fun renderProgressState(state: Message) {
        when (state) {
            Message.EmptyHint -> {
                binding.viewProgress.root.visibility = View.VISIBLE
            }

            Message.EmptyError -> {
                binding.viewProgress.root.visibility = View.GONE
            }

            is Message.Error -> {
                binding.viewProgress.root.visibility = View.GONE

                showError(state.message)
            }

            is Message.Hint -> {
                binding.viewProgress.root.visibility = View.GONE

                // A Hint with an empty message string falls back to its string resource.
                if (state.message.isNotEmpty()) {
                    showToast(state.message)
                } else {
                    showToast(getString(state.messageRes))
                }
            }

            is Message.ErrorWithCode -> {
                binding.viewProgress.root.visibility = View.VISIBLE
            }

            is Message.Info -> {
                binding.viewProgress.root.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Handles one level at a time: first ends inline text editing, then clears the selection. It
     * returns false only when neither applies, leaving navigation to the caller.
     */
    fun onNavigateUp(): Boolean {
        return when {
            // Leave text editing first.

            isTextEditing() -> {
                commitTextEdit()
                true
            }

            binding.viewCreator.hasActiveElement -> {
                restoreEditingState()
                true
            }

            else -> {
                false
            }
        }
    }

    private fun clearSelection() {
        clearSelectionHandles()
    }

    private fun clearSelectionHandles() {
    }

    /**
     * Missing arguments leave the defaults in place: empty ids, no media paths, and not a new
     * template.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = arguments

        if (bundle != null) {
            templateId = bundle.getString("template_id", "")
            mediaPaths = bundle.getStringArrayList("templates_media_list") ?: emptyList()
            sceneId = bundle.getString("scene_id", "")
            isNewDevTemplate = bundle.getBoolean("dev_template_new", false)
        }
    }

    /**
     * The view binding is bound to this inflated layout by viewBinding(EditorScreenBinding::bind).
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View = inflater.inflate(io.meltelor.create.R.layout.fragment_scene_creator, container, false)

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            when (item.itemId) {
                android.R.id.home -> {
                    goBack()
                    true
                }

                else -> super.onOptionsItemSelected(item)
            }

    /**
     * Adds a 300 by 300 sticker whose source is the heart drawable, addressed through an
     * android.resource URI built from the package name and resource id.
     */
    private fun addStickerElement() {
        TemplateAnalytics.logEditorAction("sticker")
        val context = context ?: return
        val resourceId = R.drawable.ic_heart

        val drawableUri = Uri.parse("android.resource://" + context.packageName + "/" + resourceId).toString()

        binding.viewCreator.addElement(StickerElement(
                id = Random.nextInt(),
                transform = Transform(width = 300, height = 300),
                state = StickerElementState(drawableUri)))
    }

    /**
     * Reuses the canvas's current text element state when there is one, else creates a fresh
     * state; either way its text is set to the default string before the element is added with a
     * random id.
     */
    private fun addTextElement() {
        TemplateAnalytics.logEditorAction("text")
        val view = binding.viewCreator
        val textElementState = view.textElementState
        val elementState = textElementState ?: run {
            TextElementState.create(getString(io.meltelor.create.R.string.default_text_element_text))
        }

        elementState.text = getString(io.meltelor.create.R.string.default_text_element_text)

        val savableElement =
                TextElement(id = Random.nextInt(), state = elementState)

        binding.viewCreator.addElement(savableElement)
    }

    /**
     * Deleting a locked element needs confirmation in a dialog; an unlocked element, or no
     * selection, goes straight to deleteSelected.
     */
    private fun deleteActiveElement() {
        TemplateAnalytics.logEditorAction("delete")
        val element = binding.viewCreator.activeElement

        if (element?.element?.locked == true) {
            val disposable = InfoDialog.newBuilder()
                    .setTitle(getString(io.meltelor.create.R.string.delete_element))
                    .setMessage(getString(io.meltelor.create.R.string.this_may_affect_other_elements))
                    .setCancelTextRes(R.string.cancel)
                    .setSubtitleRes(io.meltelor.create.R.string.delete)
                    .show(childFragmentManager)
                    .getResult()
                    .doOnSuccess { res ->
                        // Result 100 confirms the deletion.
                        if (res != null && res == 100) {
                            binding.viewCreator.deleteSelected()
                        }
                    }
                    .subscribe()
            createDisposable.add(disposable)
        } else {
            binding.viewCreator.deleteSelected()
        }
    }

    /**
     * Does nothing when the host activity does not implement ActivityPermissionsExtension.
     * Otherwise, once gallery permission is granted, the first selected file becomes a new image
     * element. An unsuccessful selection is filtered out, so the Maybe completes without adding
     * anything.
     */
    private fun pickImageFromGallery() {
        TemplateAnalytics.logEditorAction("image")

        val extension = requireActivity() as? ActivityPermissionsExtension

        extension?.requireGalleryPermissions {
            val observable = MediaSelector.getInstance()
                    .showMediaSelector(requireActivity(), true, false)
                    .filter { it.isSuccessful }
                    .map {
                        it.files[0]
                    }
                    .subscribeOn(Schedulers.io())

            val disposable = observable
                    .doOnSuccess { mediaFile ->
                        binding.viewCreator.addElement(ImageElement(
                                id = Random.nextInt(),
                                state = ImageElementState.create().copy(source = mediaFile.dataPath)))
                    }
                    .subscribe()

            createDisposable.add(disposable)
        }
    }

    /**
     * Same order as onNavigateUp: finish text editing first, then drop the selection, else return
     * false so the activity handles back.
     */
    fun onBackPressed(): Boolean {
        return when {
            isTextEditing() -> {
                commitTextEdit()
                true
            }

            binding.viewCreator.hasActiveElement -> {
                restoreEditingState()
                true
            }

            else -> {
                false
            }
        }
    }

    private fun onBackgroundClick() {
        TemplateAnalytics.logEditorAction("background")
        showBackgroundSheet()
    }

    /**
     * Opens the background sheet unless any sheet is already opening or expanded. Colour, texture
     * and gradient picks each become a Background applied to the canvas as they arrive.
     */
    private fun showBackgroundSheet() {
        if (sheetState != 0) {
            return
        }

        sheetState = 1
        val dialog = ControlsSheetBackgroundFragment(activity?.application as AppConfig)
        // Each sheet event rescales the canvas to the sheet's current bounds. Dismissal restores
        // the editing state, and full expansion hides save and back.
        dialog.eventListener = {
            val parentView = dialog.view
            val parentRect = parentView?.globalVisibleBounds

            onSheetStateUpdate(parentRect, it.height)

            if (it is ObservableBottomSheetDialogFragment.SheetEvent.Dismissed) {
                restoreEditingState()
            } else if (it is ObservableBottomSheetDialogFragment.SheetEvent.Expanded) {
                hideEditingControls()
            }
        }

        val observable = dialog.subject
                .doOnNext {
                    binding.viewCreator.setBackground(when (it) {
                        is ControlsSheetBackgroundFragment.UiEvent.Color -> Background(color = it.color)
                        is ControlsSheetBackgroundFragment.UiEvent.Texture -> Background(textureUri = it.texture)
                        is ControlsSheetBackgroundFragment.UiEvent.Gradient -> Background(gradient = it.gradient)
                    })
                }
                .subscribe()

        // Replacing the subscription here means only the most recently opened background sheet
        // drives the canvas.
        disposables.set(observable)
        dialog.showSheet(childFragmentManager)
    }

    /**
     * Closing the keyboard, including by system back or a swipe, commits any inline text edit.
     */
    private fun onKeyboardVisibilityChanged(isVisible: Boolean) {
        if (!isVisible) {
            if (isTextEditing()) {
                commitTextEdit()
            }
        }
    }

    /**
     * Overlays etContent on a text element for inline editing. The element is hidden and its text,
     * pixel font size, typeface and width are copied to the field. A new Watcher is attached, and
     * the keyboard is shown with the cursor at the end.
     */
    private fun bindTextElement(elementView: TextElementView) {
        textElementView = elementView

        elementView.visibility = View.INVISIBLE

        val elementState = elementView.elementState

        // The placeholder text "Text here" is shown as a hint, so the user starts typing into an
        // empty field rather than after the placeholder.
        if (elementState.text == "Text here") {
            binding.etContent.hint = "Text here"
        } else {
            binding.etContent.setText(elementState.text)
        }

        binding.etContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, elementView.scaledFontSize)
        binding.etContent.typeface = elementState.getTypeface(requireContext())

        val etContent = binding.etContent
        val elementLayoutParams = etContent.layoutParams

        // The width is copied only when the field sits in a ConstraintLayout.
        etContent.layoutParams = if (elementLayoutParams is ConstraintLayout.LayoutParams) {
            elementLayoutParams
        } else {
            null
        }?.apply {
            width = elementView.measuredWidth
        }

        // Detaching the previous watcher keeps edits from reaching an element that was bound
        // earlier.
        textWatcher?.let {
            binding.etContent.removeTextChangedListener(it)
            textWatcher = null
        }

        val watcher = Watcher(elementView)
        binding.etContent.addTextChangedListener(watcher)
        textWatcher = watcher

        binding.etContent.visibility = View.VISIBLE
        binding.etContentBackground.visibility = View.VISIBLE

        binding.etContent.setSoftInputOnFocusEnabled(true)

        // Posted so the keyboard is requested after the field has become visible.
        binding.etContent.post {
            binding.etContent.showSoftInput()
            binding.etContent.setSelection(binding.etContent.length())
        }
    }

    /**
     * Marks the sheet as expanded and hides save and back; sheets call it on their Expanded event.
     */
    private fun hideEditingControls() {
        sheetState = 2

        binding.btnSave.visibility = View.GONE
        binding.btnBack.visibility = View.GONE
    }

    /**
     * Shrinks and lifts the canvas so the part covered by the sheet stays in view. With a canvas
     * bottom of 1500, a sheet top of 1100, a canvas height of 1200 and density 2, the offset is
     * 400 and the scale is (1200-400)/1200 ≈ 0.67. The translation is then -400*0.5 - 16 = -216.
     * Without a sheet rect, the sheet top is taken as the root bottom minus slideOffset.
     */
    private fun onSheetStateUpdate(rect: Rect?, slideOffset: Int) {
        AppLog.logger.verbose("onSheetStateUpdate: slideOffset $slideOffset")

        val density = resources.displayMetrics.density
        val viewBottom = binding.viewCreator.globalVisibleBounds.bottom
        val sheetTop = rect?.top ?: (binding.root.globalVisibleBounds.bottom - slideOffset)
        val sheetSize = viewBottom - sheetTop
        // A sheet below the canvas gives a negative size, treated as 0, which leaves the scale at
        // 1 and the translation at 0.
        val offset = (if (sheetSize < 0) 0f else sheetSize).toFloat()
        val sceneViewSize = binding.viewCreator.globalVisibleBounds.height().toFloat()
        val scale = (sceneViewSize - offset) / sceneViewSize
        val finalScale = if (scale > 1.0f) {
            1.0f
        } else {
            scale
        }

        val heightOffset = if (offset != 0f) 8 * density else 0f
        val translate = -offset * 0.5f - heightOffset

        binding.viewCreator.translationY = translate
        binding.viewCreator.scaleX = finalScale
        binding.viewCreator.scaleY = finalScale

        AppLog.logger.verbose("CreatorView. external change scale " + finalScale)
    }

    private fun isTextEditing() = binding.etContent.visibility == View.VISIBLE && textElementView != null

    /**
     * Removes the watcher first so that clearing the field below does not push text into the
     * element. The final text, or "Text here" when empty, is then written once, the element is
     * shown again, and the overlay and keyboard are hidden.
     */
    private fun commitTextEdit() {
        val editedElement = textElementView ?: return

        textWatcher?.let {
            binding.etContent.removeTextChangedListener(it)
            textWatcher = null
        }

        editedElement.controller.updateText(binding.etContent.text.toString().orDefault("Text here"))
        editedElement.visibility = View.VISIBLE

        binding.etContent.visibility = View.INVISIBLE
        binding.etContentBackground.visibility = View.INVISIBLE

        binding.etContent.setText("")

        activity?.hideIme()
    }

    private fun hasUnsavedChanges(): Boolean = false

    private fun openActiveElementEditor() {
        // Double tap opens inline editing only for TextElementView; other element types are
        // ignored.
        val elementView = binding.viewCreator.activeElement as? SavableElementView ?: return

        when (elementView) {
            is ImageElementView -> {
            }

            is TextElementView -> editTextElementDeferred(elementView)
        }
    }

    /**
     * The edit button opens the sheet for the selected element's type; a selected placeholder only
     * triggers clearSelection.
     */
    private fun onEditActiveElement() {
        TemplateAnalytics.logEditorTuneAction()
        val elementView = binding.viewCreator.activeElement as? SavableElementView ?: return

        when (elementView) {
            is ImageElementView -> showImageSheet(elementView)
            is TextElementView -> showTextSheet(elementView)
            is ShapeElementView -> showShapeSheet(elementView)
            is PlaceholderElementView -> {
                clearSelection()
            }
        }
    }

    /**
     * Posted so the binding runs on a later pass of the UI thread, not inside the double-tap
     * callback.
     */
    private fun editTextElementDeferred(elementView: TextElementView) {
        binding.etContent.post {
            bindTextElement(elementView)
        }
    }

    /**
     * After the controls animation, an image element gets its sheet 60 ms later; text elements get
     * nothing here.
     */
    private fun restoreAfterAnimation() {
        val element = binding.viewCreator.activeElement as? SavableElementView ?: return

        when (element) {
            is ImageElementView -> {
                binding.root.postDelayed({
                    showImageSheet(element)
                }, 60L)
            }

            is TextElementView -> {
            }
        }
    }

    /**
     * If a sheet is already open, the selected image's controller is handed to the open image
     * sheet instead of opening another. When the open sheet is not an image sheet, imageSheet is
     * null and nothing happens.
     */
    private fun showImageSheet(elementView: ImageElementView) {
        if (sheetState != 0) {
            imageSheet?.setController(elementView.controller)
            return
        }

        sheetState = 1
        val dialog = ControlsSheetImageFragment(activity?.application as AppConfig, elementView.controller)

        imageSheet = dialog
        dialog.eventListener = {
            val parentView = dialog.view
            val parentRect = parentView?.globalVisibleBounds

            onSheetStateUpdate(parentRect, it.height)

            if (it is ObservableBottomSheetDialogFragment.SheetEvent.Dismissed) {
                imageSheet = null

                restoreEditingState()
            } else if (it is ObservableBottomSheetDialogFragment.SheetEvent.Expanded) {
                hideEditingControls()
            }
        }

        dialog.showIn(childFragmentManager)
    }

    /**
     * When the text sheet is dismissed, the canvas scale is reset with a zero slide offset, and
     * inline editing of the same element starts.
     */
    private fun showTextSheet(elementView: TextElementView) {
        if (sheetState != 0) {
            return
        }

        sheetState = 1
        val dialog = ControlsSheetTextFragment(activity?.application as AppConfig, elementView.controller)

        dialog.onDismissCallback = {
            val parent = dialog.view
            val parentRect = parent?.globalVisibleBounds

            onSheetStateUpdate(parentRect, 0)

            binding.etContent.post { bindTextElement(elementView) }
        }

        dialog.eventListener = {
            val parent = dialog.view
            val parentRect = parent?.globalVisibleBounds

            onSheetStateUpdate(parentRect, it.height)

            if (it is ObservableBottomSheetDialogFragment.SheetEvent.Dismissed) {
                restoreEditingState()
            } else if (it is ObservableBottomSheetDialogFragment.SheetEvent.Expanded) {
                hideEditingControls()
            }
        }

        dialog.showSheet(childFragmentManager)
    }

    /**
     * Same sheet lifecycle as the image and background sheets, driving the selected shape's
     * controller.
     */
    private fun showShapeSheet(elementView: ShapeElementView) {
        if (sheetState != 0) {
            return
        }

        sheetState = 1
        val dialog = ControlsSheetShapeFragment(activity?.application as AppConfig, elementView.controller)

        dialog.eventListener = {
            val parent = dialog.view
            val parentRect = parent?.globalVisibleBounds

            onSheetStateUpdate(parentRect, it.height)

            if (it is ObservableBottomSheetDialogFragment.SheetEvent.Dismissed) {
                restoreEditingState()
            } else if (it is ObservableBottomSheetDialogFragment.SheetEvent.Expanded) {
                hideEditingControls()
            }
        }

        dialog.showIn(childFragmentManager)
    }

    /**
     * Moves guidelineKeyboard to the keyboard's top edge. While the keyboard shows, the tappable
     * and navigation bar heights are subtracted; for example 900 - 126 - 126 = 648. The insets are
     * returned unconsumed.
     */
    private fun onApplyInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
        val tappableInsets = insets.getInsets(WindowInsetsCompat.Type.tappableElement())
        val navigationInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        val bottom = imeInsets.bottom

        val offset = if (bottom > 0) {
            bottom - tappableInsets.bottom - navigationInsets.bottom
        } else {
            bottom
        }

        val keyboard = binding.guidelineKeyboard
        val innerParams = keyboard.layoutParams

        keyboard.layoutParams = when (innerParams) {
            is ConstraintLayout.LayoutParams -> {
                innerParams
            }

            else -> {
                null
            }
        }?.apply {
            // The guideline follows the keyboard height.

            AppLog.logger.debug("guidelineKeyboard $offset")
            guideEnd = offset

            // Reports only real transitions, so onKeyboardVisibilityChanged runs once per show or
            // hide.
            if (keyboardVisible != (offset > 0)) {
                keyboardVisible = offset > 0
                onKeyboardVisibilityChanged(offset > 0)
            }
        }

        return insets
    }

}

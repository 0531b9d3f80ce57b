/*
 * Drives the scene editor view. It loads a template or a saved scene into that view, scaling
 * canvas units to the view's measured width, and it tracks one selected element view that it can
 * move, resize, center, reorder or delete. Element views and the presenter share a single
 * backstack: adds, deletes and transforms push entries onto it, and applyPendingAction pops one
 * entry to reverse it. Loading waits on the view's layout-complete stream, because the scale and
 * padding need a measured size. exportScene turns the children back into a Scene, and
 * exportSceneWithBitmap also renders that scene to a bitmap.
 */
package io.meltelor.create.ui.view

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.Size
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import extensions.dpToPx
import app.imaging.ImageSource
import app.model.Background
import app.model.CanvasParams
import app.model.Scene
import app.model.Template
import app.render.ImageRenderer
import app.textelement.Element
import app.textelement.GroupElement
import app.textelement.ImageElement
import app.textelement.ShapeElement
import app.textelement.StickerElement
import app.textelement.TemplateElementState
import app.textelement.TextElement
import app.textelement.TextElementState
import backstack.Backstack
import backstack.DefaultBackstack
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import elements.ElementViewCreator
import elements.ElementViewFactory
import element.factory.CenteredElementViewFactory
import element.factory.DefaultElementViewFactory
import element.factory.FullScreenElementViewFactory
import io.meltelor.create.element.view.BaseElementView
import io.meltelor.create.element.view.ContainerElementView
import io.meltelor.create.element.view.ImageElementView
import io.meltelor.create.element.view.SavableElementView
import io.meltelor.create.element.view.ShapeElementView
import io.meltelor.create.element.view.StickerElementView
import io.meltelor.create.element.view.TextElementView
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.SerialDisposable
import kotlin.math.abs
import kotlin.math.roundToInt
import app.font.FontProvider
import history.BackstackItem
import app.log3.AppLog

class SceneEditorPresenter(private val creatorView: SceneEditorView) : ActiveElementEditor {

    /**
     * Glide target that installs a loaded drawable as the editor view's background. onLoadCleared
     * does nothing, so the last background stays in place when the request is cleared.
     */
    internal class BackgroundTarget(private val target: SceneEditorView) :
        CustomTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            target.background = (resource)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }

    /**
     * Only setElementView changes this, so the active flags on the old and new views stay in step
     * with it.
     */
    override var currentElementView: BaseElementView<*>? = null
        private set
    /**
     * Stays null until openTemplate finishes its layout step or loadScene is called. exportScene
     * reuses this object and clears its elements.
     */
    private var sceneData: Scene? = null
    /**
     * Holds the one-shot layout-complete subscriptions that openTemplate and loadScene create.
     */
    private val disposables = CompositeDisposable()
    /**
     * Holds the single active-element subscription set up in init.
     */
    private val compositeDisposable = SerialDisposable()
    /**
     * The same backstack is passed to the view factory and to the image, text, sticker and shape
     * view constructors, so those views can push their own undo entries that applyPendingAction
     * later pops.
     */
    private val elementCache: Backstack = DefaultBackstack()
    private val viewFactory: ElementViewCreator =
        ElementViewFactory(elementCache).apply {
            registerAdapter(FullScreenElementViewFactory())
            registerAdapter(CenteredElementViewFactory())
            registerAdapter(DefaultElementViewFactory())
        }

    fun setFontProvider(fontProvider: FontProvider) {
        this.fontProvider = fontProvider
    }

    /**
     * openTemplate binds this provider into the ImageSource it creates, so setFontProvider has to
     * be called before openTemplate for the template to use it.
     */
    private var fontProvider = FontProvider.defaultProvider
    /**
     * Ratio of the view's measured width to the canvas width. For example, a 1080 px view showing
     * a 540-unit canvas gives 2.0. It stays 1.0 until openTemplate or loadScene sets it, and
     * element transforms are multiplied by it when views are added.
     */
    private var sceneScale: Float = 1.0f

    private var emptyCallback = {}


    /**
     * Active-element events are only acted on after the first layout completes: take(1) plus
     * ignoreElements turns the layout stream into a completion signal, and only then does andThen
     * subscribe to the selection stream. Each emitted view becomes the selection. An error is
     * logged and, under Rx rules, ends this subscription.
     */
    init {
        compositeDisposable.set(
            creatorView.onLayoutCompleteObservable.take(1)
                .ignoreElements()
                .doOnComplete { AppLog.logger.debug("CreatorView. InitialLayoutComplete") }
                .andThen(creatorView.activeElementObservable
                    .doOnSubscribe {
                        AppLog.logger.debug("CreatorView. active subscribe")
                    })
                .doOnNext { selectElementView(it) }
                .doOnError {
                    AppLog.logger.errorWithThrowable("CreatorView. ", it)
                }
                .subscribe()
        )
    }


    /**
     * Pops one backstack entry and reverses it. ViewItem removes the view that was added,
     * TransformItem puts back a saved transform, ElementItem re-creates a deleted element, and
     * StateItem restores saved state. An id that no longer matches a child, or that matches a view
     * that is not a BaseElementView, is skipped without error.
     */
    fun applyPendingAction() {
        val backstackView = elementCache.pop()
        when (backstackView) {
            is BackstackItem.ViewItem -> {
                creatorView.findViewById<View>(backstackView.id)
                    ?.let { it as? BaseElementView<*> }
                    ?.let { creatorView.removeElement(it) }
            }
            is BackstackItem.TransformItem -> {
                creatorView.findViewById<View>(backstackView.id)
                    ?.let { it as? BaseElementView<*> }?.updateTransform(backstackView.transform)
            }
            is BackstackItem.ElementItem -> {
                addElementView(creatorView, backstackView.element)
            }
            is BackstackItem.StateItem -> {
                creatorView.findViewById<View>(backstackView.id)?.let { it as? BaseElementView<*> }
                    ?.restoreState(backstackView.state)
            }
        }
    }

    /**
     * The element's transform is scaled into view pixels before the factory builds the view. The
     * new view is pushed onto the backstack so that applyPendingAction can remove it again. If the
     * factory returns null, nothing is added or recorded.
     */
    fun addElement(element: Element) {
        val creatorView: SceneEditorView = creatorView
        element.transform = element.transform.scale(sceneScale)
        viewFactory.createView<Element>(creatorView.context, element, getCanvasBounds())
            ?.also {
                elementCache.pushView(it)
                creatorView.addElement(it)
            }
    }

    /**
     * Builds the view class that matches the element's type code and adds it with the element's
     * own layout params. Any code not listed below adds nothing.
     */
    private fun addElementView(
        creatorView: ViewGroup,
        element: Element
    ) {
        val context = creatorView.context
        // element type codes: 1 container, 3 image, 4 text, 5 sticker, 7 shape
        when (element.type) {
            // Unlike the other branches, the group's transform is not scaled here and no backstack
            // is handed to the view.
            1 -> {
                val containerElement = element as GroupElement
                val containerElementView = ContainerElementView(context, containerElement)
                containerElementView.locked = containerElement.locked
                containerElementView.requestLayout()
                creatorView.addView(containerElementView, containerElement.layoutParams)
            }
            3 -> {
                val imageElement = element as ImageElement
                // The transform is scaled in place on the element, and setSceneScale also passes
                // the same ratio to the view.
                imageElement.transform = imageElement.transform.scale(sceneScale)
                val imageElementView =
                    ImageElementView(context, elementCache, imageElement)
                imageElementView.locked = imageElement.locked
                // Only image views have gestures switched on in this method.
                imageElementView.enableGestures = true
                imageElementView.setSceneScale(sceneScale)
                creatorView.addView(imageElementView, imageElement.layoutParams)
            }
            4 -> {
                val textElement = element as TextElement
                textElement.transform = textElement.transform.scale(sceneScale)
                val elementView = TextElementView(
                    context, elementCache, textElement
                )
                elementView.locked = textElement.locked
                elementView.setSceneScale(sceneScale)
                creatorView.addView(elementView, textElement.layoutParams)
            }
            5 -> {
                val stickerElement = element as StickerElement
                stickerElement.transform = stickerElement.transform.scale(sceneScale)
                val stickerElementView =
                    StickerElementView(context, elementCache, stickerElement)
                stickerElementView.locked = stickerElement.locked
                stickerElementView.setSceneScale(sceneScale)
                creatorView.addView(stickerElementView, stickerElement.layoutParams)
            }
            7 -> {
                val shapeElement = element as ShapeElement
                shapeElement.transform = shapeElement.transform.scale(sceneScale)
                val shapeElementView =
                    ShapeElementView(context, elementCache, shapeElement)
                shapeElementView.locked = shapeElement.locked
                shapeElementView.setSceneScale(sceneScale)
                creatorView.addView(shapeElementView, shapeElement.layoutParams)
            }
        }
    }

    /**
     * Adds the elements in list order. ViewGroup draws later children on top, so the list order
     * becomes the stacking order. The animate flag is not read.
     */
    private fun addElementViews(
        creatorView: ViewGroup,
        elements: List<Element>,
        animate: Boolean
    ) {
        elements.forEach { child -> this.addElementView(creatorView, child) }
    }

    /**
     * Replaces every child with the group's children. group.state must be a TemplateElementState,
     * otherwise the cast throws before anything is added.
     */
    private fun loadTemplateState(group: app.textelement.ElementGroup) {
        creatorView.removeAllViews()
        applyBackground((group.state as TemplateElementState).background)
        addElementViews(
            creatorView,
            group.children,
            false
        )
        // Posting the layout request lets it run after the views added above are attached.
        creatorView.post { creatorView.requestLayout() }
    }

    /**
     * Hands the sources out to ImageElementView children in child order, skipping all other views.
     * For example, with three image views and a list of two, the first two get data[0] and
     * data[1], and the third falls back to an empty string.
     */
    fun bindImageSources(data: List<String>) {
        var imageIndex = 0
        val childCount = creatorView.childCount
        for (index in 0 until childCount) {
            val view = creatorView.getChildAt(index)
            if (view !is ImageElementView) continue
            val nextIndex = imageIndex + 1
            val source = data.getOrNull(imageIndex) ?: ""
            view.setSource(source)
            imageIndex = nextIndex
        }
    }

    fun canSendActiveBackward(): Boolean {
        // With no selection, both this check and the next one return false.
        return creatorView.canSendBackward(currentElementView ?: return false)
    }

    fun canBringActiveForward(): Boolean {
        return creatorView.canBringForward(currentElementView ?: return false)
    }

    /**
     * The transform's x and y mark the top-left corner, so half the measured size is subtracted.
     * For example, centering a 200-wide view on newX 500 gives x = 400. Nothing changes when there
     * is no selection or when canDrag() returns true.
     */
    override fun centerElementView(
        newX: Float,
        newY: Float
    ) {
        val currentActiveElementView = currentElementView ?: return
        if (currentActiveElementView.canDrag()) return
        currentActiveElementView.updateTransform(
            currentActiveElementView.transform.copy(
                x = newX - (currentActiveElementView.measuredWidth / 2.0f),
                y = newY - (currentActiveElementView.measuredHeight / 2.0f)
            )
        )
    }

    /**
     * Adds the deltas to the current position. It uses the same selection and canDrag() guard as
     * centerElementView.
     */
    override fun translateActiveElement(dx: Float, dy: Float) {
        val currentElementView = currentElementView ?: return
        if (currentElementView.canDrag()) return
        currentElementView.updateTransform(
            currentElementView.transform.copy(
                x = currentElementView.transform.x + dx,
                y = currentElementView.transform.y + dy
            )
        )
    }

    /**
     * Computes a new size in one of three modes. With adjustOnlyWidth, only the width changes,
     * starting from the measured width. With aspectLocked, the larger offset by magnitude drives
     * the width and the height is that width times transform.aspect. Otherwise both offsets are
     * added to the transform's size.
     */
    override fun resizeActiveElementBy(offsetX: Float, offsetY: Float) {
        AppLog.logger.verbose("resizeActiveElementBy $offsetX x $offsetY")
        val currentElementView = currentElementView ?: return
        var result: Size
        if (currentElementView.transform.adjustOnlyWidth) {
            result = Size(
                (currentElementView.measuredWidth + offsetX).roundToInt(),
                currentElementView.transform.height
            )
        } else if (currentElementView.transform.aspectLocked) {
            // For example, offsets (10, -30) pick -30. A 200 px measured width then becomes 170,
            // and the height becomes 170 × aspect, rounded.
            val factor: Float =
                if (abs(offsetX) >= abs(offsetY)) offsetX else offsetY
            val newWidth: Int =
                currentElementView.measuredWidth + factor.roundToInt()
            result = Size(
                newWidth,
                (newWidth * currentElementView.transform.aspect).roundToInt()
            )
        } else {
            result = Size(
                (currentElementView.transform.width + offsetX).roundToInt(),
                (currentElementView.transform.height + offsetY).roundToInt()
            )
        }

        // The size is clamped to the view's minimums one axis at a time, so a width clamp does not
        // touch the height.
        if (result.width < currentElementView.minWidth) {
            result = Size(currentElementView.minWidth, result.height)
        }
        if (result.height < currentElementView.minHeight) {
            result = Size(result.width, currentElementView.minHeight)
        }

        // Half of the size change is moved into the position so the element grows or shrinks
        // around its center. For example, x 100 with width 200 going to 240 gives x = 100 + (200 −
        // 240) / 2 = 80.
        val newX: Float =
            currentElementView.transform.x + ((currentElementView.transform.width - result.width) / 2.0f)
        val newY: Float =
            currentElementView.transform.y + ((currentElementView.transform.height - result.height) / 2.0f)
        currentElementView.updateTransform(
            currentElementView.transform.copy(
                x = newX,
                y = newY,
                width = result.width,
                height = result.height
            )
        )
    }

    /**
     * Pushes a copy of the current transform onto the backstack, tagged with the view's id, for
     * applyPendingAction's TransformItem branch. This is skipped when there is no selection or
     * when canDrag() returns true.
     */
    override fun resetActiveElementTransform() {
        currentElementView?.also {
            if (it.canDrag()) return
            elementCache.pushTransform(
                it.id,
                it.transform.copy()
            )
        }
    }

    /**
     * Pushes the removed element, not the view, so that applyPendingAction can rebuild it through
     * addElementView. currentElementView still refers to the removed view after this call.
     */
    fun deleteActiveElement() {
        val currentElementView = currentElementView ?: return
        creatorView.removeElement(currentElementView)
        val element = currentElementView.element
        elementCache.pushElement(element)
    }

    /**
     * Setting the same view again does nothing. Otherwise the old view is deactivated and the new
     * one is activated. The layout request and invalidate let the selection change show up, and
     * passing null simply clears the selection.
     */
    override fun setElementView(elementView: BaseElementView<*>?) {
        if (currentElementView == elementView) {
            return
        } else {
            currentElementView?.active = (false)
            this.currentElementView =
                (elementView)
            currentElementView?.active = (true)
            currentElementView?.requestLayout()
            currentElementView?.invalidate()
        }
    }

    fun sendActiveElementToBack() {
        val currentElementView = currentElementView ?: return
        creatorView.sendBackward(currentElementView)
    }

    fun bringActiveElementToFront() {
        val currentElementView = currentElementView ?: return
        creatorView.bringForward(currentElementView)
    }

    /**
     * Runs exportScene, then renders the resulting scene. The callback receives that same Scene
     * together with the bitmap the renderer produces.
     */
    fun exportSceneWithBitmap(onResult: (scene: Scene, bitmap: Bitmap) -> Unit) {
        exportScene {
            val renderer = ImageRenderer(creatorView.context)
            renderer.setData(it)
            renderer.render { bitmap -> onResult(it, bitmap) }
        }
    }

    /**
     * When no scene is loaded, a new one is built from the view's measured size and default canvas
     * params, but it is not stored in sceneData. Elements are cleared first and then refilled from
     * every SavableElementView child in child order, so the saved order follows the stacking
     * order. onResult is called synchronously.
     */
    fun exportScene(onResult: (scene: Scene) -> Unit) {
        val scene = (sceneData ?: Scene.create(
            creatorViewWidth = creatorView.measuredWidth,
            creatorViewHeight = creatorView.measuredHeight,
            canvasParams = CanvasParams.defaultParams()
        )).also { it.elements.clear() }

        val childCount = creatorView.childCount

        for (n in 0 until childCount) {
            val view = creatorView.getChildAt(n)
            if (view is SavableElementView) {
                val state = view.saveState()
                state.let { scene.addElement(it) }
            }
        }
        onResult(scene)
    }

    /**
     * A texture URI takes priority, then a gradient, then a plain color. The background is also
     * stored into the current scene, if there is one, so that a later export keeps it.
     */
    fun applyBackground(background: Background) {
        val editor = creatorView
        sceneData?.background = background
        AppLog.logger.verbose("setBackground. $background")

        if (!background.textureUri.isNullOrEmpty()) {
            run {
                val requestManager = Glide.with(editor)
                val value = background.textureUri!!
                // For android.resource URIs, the last path segment is used as an integer resource
                // id. If that segment is not numeric, toInt throws. Texture loads finish
                // asynchronously through BackgroundTarget.
                val requestBuilder = if (value.startsWith("android.resource://")) {
                    requestManager.load(Uri.parse(value).lastPathSegment!!.toInt())
                } else {
                    requestManager.load(value)
                }
                requestBuilder.into(BackgroundTarget(editor))
            }
            return
        } else if (background.gradient != null) {
            editor.background = (GradientDrawable(
                background.gradient.orientation,
                background.gradient.colors
            ))
            return
        } else {
            editor.setBackgroundColor(background.color)
        }
    }

    /**
     * Observers receive the backstack's size each time it changes.
     */
    fun getBackstackSize(): LiveData<Int> {
        return elementCache.getSizeLiveData()
    }

    /**
     * If the same template is already open and force is false, the load is skipped but onComplete
     * still runs. Otherwise the canvas params are applied first, so that the next layout pass
     * measures the view for the new canvas.
     */
    fun openTemplate(
        template: Template,
        force: Boolean = false,
        onComplete: (() -> Unit) = {}
    ) {
        val currentScene = sceneData
        if (currentScene != null && currentScene.templateId == template.id && !force) {
            AppLog.logger.debug("SceneEditorView. Open template ${template.id}. Already opened")
            onComplete()
            return
        }
        creatorView.setCanvasParams(template.canvas)
        disposables.add(
            creatorView.onLayoutCompleteObservable
                .take(1)
                .ignoreElements()
                .doOnComplete {
                    sceneData =
                        Scene.create(
                            template.id,
                            creatorView.measuredWidth,
                            creatorView.measuredHeight,
                            template.canvas
                        )
                    // Padding is given in canvas units and is multiplied by this ratio to get
                    // pixels. For example, 20 units at a scale of 2.0 becomes 40 px.
                    sceneScale = creatorView.measuredWidth.toFloat() / template.canvas.width
                    creatorView.setPadding(
                        (template.canvas.paddingStart * sceneScale).roundToInt(),
                        (template.canvas.paddingTop * sceneScale).roundToInt(),
                        (template.canvas.paddingEnd * sceneScale).roundToInt(),
                        (template.canvas.paddingBottom * sceneScale).roundToInt()
                    )
                    val imageSource = ImageSource.create(creatorView.context)
                    imageSource.bind(fontProvider)
                    val templateGroup = imageSource.createSource(template = template)
                    loadTemplateState(templateGroup)
                }
                .subscribe()
        )
        // Inside the posted block, a second subscription waits for a layout completion and then
        // calls onComplete, and requestLayout starts that layout pass.
        creatorView.post {
            disposables.add(
                creatorView.onLayoutCompleteObservable
                    .take(1)
                    .ignoreElements()
                    .doOnComplete {
                        onComplete()
                    }
                    .subscribe()
            )
            creatorView.requestLayout()
        }
    }


    /**
     * sceneData is replaced and the children are removed right away. Elements are added either
     * immediately, when populate is true and relying on the current measured width, or after the
     * next layout completes.
     */
    fun loadScene(
        scene: Scene,
        scaleFactor: Float,
        populate: Boolean
    ) {
        this.sceneData = scene
        creatorView.removeAllViews()
        AppLog.logger.verbose("SceneEditorView. Loading scene. Applying canvas params")
        creatorView.setCanvasParams(scene.canvasParams)
        applyBackground(scene.background)

        if (populate) {
            AppLog.logger.verbose("SceneEditorView. immediately load scene")
            // Before the view is measured, its width is 0, so the ratio is 0 and scaleFactor is
            // used in its place. Note that the padding below always uses scaleFactor, not
            // sceneScale.
            sceneScale = creatorView.measuredWidth.toFloat() / scene.canvasParams.width
            if (sceneScale == 0.0f) sceneScale = scaleFactor
            creatorView.setPadding(
                (scene.canvasParams.paddingStart * scaleFactor).roundToInt(),
                (scene.canvasParams.paddingTop * scaleFactor).roundToInt(),
                (scene.canvasParams.paddingEnd * scaleFactor).roundToInt(),
                (scene.canvasParams.paddingBottom * scaleFactor).roundToInt()
            )
            addElementViews(creatorView, scene.elements, false)
        } else {
            disposables.add(
                creatorView.onLayoutCompleteObservable
                    .take(1)
                    .ignoreElements()
                    .doOnComplete {
                        AppLog.logger.verbose("SceneEditorView. onLayoutComplete. Continue loading scene")
                        sceneScale = creatorView.measuredWidth.toFloat() / scene.canvasParams.width
                        if (sceneScale == 0.0f) sceneScale = scaleFactor
                        creatorView.setPadding(
                            (scene.canvasParams.paddingStart * scaleFactor).roundToInt(),
                            (scene.canvasParams.paddingTop * scaleFactor).roundToInt(),
                            (scene.canvasParams.paddingEnd * scaleFactor).roundToInt(),
                            (scene.canvasParams.paddingBottom * scaleFactor).roundToInt()
                        )
                        addElementViews(creatorView, scene.elements, false)
                        // Posting the layout request lets it run after the newly added views are
                        // attached.
                        creatorView.post { creatorView.requestLayout() }
                    }
                    .subscribe()
            )
        }
    }

    /**
     * Takes the state of the last TextElementView in child order, which is the topmost one. It
     * returns a copy with the text emptied, a 24 dp font size, the default orientation and a fresh
     * Background, while the other style fields are kept. It returns null when there is no text
     * view.
     */
    fun getTextElementState(): TextElementState? {
        var texState: TextElementState? = null
        val childCount = creatorView.childCount
        for (i in 0 until childCount) {
            val view = creatorView.getChildAt(i)
            if (view is TextElementView) {
                texState = view.elementState
            }
        }

        if (texState != null) return texState.copy(
            text = "",
            fontSize = creatorView.context.dpToPx(24).toFloat(),
            textOrientation = RotatableTextView.TextOrientation.DEFAULT,
            background = Background()
        )
        return texState
    }

    /**
     * Built from the laid-out width and height, so it is empty before the first layout.
     */
    private fun getCanvasBounds(): Rect {
        return Rect(0, 0, creatorView.width, creatorView.height)
    }


    /**
     * Any emitted view that is not a BaseElementView clears the selection.
     */
    private fun selectElementView(view: SavableElementView) {
        when (view) {
            is BaseElementView<*> -> {
                setElementView(view)
            }
            else -> {
                setElementView(null)
            }
        }
    }

}

/*
 * Robolectric tests of the scene creator. A three-item template (text, image, shape) is applied to
 * a SceneEditorView in preview mode, and the tests check the child views, edits made through a
 * TextElementView's controller, font weight selection and the Scene produced by exportScene. Other
 * tests work without the editor. A Scene round-trips through SceneCodec and is rendered by
 * ImageRenderer at its canvas size. A RotatableTextView swaps its sides when turned, and
 * DefaultBackstack drops small transform changes. Every editor test uses openEditor and then runs
 * five rounds of idling before it reads the children.
 */
package io.meltelor.create

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.widget.FrameLayout
import app.model.Background
import app.model.CanvasParams
import app.model.Scene
import app.model.Template
import app.model.TemplateLayout
import app.model.TemplateLayoutItem
import app.render.ImageRenderer
import app.scene.SceneCodec
import app.theme.FontCatalog
import app.textelement.ImageElement
import app.textelement.ShapeElement
import app.textelement.TextElement
import app.textelement.TextElementState
import io.meltelor.create.element.view.TextElementView
import io.meltelor.create.ui.view.SceneEditorView
import io.meltelor.create.ui.view.RotatableTextView
import io.meltelor.create.ui.view.applyTemplate
import io.meltelor.create.ui.view.exportScene
import java.util.concurrent.TimeUnit
import backstack.DefaultBackstack
import history.BackstackItem
import transform.Transform
import io.meltelor.create.ui.view.addElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf

/** The creator engine: a template opened in the scene editor becomes element views, a scene, JSON and a bitmap. */
@RunWith(RobolectricTestRunner::class)
class SceneEngineTest {

    /**
     * The root frame holds one text, one image and one shape item, in that order. The export test
     * expects the scene's elements in the same order.
     */
    private fun template() = Template(
        id = "t1", name = "Quote", bid = "b1", bundle = "Quotes", minAppVersion = "", previewUrl = null,
        type = "stories", canvas = CanvasParams.storiesParams(),
        layout = TemplateLayout(
            id = "root", type = "frame", background = "#FF112233",
            childList = listOf(
                TemplateLayoutItem("title", "text", Background(), mapOf("text" to "Hello", "x" to "100", "y" to "200"), emptyList()),
                TemplateLayoutItem("photo", "image", Background(), mapOf("width" to "540", "height" to "540"), emptyList()),
                TemplateLayoutItem("box", "shape", Background(), mapOf("color" to "#FF00FF00", "width" to "200", "height" to "100"), emptyList())
            )
        )
    )

    private fun openEditor(): SceneEditorView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = FrameLayout(activity)
        activity.setContentView(root)
        // The editor gets a fixed 540×960 area inside the activity's root frame.
        val editor = SceneEditorView(activity, previewMode = true)
        root.addView(editor, FrameLayout.LayoutParams(540, 960))
        return editor
    }

    @Test
    fun templateOpensAsElementViewsAndExportsScene() {
        val editor = openEditor()
        var opened = false
        editor.applyTemplate(template()) { opened = true }
        // Five rounds of idling plus requestLayout give work posted by applyTemplate, and the
        // layouts it triggers, time to run before children are counted.
        repeat(5) { shadowOf(Looper.getMainLooper()).idle(); editor.requestLayout() }

        assertTrue(opened)
        // One child view per template item.
        assertEquals(3, editor.childCount)
        val textView = (0 until editor.childCount).map { editor.getChildAt(it) }.filterIsInstance<TextElementView>().single()
        assertEquals("Hello", textView.elementState.text)

        var exported: Scene? = null
        // exported is read right after this call, so the test expects exportScene to call back
        // before it returns.
        editor.exportScene { exported = it }
        val scene = exported!!
        assertEquals("t1", scene.templateId)
        // Element classes must follow the template's item order: text, image, shape.
        assertEquals(listOf(TextElement::class, ImageElement::class, ShapeElement::class), scene.elements.map { it::class })
    }

    @Test
    fun sceneSurvivesJsonRoundTripAndRendersToCanvasSize() {
        // The scene's own size is 540×960 but its canvas is 300×400. The render check below
        // expects the canvas size.
        val scene = Scene.create("t2", 540, 960, CanvasParams("custom", "custom", 300, 400))
        scene.background = Background(color = Color.BLUE)
        scene.addElement(TextElement(7, state = TextElementState.create("Saved text")))
        scene.addElement(ShapeElement(8))

        val codec = SceneCodec()
        // Serializes to JSON and parses it back. Id, element ids in order, text and background
        // color must survive.
        val parsed = codec.parseScene(codec.serializeScene(scene))
        assertEquals(scene.id, parsed.id)
        assertEquals(listOf(7, 8), parsed.elements.map { it.id })
        assertEquals("Saved text", (parsed.elements[0].state as TextElementState).text)
        assertEquals(Color.BLUE, parsed.background.color)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val renderer = ImageRenderer(activity)
        renderer.setData(parsed)
        var bitmap: Bitmap? = null
        renderer.render { bitmap = it }
        // Two seconds of looper time let the renderer's callback run.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        assertNotNull(bitmap)
        assertEquals(300, bitmap!!.width)
        assertEquals(400, bitmap!!.height)
    }

    @Test
    fun textEditFromControllerAppliesToViewAndExportedScene() {
        val editor = openEditor()
        editor.applyTemplate(template())
        repeat(5) { shadowOf(Looper.getMainLooper()).idle(); editor.requestLayout() }
        val textView = (0 until editor.childCount).map { editor.getChildAt(it) }.filterIsInstance<TextElementView>().single()

        // All three edits go through the controller. The asserts then read both the view's state
        // and the exported scene.
        textView.controller.updateText("Edited")
        textView.controller.setColor(Color.RED)
        textView.controller.setFontSize(48)

        assertEquals("Edited", textView.elementState.text)
        assertEquals(Color.RED, textView.controller.getColor())
        var exported: Scene? = null
        editor.exportScene { exported = it }
        val state = exported!!.elements.filterIsInstance<TextElement>().single().state as TextElementState
        assertEquals("Edited", state.text)
        // setFontSize(48) is expected to appear as a 48f fontSize in the exported state.
        assertEquals(48f, state.fontSize, 0f)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun textTurnedAfterLayoutStandsOnItsEnd() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = FrameLayout(activity)
        activity.setContentView(root)
        val text = RotatableTextView(activity).apply { setText("A longer line") }
        root.addView(text, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        // Before turning, the single line is wider than it is tall.
        assertTrue("${text.width}x${text.height}", text.width > text.height)

        // Turned up once laid out: width and height swap.
        text.textOrientation = RotatableTextView.TextOrientation.UP
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        assertTrue("${text.width}x${text.height}", text.height > text.width)
    }

    @Test
    fun lightWeightOfPromptUsesItsLightFont() {
        val editor = openEditor()
        editor.applyTemplate(template())
        repeat(5) { shadowOf(Looper.getMainLooper()).idle(); editor.requestLayout() }
        val textView = (0 until editor.childCount).map { editor.getChildAt(it) }.filterIsInstance<TextElementView>().single()

        // Picks the catalog font with id "prompt"; single fails if there is not exactly one.
        textView.controller.setFontFamily(FontCatalog().getFonts().single { it.id == "prompt" })
        textView.controller.setFontWeight(300)

        // Weight 300 on this family must resolve to the prompt_light resource, and a typeface must
        // load for it.
        assertEquals(R.font.prompt_light, textView.elementState.font.fontForWeight(textView.elementState.fontStyle))
        assertNotNull(textView.elementState.getTypeface(editor.context))
    }

    @Test
    fun backstackKeepsOnlySignificantTransformChanges() {
        val backstack = DefaultBackstack()
        // Three pushes for element 1. The second differs from the first by 3 in x, 2 in y and 2 in
        // width, and it is expected to be dropped. The third moves x by 30 and is kept.
        backstack.pushTransform(1, Transform(x = 10f, y = 10f, width = 100, height = 100))
        backstack.pushTransform(1, Transform(x = 13f, y = 12f, width = 102, height = 100))
        backstack.pushTransform(1, Transform(x = 40f, y = 10f, width = 100, height = 100))

        // Pops return the newest entry first: x 40, then x 10, and then nothing is left.
        assertEquals(40f, (backstack.pop() as BackstackItem.TransformItem).transform.x, 0f)
        assertEquals(10f, (backstack.pop() as BackstackItem.TransformItem).transform.x, 0f)
        assertEquals(null, backstack.peek())
    }
}

package io.meltelor.create

import android.Manifest
import android.content.Intent
import android.content.pm.ProviderInfo
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.model.Section
import app.model.SectionItem
import app.templates.SectionAdapter3
import io.meltelor.MeltelorApplication
import io.meltelor.create.ui.activity.CreatorActivity
import io.meltelor.create.ui.fragment.HomeFragment
import io.meltelor.create.ui.fragment.TemplateEditorFragment
import io.meltelor.create.ui.fragment.TemplatePreviewFragment
import io.meltelor.create.ui.fragment.TemplatesCollectionPreviewFragment
import io.meltelor.media.PickAndEditTest
import io.meltelor.media.ui.fragment.MediaSelectorFragment
import android.app.Activity
import android.view.ViewGroup
import app.account.BoardManager
import database.DatabaseManager
import io.meltelor.activities.MainActivity
import io.meltelor.core.promo.RatePromoTest
import io.meltelor.start.AppBoot
import io.meltelor.ui.dialog.BoardSelectFragment
import io.meltelor.ui.fragment.TemplateCreateCompleteFragment
import io.meltelor.ui.fragment.TemplatesHomeFragment
import io.meltelor.create.ui.view.SceneEditorView
import android.view.View
import android.widget.ImageView
import android.graphics.drawable.BitmapDrawable
import androidx.fragment.app.DialogFragment
import app.textelement.TextElement
import app.textelement.TextElementState
import io.meltelor.create.ui.fragment.ControlsSheetBackgroundFragment
import io.meltelor.create.ui.fragment.ControlsSheetShapeFragment
import io.meltelor.create.ui.fragment.ControlsSheetTextFragment
import io.meltelor.create.ui.fragment.ControlsSheetImageFragment
import app.textelement.ImageElement
import backstack.DefaultBackstack
import io.meltelor.create.ui.view.addElement
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.meltelor.create.ui.view.ColorGridView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.graphics.Color
import io.meltelor.create.element.view.ImageElementView
import io.meltelor.create.element.view.TextElementView
import io.meltelor.create.element.view.ShapeElementView
import stubserver.ServerStandIn
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The creator syncs its templates from the template server (the local stand-in) and its home screen,
 * opened in CreatorActivity the way CreatorManager opens it, lists them by bundle.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MeltelorApplication::class)
class CreatorTemplatesTest {

    /**
     * The server is held statically so one instance, started once in startServer, serves every
     * test in the class.
     */
    companion object {
        private lateinit var server: ServerStandIn

        /** A template's scene file as the template server hands it out: one text element. */
        private const val SCENE = """{"id":"t_story_1","name":"Spring story","bundleId":"b_spring","bundleName":"Spring",
            "type":"ig_stories","canvas":{"type":"default","width":9,"height":16,"dynamic":false,"padding":0,
            "paddingTop":0,"paddingStart":0,"paddingEnd":0,"paddingBottom":0},
            "layout":{"id":"root","type":"frame","background":"#FFFFFF","children":[{"id":"title","type":"text",
            "params":{"text":"Spring","x":"10","y":"10","width":"300","height":"80"}}]}}"""

        /** A square post template (canvas 1080x1080): a blue text and a green shape. */
        private const val POST = """{"id":"t_post_1","name":"Spring post","bundleId":"b_spring","bundleName":"Spring",
            "type":"ig_post","canvas":{"type":"ig_post","width":1080,"height":1080,"dynamic":false,"padding":0,
            "paddingTop":0,"paddingStart":0,"paddingEnd":0,"paddingBottom":0},
            "layout":{"id":"root","type":"frame","background":"#FFFFFF","children":[{"id":"title","type":"text",
            "params":{"text":"Spring","x":"60","y":"860","width":"420","height":"160","size":"100","color":"#FF0000FF"}},
            {"id":"box","type":"shape","params":{"color":"#FF00FF00","x":"700","y":"100","width":"200","height":"200"}}]}}"""

        /** Before the Application starts: it syncs the templates as soon as its database is ready. */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            // The post is registered before the story. Both sit in bundle b_spring named Spring,
            // which the home test looks for.
            server = ServerStandIn.start().install()
            server.addTemplate("t_post_1", "Spring post", "b_spring", "Spring", "ig_post", POST)
            server.addTemplate("t_story_1", "Spring story", "b_spring", "Spring", "ig_stories", SCENE)
            // The flags file is a temp file, and its path goes into the system property here,
            // before any test creates the Application.
            val flags = File.createTempFile("flags", ".json")
            flags.writeText("{\"app_crt_templates_enabled\": 1}")
            System.setProperty("firebase.remoteconfig.file", flags.absolutePath)
        }

        /**
         * Closes the shared server once after all tests.
         */
        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    /**
     * Each round advances the main looper's clock by step ms, running any due tasks, then calls
     * get. The first non-null value is returned; null means not yet, so callers use takeIf to turn
     * a wrong value into null. The 20 ms real sleep lets background threads progress. There are at
     * most 1500 rounds in the 30 s budget, so with step 100 the looper clock can move up to 150
     * 000 ms before AssertionError("timed out").
     */
    private fun <T> await(step: Long = 100, get: () -> T?): T {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step, TimeUnit.MILLISECONDS)
            get()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun creatorHomeListsTemplatesFromServer() {
        val app = ApplicationProvider.getApplicationContext<MeltelorApplication>()
        // The Application starts the template sync once its database is ready; starting it again is a no-op
        // while one runs.
        CreatorManager.getInstance().getSyncStarter().start()

        val intent = Intent(app, CreatorActivity::class.java).setAction("io.meltelor.creator.ACTION_OPEN_TEMPLATES_HOME")
        val activity = Robolectric.buildActivity(CreatorActivity::class.java, intent).setup().get()

        // Casting null to HomeFragment? is allowed, so await keeps polling until the fragment has
        // been added.
        val home = await { activity.supportFragmentManager.fragments.firstOrNull { it is HomeFragment } as HomeFragment? }
        val sections = await {
            // The list can exist before the sync has stored the bundle, so only a list that
            // already contains b_spring ends the wait.
            home.viewModel.items.value?.takeIf { list -> list.any { it.id == "b_spring" } }
        }
        val bundle: Section = sections.first { it.id == "b_spring" }
        assertEquals("Spring", bundle.name)
        // Sorted because the order of items within the section is not what this test checks.
        assertEquals(listOf("t_post_1", "t_story_1"), bundle.items.map { it.id }.sorted())
        assertTrue(bundle.items.all { it is SectionItem.SelectableItem && it.selected })

        val list = home.requireView().findViewById<RecyclerView>(R.id.rvContent)!!
        // Waits for the adapter to show at least two rows before checking that the server saw the
        // template list request.
        await { (list.adapter as SectionAdapter3).itemCount.takeIf { it >= 2 } }
        assertTrue(server.requests().contains("/create/api/v1/template"))

        // Each template shows the preview image its list names, as the template server serves it.
        await { previews(list).takeIf { it.isNotEmpty() && it.all { p -> p.drawable is BitmapDrawable } } }
        assertTrue(server.requests().contains("/files/t_post_1.png"))
    }

    /**
     * A depth-first walk over the view tree collecting every ImageView with id ivPreview. Only
     * children that are currently attached are visited, so RecyclerView rows that are not laid out
     * are not found.
     */
    private fun previews(view: View): List<ImageView> = when {
        view.id == R.id.ivPreview && view is ImageView -> listOf(view)
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { previews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Defaults to the story template. Each poll calls blockingFirst, which blocks for the first
     * emission of observeTemplates, and accepts only a list of exactly the two registered
     * templates.
     */
    private fun openEditor(templateId: String = "t_story_1"): Pair<CreatorActivity, TemplateEditorFragment> {
        val app = ApplicationProvider.getApplicationContext<MeltelorApplication>()
        CreatorManager.getInstance().getSyncStarter().start()
        // The template list must be synced before the editor can find the template's file.
        await { CreatorManager.getInstance().getTemplateDataSource().observeTemplates().blockingFirst().takeIf { it.size == 2 } }

        // The intent CreatorManager.openTemplateEditor sends.
        val intent = Intent(app, CreatorActivity::class.java).setAction("io.meltelor.creator.ACTION_OPEN_TEMPLATE_EDITOR")
            .putExtra("template_id", templateId)
        // setup runs create, start and resume, so the editor fragment can be added while await
        // advances the looper.
        val activity = Robolectric.buildActivity(CreatorActivity::class.java, intent).setup().get()
        val editor = await { activity.supportFragmentManager.fragments.firstOrNull { it is TemplateEditorFragment } as TemplateEditorFragment? }
        return activity to editor
    }

    @Test
    fun editorSheetsShowColoursAndSetFont() {
        val (_, editor) = openEditor()
        val scene = editor.requireView().findViewById<SceneEditorView>(R.id.viewCreator)!!
        // n is set only if exportScene calls its callback before returning, so this await succeeds
        // only on a round where it does.
        await { scene.controller.let { c -> var n: Int? = null; c.exportScene { n = it.elements.size }; n } }

        // Background sheet: it shows its colour grid.
        editor.requireView().findViewById<View>(R.id.btnBackground)!!.performClick()
        // The editor adds its sheets to its own childFragmentManager, not to the activity's
        // manager.
        val background = await { editor.childFragmentManager.fragments.firstOrNull { it is ControlsSheetBackgroundFragment } as DialogFragment? }
        // More than one child means the grid has filled in its colours.
        await { background.view?.findViewById<ColorGridView>(R.id.gridColorsView)?.takeIf { it.childCount > 1 } }
        background.dismiss()

        // Text sheet: a font from its list becomes the new text element's font.
        editor.requireView().findViewById<View>(R.id.btnTextElement)!!.performClick()
        // A non-null active element shows the new text element has been added and selected.
        await { scene.activeElement }
        // btnEdit opens the sheet for the active element, here the text sheet.
        editor.requireView().findViewById<View>(R.id.btnEdit)!!.performClick()
        val text = await { editor.childFragmentManager.fragments.firstOrNull { it is ControlsSheetTextFragment }?.view }
        val fonts = await { text.findViewById<RecyclerView>(R.id.rvFonts)?.takeIf { it.childCount > 0 } }
        fonts.getChildAt(0).performClick()
        val font = await {
            var f: String? = null
            // Takes the first font id on a text element that is not roboto. It stays null until
            // the tap has changed a font, so await keeps polling.
            scene.controller.exportScene { s -> f = s.elements.filterIsInstance<TextElement>().map { (it.state as TextElementState).font.id }.firstOrNull { it != "roboto" } }
            f
        }
        assertEquals("great_vibes", font)

        // Colour: a picked colour stays opaque (the bar holds the alpha byte, 0..255).
        text.findViewById<View>(R.id.btnFontColor)!!.performClick()
        val label = scene.activeElement as TextElementView
        val before = label.elementState.fontColor
        // ViewPager2 holds its pages in an internal RecyclerView, its first child. The holder at
        // adapter position 1 is the page with the colour grid.
        val pages = text.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager)!!.getChildAt(0) as RecyclerView
        val colours = await { pages.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<ColorGridView>(R.id.gridColorsView) }
        // Width is EXACTLY 1080. The raw 400 has mode bits 0, which is UNSPECIFIED with size 400.
        // Measuring and laying out gives the grid a size before its children are tapped.
        colours.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 400)
        colours.layout(0, 0, 1080, 400)
        // The first palette colour that differs from the text's own.
        (0 until colours.childCount).firstOrNull { colours.getChildAt(it).performClick(); label.elementState.fontColor != before }
        // The next line taps palette entries until one changes the text colour. ushr 24 keeps only
        // the alpha byte, so 0xFF3366CC gives 0xFF. If no entry changes the colour, the inequality
        // assert fails.
        assertEquals(0xFF, label.elementState.fontColor ushr 24)
        assertTrue(label.elementState.fontColor != before)
    }

    @Test
    fun templateOpensInEditorAndIsSavedToFile() {
        val (activity, editor) = openEditor()
        // The fragment's view model publishes the loaded template into this LiveData.
        val template = await { editor.viewModel.templateLiveData.value }
        assertEquals("Spring story", template.name)

        // Width:height 9:16 means height*9 equals width*16; 900x1600 gives 14400 on both sides.
        // The allowed difference of 16 is one pixel of width.
        val scene = editor.requireView().findViewById<SceneEditorView>(R.id.viewCreator)!!
        // The canvas has a size, in the template's 9:16 proportions.
        await { scene.width.takeIf { it > 0 && Math.abs(scene.height * 9 - it * 16) <= 16 } }
        val before = await { scene.controller.let { c -> var n: Int? = null; c.exportScene { n = it.elements.size }; n } }
        // Edit: add a text element from the element bar.
        editor.requireView().findViewById<View>(R.id.btnTextElement)!!.performClick()
        // Polls until the exported scene has more elements than before.
        val after = await { var n: Int? = null; scene.controller.exportScene { n = it.elements.size }; n?.takeIf { it > before } }
        assertEquals(before + 1, after)

        // Save: the scene is rendered to an image file and handed back to the caller.
        editor.requireView().findViewById<View>(R.id.btnSave)!!.performClick()
        // The shadow keeps the intent passed to setResult; polling ends once it carries
        // result_filename.
        val result = await { shadowOf(activity).resultIntent?.getStringExtra("result_filename") }
        // length() is 0 for a missing file, so this checks both that the file exists and that it
        // is non-empty.
        assertTrue(File(result).length() > 0)
        assertEquals("t_story_1", shadowOf(activity).resultIntent.getStringExtra("template_id"))
    }

    /** Grants the gallery permissions and puts one photo of the colour in the device gallery: the file and its row. */
    private fun galleryPhoto(app: MeltelorApplication, name: String, id: Long, colour: Int): Pair<File, MatrixCursor> {
        // Grants both the split media permissions and the older storage permission, so whichever
        // one the code checks is granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_EXTERNAL_STORAGE)
        // The photo lives in Pictures/Trip under external storage; it is a 64x48 bitmap filled
        // with the colour and saved as JPEG at quality 90.
        val photo = File(Environment.getExternalStorageDirectory(), "Pictures/Trip/$name.jpg")
        photo.parentFile!!.mkdirs()
        photo.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // One cursor row in MediaStore column names, returned for the caller to hand to a gallery
        // provider. The values in the row follow the column array order.
        return photo to MatrixCursor(arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.TITLE)).apply {
            addRow(arrayOf<Any>(id, photo.path, 1700000000L, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "image/jpeg", name))
        }
    }

    @Test
    fun collectionPreviewOpensTheEditorWithPickedMedia() {
        val app = ApplicationProvider.getApplicationContext<MeltelorApplication>()
        val (photo, rows) = galleryPhoto(app, "sea", 7L, Color.TRANSPARENT)
        // The rows go into the provider class's static field. The next line registers that
        // provider under MediaStore.AUTHORITY, so media queries through the content resolver reach
        // it.
        PickAndEditTest.Gallery.rows = rows
        Robolectric.buildContentProvider(PickAndEditTest.Gallery::class.java).create(ProviderInfo().apply { authority = MediaStore.AUTHORITY })

        CreatorManager.getInstance().getSyncStarter().start()
        await { CreatorManager.getInstance().getTemplateDataSource().observeTemplates().blockingFirst().takeIf { it.size == 2 } }
        // The intent CreatorManager.openTemplatePreview sends; "use this template" goes on to the collection preview.
        val intent = Intent(app, CreatorActivity::class.java).setAction("io.meltelor.creator.ACTION_OPEN_TEMPLATE_PREVIEW")
            .putExtra("template_id", "t_story_1")
        val activity = Robolectric.buildActivity(CreatorActivity::class.java, intent).setup().get()
        val preview = await { activity.supportFragmentManager.fragments.firstOrNull { it is TemplatePreviewFragment } as TemplatePreviewFragment? }
        // Waits until the preview has a current template; tapping before then would have nothing
        // to use.
        await { preview.viewModel.currentTemplate }
        preview.requireView().findViewById<View>(R.id.btnUseTemplate)!!.performClick()

        // Only an instance whose view has been created is accepted, since requireView is called
        // next.
        val collection = await {
            activity.supportFragmentManager.fragments.firstOrNull { it is TemplatesCollectionPreviewFragment && it.view != null }
        }
        val pager = collection.requireView().findViewById<RecyclerView>(R.id.viewPager)!!
        // The bundle's two templates, between the two padding items.
        await { pager.adapter!!.itemCount.takeIf { it == 4 } }

        // Pick the photo in the sheet's gallery grid: row 0 is the folder, row 1 the photo.
        val grid = collection.requireView().findViewById<RecyclerView>(R.id.rvContent)!!
        // The grid must hold both the folder row and the photo row before position 1 can be
        // tapped.
        await { grid.adapter!!.itemCount.takeIf { it >= 2 } }
        // Both raw specs have mode bits 0 (UNSPECIFIED). Laying out binds view holders, without
        // which findViewHolderForAdapterPosition(1) returns null.
        grid.measure(1080, 1920)
        grid.layout(0, 0, 1080, 1920)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val picked = collection.requireView().findViewById<RecyclerView>(R.id.rvSelected)!!
        // The selected strip holding exactly one item confirms the tap picked the photo.
        await { picked.adapter!!.itemCount.takeIf { it == 1 } }

        // Tapping a template opens it in the editor with the picked photo.
        await {
            // Scrolling, measuring and layout run inside await because position 1 may not be bound
            // on the first round. Position 0 is the leading padding item, so 1 is the bundle's
            // first template.
            pager.scrollToPosition(1)
            pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
            pager.layout(0, 0, 1080, 1200)
            pager.findViewHolderForAdapterPosition(1)
        }.itemView.findViewById<View>(R.id.viewClick)!!.performClick()
        val editor = await { activity.supportFragmentManager.fragments.firstOrNull { it is TemplateEditorFragment } }
        // The editor fragment receives the picked photo's path as the templates_media_list
        // argument.
        assertEquals(arrayListOf(photo.path), editor.requireArguments().getStringArrayList("templates_media_list"))
    }

    /** The picker closed with Done and nothing chosen, from the element bar's Image button and from the image sheet: no error. */
    @Test
    fun pickerDoneWithNothingChosenRaisesNoError() {
        val app = ApplicationProvider.getApplicationContext<MeltelorApplication>()
        PickAndEditTest.Gallery.rows = galleryPhoto(app, "sea", 7L, Color.TRANSPARENT).second
        Robolectric.buildContentProvider(PickAndEditTest.Gallery::class.java).create(ProviderInfo().apply { authority = MediaStore.AUTHORITY })
        val (activity, editor) = openEditor("t_post_1")
        // The count before the actions, so only exceptions recorded afterwards are checked.
        val recorded = FirebaseCrashlytics.getInstance().recordedExceptions.size
        // Finds the picker by its simple class name as tag in the activity's manager and taps Done
        // with nothing chosen, then idles so the result is handled.
        val doneWithNothing = {
            await { activity.supportFragmentManager.findFragmentByTag(MediaSelectorFragment::class.java.simpleName)?.view }
                .findViewById<View>(io.meltelor.media.R.id.btnDone)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The element bar's Image button opens the picker.
        editor.requireView().findViewById<View>(R.id.btnImageElement)!!.performClick()
        doneWithNothing()
        // This sheet edits a new ImageElementView made here rather than one in the scene, and is
        // shown in the editor's child manager.
        val sheet = ControlsSheetImageFragment(app, ImageElementView(activity, DefaultBackstack(), ImageElement(2)).controller)
        sheet.showIn(editor.childFragmentManager)
        await { sheet.view?.findViewById<View>(R.id.btnGallery) }.performClick()
        doneWithNothing()
        // Only newly recorded exceptions caused by IndexOutOfBoundsException count; the list is
        // the failure message.
        val errors = FirebaseCrashlytics.getInstance().recordedExceptions.drop(recorded).filter { it.cause is IndexOutOfBoundsException }
        assertTrue("$errors", errors.isEmpty())
    }

    /** A photo picked with the image sheet's gallery button loads into the element the sheet edits. */
    @Test
    fun imageSheetsGalleryPickLoadsThePhoto() {
        val app = ApplicationProvider.getApplicationContext<MeltelorApplication>()
        val (photo, rows) = galleryPhoto(app, "sea", 7L, Color.RED)
        PickAndEditTest.Gallery.rows = rows
        Robolectric.buildContentProvider(PickAndEditTest.Gallery::class.java).create(ProviderInfo().apply { authority = MediaStore.AUTHORITY })
        val (activity, editor) = openEditor("t_post_1")
        val scene = editor.requireView().findViewById<SceneEditorView>(R.id.viewCreator)!!
        // The post template has only a text and a shape, so the first laid-out ImageElementView
        // found next is this added element.
        scene.addElement(ImageElement(5))
        val image = await { (0 until scene.childCount).map { scene.getChildAt(it) }.firstOrNull { it is ImageElementView && it.width > 0 } as ImageElementView? }
        ControlsSheetImageFragment(app, image.controller).showIn(editor.childFragmentManager)
        await { editor.childFragmentManager.fragments.firstOrNull { it is ControlsSheetImageFragment }?.view?.findViewById<View>(R.id.btnGallery) }.performClick()
        tapFirstGalleryPhoto(activity)
        // A positive actualSourceWidth shows the picked photo has loaded into the element.
        await { image.takeIf { it.actualSourceWidth > 0 } }
        assertEquals(photo.path, image.elementState.source)
    }

    /** Taps the first photo of the gallery that the media picker shows over [activity]. */
    private fun tapFirstGalleryPhoto(activity: CreatorActivity) {
        // Waits until the picker's grid holds at least two items. Position 1 is then tapped,
        // skipping position 0 as in the collection grid, where row 0 is the folder.
        val grid = await {
            activity.supportFragmentManager.findFragmentByTag(MediaSelectorFragment::class.java.simpleName)?.view
                ?.findViewById<RecyclerView>(io.meltelor.media.R.id.rvContent)?.takeIf { it.adapter!!.itemCount >= 2 }
        }
        grid.measure(1080, 1920)
        grid.layout(0, 0, 1080, 1920)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
    }

    /** The first template cell of the templates home's section rows, laid out so it can be tapped. */
    private fun firstTemplateCell(list: RecyclerView): View? {
        // Lays out the outer list, then looks inside each attached row for an inner rvItems list
        // with items. The first such list is laid out at 1080x600 and its holder at position 0
        // returned. That holder can still be null, so callers wrap this in await; null also comes
        // back when no row qualifies.
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        for (i in 0 until list.childCount) {
            val row = (list.getChildAt(i) as? ViewGroup)?.findViewById<RecyclerView>(R.id.rvItems) ?: continue
            if ((row.adapter?.itemCount ?: 0) == 0) continue
            row.measure(1080, 600)
            row.layout(0, 0, 1080, 600)
            return row.findViewHolderForAdapterPosition(0)?.itemView
        }
        return null
    }

    @Test
    fun finishedTemplateBecomesAPostOnTheActiveBoard() {
        val boot = AppBoot()
        // markOnboarded is applied to the boot's app before the launch.
        RatePromoTest.markOnboarded(boot.app())
        CreatorManager.getInstance().getSyncStarter().start()
        await { CreatorManager.getInstance().getTemplateDataSource().observeTemplates().blockingFirst().takeIf { it.size == 2 } }
        // The cast throws if the launch ends on an activity other than MainActivity.
        val main = boot.follow(boot.launch(), 30_000) as MainActivity
        // The active board is kept to look up the new post later.
        val board = await { BoardManager.getInstance().activeBoard }

        // The home's Templates tab opens the templates home; a template there opens in the creator.
        await { AppBoot.topFragment(main)?.view?.findViewById<View>(io.meltelor.R.id.btnTabCreator) }.performClick()
        val templates = await { (AppBoot.topFragment(main) as? TemplatesHomeFragment)?.takeIf { it.view != null } }
        await { firstTemplateCell(templates.requireView().findViewById(R.id.rvContent)!!) }.performClick()
        // The templates home starts the creator for a result; the shadow records that intent, and
        // the next line checks its target.
        val started = await { shadowOf(main).nextStartedActivityForResult }
        assertEquals(CreatorActivity::class.java.name, started.intent.component!!.className)

        // The creator hands back the exported image.
        val image = File(boot.app().filesDir, "export.png")
        // A 90x160 PNG stands in for the creator's export. receiveResult hands it back with the
        // same extras the editor returns on save in templateOpensInEditorAndIsSavedToFile.
        image.outputStream().use { Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putExtra("result_filename", image.path).putExtra("template_id", "t_story_1"))
        val complete = await { (AppBoot.topFragment(main) as? TemplateCreateCompleteFragment)?.takeIf { it.view != null } }

        // "Create post" on the active board.
        complete.requireView().findViewById<View>(io.meltelor.R.id.btnSelectBoard)!!.performClick()
        // The board picker is a child of the completion fragment, and its view must exist before
        // Continue is tapped.
        val select = await { complete.childFragmentManager.fragments.firstOrNull { it is BoardSelectFragment && it.view != null } }
        select.requireView().findViewById<View>(io.meltelor.R.id.btnContinue)!!.performClick()
        // Polls the database until an unpublished local post on the captured board has templateId
        // t_story_1.
        await {
            DatabaseManager.getInstance().postDao.getUnpublishedLocalByBoard(board.boardId).firstOrNull { it.templateId == "t_story_1" }
        }
        // The flow ends with the planner as the top fragment.
        await { AppBoot.topFragment(main) as? io.meltelor.ui.fragment.PlannerFragment }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun shapeSheetColoursTheTemplateShape() {
        val (activity, editor) = openEditor("t_post_1")
        val scene = editor.requireView().findViewById<SceneEditorView>(R.id.viewCreator)!!
        // Waits for the template's shape to be laid out with a non-zero width.
        val shape = await { (0 until scene.childCount).map { scene.getChildAt(it) }.firstOrNull { it is ShapeElementView && it.width > 0 } as ShapeElementView? }
        // Select the template's green shape and open its sheet; pick a palette colour far from green, then 50%.
        scene.setActiveElement(shape)
        editor.requireView().findViewById<View>(R.id.btnEdit)!!.performClick()
        // btnEdit on the selected shape opens the shape sheet. Page 0 of its pager holds the
        // colours, unlike the text sheet where they are on page 1.
        val sheet = await { editor.childFragmentManager.fragments.firstOrNull { it is ControlsSheetShapeFragment }?.view }
        val pages = sheet.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager)!!.getChildAt(0) as RecyclerView
        val colours = await { pages.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<ColorGridView>(R.id.gridColorsView) }
        colours.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 400)
        colours.layout(0, 0, 1080, 400)
        (0 until colours.childCount).firstOrNull { colours.getChildAt(it).performClick(); shape.elementState.background.color.let { c -> c != 0 && Color.green(c) < 100 } }
        // The loop above stops at the first colour that is non-zero with green under 100; picked
        // is whatever colour the shape holds after it.
        val picked = shape.elementState.background.color
        assertTrue(picked != 0)
        sheet.findViewById<android.widget.SeekBar>(R.id.spinnerTransparency)!!.progress = 50
        // All sheets are dismissed and the looper idled so the shape is drawn without an open
        // sheet.
        editor.childFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismiss() }
        shadowOf(Looper.getMainLooper()).idle()
        // Sum of the absolute differences of the three channels; 30 or more fails. For example,
        // (10,20,30) against (15,20,40) differs by 15 and passes.
        val near = { c: Int, r: Int, g: Int, b: Int -> Math.abs(Color.red(c) - r) + Math.abs(Color.green(c) - g) + Math.abs(Color.blue(c) - b) < 30 }

        // The editor draws the picked colour at half alpha: over white, half way to white.
        val drawn = Bitmap.createBitmap(shape.width, shape.height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        shape.draw(android.graphics.Canvas(drawn))
        // A channel blended half way to white; integer division turns a red of 32 into (32+255)/2
        // = 143.
        val half = { c: Int -> (c + 255) / 2 }
        val (r, g, b) = Triple(half(Color.red(picked)), half(Color.green(picked)), half(Color.blue(picked)))
        assertTrue("editor %08X, picked %08X".format(drawn.getPixel(shape.width / 2, shape.height / 2), picked),
            near(drawn.getPixel(shape.width / 2, shape.height / 2), r, g, b))

        // The saved picture shows it the same way on the template's white.
        editor.requireView().findViewById<View>(R.id.btnSave)!!.performClick()
        val export = android.graphics.BitmapFactory.decodeFile(await { shadowOf(activity).resultIntent?.getStringExtra("result_filename") })
        // Export pixels per view pixel, since the canvas is 1080 wide. With a 540-wide scene the
        // scale is 0.5, and a shape at x 350 and 100 wide has its centre at (350+50)/0.5 = 800 in
        // the export.
        val scale = scene.width / 1080f
        val saved = export.getPixel(((shape.x + shape.width / 2) / scale).toInt(), ((shape.y + shape.height / 2) / scale).toInt())
        assertTrue("saved %08X, picked %08X".format(saved, picked), near(saved, r, g, b))
    }

    /** True if some pixel of the export inside the editor view's box, scaled to the export, passes [ink]. */
    private fun shows(export: Bitmap, view: View, scale: Float, ink: (Int) -> Boolean): Boolean {
        // The view's box is divided by scale to get export coordinates. left and top are clamped
        // inside the bitmap, and right and bottom to at least one past them, so the box never has
        // zero size. Every second pixel in each direction is sampled, about a quarter of the box:
        // a 100x100 box gives 2500 samples.
        val left = (view.x / scale).toInt().coerceIn(0, export.width - 1)
        val top = (view.y / scale).toInt().coerceIn(0, export.height - 1)
        val right = ((view.x + view.width) / scale).toInt().coerceIn(left + 1, export.width)
        val bottom = ((view.y + view.height) / scale).toInt().coerceIn(top + 1, export.height)
        return (top until bottom step 2).any { y -> (left until right step 2).any { x -> ink(export.getPixel(x, y)) } }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun exportedPictureShowsEachElementAtItsPlace() {
        val app = ApplicationProvider.getApplicationContext<MeltelorApplication>()
        // A red photo in the device gallery; the gallery also takes the exported picture.
        ImageToClipTest.Gallery.rows = galleryPhoto(app, "red", 9L, Color.RED).second
        Robolectric.buildContentProvider(ImageToClipTest.Gallery::class.java).create(ProviderInfo().apply { authority = MediaStore.AUTHORITY })
        // The shadow resolver returns the in-memory stream when that exact URI is opened for
        // writing.
        shadowOf(app.contentResolver).registerOutputStream(
            android.net.Uri.withAppendedPath(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), "1"),
            java.io.ByteArrayOutputStream())

        val (activity, editor) = openEditor("t_post_1")
        val scene = editor.requireView().findViewById<SceneEditorView>(R.id.viewCreator)!!
        // A function rather than a list, so each call sees elements added since.
        val children = { (0 until scene.childCount).map { scene.getChildAt(it) } }
        val shape = await { children().firstOrNull { it is ShapeElementView } as ShapeElementView? }
        // Taken before a text is added, so this is the template's own text.
        val title = children().first { it is TextElementView }
        // The template's shape stands at its place (700,100 of 1080) from the start.
        await { shape.takeIf { it.width > 0 } }
        // The shape's x is 700 of 1080 canvas units, scaled to the view; a 540-wide scene puts it
        // at 350, within 2 px.
        assertEquals(700f * scene.width / 1080, shape.x, 2f)

        // Add a text (the editor centres it); drag the shape and pinch it wider, as the touch handlers do.
        editor.requireView().findViewById<View>(R.id.btnTextElement)!!.performClick()
        // The new text is the active element that is not the template's text and has been laid
        // out.
        val text = await { scene.activeElement?.takeIf { it !== title && it.width > 0 } }
        scene.setActiveElement(shape)
        // The controller moves the shape by (-150, 60), and dragActiveElement applies (20, 20) on
        // top of that.
        scene.controller.translateActiveElement(-150f, 60f)
        scene.dragActiveElement(20f, 20f)
        // Add a photo with the element bar's Image button and send it behind the others.
        editor.requireView().findViewById<View>(R.id.btnImageElement)!!.performClick()
        tapFirstGalleryPhoto(activity)
        // A positive actualSourceWidth shows the photo picked from the gallery has loaded.
        val image = await { children().firstOrNull { it is ImageElementView && it.actualSourceWidth > 0 } }
        // Three presses, one per other element in the scene: the template text, the added text and
        // the shape.
        repeat(3) { editor.requireView().findViewById<View>(R.id.btnLayerDown)!!.performClick() }
        editor.childFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismiss() }
        shadowOf(Looper.getMainLooper()).idle()

        // Save: the exported 1080x1080 picture shows each element where the editor shows it.
        editor.requireView().findViewById<View>(R.id.btnSave)!!.performClick()
        // The renderer draws 1 s after it starts loading the photo: the clock runs no faster than real time here.
        val result = await(10) { shadowOf(activity).resultIntent?.getStringExtra("result_filename") }
        // Positions below divide view coordinates by scale to land on export pixels.
        val export = android.graphics.BitmapFactory.decodeFile(result)
        val scale = scene.width / 1080f
        // Blue must exceed both red and green by more than 60, the test for the blue text colour.
        val blue = { c: Int -> Color.blue(c) > Color.red(c) + 60 && Color.blue(c) > Color.green(c) + 60 }
        val found = mapOf(
            "template text" to shows(export, title, scale, blue),
            "added text" to shows(export, text, scale, blue),
            "shape" to (export.getPixel(((shape.x + shape.width / 2) / scale).toInt(), ((shape.y + shape.height / 2) / scale).toInt())
                .let { Color.green(it) > 200 && Color.red(it) < 60 }),
            "photo" to (export.getPixel(((image.x + image.width - 8) / scale).toInt(), ((image.y + image.height - 8) / scale).toInt())
                .let { Color.red(it) > 200 && Color.green(it) < 60 }))
        // The export has the canvas width, 1080, not the editor view's width.
        assertEquals(1080, export.width)
        assertTrue("shown in the export: $found", found.values.all { it })
    }
}

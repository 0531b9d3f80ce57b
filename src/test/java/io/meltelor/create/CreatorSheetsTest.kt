/*
 * Robolectric tests for the creator's bottom-sheet fragments. Each test builds a host activity,
 * shows one sheet in its fragment manager and idles the main looper so the commit and view
 * creation run. It then clicks a button and checks what the sheet's result stream delivered. The
 * last test recreates the host and checks that no fragment of the sheet's class is left. Every
 * sheet that takes one gets the same appState.
 */
package io.meltelor.create

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.core.AppConfig
import io.meltelor.create.ui.fragment.AddMusicNoticeSheetFragment
import io.meltelor.create.ui.fragment.ControlsSheetBackgroundFragment
import io.meltelor.create.ui.fragment.ControlsSheetImageFragment
import io.meltelor.create.ui.fragment.ControlsSheetShapeFragment
import io.meltelor.create.ui.fragment.ControlsSheetTextFragment
import io.meltelor.create.element.view.ImageElementView
import io.meltelor.create.element.view.ShapeElementView
import io.meltelor.create.element.view.TextElementView
import app.textelement.ImageElement
import app.textelement.ShapeElement
import app.textelement.TextElement
import backstack.DefaultBackstack
import io.meltelor.create.ui.fragment.ControlsSheetVideoCutFragment
import io.meltelor.create.ui.fragment.DevTemplateUploadDetailsFragment
import io.meltelor.create.ui.fragment.DevTemplateExportPreviewFragment
import io.meltelor.create.ui.view.ZoomableImageView
import android.graphics.Bitmap
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import io.meltelor.create.ui.fragment.ListenMusicSheetFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The creator's bottom sheets report the action the user tapped. */
@RunWith(RobolectricTestRunner::class)
class CreatorSheetsTest {

    /**
     * The test Application context cast to AppConfig. The cast throws ClassCastException when the
     * configured application does not implement AppConfig, so every test in the class would fail
     * at construction.
     */
    private val appState = ApplicationProvider.getApplicationContext<android.app.Application>() as AppConfig

    @Test
    fun listenMusicSheetAsksToOpenInstagram() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sheet = ListenMusicSheetFragment(appState)
        var action: ListenMusicSheetFragment.SheetAction? = null
        // The subscription is made before the sheet is shown or clicked. action stays null if the
        // stream emits nothing on the click, and the assertEquals below then fails.
        sheet.getResult().subscribe { action = it }
        sheet.showIn(activity.supportFragmentManager)
        // Runs the posted fragment transaction so the sheet's view exists; requireView throws
        // while it is still null.
        shadowOf(Looper.getMainLooper()).idle()

        sheet.requireView().findViewById<View>(R.id.btnListenNow)!!.performClick()
        // Lets any work the click posted run before the emitted action is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ListenMusicSheetFragment.SheetAction.OPEN_INSTAGRAM, action)
    }

    @Test
    fun addMusicNoticeSheetOffersTheHowTo() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sheet = AddMusicNoticeSheetFragment(appState)
        var action: AddMusicNoticeSheetFragment.NoticeAction? = null
        sheet.getResult().subscribe { action = it }
        sheet.showSheet(activity.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()

        sheet.requireView().findViewById<View>(R.id.btnShowHowTo)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AddMusicNoticeSheetFragment.NoticeAction.HOW_TO, action)
    }

    @Test
    fun exportPreviewShowsTheBitmapAndClosesWithoutResult() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The bitmap's size and pixels don't matter: the test only checks that the preview ended
        // up with some drawable.
        val bitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888)
        val sheet = DevTemplateExportPreviewFragment(bitmap)
        var closed = false
        // onNext and onError are no-ops, so closed becomes true only when the stream completes.
        sheet.getResult().subscribe({ }, { }, { closed = true })
        sheet.showIn(activity.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull(sheet.requireView().findViewById<ZoomableImageView>(R.id.ivPreview)!!.drawable)
        sheet.requireView().findViewById<View>(R.id.btnClose)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(closed)
    }

    /** The system recreates the host (rotation) while a sheet shows: each sheet, made again without its caller, closes. */
    @Test
    fun sheetsCloseWhenRecreated() {
        // Gives each sheet a fresh FragmentActivity host and the tag "sheet". After recreate,
        // host.get() is the new activity, so the check runs on the restored fragment manager. The
        // sheet's class name is the assertion message and names the sheet that stayed.
        fun closesWhenRecreated(sheet: DialogFragment) {
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
            sheet.show(host.get().supportFragmentManager, "sheet")
            shadowOf(Looper.getMainLooper()).idle()
            assertNotNull(sheet.view)

            host.recreate()
            shadowOf(Looper.getMainLooper()).idle()
            // Compares by class because a fragment the system restores is a new instance, never
            // the same object as sheet.
            assertTrue(sheet.javaClass.simpleName, host.get().supportFragmentManager.fragments.none { it.javaClass == sheet.javaClass })
        }
        val dir = ApplicationProvider.getApplicationContext<android.app.Application>().cacheDir
        closesWhenRecreated(ListenMusicSheetFragment(appState))
        closesWhenRecreated(AddMusicNoticeSheetFragment(appState))
        closesWhenRecreated(ControlsSheetBackgroundFragment(appState))
        // The clip file is only named under the cache dir and never written.
        closesWhenRecreated(ControlsSheetVideoCutFragment(appState, File(dir, "clip.mp4").path, 0))
        closesWhenRecreated(DevTemplateUploadDetailsFragment("", null, File(dir, "cover.png").path, true))
        // The element sheets, each on the controller of an element the editor would hold.
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The three element views share this one backstack, and their elements get distinct ids 1,
        // 2 and 3.
        val backstack = DefaultBackstack()
        closesWhenRecreated(ControlsSheetShapeFragment(appState, ShapeElementView(app, backstack, ShapeElement(1)).controller))
        closesWhenRecreated(ControlsSheetImageFragment(appState, ImageElementView(app, backstack, ImageElement(2)).controller))
        closesWhenRecreated(ControlsSheetTextFragment(appState, TextElementView(app, backstack, TextElement(3)).controller))
    }
}

package io.meltelor.create

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.core.AppConfig
import io.meltelor.create.ui.fragment.AddMusicNoticeSheetFragment
import io.meltelor.create.ui.fragment.DevTemplateExportPreviewFragment
import io.meltelor.create.ui.view.ZoomableImageView
import android.graphics.Bitmap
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

    private val appState = ApplicationProvider.getApplicationContext<android.app.Application>() as AppConfig

    @Test
    fun listenMusicSheetAsksToOpenInstagram() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sheet = ListenMusicSheetFragment(appState)
        var action: ListenMusicSheetFragment.SheetAction? = null
        sheet.getResult().subscribe { action = it }
        sheet.showIn(activity.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()

        sheet.requireView().findViewById<View>(R.id.btnListenNow)!!.performClick()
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
        val bitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888)
        val sheet = DevTemplateExportPreviewFragment(bitmap)
        var closed = false
        sheet.getResult().subscribe({ }, { }, { closed = true })
        sheet.showIn(activity.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull(sheet.requireView().findViewById<ZoomableImageView>(R.id.ivPreview)!!.drawable)
        sheet.requireView().findViewById<View>(R.id.btnClose)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(closed)
    }
}

package io.meltelor.create

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.core.AppConfig
import io.meltelor.create.ui.fragment.AddMusicNoticeSheetFragment
import io.meltelor.create.ui.fragment.ListenMusicSheetFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The reels music sheets report the action the user tapped. */
@RunWith(RobolectricTestRunner::class)
class MusicSheetsTest {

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
}

package io.meltelor.posts

import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.prefs.AppPreferences
import io.meltelor.MeltelorApplication
import io.meltelor.R
import io.meltelor.start.AppBoot
import io.meltelor.ui.dialog.GenerateCaptionSheetFragment
import io.meltelor.ui.dialog.GenerateHashtagsSheetFragment
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.ServerStandIn
import java.time.Duration

/**
 * On the free plan the caption sheet waits for an ad (none fills), then asks the AI backend (the local
 * stand-in) and offers its captions; once the day's generations are used up no request is sent.
 */
@RunWith(RobolectricTestRunner::class)
class CaptionGenerationTest {

    companion object {
        private lateinit var server: ServerStandIn

        @BeforeClass @JvmStatic
        fun startServer() {
            server = ServerStandIn.start().install()
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    @Test
    fun generatedCaptionComesFromTheBackendUntilTheDailyLimit() {
        val boot = AppBoot()
        val app = ApplicationProvider.getApplicationContext<MeltelorApplication>()
        assertTrue("free plan", !app.isPremium())
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sheet = GenerateCaptionSheetFragment(app)
        var result: String? = null
        sheet.getResult().subscribe { result = it }
        sheet.show(activity.supportFragmentManager)
        boot.idle()

        val view = sheet.requireView()
        view.findViewById<EditText>(R.id.etUserText)!!.setText("Sunset over the harbour")
        view.findViewById<TextView>(R.id.btnAction)!!.performClick()
        // The free plan waits up to 3 s for an ad first.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        val results = view.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvCaptionResult)!!
        assertTrue(boot.waitFor({ (results.adapter?.itemCount ?: 0) == 3 }, AppBoot.WAIT_MS))
        assertTrue(server.requests().contains("/ai/api/v1/caption"))
        assertEquals(1, AppPreferences(app).getGptCountToday())

        // The primary button now copies the selected caption and hands it back.
        view.findViewById<TextView>(R.id.btnAction)!!.performClick()
        boot.idle()
        assertTrue(result!!.contains("sunset") && result!!.contains("#harbour"))

        // With the day's three generations used, a new sheet sends nothing.
        val prefs = AppPreferences(app)
        prefs.setGptCountToday(3)
        val requests = server.requests().size
        val second = GenerateCaptionSheetFragment(app)
        second.show(activity.supportFragmentManager)
        boot.idle()
        second.requireView().findViewById<EditText>(R.id.etUserText)!!.setText("Morning coffee")
        second.requireView().findViewById<TextView>(R.id.btnAction)!!.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        boot.waitFor({ false }, 500)
        assertEquals(requests, server.requests().size)
    }

    /** Turned while the caption or hashtag sheet shows: the sheet, made again without its limit and caller, closes. */
    @Test
    fun generateSheetsCloseWhenRecreated() {
        val boot = AppBoot()
        val app = ApplicationProvider.getApplicationContext<MeltelorApplication>()
        for (sheet in listOf(GenerateCaptionSheetFragment(app), GenerateHashtagsSheetFragment(app))) {
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
            sheet.show(host.get().supportFragmentManager, "sheet")
            assertTrue("sheet shows", boot.waitFor({ sheet.view != null }, AppBoot.WAIT_MS))

            host.recreate()
            assertTrue("${sheet.javaClass.simpleName} closes when recreated", boot.waitFor({
                host.get().supportFragmentManager.findFragmentByTag("sheet") == null }, AppBoot.WAIT_MS))
        }
    }
}

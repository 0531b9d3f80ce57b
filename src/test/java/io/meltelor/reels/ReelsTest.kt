package io.meltelor.reels

import android.app.Activity
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import binding.SectionBinding2
import com.google.android.exoplayer2.ExoPlayer
import io.meltelor.activities.MainActivity
import io.meltelor.core.promo.RatePromoTest
import io.meltelor.create.ui.fragment.VideoTemplatePreviewFragment
import io.meltelor.start.AppBoot
import io.meltelor.ui.fragment.VideoTemplatesHomeFragment
import io.meltelor.ui.fragment.VideoTemplatesViewAllFragment
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.ServerStandIn
import java.io.File

/**
 * The reels home (MainActivity's "creator" start screen) lists the video templates of the template
 * server stand-in; "see all" lists a section; a template's preview plays its clip in ExoPlayer.
 */
@RunWith(RobolectricTestRunner::class)
class ReelsTest {

    companion object {
        private lateinit var server: ServerStandIn

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = ServerStandIn.start().install()
            server.addVideoTemplate("vt_1", "Beach reel", "s1000;s1000", ByteArray(2048) { it.toByte() })
            val flags = File.createTempFile("flags", ".json")
            flags.writeText("{\"app_home_enabled\": 0, \"app_crt_templates_enabled\": 0}")
            System.setProperty("firebase.remoteconfig.file", flags.absolutePath)
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            System.clearProperty("firebase.remoteconfig.file")
            server.close()
        }
    }

    private fun startOnReelsHome(boot: AppBoot): Pair<Activity, VideoTemplatesHomeFragment> {
        RatePromoTest.markOnboarded(boot.app())
        boot.app().getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit()
            .putString("last_home_tab_screen_shown", "creator").commit()
        val main = boot.follow(boot.launch(), 8000)
        assertTrue(main is MainActivity)
        assertTrue(AppBoot.describe(main), boot.waitFor({ AppBoot.topFragment(main) is VideoTemplatesHomeFragment }, 30_000))
        val home = AppBoot.topFragment(main) as VideoTemplatesHomeFragment
        val list = home.requireView().findViewById<RecyclerView>(io.meltelor.R.id.rvContent)!!
        // Two carousels and a header, then one tile per template.
        assertTrue(boot.waitFor({ list.adapter!!.itemCount == 4 && list.childCount == 4 }, 30_000))
        return main to home
    }

    @Test
    fun reelsHomeListsServerTemplatesAndSection() {
        val boot = AppBoot()
        val (main, home) = startOnReelsHome(boot)
        assertTrue(server.requests().contains("/create/api/v1/templateVideo"))

        val list = home.requireView().findViewById<RecyclerView>(io.meltelor.R.id.rvContent)!!
        SectionBinding2.bind(list.getChildAt(0)).seeAllButton.performClick()
        assertTrue(boot.waitFor({ AppBoot.topFragment(main) is VideoTemplatesViewAllFragment }, 30_000))
        val all = AppBoot.topFragment(main)!!.requireView().findViewById<RecyclerView>(io.meltelor.R.id.rvContent)!!
        assertTrue(boot.waitFor({ (all.adapter?.itemCount ?: 0) >= 1 && all.childCount >= 1 }, 30_000))
    }

    @Test
    fun previewPlaysTemplateClipInExoPlayer() {
        val boot = AppBoot()
        val (main, home) = startOnReelsHome(boot)
        val list = home.requireView().findViewById<RecyclerView>(io.meltelor.R.id.rvContent)!!
        list.getChildAt(3).performClick()

        // The home opens the creator for a result, as CreatorManager.openVideoTemplatePreview sends it.
        val creator = boot.follow(main, 30_000)!!
        assertTrue(boot.waitFor({ AppBoot.topFragment(creator) is VideoTemplatePreviewFragment }, 30_000))
        val preview = AppBoot.topFragment(creator) as VideoTemplatePreviewFragment
        val field = VideoTemplatePreviewFragment::class.java.getDeclaredField("player").apply { isAccessible = true }
        assertTrue(boot.waitFor({ ((field.get(preview) as ExoPlayer?)?.mediaItemCount ?: 0) > 0 }, 30_000))
        val player = field.get(preview) as ExoPlayer
        val uri = player.currentMediaItem!!.localConfiguration!!.uri.toString()
        // The template's clip, downloaded from the server into the media cache.
        assertEquals(2048L, File(uri).length())
        assertTrue(player.playWhenReady)
    }
}

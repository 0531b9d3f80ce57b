package io.meltelor.create

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.model.Section
import app.model.SectionItem
import app.templates.SectionAdapter3
import io.meltelor.MeltelorApplication
import io.meltelor.create.ui.activity.CreatorActivity
import io.meltelor.create.ui.fragment.HomeFragment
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

    companion object {
        private lateinit var server: ServerStandIn

        /** Before the Application starts: it syncs the templates as soon as its database is ready. */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = ServerStandIn.start().install()
            server.addTemplate("t_post_1", "Spring post", "b_spring", "Spring", "ig_post", "{}")
            server.addTemplate("t_story_1", "Spring story", "b_spring", "Spring", "ig_stories", "{}")
            val flags = File.createTempFile("flags", ".json")
            flags.writeText("{\"app_crt_templates_enabled\": 1}")
            System.setProperty("firebase.remoteconfig.file", flags.absolutePath)
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.close()
    }

    private fun <T> await(get: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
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
        CreatorManager.getInstance().getEditorNavigatorBase().start()

        val intent = Intent(app, CreatorActivity::class.java).setAction("io.meltelor.creator.ACTION_OPEN_TEMPLATES_HOME")
        val activity = Robolectric.buildActivity(CreatorActivity::class.java, intent).setup().get()

        val home = await { activity.supportFragmentManager.fragments.firstOrNull { it is HomeFragment } as HomeFragment? }
        val sections = await {
            home.viewModel.items.value?.takeIf { list -> list.any { it.id == "b_spring" } }
        }
        val bundle: Section = sections.first { it.id == "b_spring" }
        assertEquals("Spring", bundle.name)
        assertEquals(listOf("t_post_1", "t_story_1"), bundle.items.map { it.id }.sorted())
        assertTrue(bundle.items.all { it is SectionItem.SelectableItem && it.selected })

        val list = home.requireView().findViewById<RecyclerView>(R.ViewIds.rvContent)!!
        await { (list.adapter as SectionAdapter3).itemCount.takeIf { it >= 2 } }
        assertTrue(server.requests().contains("/create/api/v1/template"))
    }
}

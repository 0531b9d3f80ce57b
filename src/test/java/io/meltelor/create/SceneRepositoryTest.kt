/*
 * A Robolectric test of SceneRepository: a scene is saved with captureAndSaveThumbnail and then
 * loaded by id with loadScene. Both calls report through a success callback and an error callback.
 * The await helper polls until a callback has set its value, because the repository delivers
 * results after the call returns.
 */
package io.meltelor.create

import android.app.Application
import android.graphics.Color
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.db.CreatorDatabase
import app.gallery.MediaCache
import app.model.Background
import app.model.CanvasParams
import app.model.Scene
import app.scene.SceneRepository
import app.textelement.TextElement
import app.textelement.TextElementState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.TimeUnit

/** Scene persistence: a saved scene gets a thumbnail and a .dat file, and loads back with its elements. */
@RunWith(RobolectricTestRunner::class)
class SceneRepositoryTest {

    /**
     * Up to 200 rounds: idle the main looper for 100 ms of looper time, return the value once it
     * is non-null, and otherwise sleep 20 ms of real time. That allows about 4 seconds of sleep
     * before the AssertionError.
     */
    private fun <T> await(get: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            get()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun savedSceneLoadsBackWithThumbnail() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val repository = SceneRepository(app, MediaCache.getInstance(app, "test"), CreatorDatabase.getInstance(app))
        // A 120×160 canvas keeps the thumbnail small.
        val scene = Scene.create("t3", 540, 960, CanvasParams("custom", "custom", 120, 160))
        scene.background = Background(color = Color.YELLOW)
        scene.addElement(TextElement(5, state = TextElementState.create("Stored")))

        var saved: Scene? = null
        // The error callbacks throw, so a reported failure surfaces as an AssertionError carrying
        // the reported value.
        repository.captureAndSaveThumbnail(scene, { saved = it }, { throw AssertionError(it) })
        val result = await { saved }
        // The scene handed back carries a thumbnail path and a .dat path. The thumbnail must be
        // nonempty and the .dat file must exist.
        assertTrue(File(result.thumbnail).length() > 0)
        assertTrue(File(result.datFilename).exists())

        var loaded: Scene? = null
        // Loads by the original scene's id; template id, the single element's text and the
        // background must come back.
        repository.loadScene(scene.id, { loaded = it }, { throw AssertionError(it) })
        val back = await { loaded }
        assertEquals("t3", back.templateId)
        assertEquals("Stored", (back.elements.single().state as TextElementState).text)
        assertEquals(Color.YELLOW, back.background.color)
    }
}

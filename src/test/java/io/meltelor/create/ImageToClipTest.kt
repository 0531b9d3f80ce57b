/*
 * End-to-end Robolectric tests of Home's image-to-video flow, driven through AppBoot: launch, wait
 * for HomeFragment, click buttons and poll with boot.waitFor. The device gallery is replaced by
 * the nested Gallery provider, whose queries return the static rows cursor. An AVC encoder is
 * registered with ShadowMediaCodec, and the saved video is captured through an output stream
 * registered for the video URI. Two further tests recreate an activity while a sheet is showing
 * and check that the rebuilt sheet dismisses itself. The shown and pickerGrid helpers locate the
 * child fragments and the picker's list.
 */
package io.meltelor.create

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaFormat
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.core.AppConfig
import io.meltelor.activities.MainActivity
import io.meltelor.core.promo.RatePromoTest
import io.meltelor.create.ui.fragment.ControlsSheetCreateAnimationFragment
import io.meltelor.media.ui.fragment.MediaSelector2Fragment
import io.meltelor.start.AppBoot
import io.meltelor.ui.dialog.PremiumFeatureDialogFragment
import io.meltelor.ui.fragment.HomeFragment
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaCodec
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Home's "video from image": the picked photo goes through the animation sheet, which makes a clip
 * of it with the project's motion encoder; the clip is saved to the device gallery.
 */
@RunWith(RobolectricTestRunner::class)
class ImageToClipTest {

    /**
     * Class-level setup writes a JSON settings file and points a system property at it before any
     * test runs. StoryEditorTest calls these same two functions for its own setup.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun homeFlagsOn() {
            val settings = File.createTempFile("remote_config", ".json")
            // Both home flags are written as 1.
            settings.writeText("{\"app_home_enabled\": 1, \"app_home_always_on_start\": 1}")
            System.setProperty("firebase.remoteconfig.file", settings.path)
        }

        @JvmStatic
        @AfterClass
        fun clearSettingsFile() {
            // Clearing the property after the class keeps later test classes from reading this
            // temporary file.
            System.clearProperty("firebase.remoteconfig.file")
        }
    }

    /** The device's MediaStore: lists the test's photo and takes one new video. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query returns the same rows cursor, whatever its URI, projection or selection, so
         * the picker sees exactly the rows a test sets. While rows is null, queries return null.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = rows
        override fun getType(uri: Uri): String? = null
        /**
         * Insert returns the given URI with "1" appended. A video inserted into the primary
         * external video collection therefore gets the same URI as videoUri in the test.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri = Uri.withAppendedPath(uri, "1")
        /**
         * Deletes and updates report zero rows changed.
         */
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0

        companion object {
            /**
             * Kept static so a test can set the rows before Robolectric creates the provider. The
             * value stays in place for later tests in the same process until it is replaced.
             */
            var rows: Cursor? = null
        }
    }

    @Test
    fun pickedImageBecomesAClipInTheGallery() {
        val boot = AppBoot()
        val app = boot.app()
        RatePromoTest.markOnboarded(app)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Registers an AVC encoder sized for one 1080×1920 YUV 4:2:0 frame: 1080 × 1920 × 3 / 2 =
        // 3,110,400 bytes. Its codec copies each input buffer to the output unchanged.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
            ShadowMediaCodec.CodecConfig(1080 * 1920 * 3 / 2, 1080 * 1920 * 3 / 2) { input, output -> output.put(input) })

        // The photo is written as a real file under external storage, so the path in the gallery
        // row can be opened.
        val folder = File(Environment.getExternalStorageDirectory(), "Pictures/Trip").apply { mkdirs() }
        val photo = File(folder, "sea.png")
        photo.outputStream().use {
            // A 64×48 solid blue PNG.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        Gallery.rows = MatrixCursor(arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.TITLE)).apply {
            // The only row is an image with id 7 and this photo's path. The test later clicks the
            // last grid item, which it expects to be this photo.
            addRow(arrayOf<Any>(7L, photo.path, 1700000000L, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "image/png", "sea"))
        }
        // Registering Gallery under MediaStore.AUTHORITY routes the app's media queries and
        // inserts to it.
        Robolectric.buildContentProvider(Gallery::class.java).create(ProviderInfo().apply { authority = MediaStore.AUTHORITY })
        val saved = ByteArrayOutputStream()
        val videoUri = Uri.withAppendedPath(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), "1")
        // Bytes the app writes to videoUri land in saved, so a nonzero size shows the clip reached
        // the gallery.
        shadowOf(app.contentResolver).registerOutputStream(videoUri, saved)

        val main = boot.follow(boot.launch(), 8000) as FragmentActivity
        assertTrue(AppBoot.describe(main), boot.waitFor({ AppBoot.topFragment(main) is HomeFragment }, 30_000))
        val home = AppBoot.topFragment(main) as HomeFragment
        home.requireView().findViewById<View>(io.meltelor.R.id.btnImageVideo)!!.performClick()

        // The free plan offers "try with ads", which goes on to the picker.
        assertTrue("feature dialog", boot.waitFor({ shown<PremiumFeatureDialogFragment>(home) != null }, 30_000))
        shown<PremiumFeatureDialogFragment>(home)!!.requireView().findViewById<View>(io.meltelor.R.id.btnTryWithAds)!!.performClick()

        assertTrue("picker shows", boot.waitFor({ (pickerGrid(main)?.adapter?.itemCount ?: 0) > 0 }, 30_000))
        val grid = pickerGrid(main)!!
        // The grid is measured and laid out by hand at 1080×1920 so RecyclerView binds view
        // holders. Otherwise findViewHolderForAdapterPosition would find none.
        grid.measure(1080, 1920)
        grid.layout(0, 0, 1080, 1920)
        grid.findViewHolderForAdapterPosition(grid.adapter!!.itemCount - 1)!!.itemView.performClick()

        assertTrue("animation sheet", boot.waitFor({ shown<ControlsSheetCreateAnimationFragment>(home) != null }, 30_000))
        // The sheet hands its clip over on the main thread, where the caller touches views.
        var resultOnMain: Boolean? = null
        // The subscription is made before Create is pressed, so the listener is already in place
        // when the clip is produced.
        shown<ControlsSheetCreateAnimationFragment>(home)!!.getResult().subscribe { resultOnMain = Looper.myLooper() == Looper.getMainLooper() }
        shown<ControlsSheetCreateAnimationFragment>(home)!!.requireView().findViewById<View>(R.id.btnCreate)!!.performClick()

        // Allows up to a minute for the encoded clip to reach the saved stream.
        assertTrue("clip saved to the gallery", boot.waitFor({ saved.size() > 0 }, 60_000))
        assertTrue("result on the main thread", boot.waitFor({ resultOnMain != null }, 30_000) && resultOnMain == true)
    }

    /** The system recreates the activity (rotation) while the animation sheet shows: the sheet, made again without its image, closes. */
    @Test
    fun animationSheetClosesWhenRecreated() {
        val boot = AppBoot()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // The sheet is built directly with the app config and a path in the cache directory. No
        // file is written there; only the path is passed.
        val sheet = ControlsSheetCreateAnimationFragment(boot.app() as AppConfig, File(boot.app().cacheDir, "sea.png").path)
        sheet.showIn(host.get().supportFragmentManager)
        assertTrue("sheet shows", boot.waitFor({ sheet.view != null }, AppBoot.WAIT_MS))

        // Recreating destroys and rebuilds the host activity. The check below passes only when no
        // ControlsSheetCreateAnimationFragment remains in the new fragment manager.
        host.recreate()
        assertTrue("recreated sheet closes", boot.waitFor({
            host.get().supportFragmentManager.fragments.none { it is ControlsSheetCreateAnimationFragment } }, AppBoot.WAIT_MS))
    }

    /** Turned while the feature sheet shows, home comes back; the re-created sheet, its texts and callback lost, closes. */
    @Test
    fun featureSheetClosesWhenHomeIsRecreated() {
        val boot = AppBoot()
        RatePromoTest.markOnboarded(boot.app())
        // Instead of using follow, this test takes the intent the splash screen started and builds
        // MainActivity from it. That gives it the ActivityController needed to call recreate.
        val splash = boot.launch()
        assertTrue(boot.waitFor({ shadowOf(splash).peekNextStartedActivity() != null }, 30_000))
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        // The top fragment is read afresh on each call, because recreation makes a new
        // HomeFragment instance.
        fun home() = AppBoot.topFragment(main.get()) as? HomeFragment
        assertTrue(AppBoot.describe(main.get()), boot.waitFor({ home()?.view != null }, 30_000))
        home()!!.requireView().findViewById<View>(io.meltelor.R.id.btnImageVideo)!!.performClick()
        assertTrue("feature dialog", boot.waitFor({ shown<PremiumFeatureDialogFragment>(home()!!) != null }, 30_000))

        main.recreate()
        assertTrue(AppBoot.describe(main.get()), boot.waitFor({ home()?.view != null }, 30_000))
        assertTrue("the re-created sheet closes", boot.waitFor({
            // The feature dialog lives in Home's child fragment manager, so the check looks there
            // for any remaining PremiumFeatureDialogFragment.
            home()!!.childFragmentManager.fragments.none { it is PremiumFeatureDialogFragment } }, 30_000))
    }

    /**
     * Returns the first child fragment of type T that has a view. A fragment that is added but not
     * yet created, or already torn down, counts as not shown.
     */
    private inline fun <reified T : Fragment> shown(host: Fragment): T? =
        host.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }

    /**
     * Finds the picker fragment by its class's simple name, used as its tag, and then its
     * rvContent list. Returns null while either is missing.
     */
    private fun pickerGrid(host: FragmentActivity): RecyclerView? {
        val picker = host.supportFragmentManager.findFragmentByTag(MediaSelector2Fragment::class.java.simpleName)
        return picker?.view?.findViewById(io.meltelor.media.R.id.rvContent)
    }
}

/*
 * Runs the reels creator flows against ServerStandIn, which class setup starts with one template,
 * vt_1, while also pointing remote config at a flags file. Every test boots the app, reaches the
 * reels home through startOnReelsHome, and works from the single template tile listed there.
 * openPreview adds the hop into the creator activity and its preview fragment, and the player and
 * editor tests build on it. The Gallery provider answers MediaStore queries with the cursor a test
 * puts in its companion, and it writes whatever the app saves into one temp file so the export can
 * be compared byte for byte. Players are read by reflection from private fields named player.
 */
package io.meltelor.reels

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import binding.HomeSectionBinding
import binding.SegmentEditorBinding
import binding.TemplateDetailBinding
import com.google.android.exoplayer2.ExoPlayer
import io.meltelor.activities.MainActivity
import io.meltelor.core.promo.RatePromoTest
import io.meltelor.create.CreatorManager
import io.meltelor.create.ui.fragment.VideoTemplateEditorFragment
import io.meltelor.create.ui.fragment.VideoTemplatePreviewFragment
import io.meltelor.media.databinding.FragmentMediaSelectorV2Binding
import io.meltelor.media.ui.fragment.MediaSelector2Fragment
import org.robolectric.Robolectric
import io.meltelor.start.AppBoot
import io.meltelor.ui.fragment.PlannerFragment
import io.meltelor.ui.fragment.VideoCreateCompleteFragment
import io.meltelor.ui.fragment.VideoTemplatesHomeFragment
import app.account.BoardManager
import app.ui.binding.BoardsDialogBinding
import app.ui.binding.PreviewPauseBinding
import database.DatabaseManager
import io.meltelor.ui.fragment.VideoTemplatesViewAllFragment
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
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
        /**
         * Set in startServer and shared by every test in the class, which read its request log and
         * its URL.
         */
        private lateinit var server: ServerStandIn

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = ServerStandIn.start().install()
            // The template's clip is 2048 bytes, each the low byte of its index. The preview test
            // checks the downloaded file's size against this.
            server.addVideoTemplate("vt_1", "Beach reel", "s1000;s1000", ByteArray(2048) { it.toByte() })
            // The flags file is written, and its path put in a system property, before any test
            // boots the app. stopServer clears the property again.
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

    /**
     * Marks onboarding done and stores creator as the last home tab, so the launch lands on
     * VideoTemplatesHomeFragment. It then waits until the home list holds its four rows.
     */
    private fun startOnReelsHome(boot: AppBoot): Pair<Activity, VideoTemplatesHomeFragment> {
        RatePromoTest.markOnboarded(boot.app())
        boot.app().getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit()
            .putString("last_home_tab_screen_shown", "creator").commit()
        val main = boot.follow(boot.launch(), 8000)
        assertTrue(main is MainActivity)
        // AppBoot.describe(main) supplies the failure message when the home screen does not show
        // up within 30 s.
        assertTrue(AppBoot.describe(main), boot.waitFor({ AppBoot.topFragment(main) is VideoTemplatesHomeFragment }, 30_000))
        val home = AppBoot.topFragment(main) as VideoTemplatesHomeFragment
        // With vt_1 as the server's only template, two carousels plus a header plus one tile make
        // 4 rows. That puts the tile at position 3, the row the other tests click.
        val list = home.requireView().findViewById<RecyclerView>(io.meltelor.R.id.rvContent)!!
        // Two carousels and a header, then one tile per template.
        assertTrue(boot.waitFor({ list.adapter!!.itemCount == 4 }, 30_000))
        return main to home
    }

    /** The row at the position, scrolled into view. */
    private fun row(boot: AppBoot, list: RecyclerView, position: Int): android.view.View {
        // Scrolling first makes the list create a holder for the position. waitFor then polls
        // until that holder exists, since off-screen rows have none.
        list.scrollToPosition(position)
        assertTrue(boot.waitFor({ list.findViewHolderForAdapterPosition(position) != null }, 30_000))
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun reelsHomeListsServerTemplatesAndSection() {
        val boot = AppBoot()
        val (main, home) = startOnReelsHome(boot)
        // The home is expected to have fetched templates from the server's templateVideo endpoint
        // by the time its list holds four rows.
        assertTrue(server.requests().contains("/create/api/v1/templateVideo"))

        val list = home.requireView().findViewById<RecyclerView>(io.meltelor.R.id.rvContent)!!
        // Row 0 is a section whose see all button opens VideoTemplatesViewAllFragment. The list
        // there must then report and show at least one item.
        HomeSectionBinding.bind(row(boot, list, 0)).seeAllButton.performClick()
        assertTrue(boot.waitFor({ AppBoot.topFragment(main) is VideoTemplatesViewAllFragment }, 30_000))
        val all = AppBoot.topFragment(main)!!.requireView().findViewById<RecyclerView>(io.meltelor.R.id.rvContent)!!
        assertTrue(boot.waitFor({ (all.adapter?.itemCount ?: 0) >= 1 && all.childCount >= 1 }, 30_000))
    }

    /** The device's MediaStore: lists the test's clips and keeps what the app saves to the gallery. */
    class Gallery : ContentProvider() {
        /**
         * Both values live in the companion, so they outlast a single test. rows must be set
         * before the app queries, and saved is the one file that every openFile call opens.
         */
        companion object {
            var rows: Cursor? = null
            val saved = File.createTempFile("gallery", ".mp4")
        }
        override fun onCreate() = true
        /**
         * Every query gets the same rows cursor whatever its projection, selection or sort, and
         * null while no test has set it.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = rows
        override fun getType(uri: Uri): String? = null
        /**
         * An insert stores nothing and only returns the given URI with 1 appended. The written
         * bytes arrive through openFile.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri = Uri.withAppendedPath(uri, "1")
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 1
        /**
         * Any URI opens the saved temp file in the requested mode. The bytes the app writes
         * therefore land there, and the export test compares them with the joined segments.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(saved, ParcelFileDescriptor.parseMode(mode))
    }

    /**
     * Clicks the template tile at row 3, follows the home activity to the creator activity it
     * starts, and waits for the preview fragment there.
     */
    private fun openPreview(boot: AppBoot): Pair<Activity, VideoTemplatePreviewFragment> {
        val (main, home) = startOnReelsHome(boot)
        val list = home.requireView().findViewById<RecyclerView>(io.meltelor.R.id.rvContent)!!
        row(boot, list, 3).performClick()
        // The home opens the creator for a result, as CreatorManager.openVideoTemplatePreview sends it.
        val creator = boot.follow(main, 30_000)!!
        assertTrue(boot.waitFor({ AppBoot.topFragment(creator) is VideoTemplatePreviewFragment }, 30_000))
        return creator to AppBoot.topFragment(creator) as VideoTemplatePreviewFragment
    }

    @Test
    fun editorFillsTemplateWithPickedClipsAndExports() {
        val boot = AppBoot()
        // Media read permissions are granted up front so the picker can read the gallery.
        shadowOf(boot.app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE)
        val folder = File(Environment.getExternalStorageDirectory(), "Movies/Trip").apply { mkdirs() }
        // Two clips of 1500 and 2500 bytes, where clip i's bytes are each index plus i. The two
        // files therefore differ in both size and content.
        val clips = listOf(1500, 2500).mapIndexed { i, size ->
            File(folder, "clip$i.mp4").apply { writeBytes(ByteArray(size) { (it + i).toByte() }) }
        }
        // One row per clip, with ids 1 and 2, the clip's path and name, video media type and
        // video/mp4 as the mime type.
        Gallery.rows = MatrixCursor(arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.TITLE)).apply {
            clips.forEachIndexed { i, clip ->
                addRow(arrayOf<Any>(i + 1L, clip.path, 1700000000L + i, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO,
                    "video/mp4", clip.name))
            }
        }
        // Registered under MediaStore.AUTHORITY, so the app's MediaStore queries, inserts and file
        // opens reach Gallery.
        Robolectric.buildContentProvider(Gallery::class.java).create(ProviderInfo().apply { authority = MediaStore.AUTHORITY })

        val (creator, preview) = openPreview(boot)
        val previewViews = TemplateDetailBinding.bind(preview.requireView())
        assertTrue(boot.waitFor({ previewViews.templateNameText.text == "Beach reel" }, 30_000))
        previewViews.useTemplateText.performClick()

        // The media picker: the folder row, then the two clips; pick both.
        val host = creator as FragmentActivity
        // The picker is looked up by tag on each call, since it only appears after the use
        // template click.
        fun picker() = host.supportFragmentManager.findFragmentByTag(MediaSelector2Fragment::class.java.simpleName)
        assertTrue(boot.waitFor({ picker()?.view?.findViewById<RecyclerView>(io.meltelor.media.R.id.rvContent)
            ?.adapter?.itemCount == 3 }, 30_000))
        val picked = FragmentMediaSelectorV2Binding.bind(picker()!!.requireView())
        // Positions 1 and 2 are the two clips that follow the folder row at 0. Before each click
        // the list is measured and laid out at 1080 by 1920 so the position has a holder, and
        // boot.idle lets the click settle.
        for (position in 1..2) {
            picked.rvContent.measure(1080, 1920)
            picked.rvContent.layout(0, 0, 1080, 1920)
            picked.rvContent.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            boot.idle()
        }
        picked.btnDone.performClick()

        // The clips are trimmed into the template's segments and the editor plays them.
        assertTrue(boot.waitFor({ AppBoot.topFragment(creator) is VideoTemplateEditorFragment }, 30_000))
        val editor = AppBoot.topFragment(creator) as VideoTemplateEditorFragment
        val field = VideoTemplateEditorFragment::class.java.getDeclaredField("player").apply { isAccessible = true }
        // Two media items are expected, one for each segment of the s1000;s1000 template.
        assertTrue(boot.waitFor({ ((field.get(editor) as ExoPlayer?)?.mediaItemCount ?: 0) == 2 }, 30_000))

        // Export: the segments are joined into one video file handed back to the home screen.
        SegmentEditorBinding.bind(editor.requireView()).nextButton.performClick()
        // The export counts as done once the creator activity's result intent carries
        // result_filename.
        assertTrue(boot.waitFor({ shadowOf(creator).resultIntent?.getStringExtra("result_filename") != null }, 30_000))
        val result = shadowOf(creator).resultIntent
        assertEquals("result_type_video_template", result.getStringExtra("result_type"))
        // Each segment holds its own picked clip, trimmed; the export joins the segments.
        val segments = editor.viewModel.getSegmentList()
        // Segments follow pick order: the first holds clip0 and the second holds clip1.
        assertEquals(clips.map(File::getPath), segments.map { it.media?.dataPath })
        assertTrue(segments.all { File(it.mediaPath).length() > 0 })
        // The segment files' bytes, concatenated in order. Both the result file and the Gallery
        // file must equal this.
        val joined = segments.map { File(it.mediaPath).readBytes() }.reduce(ByteArray::plus)
        assertArrayEquals(joined, File(result.getStringExtra("result_filename")!!).readBytes())
        assertArrayEquals(joined, Gallery.saved.readBytes())
    }

    @Test
    fun finishedReelIsSavedAsAPostOfTheActiveBoard() {
        val boot = AppBoot()
        val (main, home) = startOnReelsHome(boot)
        // The tile is clicked without following the activity. The request is then taken from the
        // home activity's started-for-result intents and answered directly.
        row(boot, home.requireView().findViewById<RecyclerView>(io.meltelor.R.id.rvContent)!!, 3).performClick()
        boot.idle()
        // The creator hands the exported reel back, as VideoCombinerViewModel.finishWithResult does.
        val request = shadowOf(main).nextStartedActivityForResult.intent
        val reel = File(boot.app().cacheDir, "reel.mp4").apply { writeBytes(ByteArray(3000)) }
        // The answer carries the video template result type, template id vt_1 and the path of the
        // 3000-byte reel, which leads the home to the complete screen.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, android.content.Intent()
            .putExtra("result_type", "result_type_video_template").putExtra("template_id", "vt_1")
            .putExtra("result_filename", reel.path))
        assertTrue(boot.waitFor({ AppBoot.topFragment(main) is VideoCreateCompleteFragment }, 30_000))
        val complete = AppBoot.topFragment(main) as VideoCreateCompleteFragment

        PreviewPauseBinding.bind(complete.requireView()).btnSelectBoard.performClick()
        assertTrue(boot.waitFor({ complete.childFragmentManager.findFragmentByTag("BoardSelectFragment")?.view != null }, 30_000))
        val sheet = complete.childFragmentManager.findFragmentByTag("BoardSelectFragment")!!
        // The sheet lists the boards.
        assertTrue(boot.waitFor({ BoardsDialogBinding.bind(sheet.requireView()).rvBoards.run { height > 0 && childCount > 0 } }, 30_000))
        // The picked card (the first) draws its selected frame, not the one an unpicked card draws.
        val frame = BoardsDialogBinding.bind(sheet.requireView()).rvBoards.getChildAt(0).foreground as StateListDrawable
        // findStateDrawableIndex with an empty state set gives the drawable used when no state
        // applies. The card's current drawable must be a different one.
        assertTrue(frame.current !== frame.getStateDrawable(frame.findStateDrawableIndex(IntArray(0))))
        BoardsDialogBinding.bind(sheet.requireView()).btnContinue.performClick()

        // The post lands on the active board, and the planner that opens shows it.
        assertTrue(boot.waitFor({ AppBoot.topFragment(main) is PlannerFragment }, 30_000))
        val planner = AppBoot.topFragment(main) as PlannerFragment
        // The planner's single item matches the one post that single() reads below from the active
        // board.
        assertTrue(boot.waitFor({ planner.postAdapter.itemCount == 1 }, 30_000))
        val board = BoardManager.getInstance().activeBoard!!
        val post = DatabaseManager.getInstance().postDao.observeActiveBoardPosts(board.boardId, "").blockingFirst().single()
        assertEquals("reels", post.postType)
        assertEquals("vt_1", post.templateId)
    }

    @Test
    fun previewPlaysTemplateClipInExoPlayer() {
        // openPreview runs on its own AppBoot, and a second one is used to poll the player.
        val (_, preview) = openPreview(AppBoot())
        val boot = AppBoot()
        val field = VideoTemplatePreviewFragment::class.java.getDeclaredField("player").apply { isAccessible = true }
        // A media item count above zero shows the fragment has handed the clip to its player.
        assertTrue(boot.waitFor({ ((field.get(preview) as ExoPlayer?)?.mediaItemCount ?: 0) > 0 }, 30_000))
        val player = field.get(preview) as ExoPlayer
        // The item's URI string is read as a file path. Its length must equal the 2048 bytes added
        // in startServer.
        val uri = player.currentMediaItem!!.localConfiguration!!.uri.toString()
        // The template's clip, downloaded from the server into the media cache.
        assertEquals(2048L, File(uri).length())
        assertTrue(player.playWhenReady)
    }

    @Test
    fun missingTemplateClipStillCompletesTheDownload() {
        val boot = AppBoot()
        var path: String? = null
        // A URL on the server for which no file was added. The progress callback ignores its
        // calls, and the completion callback stores the path it is given.
        CreatorManager.getInstance(boot.app()).getFileDownloader()
            .download(server.url() + "files/missing.mp4", {}) { path = it }
        // The server has no such clip: the download completes with an empty path.
        assertTrue(boot.waitFor({ path != null }, AppBoot.WAIT_MS))
        assertEquals("", path)
    }
}

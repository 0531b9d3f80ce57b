/*
 * A single end-to-end Robolectric test of the story editor, driven through AppBoot. Three clip
 * files get durations from ShadowMediaMetadataRetriever and rows in ReelsTest.Gallery. They are
 * picked in MediaSelector2Fragment and then edited in VideoEditorFragment through the buttons of
 * its EditorControlsBinding. After each action the test waits on the view model's segments or on a
 * view's visibility, then checks paths and durations. The export's result intent is delivered back
 * to the main activity to reach VideoCreateCompleteFragment.
 */
package io.meltelor.create

import android.Manifest
import android.app.Activity
import android.content.pm.ProviderInfo
import android.database.MatrixCursor
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.media.extractor.VideoFrameExtractor
import binding.EditorControlsBinding
import io.meltelor.core.promo.RatePromoTest
import io.meltelor.create.ui.fragment.VideoEditorFragment
import io.meltelor.create.ui.view.EditorSplitTimelineView
import io.meltelor.create.ui.view.EditorTimelineView
import io.meltelor.create.ui.view.FrameSidesRangeSelector
import io.meltelor.core.ui.dialog.InfoDialog
import io.meltelor.media.databinding.FragmentMediaSelectorV2Binding
import io.meltelor.media.ui.fragment.MediaSelector2Fragment
import io.meltelor.reels.ReelsTest
import io.meltelor.start.AppBoot
import io.meltelor.ui.fragment.HomeFragment
import io.meltelor.ui.fragment.VideoCreateCompleteFragment
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 * Home's video editor card: three picked clips open the story editor; one is split in two, one is
 * deleted, one is trimmed, the story is exported into one video and the home shows the complete screen for it.
 */
@RunWith(RobolectricTestRunner::class)
class StoryEditorTest {

    /**
     * Delegates to ImageToClipTest's companion, so both classes write and clear the same settings
     * property.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun homeFlagsOn() = ImageToClipTest.homeFlagsOn()

        @JvmStatic
        @AfterClass
        fun clearSettingsFile() = ImageToClipTest.clearSettingsFile()
    }

    @Test
    fun splitDeleteAndExportStory() {
        val boot = AppBoot()
        RatePromoTest.markOnboarded(boot.app())
        shadowOf(boot.app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE)
        val folder = File(Environment.getExternalStorageDirectory(), "Movies/Trip").apply { mkdirs() }
        // Three files of 1,500, 2,500 and 2,000 bytes. Each byte is its index plus the file's
        // index, wrapped to a byte, so the contents differ and the final byte comparison can tell
        // them apart.
        val clips = listOf(1500, 2500, 2000).mapIndexed { i, size ->
            File(folder, "clip$i.mp4").apply { writeBytes(ByteArray(size) { (it + i).toByte() }) }
        }
        // Each clip reports a duration of 3000.
        clips.forEach { ShadowMediaMetadataRetriever.addMetadata(it.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000") }
        ReelsTest.Gallery.rows = MatrixCursor(arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.TITLE)).apply {
            clips.forEachIndexed { i, clip ->
                addRow(arrayOf<Any>(i + 1L, clip.path, 1700000000L + i, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO,
                    "video/mp4", clip.name))
            }
        }
        // ReelsTest's gallery provider answers for MediaStore's authority.
        Robolectric.buildContentProvider(ReelsTest.Gallery::class.java).create(ProviderInfo().apply { authority = MediaStore.AUTHORITY })

        val main = boot.follow(boot.launch(), 8000) as FragmentActivity
        assertTrue(AppBoot.describe(main), boot.waitFor({ AppBoot.topFragment(main) is HomeFragment }, AppBoot.WAIT_MS))
        AppBoot.topFragment(main)!!.requireView().findViewById<View>(io.meltelor.R.id.btnVideoEditor)!!.performClick()

        // The media picker: the folder row, then the three clips; pick them all.
        fun picker() = main.supportFragmentManager.findFragmentByTag(MediaSelector2Fragment::class.java.simpleName)
        // Four items: the folder row and the three clips.
        assertTrue(boot.waitFor({ picker()?.view?.findViewById<RecyclerView>(io.meltelor.media.R.id.rvContent)
            ?.adapter?.itemCount == 4 }, AppBoot.WAIT_MS))
        val picked = FragmentMediaSelectorV2Binding.bind(picker()!!.requireView())
        // Positions 1 to 3 skip the folder row at 0. The list is measured and laid out before each
        // click so the holder at that position is bound, and boot.idle lets each selection settle.
        for (position in 1..3) {
            picked.rvContent.measure(1080, 1920)
            picked.rvContent.layout(0, 0, 1080, 1920)
            picked.rvContent.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            boot.idle()
        }
        picked.btnDone.performClick()

        // The creator opens the story editor with a segment per clip and selects the first.
        val creator = boot.follow(main, AppBoot.WAIT_MS)!!
        assertTrue(AppBoot.describe(creator), boot.waitFor({ AppBoot.topFragment(creator) is VideoEditorFragment }, AppBoot.WAIT_MS))
        val editor = AppBoot.topFragment(creator) as VideoEditorFragment
        val views = EditorControlsBinding.bind(editor.requireView())
        assertTrue(boot.waitFor({ editor.viewModel.getMediaItems().value?.size == 1 }, AppBoot.WAIT_MS))
        // One segment per picked clip, in pick order.
        assertEquals(clips.map { it.path }, editor.viewModel.getSegments().map { it.mediaPath })

        // Split opened and cancelled once: opened again, the strip holds the video's 12 thumbnails, not 24.
        val splitStrip = views.viewSplitTimeline.findViewById<RecyclerView>(R.id.rvFramesTimeline)!!
        views.btnSplit.performClick()
        assertTrue(boot.waitFor({ splitStrip.adapter!!.itemCount == 12 }, AppBoot.WAIT_MS))
        views.btnSplitTimelineCancel.performClick()
        assertTrue(boot.waitFor({ views.rootSplitTimelineView.visibility == View.GONE }, AppBoot.WAIT_MS))
        // Subscribes to the split view's private frameExtractor by reflection and counts the
        // frames emitted after the cancel.
        val splitExtracted = AtomicInteger()
        (EditorSplitTimelineView::class.java.getDeclaredField("frameExtractor").apply { isAccessible = true }
            .get(views.viewSplitTimeline) as VideoFrameExtractor).getFrames().subscribe { splitExtracted.incrementAndGet() }

        // Split the selected segment at the marker (the middle) and apply.
        views.btnSplit.performClick()
        assertTrue(boot.waitFor({ views.rootSplitTimelineView.visibility == View.VISIBLE }, AppBoot.WAIT_MS))
        // Needs both conditions: 12 frames emitted to this subscriber, and the adapter holding 12
        // items after idling.
        assertTrue("${splitStrip.adapter!!.itemCount} thumbnails", boot.waitFor({ splitExtracted.get() == 12 && run { boot.idle(); splitStrip.adapter!!.itemCount == 12 } }, AppBoot.WAIT_MS))
        views.btnSplitTimelineDone.performClick()
        assertTrue(boot.waitFor({ views.rvSegments.adapter!!.itemCount == 4 + 2 }, AppBoot.WAIT_MS))
        var segments = editor.viewModel.getSegments()
        // The split replaces the first clip with two new files at positions 0 and 1, so the second
        // clip moves to index 2.
        assertEquals(clips[1].path, segments[2].mediaPath)
        assertTrue(segments.take(2).all { it.mediaPath != clips[0].path && File(it.mediaPath).exists() })

        // Delete the selected (first) segment, confirmed in the dialog: three segments are left.
        views.btnDelete.performClick()
        // The confirmation InfoDialog is a child of the editor fragment and counts only once it
        // has a view.
        fun dialog() = editor.childFragmentManager.fragments.firstOrNull { it is InfoDialog && it.view != null }
        assertTrue(boot.waitFor({ dialog()?.requireView()?.findViewById<View>(io.meltelor.core.R.id.btnPositive)?.isShown == true }, AppBoot.WAIT_MS))
        dialog()!!.requireView().findViewById<View>(io.meltelor.core.R.id.btnPositive)!!.performClick()
        assertTrue(boot.waitFor({ editor.viewModel.getSegments().size == 3 }, AppBoot.WAIT_MS))
        // The remaining segments must be the earlier list without its first entry.
        assertEquals(segments.drop(1).map { it.mediaPath }, editor.viewModel.getSegments().map { it.mediaPath })

        // Trim opened and cancelled once: opened again, the strip holds the video's 12 thumbnails, not 24.
        val strip = views.viewFramesTimeline.findViewById<RecyclerView>(R.id.rvFramesTimeline)!!
        views.btnTrim.performClick()
        assertTrue(boot.waitFor({ strip.adapter!!.itemCount == 12 }, AppBoot.WAIT_MS))
        views.btnTimelineCancel.performClick()
        assertTrue(boot.waitFor({ views.rootTimelineView.visibility == View.GONE }, AppBoot.WAIT_MS))
        val extracted = AtomicInteger()
        (EditorTimelineView::class.java.getDeclaredField("frameSource").apply { isAccessible = true }
            .get(views.viewFramesTimeline) as VideoFrameExtractor).getFrames().subscribe { extracted.incrementAndGet() }

        // Trim the selected (last) segment: open Trim, drag the range's end side to the middle, Done.
        views.btnTrim.performClick()
        // selectionEnd above 0 shows the range has been set up for the selected segment before
        // dragging.
        assertTrue(boot.waitFor({ views.rootTimelineView.visibility == View.VISIBLE && views.viewFramesTimeline.selectionEnd > 0 }, AppBoot.WAIT_MS))
        assertTrue("${strip.adapter!!.itemCount} thumbnails", boot.waitFor({ extracted.get() == 12 && run { boot.idle(); strip.adapter!!.itemCount == 12 } }, AppBoot.WAIT_MS))
        val range = views.viewFramesTimeline.findViewById<FrameSidesRangeSelector>(R.id.viewFrameSidesRangeSelector)!!
        val (y, t) = range.height / 2f to SystemClock.uptimeMillis()
        // Down at the right edge grabs the end side, then a move and an up at half the width. All
        // events share time t.
        listOf(MotionEvent.ACTION_DOWN to range.width.toFloat(), MotionEvent.ACTION_MOVE to range.width / 2f, MotionEvent.ACTION_UP to range.width / 2f)
            .forEach { (action, x) -> range.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0)) }
        views.btnTimelineDone.performClick()
        assertTrue(boot.waitFor({ views.rootTimelineView.visibility == View.GONE }, AppBoot.WAIT_MS))
        segments = editor.viewModel.getSegments()
        assertEquals(clips[2].path, segments[2].mediaPath)
        assertEquals(0L, segments[2].clipping.start)
        // The end was dragged to half of a 3000 duration, nominally 1500. The assert accepts 1000
        // to 2000.
        assertTrue("${segments[2]}", segments[2].duration in 1000L..2000L)

        // Export joins the segments' kept parts in order into one video (under the stand-in a clip is one sample at
        // 0 s, so the split's second half keeps nothing) and hands it back to home, which shows it.
        views.btnNext.performClick()
        // Waits until the creator activity has set a result intent carrying result_filename.
        assertTrue(boot.waitFor({ shadowOf(creator).resultIntent?.getStringExtra("result_filename") != null }, AppBoot.WAIT_MS))
        val result = shadowOf(creator).resultIntent
        assertEquals("result_type_video_story", result.getStringExtra("result_type"))
        // The output must equal the bytes of the remaining segments' files joined in segment
        // order.
        assertArrayEquals(segments.map { File(it.mediaPath).readBytes() }.reduce(ByteArray::plus),
            File(result.getStringExtra("result_filename")!!).readBytes())
        // Hands the creator's intent and OK result to the main activity, as if the activity it
        // started for a result had returned.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, result)
        // Home must then show the complete screen.
        assertTrue(boot.waitFor({ AppBoot.topFragment(main) is VideoCreateCompleteFragment }, AppBoot.WAIT_MS))
    }
}

/*
 * Robolectric tests of the post details screen opened from the planner, driven by real taps,
 * touches and database reads. Each test first calls start, which sets up gallery photos and boots
 * to the planner through PickAndEditTest's helpers. post or save then stores a post through
 * PostRepository and waits for the planner to show it, and open taps the post's cell and points
 * details at the PostDetailsFragment on top. planner and details are lateinit and reassigned as
 * screens change, so open or reopen must run before anything reads details. Results are checked
 * both in the database, through stored, and on screen, through shown; fromGallery and red tell
 * pictures apart by the colour of their centre pixel.
 */
package io.meltelor.media

import android.app.ActivityManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ConfigurationInfo
import android.content.pm.ProviderInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.account.PostRepository
import app.adapter.PostMediaAdapter
import database.DatabaseManager
import io.meltelor.R
import io.meltelor.dialogs.PreviewFragment
import io.meltelor.image.core.crop.view.GUCropView
import io.meltelor.image.ui.fragment.ImageEditorFragment
import io.meltelor.model.Media
import io.meltelor.model.Post
import io.meltelor.start.AppBoot
import io.meltelor.ui.fragment.PlannerFragment
import io.meltelor.ui.fragment.PostDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.Date

/**
 * Post details opened from the planner: the row of the post's pictures adds photos through its "+",
 * edits, changes, deletes, previews and reorders them, and a reels post's Post shares its video.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PostMediaRowTest {

    /**
     * Every helper boots, launches and waits through this one AppBoot.
     */
    private val boot = AppBoot()
    private lateinit var planner: PlannerFragment
    private lateinit var details: PostDetailsFragment

    @Test
    fun plusAddsPhotosUpToTheCarouselLimit() {
        // Three gallery photos, so the picker lists a folder row and three photos: four items in
        // all.
        start(3)

        // A single photo gains two: the reopened post is a carousel of three.
        val single = post("local_image", 1)
        open(single)
        assertFalse("See more is out of sight", details.requireView().findViewById<View>(R.id.btnSeeMore)!!.isShown)
        // Picker positions 2 and 3 are photo1 and photo2, both green, so fromGallery counts them.
        addFromGallery(2, 3)
        assertTrue(boot.waitFor({ shown().size == 3 }, AppBoot.WAIT_MS))
        // Reopening reloads the post, so the type checked next is the stored one, changed from a
        // single image to a carousel.
        reopen(single)
        assertEquals("local_carousel", details.viewModel.post.postType)
        assertEquals(3, shown().size)
        assertEquals("the two gallery photos", 2, shown().count(::fromGallery))

        // A carousel of nine given three keeps ten, and says so.
        back()
        // Nine pictures plus three picked would make twelve; only ten are stored and shown, and a
        // toast gives the limit.
        val nine = post("local_carousel", 9)
        open(nine)
        addFromGallery(1, 2, 3)
        assertTrue(boot.waitFor({ ShadowToast.getTextOfLatestToast() == "A carousel can contain up to 10 elements" }, AppBoot.WAIT_MS))
        assertTrue(boot.waitFor({ stored(nine).size == 10 }, AppBoot.WAIT_MS))
        assertTrue(boot.waitFor({ shown().size == 10 }, AppBoot.WAIT_MS))
        reopen(nine)
        assertEquals(10, shown().size)
    }

    @Test
    fun editChangeDeleteAndPreviewAPicture() {
        start(1)
        // The editor's filter view needs OpenGL ES 2, so the device is set to report it here,
        // after start has booted.
        val gles2 = ConfigurationInfo().apply { reqGlEsVersion = 0x20000 }
        shadowOf(boot.app().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setDeviceConfigurationInfo(gles2)
        val post = post("local_carousel", 2)
        open(post)
        // Captured before editing, so the save can be seen to replace this path.
        val first = shown()[0].imagePath

        // Edit: the editor's saved picture takes the first one's place.
        action(1, R.id.btnEdit)
        val host = planner.requireActivity()
        var editor: ImageEditorFragment? = null
        assertTrue("the editor shows the picture", boot.waitFor({
            // Assigned inside the lambda, so the fragment found by the last poll is still there
            // once waitFor returns.
            editor = editor(host)
            editor?.view != null && editor!!.binding.viewProgress.root.visibility == View.GONE
        }, AppBoot.WAIT_MS))
        editor!!.binding.btnSave.performClick()
        // The save gives the edited picture a new file path, so no stored media keeps the old one.
        assertTrue(boot.waitFor({ stored(post).none { it.imagePath == first } }, AppBoot.WAIT_MS))
        assertFalse("no activity bar over the details", (host as AppCompatActivity).supportActionBar!!.isShowing)
        reopen(post)
        // The new first picture is a new, non-empty file.
        assertTrue(File(shown()[0].imagePath!!).length() > 0 && shown()[0].imagePath != first)
        // Closed without saving: the picture stays, and so does the bar's absence.
        val kept = stored(post).map { it.imagePath }
        action(2, R.id.btnEdit)
        assertTrue(boot.waitFor({ editor(host)?.view != null }, AppBoot.WAIT_MS))
        editor(host)!!.binding.btnClose.performClick()
        // frame idles the main looper for 100 ms on each poll, so the close's fragment transaction
        // has time to run.
        assertTrue(boot.waitFor({ frame(); editor(host) == null }, AppBoot.WAIT_MS))
        assertFalse(host.supportActionBar!!.isShowing)
        assertEquals(kept, stored(post).map { it.imagePath })

        // Change: one picked photo replaces the second picture.
        action(2, R.id.btnChange)
        // start(1) left one gallery photo, so the picker lists two items and tick(1) picks that
        // photo.
        assertTrue("picker shows", boot.waitFor({ PickAndEditTest.pickerGrid(host)?.adapter?.itemCount == 2 }, AppBoot.WAIT_MS))
        tick(1)
        // ImportPreviewTest's helpers open the import preview from this picker and confirm the
        // import.
        ImportPreviewTest.importPreviewed(boot, ImportPreviewTest.openPreview(boot, picker()))
        assertTrue(boot.waitFor({ stored(post).any(::fromGallery) }, AppBoot.WAIT_MS))
        reopen(post)
        assertTrue(fromGallery(shown()[1]))

        // Preview shows the picture.
        val shownFirst = shown()[0].imagePath
        // Preview on position 1, which the row holds as its first picture.
        action(1, R.id.btnPreview)
        assertTrue(boot.waitFor({ AppBoot.topFragment(host) is PreviewFragment }, AppBoot.WAIT_MS))
        val preview = AppBoot.topFragment(host)!!
        assertEquals(shownFirst, preview.requireArguments().getParcelable<Media>("media")!!.imagePath)
        // Waits until the crop view found in the preview's view tree has a drawable, meaning the
        // image was loaded.
        assertTrue("the picture shows", boot.waitFor({ frame(); cropView(preview.requireView())!!.cropImageView.drawable != null }, AppBoot.WAIT_MS))
        host.onBackPressedDispatcher.onBackPressed()
        assertTrue(boot.waitFor({ (AppBoot.topFragment(host) as? PostDetailsFragment)?.view != null }, AppBoot.WAIT_MS))
        // details is looked up again after coming back, rather than trusting the old reference.
        details = AppBoot.topFragment(host) as PostDetailsFragment

        // Delete: a carousel of two becomes a single-picture post.
        action(2, R.id.btnDelete)
        // Deleting the second of two pictures leaves one, and the reopened post reads as
        // local_image.
        assertTrue(boot.waitFor({ stored(post).size == 1 }, AppBoot.WAIT_MS))
        reopen(post)
        assertEquals(1, shown().size)
        assertEquals("local_image", details.viewModel.post.postType)
        // The last picture stays.
        action(1, R.id.btnDelete)
        assertTrue(boot.waitFor({ ShadowToast.getTextOfLatestToast() == "A post keeps at least one picture" }, AppBoot.WAIT_MS))
        // The refused delete leaves the stored count at one.
        assertEquals(1, stored(post).size)
    }

    @Test
    fun dragReordersAndAReelSharesItsVideo() {
        start(3)
        val post = post("local_carousel", 2)
        open(post)
        // Holder 2 shows this picture; the drag below moves it before holder 1.
        val second = shown()[1].imagePath

        // The second picture dragged before the first: kept, and the planner's cover follows.
        val row = details.requireView().findViewById<RecyclerView>(R.id.rvMedia)!!
        drag(row, holder(2).itemView, holder(1).itemView)
        assertTrue(boot.waitFor({ stored(post).first().imagePath == second }, AppBoot.WAIT_MS))
        reopen(post)
        assertEquals(second, shown()[0].imagePath)
        back()
        // The planner's cell uses the post's first media, so after the reorder its cover path
        // equals second.
        assertTrue(boot.waitFor({ planner.postAdapter.getItem(position(post))!!.firstMedia.imagePath == second }, AppBoot.WAIT_MS))

        // Two photos added after the drag follow the post's pictures, in the order picked.
        open(post)
        // Picked in this order: picker position 3 is photo2 (red about 80), then position 1 is
        // photo0 (red about 0).
        addFromGallery(3, 1)
        assertTrue(boot.waitFor({ stored(post).size == 4 }, AppBoot.WAIT_MS))
        val order = stored(post).map { it.imagePath }
        assertEquals(second, order[0])
        // The two pictures already in the post stay first, and the two gallery photos follow them.
        assertEquals(listOf(false, false, true, true), stored(post).map(::fromGallery))
        // Red about 80 comes before red about 0, so the stored order is the order of picking, not
        // the gallery's.
        assertTrue("in the order picked", red(order[2]) > red(order[3]))
        assertTrue("the row shows the stored order", boot.waitFor({ shown().map { it.imagePath } == order }, AppBoot.WAIT_MS))
        reopen(post)
        assertEquals(order, shown().map { it.imagePath })
        back()
        assertEquals(second, planner.postAdapter.getItem(position(post))!!.firstMedia.imagePath)

        // A reels post's Post: its video goes to Instagram as a reel, its caption to the clipboard.
        val provider = ProviderInfo().apply { authority = MediaStore.AUTHORITY }
        // ReelsTest's Gallery replaces the MediaStore provider, and its saved file is what the
        // share writes.
        Robolectric.buildContentProvider(io.meltelor.reels.ReelsTest.Gallery::class.java).create(provider)
        // 2000 bytes of a counting pattern; their content matters only for the final byte
        // comparison.
        val video = File(boot.app().filesDir, "reel${System.nanoTime()}.mp4").apply { writeBytes(ByteArray(2000) { it.toByte() }) }
        // A reels post whose single media is a local video, saved and shown in the planner.
        val reel = save(Post(boardId = PostRepository.getInstance().boardId, postType = "reels", createdAt = Date(),
            mediaList = mutableListOf(Media(videoPath = video.path, type = "local_video"))))
        open(reel)
        details.requireView().findViewById<android.widget.EditText>(R.id.tvCaption)!!.setText("Sunset reel")
        details.requireView().findViewById<View>(R.id.btnPost)!!.performClick()
        val clipboard = boot.app().getSystemService(ClipboardManager::class.java)!!
        assertTrue(boot.waitFor({ clipboard.primaryClip?.getItemAt(0)?.text == "Sunset reel" }, AppBoot.WAIT_MS))
        assertTrue(boot.waitFor({ ShadowToast.getTextOfLatestToast() == "Caption copied to the clipboard" }, AppBoot.WAIT_MS))
        var sent: Intent? = null
        // nextStartedActivity takes the intent off the queue, so `?: sent` keeps an intent once it
        // has been seen on a later poll.
        assertTrue(boot.waitFor({ sent = shadowOf(planner.requireActivity()).nextStartedActivity ?: sent; sent != null }, AppBoot.WAIT_MS))
        // The started intent carries the send intent in EXTRA_INTENT; the send intent is the one
        // checked for action and type.
        val share = sent!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("video/*", share.type)
        // The file written through the gallery provider has the same bytes as the post's video.
        assertTrue(io.meltelor.reels.ReelsTest.Gallery.saved.readBytes().contentEquals(video.readBytes()))
    }

    /** A row item that showed a landscape video, bound again to a portrait one as the row recycles it, sizes it afresh. */
    @Test
    fun aRecycledItemFitsAPortraitVideo() {
        // A single gallery photo is enough here: this test only needs the planner.
        start(1)
        // Videos as Instagram posts carry them, with a thumbnail of their shape.
        fun video(width: Int, height: Int, n: Int): Media {
            // videoUrl holds a thumbnail of the given shape; the row item's size comes from its
            // shape.
            val thumbnail = File(boot.app().filesDir, "thumbnail${System.nanoTime()}.png")
            thumbnail.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            val clip = File(boot.app().filesDir, "clip${System.nanoTime()}.mp4").apply { writeBytes(ByteArray(2000) { it.toByte() }) }
            return Media(videoPath = clip.path, videoUrl = thumbnail.path, type = "local_video", position = n)
        }
        // A 64×36 landscape video at position 1 and a 36×64 portrait one at position 2.
        open(save(Post(boardId = PostRepository.getInstance().boardId, postType = "local_carousel", createdAt = Date(),
            mediaList = mutableListOf(video(64, 36, 1), video(36, 64, 2)))))
        val adapter = row().adapter as PostMediaAdapter
        // Builds a fresh holder for the view type of the first position and binds each given
        // position to it in turn, as recycling would, then reads the video view's width.
        // videoWidth(1, 2) binds landscape and then portrait, and must match a portrait-only bind.
        fun videoWidth(vararg positions: Int) = adapter.createViewHolder(row(), adapter.getItemViewType(positions[0])).apply {
            positions.forEach { adapter.bindViewHolder(this, it) }
        }.itemView.findViewById<View>(R.id.vvMedia)!!.layoutParams.width
        assertTrue("the landscape video is wider", videoWidth(1) != videoWidth(2))
        assertEquals(videoWidth(2), videoWidth(1, 2))
    }

    /** The planner, started with this many photos in the device gallery. */
    private fun start(galleryPhotos: Int) {
        PickAndEditTest.gallery(boot, galleryPhotos)
        planner = PickAndEditTest.planner(boot)
    }

    /** A post of pictures stored in the app, on the planner's board; the planner shows it. */
    private fun post(type: String, pictures: Int): Post {
        // Picture n is coloured (25n, 0, 200): green is 0, so fromGallery is false. nanoTime keeps
        // the file names apart.
        val media = (1..pictures).map { n ->
            val file = File(boot.app().filesDir, "picture${System.nanoTime()}.png")
            file.outputStream().use {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(25 * n, 0, 200)) }
                    .compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            // Positions run from 1 to pictures, and stored sorts by them.
            Media(imagePath = file.path, position = n)
        }
        return save(Post(boardId = PostRepository.getInstance().boardId, postType = type, createdAt = Date(),
            mediaList = media.toMutableList()))
    }

    private fun save(post: Post): Post {
        // test() subscribes a test observer, and the wait below lasts until it has received the
        // saved post, whose id later lookups use.
        val saving = PostRepository.getInstance().savePost(post).test()
        assertTrue(boot.waitFor({ saving.values().isNotEmpty() }, AppBoot.WAIT_MS))
        val saved = saving.values().first()
        assertTrue("the planner shows the post", boot.waitFor({ position(saved) >= 0 }, AppBoot.WAIT_MS))
        return saved
    }

    /**
     * Finds the post by id in the planner's adapter, or -1 if it is not shown.
     */
    private fun position(post: Post): Int =
        (0 until planner.postAdapter.itemCount).firstOrNull { planner.postAdapter.getItem(it)?.id == post.id } ?: -1

    /** A tap on the post in the planner's grid: its details. */
    private fun open(post: Post) {
        val list = planner.binding.postsList
        // The cell must be scrolled into view and laid out before its centre can be touched.
        list.scrollToPosition(position(post))
        assertTrue(boot.waitFor({ frame(); list.findViewHolderForAdapterPosition(position(post))?.itemView?.isLaidOut == true }, AppBoot.WAIT_MS))
        val cell = list.findViewHolderForAdapterPosition(position(post))!!.itemView
        val x = cell.x + cell.width / 2f
        val y = cell.y + cell.height / 2f
        val now = SystemClock.uptimeMillis()
        // A down and up 50 ms apart at the cell's centre, sent to the list, so its own touch
        // handling takes this as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        val host = planner.requireActivity()
        assertTrue("the post's details show", boot.waitFor({
            frame()
            (AppBoot.topFragment(host) as? PostDetailsFragment)?.view != null
        }, AppBoot.WAIT_MS))
        details = AppBoot.topFragment(host) as PostDetailsFragment
        // Holder 1 is the first picture, and the action, drag and add helpers need the row to be
        // laid out.
        assertTrue(boot.waitFor({ frame(); holder(1).itemView.isLaidOut }, AppBoot.WAIT_MS))
    }

    private fun back() {
        // Waits for details to have a view, because the last step may still be finishing.
        assertTrue(boot.waitFor({ frame(); details.view != null }, AppBoot.WAIT_MS))
        details.requireView().findViewById<View>(R.id.btnBack)!!.performClick()
        assertTrue(boot.waitFor({ frame(); AppBoot.topFragment(planner.requireActivity()) is PlannerFragment }, AppBoot.WAIT_MS))
    }

    private fun reopen(post: Post) {
        back()
        open(post)
    }

    /**
     * Runs 100 ms of main-looper work; polls call it so that posted work runs between checks.
     */
    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun row() = details.requireView().findViewById<RecyclerView>(R.id.rvMedia)!!

    private fun holder(position: Int): RecyclerView.ViewHolder {
        row().scrollToPosition(position)
        // Scrolls the position into view and waits until its holder is laid out, since
        // RecyclerView only keeps holders for visible items.
        assertTrue(boot.waitFor({ frame(); row().findViewHolderForAdapterPosition(position)?.itemView?.isLaidOut == true }, AppBoot.WAIT_MS))
        return row().findViewHolderForAdapterPosition(position)!!
    }

    /** The pictures the row shows, in order. */
    private fun shown(): List<Media> {
        val adapter = row().adapter as PostMediaAdapter
        // mapNotNull drops positions without media, and isRealMedia drops the row's other items,
        // leaving only pictures.
        return (0 until adapter.itemCount).mapNotNull { adapter.getMediaAt(it) }.filter { it.isRealMedia }
    }

    /**
     * Searches the view tree depth first and returns the first GUCropView, or null if there is
     * none.
     */
    private fun cropView(view: View): GUCropView? =
        view as? GUCropView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { cropView(it) }

    /** The gallery's photos are green, the posts' own pictures have none. */
    private fun fromGallery(media: Media): Boolean {
        val bitmap = android.graphics.BitmapFactory.decodeFile(media.imagePath)
        // The centre pixel's green is above 150 for every gallery photo (255, 215, 175) and 0 for
        // the posts' own pictures.
        return Color.green(bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)) > 150
    }

    /**
     * Found by the literal tag and, unlike PickAndEditTest's editor, with no check that it is
     * still added.
     */
    private fun editor(host: androidx.fragment.app.FragmentActivity) =
        host.supportFragmentManager.findFragmentByTag("ImageEditorFragment") as? ImageEditorFragment

    private fun red(path: String?): Int =
        android.graphics.BitmapFactory.decodeFile(path).let { Color.red(it.getPixel(it.width / 2, it.height / 2)) }

    /** The post's pictures as stored, in order. */
    private fun stored(post: Post): List<Media> =
        DatabaseManager.getInstance().mediaDao.getByPostId(post.id).sortedBy { it.position }

    /** A tap on the picture, then on one of its actions. */
    private fun action(position: Int, button: Int) {
        // Tapping a picture shows the actions panel, and the wait below lets it appear before the
        // button is clicked.
        holder(position).itemView.performClick()
        val actions = details.requireView().findViewById<View>(R.id.viewMediaActions)!!
        assertTrue(boot.waitFor({ frame(); actions.isShown }, AppBoot.WAIT_MS))
        actions.findViewById<View>(button)!!.performClick()
    }

    /** The row's "+", the gallery photos at these picker positions, and their import preview. */
    private fun addFromGallery(vararg positions: Int) {
        // The "+" button is read from the holder two from the end of the row's adapter.
        holder(row().adapter!!.itemCount - 2).itemView.findViewById<View>(R.id.btnAdd)!!.performClick()
        val host = planner.requireActivity()
        // Four items, the folder row and three photos, as start(3) sets up; callers of this helper
        // start with three.
        assertTrue("picker shows", boot.waitFor({ PickAndEditTest.pickerGrid(host)?.adapter?.itemCount == 4 }, AppBoot.WAIT_MS))
        positions.forEach { tick(it) }
        ImportPreviewTest.importPreviewed(boot, ImportPreviewTest.openPreview(boot, picker()))
    }

    private fun picker() = planner.requireActivity().supportFragmentManager
        .findFragmentByTag(io.meltelor.media.ui.fragment.MediaSelectorFragment::class.java.simpleName)!!

    private fun tick(position: Int) {
        val grid = PickAndEditTest.pickerGrid(planner.requireActivity())!!
        grid.measure(1080, 1920)
        grid.layout(0, 0, 1080, 1920)
        // Measuring and laying out first gives the grid cells to click, as in the picker test.
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** A long press on one item, moved until its start is just before the other's, released. */
    private fun drag(row: RecyclerView, from: View, to: View) {
        val down = SystemClock.uptimeMillis()
        // Starts at the centre of the dragged item. After 800 ms of idling counts as a long press,
        // the item moves left in 8-pixel steps, 16 ms apart. For example, with from.left 300,
        // to.left 0 and a width of 200, x starts at 400 and end is 99, so x stops at 96, just left
        // of the other item's start.
        var x = from.x + from.width / 2f
        val y = from.y + from.height / 2f
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        val end = x - (from.left - to.left) - 1
        while (x > end) {
            x -= 8f
            row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        // A second of idling after release lets the move finish and the new order be stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
    }
}

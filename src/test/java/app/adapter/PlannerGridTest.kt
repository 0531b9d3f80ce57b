package app.adapter

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.account.AccountManager
import app.account.BoardManager
import app.account.MediaRepository
import app.account.PostRepository
import app.api.ApiManager
import app.gallery.MediaCache
import app.gallery2.DragSwipeCallback
import app.remote.RemoteConfig
import database.DatabaseManager
import database.TestSingletons
import gi.NetworkMonitor
import io.meltelor.model.Media
import io.meltelor.model.Post
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/**
 * The planner grid's own rules: dragging a post over another reorders the grid and stores the
 * order once the drag ends; Instagram posts stay where they are; two selected posts swap places.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlannerGridTest {

    private lateinit var posts: PostRepository
    private lateinit var db: DatabaseManager
    private lateinit var adapter: FeedAdapter
    private lateinit var list: RecyclerView
    private lateinit var callback: DragSwipeCallback

    @Before
    fun setUp() {
        val app: Application = ApplicationProvider.getApplicationContext()
        RemoteConfig.getInstance(app)
        TestSingletons.install(NetworkMonitor, TestSingletons.construct(NetworkMonitor::class.java, app))
        TestSingletons.install(MediaCache, MediaCache(app, "Meltelor"))
        db = TestSingletons.install(DatabaseManager, TestSingletons.construct(DatabaseManager::class.java, app))
        ApiManager.getInstance(app)
        TestSingletons.install(AccountManager, AccountManager(app))
        TestSingletons.install(BoardManager, TestSingletons.construct(BoardManager::class.java, app))
        TestSingletons.install(MediaRepository, TestSingletons.construct(MediaRepository::class.java, app))
        posts = TestSingletons.install(PostRepository, TestSingletons.construct(PostRepository::class.java, app))

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        adapter = FeedAdapter()
        callback = DragSwipeCallback(adapter)
        list = RecyclerView(activity).apply {
            layoutManager = GridLayoutManager(activity, 3)
            adapter = this@PlannerGridTest.adapter
        }
        activity.setContentView(list)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun post(boardId: String, type: String, position: Int): Post {
        val post = Post.createPostForBoard(boardId)
        post.postType = type
        post.position = position
        // The boot clock stands still under Robolectric, so each post gets its own external id.
        post.externalId = "$boardId-$position"
        post.addMedia(Media().apply { this.type = "local_image"; imagePath = "/none/$position.jpg" })
        return post
    }

    /** Saves the posts and shows them in the grid, laid out at 1080 px wide. */
    private fun show(vararg items: Post): List<Post> {
        val observer = posts.savePosts(items.toList()).test()
        var rounds = 0
        while (!observer.await(20, TimeUnit.MILLISECONDS) && rounds++ < 1500) idle()
        val saved = observer.values().first()
        adapter.setItems(saved)
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        idle()
        return saved
    }

    private fun drag(from: Int, to: Int) {
        val source = list.findViewHolderForAdapterPosition(from)!!
        val target = list.findViewHolderForAdapterPosition(to)!!
        callback.onMove(list, source, target)
        callback.clearView(list, source)
    }

    private fun storedOrder(boardId: String): List<Long> {
        var rounds = 0
        var stored = db.postDao.getUnpublishedLocalByBoard(boardId)
        while (rounds++ < 1500 && stored.map { it.position }.toSet().size < stored.size) {
            idle(); Thread.sleep(20)
            stored = db.postDao.getUnpublishedLocalByBoard(boardId)
        }
        return stored.sortedByDescending { it.position }.map { it.id }
    }

    @Test
    fun draggingALocalPostReordersTheGridAndStoresTheNewOrder() {
        val (a, b, c) = show(post("b1", "local_image", 3), post("b1", "local_image", 2), post("b1", "local_image", 1))

        drag(0, 2)

        assertEquals(listOf(b.id, c.id, a.id), (0 until adapter.itemCount).map { adapter.getItem(it)!!.id })
        var rounds = 0
        while (rounds++ < 1500 && storedOrder("b1") != listOf(b.id, c.id, a.id)) { idle(); Thread.sleep(20) }
        assertEquals(listOf(b.id, c.id, a.id), storedOrder("b1"))
    }

    @Test
    fun anInstagramPostCannotBeDraggedOver() {
        val (local, instagram) = show(post("b2", "local_image", 2), post("b2", "image", 1))

        drag(0, 1)

        assertEquals(local.id, adapter.getItem(0)!!.id)
        assertEquals(instagram.id, adapter.getItem(1)!!.id)
    }

    @Test
    fun twoSelectedPostsSwapPlaces() {
        val (a, b, c) = show(post("b3", "local_image", 3), post("b3", "local_image", 2), post("b3", "local_image", 1))
        adapter.setSelectionModeEnabled(true)
        adapter.toggleItemSelection(0)
        adapter.toggleItemSelection(2)

        adapter.swapSelectedItems()

        assertEquals(listOf(c.id, b.id, a.id), (0 until adapter.itemCount).map { adapter.getItem(it)!!.id })
        assertTrue(adapter.selectedCount == 2)
    }
}

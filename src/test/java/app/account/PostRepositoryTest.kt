package app.account

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.api.ApiManager
import app.gallery.MediaCache
import app.remote.RemoteConfig
import database.DatabaseManager
import database.TestSingletons
import gi.NetworkMonitor
import io.meltelor.model.Board
import io.meltelor.model.Caption
import io.meltelor.model.HashtagSet
import io.meltelor.model.Post
import io.meltelor.model.Reminder
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import repository.HashtagSetRepository
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The planner's rules through BoardManager and PostRepository over the real database: boards,
 * saving and ordering posts, archive, recycle bin and purge, copy and move, captions, reminders
 * and hashtag sets.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PostRepositoryTest {

    private lateinit var app: Application
    private lateinit var db: DatabaseManager
    private lateinit var boards: BoardManager
    private lateinit var posts: PostRepository

    @Before
    fun setUp() {
        app = ApplicationProvider.getApplicationContext()
        RemoteConfig.getInstance(app)
        TestSingletons.install(NetworkMonitor, TestSingletons.construct(NetworkMonitor::class.java, app))
        TestSingletons.install(MediaCache, MediaCache(app, "Meltelor"))
        db = TestSingletons.install(DatabaseManager, TestSingletons.construct(DatabaseManager::class.java, app))
        ApiManager.getInstance(app)
        TestSingletons.install(AccountManager, AccountManager(app))
        boards = TestSingletons.install(BoardManager, TestSingletons.construct(BoardManager::class.java, app))
        TestSingletons.install(MediaRepository, TestSingletons.construct(MediaRepository::class.java, app))
        posts = TestSingletons.install(PostRepository, TestSingletons.construct(PostRepository::class.java, app))
        TestSingletons.clearStatic(HashtagSetRepository::class.java)
    }

    /** Runs the main looper until the source ends, as the app's main thread would. */
    private fun <T : Any> await(single: Single<T>): T {
        val observer = single.test()
        var rounds = 0
        while (!observer.await(20, TimeUnit.MILLISECONDS) && rounds++ < 1500) shadowOf(Looper.getMainLooper()).idle()
        observer.assertComplete()
        return observer.values().first()
    }

    private fun await(completable: Completable) {
        await(completable.toSingleDefault(Unit))
    }

    private fun waitUntil(check: () -> Boolean) {
        var rounds = 0
        while (!check() && rounds++ < 1500) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    private fun newPost(name: String, boardId: String) = Post(boardId = boardId, postType = "local_image", createdAt = Date(), externalId = name,
        position = Post.defaultPosition)

    private fun positions(boardId: String) = db.postDao.getUnpublishedLocalByBoard(boardId)
        .sortedByDescending { it.position }.map { it.externalId }

    @Test
    fun plannerRulesHold() {
        boards.createAndSwitch("Feed")
        val feed = boards.activeBoardSubject.filter { it.name == "Feed" }.timeout(30, TimeUnit.SECONDS).blockingFirst()
        assertEquals(feed.boardId, boards.activeBoard!!.boardId)
        waitUntil { posts.boardId == feed.boardId }

        // New posts go on top, each with a caption row.
        val saved = await(posts.savePosts(listOf(newPost("a", feed.boardId), newPost("b", feed.boardId), newPost("c", feed.boardId))))
        assertEquals(listOf("c", "b", "a"), positions(feed.boardId))
        assertTrue(db.captionDao.getIdByPostId(saved[0].id) > 0)
        val (a, b, c) = saved

        // Reordering renumbers from the top of the given list; a swap is a reorder of two.
        posts.updatePositions(listOf(a, c, b))
        waitUntil { positions(feed.boardId) == listOf("a", "c", "b") }
        posts.updatePositions(listOf(b, c, a))
        waitUntil { positions(feed.boardId) == listOf("b", "c", "a") }

        // Archive and restore.
        await(posts.archivePosts(listOf(b)))
        assertEquals(listOf("c", "a"), positions(feed.boardId))
        await(posts.unarchivePosts(listOf(b), feed))
        assertEquals("b", positions(feed.boardId).first())

        // Recycle bin: soft delete, purge of posts deleted more than 30 days ago, restore.
        await(posts.deletePosts(emptyList(), listOf(c)))
        db.postDao.markDeleted(a.id, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31))
        posts.deleteExpiredPosts()
        waitUntil { db.postDao.getCount() == 2 }
        assertEquals(listOf("c"), db.postDao.observeDeletedByBoard(feed.boardId).blockingFirst().map { it.externalId })
        await(posts.restoreDeletedPosts(listOf(c), feed))
        assertEquals(listOf("c", "b"), positions(feed.boardId))

        // Copy keeps the original, move takes it away.
        val other = Board(name = "Second")
        db.boardDao.insertBoards(other)
        await(posts.copyPosts(listOf(b), other))
        await(posts.movePosts(listOf(c), other))
        assertEquals(listOf("b"), positions(feed.boardId))
        assertEquals(2, db.postDao.getUnpublishedLocalByBoard(other.boardId).size)

        // Caption and reminder of a post.
        await(posts.saveCaptionObservable(Caption(postId = b.id, caption = "Sunday #sun")))
        assertEquals("Sunday #sun", db.captionDao.getByPostId(b.id).caption)
        await(posts.saveReminder(Reminder(postId = b.id, notificationTime = 42L)))
        assertEquals(feed.boardId, db.reminderDao.getByPostId(b.id).boardId)

        // Hashtag sets are saved and count their uses.
        val set = HashtagSet.builder().addTag("#sun").addTag("#sea").build()
        val hashtags = HashtagSetRepository.instance()
        await(hashtags.saveSet(set))
        assertEquals(1, await(hashtags.incrementUsage(set)))
        assertEquals(listOf("#sun #sea"), await(hashtags.allSets).map { it.hashtags })
    }

    @Test
    fun aPostCopiedToAnotherBoardLeavesTheGridOnTheActiveBoard() {
        boards.createAndSwitch("Home")
        val home = boards.activeBoardSubject.filter { it.name == "Home" }.timeout(30, TimeUnit.SECONDS).blockingFirst()
        waitUntil { posts.boardId == home.boardId }
        val saved = await(posts.savePosts(listOf(newPost("h1", home.boardId), newPost("h2", home.boardId), newPost("h3", home.boardId))))
        val homeIds = saved.map { it.id }.toSet()
        boards.createAndSwitch("Away")
        val away = boards.activeBoardSubject.filter { it.name == "Away" }.timeout(30, TimeUnit.SECONDS).blockingFirst()
        waitUntil { posts.boardId == away.boardId }
        boards.switchBoard(home.boardId)
        val grid = posts.localPostsStream.test()
        waitUntil { grid.values().drop(1).any { list -> list.map { it.id }.toSet() == homeIds } }

        // Copy to the other board, then add a post here: the grid shows only this board's posts.
        val before = grid.values().size
        await(posts.copyPosts(listOf(saved[0]), away))
        val added = await(posts.savePost(newPost("h4", home.boardId)))
        waitUntil { grid.values().last().any { it.id == added.id } }
        assertTrue(grid.values().drop(before).all { list -> list.all { it.boardId == home.boardId } })
    }

    @Test
    fun mergingClearsTheStoredScheduleOfTheKeptPost() {
        boards.createAndSwitch("Merge")
        val board = boards.activeBoardSubject.filter { it.name == "Merge" }.timeout(30, TimeUnit.SECONDS).blockingFirst()
        waitUntil { posts.boardId == board.boardId }
        val (older, newer) = await(posts.savePosts(listOf(newPost("m1", board.boardId), newPost("m2", board.boardId))))
        newer.scheduledTime = 1_900_000_000_000L
        db.postDao.updatePost(newer)

        // The post with the highest position keeps the other's media, and its schedule is cleared.
        await(posts.mergePosts(listOf(older, newer)))
        // The merge completes inside its transaction, so its rows show once that commits.
        waitUntil { db.postDao.getUnpublishedLocalByBoard(board.boardId).none { it.id == older.id } }
        val kept = db.postDao.getUnpublishedLocalByBoard(board.boardId).single()
        assertEquals(newer.id, kept.id)
        assertEquals(0L, kept.scheduledTime)
    }
}

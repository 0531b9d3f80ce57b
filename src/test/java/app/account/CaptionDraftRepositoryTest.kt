package app.account

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import database.DatabaseManager
import io.meltelor.model.Post
import io.reactivex.rxjava3.core.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The app's own start (MeltelorApplication) sets up the media folders, CaptionRepository and
 * DraftRepository; a planned post's caption is saved and read back and the post is a draft of
 * its board until it is published.
 */
@RunWith(RobolectricTestRunner::class)
class CaptionDraftRepositoryTest {

    private fun <T : Any> await(single: Single<T>): T {
        val observer = single.test()
        var rounds = 0
        while (!observer.await(20, TimeUnit.MILLISECONDS) && rounds++ < 1500) shadowOf(Looper.getMainLooper()).idle()
        observer.assertComplete()
        return observer.values().first()
    }

    @Test
    fun captionAndDraftOfAPlannedPost() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertTrue(File(app.filesDir, "Photos").isDirectory)

        val boards = BoardManager.getInstance()
        boards.createAndSwitch("Feed")
        val feed = boards.activeBoardSubject.filter { it.name == "Feed" }.timeout(30, TimeUnit.SECONDS).blockingFirst()
        val post = await(PostRepository.getInstance().savePosts(listOf(
            Post(boardId = feed.boardId, postType = "local_image", createdAt = Date(), externalId = "p1", position = Post.defaultPosition)
        ))).first()

        val captions = CaptionRepository.getInstance()
        await(captions.saveCaption(post.id, "Sunday brunch #food").toSingleDefault(Unit))
        assertEquals("Sunday brunch #food", await(captions.getCaption(post.id).toSingle()))
        await(captions.saveCaption(post.id, "Brunch").toSingleDefault(Unit))
        assertEquals("Brunch", DatabaseManager.getInstance().captionDao.getByPostId(post.id).caption)

        val drafts = DraftRepository.getInstance()
        assertEquals(listOf("p1"), await(drafts.getDrafts(feed.boardId)).map { it.externalId })
        DatabaseManager.getInstance().postDao.markPublished(post.id, System.currentTimeMillis())
        assertEquals(emptyList<String>(), await(drafts.getDrafts(feed.boardId)).map { it.externalId })
    }
}

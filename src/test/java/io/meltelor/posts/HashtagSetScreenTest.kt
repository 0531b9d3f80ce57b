/*
 * Drives two Robolectric flows that each end with a row in the hashtag set table. One opens the
 * hashtags screen from the navigation drawer and saves through its editor. The other opens a saved
 * post's details screen and saves through a dialog inside the hashtags selector. Both poll with
 * AppBoot.waitFor until fragments appear or the database changes, and read results back through
 * DatabaseManager's shared hashtagSetDao. The second flow needs database init, an active board and
 * a saved post before MainActivity can be opened on that post through an intent.
 */
package io.meltelor.posts

import android.view.View
import android.widget.EditText
import com.google.android.material.navigation.NavigationView
import database.DatabaseManager
import io.meltelor.R
import io.meltelor.boards.CreateBoardTest
import io.meltelor.activities.MainActivity
import io.meltelor.fragments.HashtagsEditorFragment
import io.meltelor.fragments.HashtagsFragment
import io.meltelor.start.AppBoot
import io.meltelor.ui.fragment.HashtagsSelectorFragment
import io.meltelor.ui.fragment.PostDetailsFragment
import android.content.Intent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.account.PostRepository
import io.meltelor.model.Post
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A hashtag set is saved from the drawer's hashtags screen; one without hashtags is refused. */
@RunWith(RobolectricTestRunner::class)
class HashtagSetScreenTest {

    /**
     * The editor is reached through two screen changes, each awaited before the next click. The
     * top fragment is read afresh every time, and a click made too early would hit the previous
     * screen's views.
     */
    @Test
    fun hashtagSetIsSavedFromTheDrawerHashtagsScreen() {
        val boot = AppBoot()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val item = activity.findViewById<NavigationView>(R.id.nav_view)!!.menu.findItem(R.id.nav_hashtags)
        activity.onNavigationItemSelected(item)
        assertTrue(boot.waitFor({ AppBoot.topFragment(activity) is HashtagsFragment }, AppBoot.WAIT_MS))

        AppBoot.topFragment(activity)!!.requireView().findViewById<View>(R.id.btnAdd)!!.performClick()
        assertTrue(boot.waitFor({ AppBoot.topFragment(activity) is HashtagsEditorFragment }, AppBoot.WAIT_MS))
        val editor = AppBoot.topFragment(activity)!!.requireView()
        val dao = DatabaseManager.getInstance().hashtagSetDao

        // Without hashtags nothing is stored.
        editor.findViewById<EditText>(R.id.etTitle)!!.setText("Travel")
        editor.findViewById<View>(R.id.btnSave)!!.performClick()
        // The condition never holds, so this call only lets up to 300 ms pass before the count is
        // read. That gives the refused save time to show that it wrote nothing.
        boot.waitFor({ false }, 300)
        assertEquals(0, dao.count().blockingGet())

        editor.findViewById<EditText>(R.id.etHashtags)!!.setText("#travel #sea")
        editor.findViewById<View>(R.id.btnSave)!!.performClick()
        // Once the set has hashtags, the same Save button stores it. single() on the next line
        // also checks that the earlier refused attempt left no second row.
        assertTrue(boot.waitFor({ dao.getAll().blockingFirst().any { it.title == "Travel" } }, AppBoot.WAIT_MS))
        assertEquals("#travel #sea", dao.getAll().blockingFirst().single().hashtags)
        // Saved, the editor closes back to the list of sets.
        assertTrue(boot.waitFor({ AppBoot.topFragment(activity) is HashtagsFragment }, AppBoot.WAIT_MS))
    }

    /**
     * A post has to exist on an active board before MainActivity can open it. So the test waits
     * for database init, switches to a new board and saves a post before building the activity.
     */
    @Test
    fun hashtagSetSavedFromAPostShowsInItsList() {
        val boot = AppBoot()
        val init = DatabaseManager.getInstance().initSignal.test()
        // The init observer is awaited for 10 ms on each poll, so waitFor keeps going until the
        // signal completes.
        assertTrue(boot.waitFor({ init.await(10, java.util.concurrent.TimeUnit.MILLISECONDS) }, AppBoot.WAIT_MS))
        val board = CreateBoardTest.createAndSwitch(boot, "Feed")
        val posts = PostRepository.getInstance()
        assertTrue(boot.waitFor({ posts.boardId == board.boardId }, AppBoot.WAIT_MS))
        val saving = posts.savePost(Post(boardId = posts.boardId, postType = "local_image", createdAt = Date())).test()
        assertTrue(boot.waitFor({ saving.values().isNotEmpty() }, AppBoot.WAIT_MS))
        val intent = Intent(boot.app(), MainActivity::class.java).setAction("io.meltelor.Post.ACTION_OPEN")
            .putExtra("post", saving.values().first())
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertTrue(boot.waitFor({ AppBoot.topFragment(activity) is PostDetailsFragment }, AppBoot.WAIT_MS))

        AppBoot.topFragment(activity)!!.requireView().findViewById<View>(R.id.btnHashtags)!!.performClick()
        // This is a lambda rather than a stored reference, so each check looks up whichever
        // selector fragment is currently attached.
        val selector = { activity.supportFragmentManager.fragments.filterIsInstance<HashtagsSelectorFragment>().firstOrNull() }
        assertTrue(boot.waitFor({ selector()?.view != null }, AppBoot.WAIT_MS))
        val list = firstList(selector()!!.requireView().findViewById<View>(R.id.viewHashtags)!!)!!
        // Clicking view 104 of the selector opens a child fragment. Its title, hashtags and save
        // views are used once its view exists.
        selector()!!.requireView().findViewById<View>(104)!!.performClick()
        assertTrue(boot.waitFor({ selector()!!.childFragmentManager.fragments.any { it.view != null } }, AppBoot.WAIT_MS))
        val dialog = selector()!!.childFragmentManager.fragments.first { it.view != null }.requireView()
        dialog.findViewById<EditText>(R.id.etTitle)!!.setText("Lake")
        dialog.findViewById<EditText>(R.id.etHashtags)!!.setText("#lake #sunset")
        dialog.findViewById<View>(R.id.btnSave)!!.performClick()

        val sets = { DatabaseManager.getInstance().hashtagSetDao.getAll().blockingFirst() }
        // All three parts must hold in the same poll: the Lake row exists, the list's adapter
        // shows as many items as the table holds, and view 106 is hidden.
        assertTrue("the saved set shows in the list", boot.waitFor({
            sets().any { it.title == "Lake" } && list.adapter?.itemCount == sets().size
                && selector()!!.requireView().findViewById<View>(106)!!.visibility == View.GONE // "no saved hashtags"
        }, AppBoot.WAIT_MS))
    }

    /**
     * Depth-first search that returns the first RecyclerView under the given view, the view itself
     * included. Children are tried in index order, and null comes back when there is none.
     */
    private fun firstList(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { firstList(view.getChildAt(it)) }
        else -> null
    }
}

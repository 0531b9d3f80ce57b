/*
 * Covers snippets in three Robolectric tests. The first saves a snippet through the editor sheet
 * of the snippets screen, the second creates one from the snippet panel of a post's details
 * screen, and the third checks the star drawable's getters. The two flows confirm each save by
 * reading the shared snippetDao and then the adapter count of the matching RecyclerView. The post
 * flow needs these steps in order: a premium purchase recorded with LocalPlayStore, database init,
 * a board switch and a saved post. Only then does MainActivity open the post, and a purchase sync
 * must make the app premium before the panel's buttons are used.
 */
package io.meltelor.posts

import android.view.View
import android.widget.EditText
import database.DatabaseManager
import io.meltelor.R
import io.meltelor.boards.CreateBoardTest
import io.meltelor.activities.MainActivity
import io.meltelor.start.AppBoot
import io.meltelor.ui.fragment.SnippetsHomeFragment
import io.meltelor.ui.fragment.PostDetailsFragment
import io.meltelor.ui.dialog.SnippetEditorFragment
import io.meltelor.MeltelorApplication
import android.content.Intent
import app.billing.BillingManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.LocalPlayStore
import com.android.billingclient.api.Purchase
import app.account.PostRepository
import io.meltelor.model.Post
import java.util.Date
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import app.shape.StarProgressDrawable
import android.os.Looper
import java.time.Duration
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A snippet written in the editor that the snippets screen opens is stored. */
@RunWith(RobolectricTestRunner::class)
class SnippetScreenTest {

    @Test
    fun snippetIsSavedFromTheSnippetsScreen() {
        val boot = AppBoot()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // As the planner's menu opens it (the app's fragment factory builds the screen).
        SnippetsHomeFragment.show(activity.supportFragmentManager)
        assertTrue(boot.waitFor({ AppBoot.topFragment(activity) is SnippetsHomeFragment }, AppBoot.WAIT_MS))
        val home = AppBoot.topFragment(activity) as SnippetsHomeFragment

        // The hexagon button the screen adds (id 100) opens the editor sheet.
        home.requireView().findViewById<View>(100)!!.performClick()
        // The sheet is the first child fragment of the home screen. Waiting until any child exists
        // lets the next line take it.
        assertTrue(boot.waitFor({ home.childFragmentManager.fragments.isNotEmpty() }, AppBoot.WAIT_MS))
        val sheet = home.childFragmentManager.fragments.first().requireView()
        sheet.findViewById<EditText>(R.id.etSnippetTitle)!!.setText("Sign-off")
        sheet.findViewById<EditText>(R.id.etSnippetText)!!.setText("See you tomorrow!")
        // Continue stores the snippet, and the table is polled until a row with both this title
        // and this text appears.
        sheet.findViewById<View>(R.id.btnContinue)!!.performClick()

        val dao = DatabaseManager.getInstance().snippetDao
        assertTrue(boot.waitFor({
            dao.searchSnippets("").blockingGet().any { it.title == "Sign-off" && it.text == "See you tomorrow!" }
        }, AppBoot.WAIT_MS))
        // The screen's list shows it.
        val list = home.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvSnippets)!!
        // The list fills asynchronously after the save, so its count is polled until it reaches 1,
        // the single snippet this test wrote.
        assertTrue(boot.waitFor({ (list.adapter?.itemCount ?: 0) == 1 }, AppBoot.WAIT_MS))
    }

    /** The hexagon button's star takes its progress and fill before a view shows it. */
    @Test
    fun starTakesProgressBeforeAViewShowsIt() {
        val star = StarProgressDrawable()
        star.setProgress(1f)
        star.setStarAlpha(255)
        // The float comparison uses a delta of 0, so the progress must come back as exactly 1.
        assertEquals(1f, star.progress, 0f)
        assertEquals(255, star.starAlpha)
    }

    @Test
    fun snippetIsCreatedFromThePostScreensSnippetPanel() {
        val boot = AppBoot()
        // Snippets are a premium feature: the store stand-in holds a premium subscription.
        LocalPlayStore.addPurchase(BillingClient.SkuType.SUBS, Purchase("{\"orderId\":\"GPA.2\",\"productId\":\"premium_subscription\","
            + "\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseToken\":\"tok-2\",\"autoRenewing\":true,\"purchaseState\":0}", "sig"))
        // The purchase is only recorded at this point. It takes effect once syncPurchases runs
        // below and isPremium turns true.
        val init = DatabaseManager.getInstance().initSignal.test()
        assertTrue(boot.waitFor({ init.await(10, java.util.concurrent.TimeUnit.MILLISECONDS) }, AppBoot.WAIT_MS))
        val board = CreateBoardTest.createAndSwitch(boot, "Feed")
        val posts = PostRepository.getInstance()
        assertTrue(boot.waitFor({ posts.boardId == board.boardId }, AppBoot.WAIT_MS))
        // savePost is observed with test(), and the post it emits is what the intent below carries
        // in its post extra.
        val saving = posts.savePost(Post(boardId = posts.boardId, postType = "local_image", createdAt = Date())).test()
        assertTrue(boot.waitFor({ saving.values().isNotEmpty() }, AppBoot.WAIT_MS))
        val intent = Intent(boot.app(), MainActivity::class.java).setAction("io.meltelor.Post.ACTION_OPEN")
            .putExtra("post", saving.values().first())
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertTrue(boot.waitFor({ AppBoot.topFragment(activity) is PostDetailsFragment }, AppBoot.WAIT_MS))
        val details = AppBoot.topFragment(activity) as PostDetailsFragment
        // Purchases are synced after the details screen is up. The panel's buttons are clicked
        // only once isPremium returns true.
        BillingManager.getInstance().syncPurchases()
        assertTrue(boot.waitFor({ (boot.app() as MeltelorApplication).isPremium() }, AppBoot.WAIT_MS))

        // The first click opens the snippet panel and the second uses its create button. The
        // editor then comes up as a child fragment of the details screen.
        details.requireView().findViewById<View>(R.id.btnSnippets)!!.performClick()
        details.requireView().findViewById<View>(R.id.btnCreateSnippet)!!.performClick()
        // The editor is looked up again on every call, so the fields are always read from the
        // editor that is currently attached.
        val editor = { details.childFragmentManager.fragments.filterIsInstance<SnippetEditorFragment>().firstOrNull()?.view }
        assertTrue("the snippet editor opens", boot.waitFor({ editor() != null }, AppBoot.WAIT_MS))
        editor()!!.findViewById<EditText>(R.id.etSnippetTitle)!!.setText("Post sign-off")
        editor()!!.findViewById<EditText>(R.id.etSnippetText)!!.setText("See you tomorrow!")
        editor()!!.findViewById<View>(R.id.btnContinue)!!.performClick()
        val dao = DatabaseManager.getInstance().snippetDao
        assertTrue(boot.waitFor({ dao.searchSnippets("").blockingGet().any { it.title == "Post sign-off" } }, AppBoot.WAIT_MS))
        // The panel's row lists it with the stored ones (the row shows a search 500 ms after it).
        val row = details.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvContent)!!
        assertTrue(boot.waitFor({
            // Each poll advances the main looper's clock by 500 ms, which lets the delayed search
            // run before the adapter count is compared with the table's row count.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            row.adapter!!.itemCount == dao.searchSnippets("").blockingGet().size
        }, AppBoot.WAIT_MS))
    }
}

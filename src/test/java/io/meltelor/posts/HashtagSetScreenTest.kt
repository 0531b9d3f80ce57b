package io.meltelor.posts

import android.view.View
import android.widget.EditText
import com.google.android.material.navigation.NavigationView
import database.DatabaseManager
import io.meltelor.R
import io.meltelor.activities.MainActivity
import io.meltelor.fragments.HashtagsEditorFragment
import io.meltelor.fragments.HashtagsFragment
import io.meltelor.start.AppBoot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A hashtag set is saved from the drawer's hashtags screen; one without hashtags is refused. */
@RunWith(RobolectricTestRunner::class)
class HashtagSetScreenTest {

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
        boot.waitFor({ false }, 300)
        assertEquals(0, dao.count().blockingGet())

        editor.findViewById<EditText>(R.id.etHashtags)!!.setText("#travel #sea")
        editor.findViewById<View>(R.id.btnSave)!!.performClick()
        assertTrue(boot.waitFor({ dao.getAll().blockingFirst().any { it.title == "Travel" } }, AppBoot.WAIT_MS))
        assertEquals("#travel #sea", dao.getAll().blockingFirst().single().hashtags)
        // Saved, the editor closes back to the list of sets.
        assertTrue(boot.waitFor({ AppBoot.topFragment(activity) is HashtagsFragment }, AppBoot.WAIT_MS))
    }
}

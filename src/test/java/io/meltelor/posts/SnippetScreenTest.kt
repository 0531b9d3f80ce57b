package io.meltelor.posts

import android.view.View
import android.widget.EditText
import database.DatabaseManager
import io.meltelor.R
import io.meltelor.activities.MainActivity
import io.meltelor.start.AppBoot
import io.meltelor.ui.fragment.SnippetsHomeFragment
import org.junit.Assert.assertTrue
import org.junit.Test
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
        assertTrue(boot.waitFor({ home.childFragmentManager.fragments.isNotEmpty() }, AppBoot.WAIT_MS))
        val sheet = home.childFragmentManager.fragments.first().requireView()
        sheet.findViewById<EditText>(R.id.etSnippetTitle)!!.setText("Sign-off")
        sheet.findViewById<EditText>(R.id.etSnippetText)!!.setText("See you tomorrow!")
        sheet.findViewById<View>(R.id.btnContinue)!!.performClick()

        val dao = DatabaseManager.getInstance().snippetDao
        assertTrue(boot.waitFor({
            dao.searchSnippets("").blockingGet().any { it.title == "Sign-off" && it.text == "See you tomorrow!" }
        }, AppBoot.WAIT_MS))
        // The screen's list shows it.
        val list = home.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvSnippets)!!
        assertTrue(boot.waitFor({ (list.adapter?.itemCount ?: 0) == 1 }, AppBoot.WAIT_MS))
    }
}

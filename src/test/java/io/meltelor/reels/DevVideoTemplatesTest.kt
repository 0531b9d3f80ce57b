/*
 * Drives the dev template screen end to end. Onboarding is marked done, the launch is followed to
 * MainActivity, the dev fragment is shown, and its add sheet is filled and confirmed. The new
 * template is then checked in three places: the list, CreatorManager's stored dev notes, and the
 * activity started by tapping its row. Views are reached through generated bindings bound to each
 * fragment's root view.
 */
package io.meltelor.reels

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ContentListBinding2
import binding.SegmentsSettingsBinding
import io.meltelor.activities.MainActivity
import io.meltelor.core.promo.RatePromoTest
import io.meltelor.create.CreatorManager
import io.meltelor.create.ui.fragment.DevVideoTemplateCreateFragment
import io.meltelor.start.AppBoot
import io.meltelor.ui.fragment.DevAddVideoTemplatesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The dev screen adds a video template through its sheet; the new template is listed and opens its preview. */
@RunWith(RobolectricTestRunner::class)
class DevVideoTemplatesTest {

    @Test
    fun addedTemplateIsSavedListedAndOpens() {
        val boot = AppBoot()
        RatePromoTest.markOnboarded(boot.app())
        val main = boot.follow(boot.launch(), 8000) as FragmentActivity
        assertTrue(main is MainActivity)
        DevAddVideoTemplatesFragment.show(main.supportFragmentManager)
        assertTrue(boot.waitFor({ AppBoot.topFragment(main) is DevAddVideoTemplatesFragment }, AppBoot.WAIT_MS))
        val dev = AppBoot.topFragment(main) as DevAddVideoTemplatesFragment
        val screen = ContentListBinding2.bind(dev.requireView())
        // The blocking progress view must be gone before the add button is clicked.
        assertTrue(boot.waitFor({ screen.viewBlockingProgress.visibility != android.view.View.VISIBLE }, AppBoot.WAIT_MS))

        screen.btnAdd.performClick()
        assertTrue(boot.waitFor({ dev.childFragmentManager.fragments.firstOrNull() is DevVideoTemplateCreateFragment }, AppBoot.WAIT_MS))
        val sheet = SegmentsSettingsBinding.bind(dev.childFragmentManager.fragments.first().requireView())
        sheet.etBundleId.setText("pets")
        sheet.etBundleName.setText("Pets")
        sheet.etTemplateIdPostfix.setText("intro")
        sheet.etSegments.setText("s1000;\ns1000")
        sheet.etDevNotes.setText("dog clips")
        // The id field is expected to be filled from what was typed: bundle id pets, two segment
        // entries and postfix intro give pets_s2_intro.
        assertEquals("pets_s2_intro", sheet.etTemplateId.text.toString())
        sheet.btnContinue.performClick()

        val list: RecyclerView = screen.rvContent
        assertTrue(boot.waitFor({ list.findViewHolderForAdapterPosition(0) != null }, AppBoot.WAIT_MS))
        assertTrue(CreatorManager.getInstance().getPreferences().videoTemplatesDevNotes.any { it.id == "pets_s2_intro" && it.devNotes == "dog clips" })
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // boot.idle lets the click's work run, so the started activity is recorded before its
        // video_template_id extra is read.
        boot.idle()
        assertEquals("pets_s2_intro", shadowOf(main).nextStartedActivity.getStringExtra("video_template_id"))
    }
}

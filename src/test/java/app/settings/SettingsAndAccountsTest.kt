/*
 * Runs the app through AppBoot with first start and onboarding marked done, opens the drawer's
 * Settings, and checks four paths. The ask-each-time switch writes false to its preference, and
 * cancelling the support dialog hides the progress layout. Adding an Instagram account goes from
 * the account manager through the add-account dialog and the authorization web view to a stored,
 * listed account, with the local server answering the token and profile requests. Recreating
 * MainActivity while the account manager shows brings that fragment back under its tag.
 */
package app.settings

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import app.account.AccountManager
import com.google.android.material.navigation.NavigationView
import database.DatabaseManager
import io.meltelor.R
import io.meltelor.activities.MainActivity
import io.meltelor.dialogs.AddAccountFragment
import io.meltelor.fragments.SettingsFragment
import io.meltelor.social.instagram.ui.InstagramBasicDisplayAuthDialog
import io.meltelor.start.AppBoot
import io.meltelor.ui.dialog.SupportMessageDialog
import io.meltelor.ui.fragment.AccountManagerFragment
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.ServerStandIn
import java.net.URLEncoder

/**
 * The drawer's Settings screen: a switch changes the stored setting; a support message closed with
 * back takes its progress away; "Manage accounts" opens the
 * account manager, where adding an Instagram account runs the Instagram authorization page (its
 * redirect carries the code), the backend token exchange and the Graph profile read (the local
 * stand-in server), and the account is listed.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsAndAccountsTest {

    companion object {
        private lateinit var server: ServerStandIn

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // Started and installed once before the class and closed after it, so every test
            // shares one server and the users added to it.
            server = ServerStandIn.start().install()
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            server.close()
        }
    }

    /**
     * Commits the first-start and onboarding flags before launching so the launch sees them.
     * follow then moves from the launched activity to the MainActivity it opens, and Settings is
     * opened through the drawer menu.
     */
    private fun openSettings(boot: AppBoot): MainActivity {
        boot.app().getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit()
            .putBoolean("pref_is_first_start", false)
            .putBoolean("onboarding_shown", true)
            .commit()
        val main = boot.follow(boot.launch(), AppBoot.WAIT_MS) as MainActivity
        main.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.nav_settings, 0)
        assertTrue("settings show", boot.waitFor({ AppBoot.topFragment(main) is SettingsFragment }, AppBoot.WAIT_MS))
        return main
    }

    @Test
    fun aSwitchChangesTheStoredSetting() {
        val boot = AppBoot()
        val main = openSettings(boot)
        val prefs = boot.app().getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)
        // The preference is absent or true at first, and the switch starts checked to match.
        assertTrue(prefs.getBoolean("mark_post_published_ask_each_time", true))

        val ask = main.findViewById<SwitchCompat>(R.id.rbMarkPublishedAsk)!!
        assertTrue(ask.isChecked)
        ask.performClick()
        // Runs the queued work, so the click's write has reached the shared preferences before
        // they are read.
        boot.idle()
        assertFalse(prefs.getBoolean("mark_post_published_ask_each_time", true))
    }

    @Test
    fun aCancelledSupportMessageHidesTheProgress() {
        val boot = AppBoot()
        val main = openSettings(boot)
        val settings = AppBoot.topFragment(main)!!.requireView()
        settings.findViewById<View>(R.id.btnSendFeedback)!!.performClick()
        boot.idle()
        val progress = settings.findViewById<View>(R.id.progressLayout)!!
        // Tapping send shows the progress layout while the support dialog is open.
        assertEquals(View.VISIBLE, progress.visibility)

        // Exactly one SupportMessageDialog must be attached; cancel stands for closing it with
        // back.
        main.supportFragmentManager.fragments.filterIsInstance<SupportMessageDialog>().single().requireDialog().cancel()
        boot.idle()
        assertEquals(View.GONE, progress.visibility)
    }

    @Test
    fun instagramAccountIsAddedThroughTheAccountManager() {
        server.addUser("code-1", "17841400000", "alice")
        val boot = AppBoot()
        // The device is online.
        val cm = boot.app().getSystemService(ConnectivityManager::class.java)!!
        // Gives the active network the internet capability, so the app sees the device as online
        // before the login starts.
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        val main = openSettings(boot)

        main.findViewById<android.view.View>(R.id.btnManagerAccounts)!!.performClick()
        assertTrue(boot.waitFor({ AppBoot.topFragment(main) is AccountManagerFragment }, AppBoot.WAIT_MS))
        val manager = AppBoot.topFragment(main) as AccountManagerFragment
        // With no accounts yet, the empty logo is the control that opens the add-account dialog.
        manager.requireView().findViewById<android.view.View>(R.id.ivEmptyLogo)!!.performClick()

        val fm = (main as FragmentActivity).supportFragmentManager
        assertTrue(boot.waitFor({ fm.findFragmentByTag(AddAccountFragment::class.java.simpleName)?.view != null }, AppBoot.WAIT_MS))
        fm.findFragmentByTag(AddAccountFragment::class.java.simpleName)!!.requireView()
            .findViewById<android.view.View>(R.id.btnLoginWithInstagram)!!.performClick()

        val tag = InstagramBasicDisplayAuthDialog::class.java.simpleName
        assertTrue(boot.waitFor({ fm.findFragmentByTag(tag)?.view != null }, AppBoot.WAIT_MS))
        val webView = fm.findFragmentByTag(tag)!!.requireView().findViewById<WebView>(R.id.webView)!!
        // Instagram's login page redirects to the app's redirect URI with the authorization code.
        val redirect = "https://auth.example/fb_auth?code=code-1#_"
        // Hands the web view client the Instagram login URL whose u parameter holds the encoded
        // redirect, as the page would load it. The code in the redirect is the one addUser
        // registered above.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView,
            "https://www.instagram.com/accounts/login/?u=" + URLEncoder.encode(redirect, "UTF-8"))

        val dao = DatabaseManager.getInstance().accountDao
        assertTrue(boot.waitFor({ dao.findByUsername("alice") != null }, AppBoot.WAIT_MS))
        // Apart from the /api/v2 and /create/ paths, only the token exchange and then the profile
        // read may have been requested, in that order.
        assertEquals(listOf("/api/getToken", "/me"), server.requests().filter { !it.startsWith("/api/v2") && !it.startsWith("/create/") })
        assertTrue(boot.waitFor({ manager.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvList)!!.adapter!!.itemCount == 1 }, AppBoot.WAIT_MS))
        assertEquals(1, AccountManager.getInstance().getAccountCount().blockingGet())
    }

    /**
     * Turned while the account manager shows: it is made again with the application's view-model
     * factory (MainActivity then puts its start screen on top).
     */
    @Test
    fun accountManagerIsMadeAgainWhenRecreated() {
        val boot = AppBoot()
        boot.app().getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit()
            .putBoolean("pref_is_first_start", false)
            .putBoolean("onboarding_shown", true)
            .commit()
        val splash = boot.launch()
        // The splash activity starts MainActivity by intent. The test takes that intent and builds
        // MainActivity from it, so it holds the controller needed for recreate.
        assertTrue(boot.waitFor({ shadowOf(splash).peekNextStartedActivity() != null }, AppBoot.WAIT_MS))
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        AccountManagerFragment.show(main.get())
        assertTrue(boot.waitFor({ (AppBoot.topFragment(main.get()) as? AccountManagerFragment)?.view != null }, AppBoot.WAIT_MS))

        // After recreation the manager must be found again under its class-name tag; describe puts
        // the activity's state into the failure message.
        main.recreate()
        assertTrue(AppBoot.describe(main.get()), boot.waitFor({ main.get().supportFragmentManager
            .findFragmentByTag(AccountManagerFragment::class.java.simpleName) is AccountManagerFragment }, AppBoot.WAIT_MS))
    }
}

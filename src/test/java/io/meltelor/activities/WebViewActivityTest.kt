package io.meltelor.activities

import android.content.Intent
import android.webkit.WebView
import io.meltelor.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The web screen shows the bundled privacy policy; a mailto link there opens an email app with
 * the address and subject instead of loading in the page.
 */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    @Test
    fun showsThePolicyAndHandsMailLinksToAnEmailApp() {
        val activity = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webView)!!
        assertEquals("file:///android_asset/web/privacy_policy.html", shadowOf(webView).lastLoadedUrl)

        val client = shadowOf(webView).webViewClient
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:support@planner-app.example?subject=Privacy"))
        val email = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, email.action)
        assertArrayEquals(arrayOf("support@planner-app.example"), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Privacy", email.getStringExtra(Intent.EXTRA_SUBJECT))
    }
}

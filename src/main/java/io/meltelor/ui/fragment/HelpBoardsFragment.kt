/*
 * Shows a bundled help page in a WebView and sends some of the page's links to native actions
 * instead of navigating. onViewCreated sets the title, wires the close button, configures the
 * WebView, loads the local page and attaches HelpWebViewClient. That client catches "mailto:"
 * links, which start a support email send while a progress view is shown. It also catches
 * "intent:" links, which are rewritten and handed to openUrl to open in another app.
 */
package io.meltelor.ui.fragment

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import io.meltelor.R
import io.meltelor.activities.MainActivity
import io.meltelor.core.ui.fragment.BaseFragment
import app.ui.binding.WebPageBinding
import presenter.HelpBoardsPresenter
import app.diff.SupportEmailSender
import app.fragment.FragmentSwitcher
import app.utils.viewBinding

class HelpBoardsFragment : BaseFragment<HelpBoardsFragment, HelpBoardsPresenter>(::HelpBoardsPresenter, R.layout.fragment_web_help), View.OnClickListener {
    companion object : FragmentSwitcher<HelpBoardsFragment>(::HelpBoardsFragment)

    private val self: HelpBoardsFragment = this

    private val binding: WebPageBinding by viewBinding(WebPageBinding::bind)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                goBack()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Hands back this fragment itself, through the self field.
     */
    override fun getMvpView() = self

    override fun onClick(v: View) {

    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? MainActivity)?.let {
            // Runs only when the host is a MainActivity; any other host leaves the title
            // unchanged.
            it.setTitle(it.getString(R.string.how_it_works), Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
        }

        binding.btnClose.setOnClickListener {
            goBack()
        }
        // Fixes text scaling at 100 percent, so the page layout does not follow the system font
        // size setting.
        binding.webView.settings.textZoom = 100
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.javaScriptCanOpenWindowsAutomatically = true
        binding.webView.loadUrl("file:///android_asset/web/getstarted/ru/getstarted.html")
        binding.webView.webViewClient = HelpWebViewClient()
    }

    inner class HelpWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            // An empty URL gets the default WebView handling.
            if (url.isEmpty()) return super.shouldOverrideUrlLoading(view, request)
            when {
                // The href of a mail link is not used; the send call gets only the context. The
                // progress view is shown when the send is subscribed and hidden when it completes.
                url.startsWith("mailto:") -> {
                    SupportEmailSender
                            .send(requireContext())
                            .doOnComplete {
                                binding.viewProgress.root.visibility = View.GONE
                            }
                            .doOnSubscribe {
                                binding.viewProgress.root.visibility = View.VISIBLE
                            }
                            .subscribe()
                    // Returning true tells the WebView the link was handled, so the page does not
                    // navigate.
                    return true
                }
                url.startsWith("intent:") -> {
                    openUrl(requireContext(), url.replace("intent", "http"))
                    return true
                }
                else -> return super.shouldOverrideUrlLoading(view, request)
            }
        }

        /**
         * Runs after each page load. It turns zoom support on but disables both the built-in and
         * on-screen zoom controls.
         */
        override fun onPageFinished(view: WebView, url: String) {
            view.settings.setSupportZoom(true)
            view.settings.displayZoomControls = false
            view.settings.builtInZoomControls = false


            super.onPageFinished(view, url)
        }
    }

    // Opens the link in the Instagram app, or in any app that can view it when Instagram is missing
    private fun openUrl(context: Context, value: String) {
        val uri = Uri.parse(value)
        val instagramIntent = Intent(Intent.ACTION_VIEW, uri)

        // Restricts the first intent to that one package, so startActivity throws
        // ActivityNotFoundException when it is not installed.
        instagramIntent.setPackage("com.instagram.android")

        try {
            context.startActivity(instagramIntent)
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    override fun interceptBackPress(): Boolean = false
}

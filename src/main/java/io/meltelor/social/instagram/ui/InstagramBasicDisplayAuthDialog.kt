/*
 * Shows an Instagram authorization page in a full-screen WebView dialog and turns the redirect
 * that carries an authorization code into a result. show() opens the dialog and returns a Maybe
 * built with ambWith from the inherited subject and the local resultSubject, so whichever signals
 * first decides the outcome. AuthWebViewClient checks each navigation: the bare site root reloads
 * the authorization page, a "u" parameter is unwrapped to look for "code", and a denial URL ends
 * in an error. Success goes through notifySuccess; back press and denial fail resultSubject and
 * call complete() before dismissing.
 */
package io.meltelor.social.instagram.ui

import android.annotation.SuppressLint
import android.net.UrlQuerySanitizer
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import extensions.isAtLeastResumed

import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.rxjava3.core.Maybe

import io.reactivex.rxjava3.subjects.SingleSubject

import app.log3.AppLog
import app.log3.LogCategory
import app.utils.viewBinding

import io.meltelor.R
import io.meltelor.core.ui.fragment.MaybeDialogFragment
import app.ui.binding.WebViewBinding as InstagramWebBinding
import io.meltelor.exceptions.AuthException

class InstagramBasicDisplayAuthDialog : MaybeDialogFragment<String>() {

    /**
     * Set when a code is first extracted; while it is non-empty, later "u" redirects skip
     * extraction and only reach the denial check.
     */
    private var accessCode: String? = null
    private val binding by viewBinding(InstagramWebBinding::bind)
    /**
     * A SingleSubject takes one terminal signal, so after success or an error any later onSuccess
     * or onError call is ignored.
     */
    private val resultSubject: SingleSubject<String> = SingleSubject.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CleanDialogTheme)
        // Lets the WebView keep the cookies it receives across the pages of the login flow.
        CookieManager.getInstance().setAcceptCookie(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.instagram_web, container, false)

    /**
     * Back press counts as cancellation; returning true stops the default back handling.
     */
    override fun interceptBackPress(): Boolean {
        resultSubject.onError(AuthException("User canceled"))
        complete()
        dismiss()
        return true
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.statusBarColor = ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
        // The client is attached before loadUrl so the very first redirects are already
        // intercepted.
        binding.webView.webViewClient = AuthWebViewClient()
        val settings = binding.webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        // The progress layout stays up until onPageFinished swaps it for the WebView.
        binding.progressLayout.isVisible = true
        binding.webView.loadUrl(authorizationUrl)
    }

    private fun logChallenge() {
        AppLog.debug(LogCategory.LOGIN, "Detected Instagram Challenge on login attempt")
    }

    private inner class AuthWebViewClient : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
            // Outside the resumed state the swap is skipped and the progress layout stays visible.
            if (lifecycle.currentState.isAtLeastResumed()) {
                binding.webView.isVisible = true
                binding.progressLayout.isVisible = false
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val sanitizer = UrlQuerySanitizer(url)

            // Only an exact match on the site root, with or without the trailing slash; returning
            // true keeps the WebView from loading it and the authorization page is loaded instead.
            if (url == "https://www.instagram.com" || url == "https://www.instagram.com/") {
                // Instagram challenge
                logChallenge()
                view.loadUrl(authorizationUrl)
                return true
            }

            // Challenge URLs are only recorded; the method then returns false and the WebView
            // loads them.
            if (sanitizer.hasParameter("challenge")) {
                FirebaseCrashlytics.getInstance().recordException(Throwable("InstaLogin. challenge: $url"))
            } else if (TextUtils.isEmpty(accessCode) && sanitizer.hasParameter("u")) {
                // The redirect target carrying the authorization code is nested in the "u" parameter
                val uri = sanitizer.getValue("u")
                val lastUri = UrlQuerySanitizer(uri)
                if (lastUri.hasParameter("code")) {
                    val code = lastUri.getValue("code")
                    // Every "#_" is removed, so a code read as abc#_ is stored and delivered as
                    // abc.
                    accessCode = code.replace("#_", "")
                    notifySuccess(accessCode!!)
                } else {
                    FirebaseCrashlytics.getInstance().recordException(Throwable("InstaLogin. Code missed: $url"))
                }
                // True whether or not a code was found, so the redirect page is never loaded.
                return true
            }
            else if (!TextUtils.isEmpty(url) &&
                url.contains("error_reason=user_denied") &&
                url.contains("error=access_denied")
            ) {
                // Both substrings must be present; the empty info passed on means notifyError
                // skips its own Crashlytics record.
                FirebaseCrashlytics.getInstance().recordException(Throwable("LoginErrorURL. $url"))
                notifyError("")
            }
            // Any other URL, including challenge and denial pages, is loaded by the WebView as
            // usual.
            return false
        }
    }

    /**
     * With empty info the error message ends in a bare line break after "Failed to fetch info".
     */
    private fun notifyError(errorInfo: String?) {
        binding.progressLayout.isVisible = false
        if (!TextUtils.isEmpty(errorInfo)) {
            FirebaseCrashlytics.getInstance().recordException(Throwable("LoginError. $errorInfo"))
        }
        AppLog.error(LogCategory.LOGIN, "Error: $errorInfo")
        resultSubject.onError(AuthException("Failed to fetch info\n$errorInfo"))
        complete()
        dismiss()
    }

    @SuppressLint("CheckResult")
    private fun notifySuccess(accessCode: String) {
        AppLog.debug(LogCategory.LOGIN, "Login successful")
        binding.progressLayout.isVisible = false
        emitResult(accessCode)
        resultSubject.onSuccess(accessCode)
        dismiss()
    }

    companion object {

        private const val authorizationUrl =
            "https://api.instagram.com/oauth/authorize/?client_id=YOUR_INSTAGRAM_CLIENT_ID&redirect_uri=https://auth.example/fb_auth&scope=user_profile,user_media&response_type=code"

        /**
         * ambWith mirrors the first of the two sources to signal and disposes the other; the
         * fragment tag is the class's simple name.
         */
        fun show(activity: FragmentActivity): Maybe<String> {
            val dialog = InstagramBasicDisplayAuthDialog()
            val transaction = activity.supportFragmentManager.beginTransaction()
            dialog.show(transaction, InstagramBasicDisplayAuthDialog::class.java.simpleName)
            return dialog.subject.ambWith(dialog.resultSubject.toMaybe())
        }
    }
}

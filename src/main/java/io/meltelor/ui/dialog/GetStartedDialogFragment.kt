/*
 * Shows a bottom sheet whose web view loads a getting-started HTML page chosen by the device
 * language, and records that the sheet was shown. The close button appears only after a
 * three-second timer, and the continue button's label follows the web view's scroll position.
 * Continue asks the page to scroll to its next part until the end is reached, then tracks
 * completion, hides the sheet and emits Unit. Close and back hide the sheet through complete()
 * instead. A nested web view client catches mailto: and intent: links and handles them outside the
 * page.
 */
package io.meltelor.ui.dialog

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetBehavior

import io.reactivex.rxjava3.core.Completable

import io.meltelor.R
import io.meltelor.core.ui.fragment.MaybeBottomSheetDialogFragment
import app.ui.binding.WebViewDialogBinding

import java.util.Locale
import java.util.concurrent.TimeUnit

import io.reactivex.rxjava3.disposables.Disposable

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import app.analytics.AppEvents
import app.diff.SupportEmailSender
import app.prefs.AppPreferences
import app.utils.viewBinding

class GetStartedDialogFragment : MaybeBottomSheetDialogFragment<Unit>() {

    private val binding by viewBinding(WebViewDialogBinding::bind)

    /**
     * Kept so onDestroyView can dispose the timer, which stops it from touching the binding after
     * the view is gone.
     */
    private var closeButtonTimer: Disposable? = null

    override fun getTheme() = R.style.BottomSheetTransparentDialogTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This runs at view creation, so the flag is set even if the user leaves without
        // finishing.
        AppPreferences(requireContext()).setGetStartedShown(true)
        AppEvents.trackGsImpression()
        return inflater.inflate(R.layout.fragment_get_started, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A text zoom of 100 keeps page text at its authored size whatever the system font scale
        // is.
        binding.webView.settings.textZoom = 100
        // JavaScript must be on, because onNextClicked drives the page through its scrollToNext()
        // function.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.javaScriptCanOpenWindowsAutomatically = true

        // Only the language code is compared. For example, de_AT gives "de" and the German file,
        // while an unlisted language such as "it" falls to the default page.
        binding.webView.loadUrl(
            when (Locale.getDefault().language.lowercase(Locale.US)) {
                "de" -> "file:///android_asset/web/getstarted/en/getstarted_de.html"
                "es" -> "file:///android_asset/web/getstarted/en/getstarted_es.html"
                "fr" -> "file:///android_asset/web/getstarted/en/getstarted_fr.html"
                "uk" -> "file:///android_asset/web/getstarted/en/getstarted_uk.html"
                "ru" -> "file:///android_asset/web/getstarted/ru/getstarted.html"
                "pt" -> "file:///android_asset/web/getstarted/en/getstarted_pt.html"
                else -> "file:///android_asset/web/getstarted/en/getstarted.html"
            }
        )

        binding.webView.webViewClient = PageWebViewClient()
        // Posted so that the height work runs after the root view has been attached and laid out.
        binding.root.post {
            adjustWebViewHeight()
        }

        binding.closeButton.visibility = View.GONE
        // The timer runs on the main thread, so the button becomes visible 3000 ms after the view
        // is created.
        closeButtonTimer = Completable.timer(3000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).doOnComplete {
            binding.closeButton.visibility = View.VISIBLE
        }.subscribe()
        binding.closeButton.setOnClickListener(::onCloseClicked)
        binding.webView.setOnScrollChangeListener(::onWebScrollChanged)

        binding.continueButton.setOnClickListener(::onNextClicked)

        // Once the sheet is fully expanded, dragging is turned off, so vertical swipes scroll the
        // page instead of moving the sheet. Nothing here turns dragging back on.
        behavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    behavior?.isDraggable = false
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    override fun onDestroyView() {
        // Disposed before super so a pending timer cannot set visibility on a destroyed view.
        closeButtonTimer?.dispose()
        closeButtonTimer = null
        super.onDestroyView()
    }

    /**
     * Returning true consumes the back press. The sheet ends through complete(), so only the
     * continue path yields a Unit result.
     */
    override fun interceptBackPress(): Boolean {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
        return true
    }

    fun showSheet(fragmentManager: FragmentManager) {
        // The tag is the simple class name, "GetStartedDialogFragment".
        show(fragmentManager, GetStartedDialogFragment::class.java.simpleName)
    }

    private fun adjustWebViewHeight() {
        // The web view gets 80% of the screen height. For example, a 2000 px screen gives 1600 px.
        binding.webView.layoutParams = (binding.webView.layoutParams as? ConstraintLayout.LayoutParams)?.also {
            it.height = (resources.displayMetrics.heightPixels * 0.8).toInt()
        }

        // The root is measured with the screen size as its upper bound, so the peek height equals
        // the whole content height before the sheet expands.
        binding.root.measure(
            View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.heightPixels, View.MeasureSpec.AT_MOST)
        )
        behavior?.peekHeight = binding.root.measuredHeight
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        // The sheet lays out again at once with the web view's new height (Next stays in view).
        binding.root.requestLayout()
    }

    private fun onCloseClicked(view: View) {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        complete()
    }

    private fun onWebScrollChanged(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // canScrollVertically(1) is false once the page bottom is reached. The label then reads
        // close, and it reads next otherwise.
        if (!binding.webView.canScrollVertically(1)) {
            binding.continueButton.setText(R.string.close)
        } else {
            binding.continueButton.setText(R.string.next)
        }
    }

    private fun onNextClicked(view: View) {
        // The same bottom test chooses the action. Mid-page, the javascript: URL runs the page's
        // scrollToNext(). At the bottom, the sheet finishes with a result.
        if (binding.webView.canScrollVertically(1)) {
            binding.webView.loadUrl("javascript:scrollToNext()")
        } else {
            AppEvents.trackGsComplete()
            behavior?.state = BottomSheetBehavior.STATE_HIDDEN
            dismiss()
            emitResult(Unit)
        }
    }

    /**
     * Declared inner so it can reach the fragment's binding and requireContext().
     */
    inner class PageWebViewClient : WebViewClient() {
        private fun GetStartedDialogFragment.showProgress(disposable: Disposable) {
            binding.progressIndicator.root.visibility = View.VISIBLE
        }

        private fun GetStartedDialogFragment.hideProgress() {
            binding.progressIndicator.root.visibility = View.GONE
        }

        /**
         * The zoom settings are applied after every finished load, with the on-screen zoom
         * controls hidden.
         */
        override fun onPageFinished(view: WebView, url: String) {
            view.settings.setSupportZoom(true)
            view.settings.displayZoomControls = false
            view.settings.builtInZoomControls = false
            super.onPageFinished(view, url)
        }

        /**
         * Returning true stops the web view from loading the link itself. Any other URL, empty
         * ones included, goes to the default handling.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            return when {
                url.isEmpty() -> super.shouldOverrideUrlLoading(view, request)
                url.startsWith("mailto:") -> {
                    // The progress indicator is shown on subscribe and hidden in doFinally, so it
                    // clears on both success and error.
                    SupportEmailSender.send(requireContext())
                        .doFinally { hideProgress() }
                        .doOnSubscribe { showProgress(it) }
                        .subscribe()
                    true
                }
                url.startsWith("intent:") -> {
                    launchIntentUrl(requireContext(), url.replace("intent", "http"))
                    true
                }
                else -> super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    // Opens the link in the Instagram app, or in any app that can view it if Instagram is missing.
    private fun launchIntentUrl(context: Context, url: String) {
        Uri.parse(url).let {
            val intent = Intent(Intent.ACTION_VIEW, it).apply {
                setPackage("com.instagram.android")
            }

            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                context.startActivity(Intent(Intent.ACTION_VIEW, it))
            }
        }
    }
}

/*
 * Shows a bundled HTML privacy page in a WebView with JavaScript enabled, keeping a progress
 * layout visible until the first page finishes loading. onCreate wires the views and the inner
 * client, then loads the asset. After each load, the client hides the progress layout and adjusts
 * zoom settings, and it sends mailto links to an email app through createEmailIntent. While the
 * WebView has history, finish goes back one page instead of closing.
 */
package io.meltelor.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatDelegate;

import io.meltelor.R;

public class WebViewActivity extends BaseToolbarActivity {

    static {
        // Runs once when the class loads, before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Both views are assigned in onCreate, and the client's callbacks read them, so they must be
     * set before the first load starts.
     */
    private View progressLayout;
    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void finish() {
        // Every call to finish is turned into a history step while one exists, not just a back
        // press; the activity closes only when the WebView is at its first page or was never
        // created.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressLayout = findViewById(R.id.progressLayout);
        webView = findViewById(R.id.webView);

        // The client is set before loadUrl so that the first page's onPageFinished hides the
        // progress layout.
        webView.setWebViewClient(new UrlWebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        progressLayout.setVisibility(View.VISIBLE);
            webView.loadUrl("file:///android_asset/web/privacy_policy.html");
    }

    @Override
    public void initViews() {

    }

    /**
     * With a null cc, EXTRA_CC holds null rather than an array; the rfc822 type limits the chooser
     * to apps that accept email messages.
     */
    public static Intent createEmailIntent(Context context, String emailTo, String subject, String body, String cc) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL takes an array of addresses, so the single recipient is wrapped. CC is
        // wrapped the same way when present.
        String[] to = {emailTo};
        intent.putExtra(Intent.EXTRA_EMAIL,    to);
        intent.putExtra(Intent.EXTRA_TEXT,     body);
        intent.putExtra(Intent.EXTRA_SUBJECT,  subject);
        intent.putExtra(Intent.EXTRA_CC,       cc == null ? null : new String[]{cc});
        intent.setType("message/rfc822");
        return intent;
    }

    public class UrlWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Pinch zoom is allowed but the on-screen controls are hidden; these settings are
            // applied again after every finished page.
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setBuiltInZoomControls(false);
            progressLayout.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(TextUtils.isEmpty(url)) {
                // An empty URL detaches this client, so later navigations in this WebView no
                // longer pass through these overrides.
                webView.setWebViewClient(null);
                return super.shouldOverrideUrlLoading(view, url);
            }

            if(url.startsWith("mailto:")) {
                MailTo mt = MailTo.parse(url);
                Intent intent = createEmailIntent(WebViewActivity.this, mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app on the device can handle the email intent.
                }
                // Returning true stops the WebView from loading the mailto URL itself, even when
                // no email app was found.
                return true;
            } else {
                // Any other URL gets the WebView's default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }
}

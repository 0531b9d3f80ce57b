/*
 * Rewrites the editor attributes a WebView hands to the input method, so that keyboards treat its
 * fields as web passwords with suggestions turned off.
 */
package io.meltelor.components;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

/**
 * Extended WebView that is able to prohibit the keyboard to show suggestions and use auto correction.
 */
public class NoSuggestionsWebView extends WebView {

    public NoSuggestionsWebView(final Context context) {
        super(context);
    }

    public NoSuggestionsWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public NoSuggestionsWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(final EditorInfo outAttrs) {
        // super fills outAttrs first, and the change is made afterwards so it overrides whatever
        // the page's field asked for. Clearing TYPE_MASK_VARIATION keeps the class and flag bits;
        // the web password variation and the no-suggestions flag are then set. The connection is
        // returned unchanged.
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);

        outAttrs.inputType = (outAttrs.inputType & ~InputType.TYPE_MASK_VARIATION)
                | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;

        return inputConnection;
    }
}

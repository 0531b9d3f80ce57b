/*
 * Binds a web page screen: a ConstraintLayout root holding a NoSuggestionsWebView and a progress
 * overlay made of a ConstraintLayout with a ProgressBar. The bind method looks up the progress
 * bar, the overlay and the web view by id, and casts the root to serve as the container field. It
 * throws on the first missing child, and getRoot and container return the same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;
import io.meltelor.components.NoSuggestionsWebView;

public final class WebViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ConstraintLayout progressLayout;

  /**
   * The same object as the root view, assigned by a cast in bind rather than by a lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final NoSuggestionsWebView webView;

  private WebViewBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar progressBar,
      @NonNull ConstraintLayout progressLayout, @NonNull ConstraintLayout container,
      @NonNull NoSuggestionsWebView webView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.progressLayout = progressLayout;
    this.container = container;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, for use in the error message.
    int id;
    missingId: {
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressLayout;
      ConstraintLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      // The cast comes after the two progress lookups, so a root of the wrong type throws
      // ClassCastException only when both were found.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.webView;
      NoSuggestionsWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all three looked-up children exist; the root appears twice, once as the
      // root and once as container.
      return new WebViewBinding((ConstraintLayout) rootView, progressBar, progressLayout, container,
          webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if progressBar and progressLayout are found but webView is not, the message names
    // R.id.webView.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

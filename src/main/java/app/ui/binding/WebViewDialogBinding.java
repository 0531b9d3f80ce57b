/*
 * Binds a ConstraintLayout-rooted dialog layout that holds a WebView, close and continue controls,
 * and an included progress layout wrapped in ProgressBinding. bind fetches them by id in a fixed
 * order and returns a binding only when all four are present; otherwise a NullPointerException
 * names the first missing one.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ui.common.ProgressBinding;
import io.meltelor.R;

public final class WebViewDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView continueButton;

  /**
   * A nested binding over the included viewProgress layout, not the raw view.
   */
  @NonNull
  public final ProgressBinding progressIndicator;

  @NonNull
  public final WebView webView;

  private WebViewDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeButton,
      @NonNull TextView continueButton, @NonNull ProgressBinding progressIndicator,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.continueButton = continueButton;
    this.progressIndicator = progressIndicator;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      TextView continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.viewProgress;
      View viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }
      // Built before the webView lookup, so a missing webView discards a progress binding that was
      // already created.
      ProgressBinding progressIndicator = ProgressBinding.bind(viewProgress);

      id = R.id.webView;
      // Assigned straight to WebView through the generic lookup; a view with this id of another
      // class throws ClassCastException.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new WebViewDialogBinding((ConstraintLayout) rootView, closeButton, continueButton,
          progressIndicator, webView);
    }
    // With the buttons and progress view found but webView absent, the message ends in id/webView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

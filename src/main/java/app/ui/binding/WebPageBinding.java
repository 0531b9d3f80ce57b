/*
 * Binds a ConstraintLayout root to the TextView btnClose, a WebView and a ProgressBinding built
 * over a sub-view. bind looks up the three ids in order and wraps the progress sub-view as soon as
 * it is found. It builds the instance only when no id is missing.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;
import app.ui.common.ProgressBinding;

public final class WebPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnClose;

  /**
   * Holds the nested ProgressBinding, not the view with id viewProgress, so its children are
   * reached through it.
   */
  @NonNull
  public final ProgressBinding viewProgress;

  @NonNull
  public final WebView webView;

  private WebPageBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnClose,
      @NonNull ProgressBinding viewProgress, @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.viewProgress = viewProgress;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebPageBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnClose;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.viewProgress;
      View viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }
      // Runs before the WebView lookup, so if this nested bind throws, a missing webView id is not
      // reported.
      ProgressBinding binding_viewProgress = ProgressBinding.bind(viewProgress);

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new WebPageBinding((ConstraintLayout) rootView, btnClose, binding_viewProgress,
          webView);
    }
    // Reached only by a break. For example, with btnClose present and viewProgress absent, id
    // still equals R.id.viewProgress, so that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

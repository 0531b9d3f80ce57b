/*
 * Binds a media post view: a close image, a continue text button, an animated media view, a static
 * image, and header and details texts. bind searches the root for six children in a fixed order
 * and throws a NullPointerException naming the first one it does not find. When all are found, the
 * root is cast to ConstraintLayout and stored with them in an immutable holder returned to the
 * caller. getRoot exposes that root for attaching to a parent or dialog.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;
import io.meltelor.ui.view.MediaView;

@SuppressWarnings("unused")
public final class MediaPostBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView continueButton;

  @NonNull
  public final MediaView gifView;

  @NonNull
  public final ImageView graphicImage;

  @NonNull
  public final TextView detailsText;

  @NonNull
  public final TextView headerText;

  private MediaPostBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeButton,
      @NonNull TextView continueButton, @NonNull MediaView gifView,
      @NonNull ImageView graphicImage, @NonNull TextView detailsText, @NonNull TextView headerText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.continueButton = continueButton;
    this.gifView = gifView;
    this.graphicImage = graphicImage;
    this.detailsText = detailsText;
    this.headerText = headerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaPostBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the error path can report which child was absent. For example,
    // if ivGifGraphics is missing, both earlier lookups have succeeded and the message names
    // ivGifGraphics.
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

      // Both the animated view and the plain image below must exist in the layout. Binding fails
      // if either one is absent, even though callers may only display one of them at a time.
      id = R.id.ivGifGraphics;
      MediaView gifView = ViewBindings.findChildViewById(rootView, id);
      if (gifView == null) {
        break missingId;
      }

      id = R.id.ivGraphics;
      ImageView graphicImage = ViewBindings.findChildViewById(rootView, id);
      if (graphicImage == null) {
        break missingId;
      }

      id = R.id.tvDetails;
      TextView detailsText = ViewBindings.findChildViewById(rootView, id);
      if (detailsText == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      // The cast is deferred until every child is resolved, so a root of the wrong type fails with
      // ClassCastException rather than the missing-view error.
      return new MediaPostBinding((ConstraintLayout) rootView, closeButton, continueButton, gifView,
          graphicImage, detailsText, headerText);
    }
    // getResourceName yields a name of the form package:id/tvDetails, which is appended to the
    // fixed prefix to form the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}

/*
 * Binds an inflated page layout with a ConstraintLayout root to its two required image views,
 * ivPage and ivPageGraphics. It checks them in that order and throws with the resource name of the
 * first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class PageGraphicsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView page;

  @NonNull
  public final ImageView pageGraphics;

  private PageGraphicsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView page,
      @NonNull ImageView pageGraphics) {
    this.rootView = rootView;
    this.page = page;
    this.pageGraphics = pageGraphics;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageGraphicsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ivPage;
      ImageView page = ViewBindings.findChildViewById(rootView, id);
      if (page == null) {
        break missingId;
      }

      id = R.id.ivPageGraphics;
      ImageView pageGraphics = ViewBindings.findChildViewById(rootView, id);
      if (pageGraphics == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups succeed, so a root that is not a
      // ConstraintLayout fails with ClassCastException rather than the missing-view exception.
      return new PageGraphicsBinding((ConstraintLayout) rootView, page, pageGraphics);
    }
    // At this point id is always one of the two R.id values above, and getResourceName formats it
    // as package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

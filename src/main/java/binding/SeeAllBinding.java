/*
 * Wraps an inflated header view after checking that its two TextViews exist, and exposes the root
 * as a ConstraintLayout.
 */
package binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;

/**
 * Binds view_section_header: a ConstraintLayout root holding the header text and its see-all button.
 */
public final class SeeAllBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvSeeAll;

  @NonNull
  public final TextView btnSeeAll;

  private SeeAllBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvSeeAll,
      @NonNull TextView btnSeeAll) {
    this.rootView = rootView;
    this.tvSeeAll = tvSeeAll;
    this.btnSeeAll = btnSeeAll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeeAllBinding bind(@NonNull View rootView) {
    // The field tvSeeAll is filled from R.id.tvSectionName. id always holds the last id tried, so
    // the exception names the first missing child.
    int id = R.id.tvSectionName;
    TextView tvSeeAll = ViewBindings.findChildViewById(rootView, id);
    if (tvSeeAll != null) {
      id = R.id.btnSeeAll;
      TextView btnSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSeeAll != null) {
        // A root that is not a ConstraintLayout throws ClassCastException here.
        return new SeeAllBinding((ConstraintLayout) rootView, tvSeeAll, btnSeeAll);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

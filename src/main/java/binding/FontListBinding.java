/*
 * Wraps a layout whose root ConstraintLayout contains a RecyclerView with ID rvFonts. bind finds
 * the list once and stores both views, and getRoot returns the root that bind received.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;

public final class FontListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvFonts;

  private FontListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvFonts) {
    this.rootView = rootView;
    this.rvFonts = rvFonts;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FontListBinding bind(@NonNull View rootView) {
    int id = R.id.rvFonts;
    RecyclerView rvFonts = ViewBindings.findChildViewById(rootView, id);
    if (rvFonts == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(id)));
    }

    // The cast assumes the inflated root is a ConstraintLayout. Any other root type fails here
    // with ClassCastException, after the child lookup has already passed.
    return new FontListBinding((ConstraintLayout) rootView, rvFonts);
  }
}

/*
 * Binds a section view to typed references for a see-all TextView, a RecyclerView of items and two
 * section label TextViews under a ConstraintLayout root. bind looks up each child by ID and either
 * returns a complete binding or throws a NullPointerException naming the first view it could not
 * find.
 */
package binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;

public final class SectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A TextView used as the see-all control; click handling is attached by whoever holds the
   * binding.
   */
  @NonNull
  public final TextView btnSeeAll;

  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final TextView tvSectionName;

  @NonNull
  public final TextView tvSectionType;

  private SectionBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnSeeAll,
      @NonNull RecyclerView rvItems, @NonNull TextView tvSectionName,
      @NonNull TextView tvSectionType) {
    this.rootView = rootView;
    this.btnSeeAll = btnSeeAll;
    this.rvItems = rvItems;
    this.tvSectionName = tvSectionName;
    this.tvSectionType = tvSectionType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run btnSeeAll, rvItems, tvSectionName, tvSectionType; id is assigned before each, so
    // a break keeps the failing ID.
    missingId: {
      id = R.id.btnSeeAll;
      TextView btnSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSeeAll == null) {
        break missingId;
      }

      id = R.id.rvItems;
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.tvSectionName;
      TextView tvSectionName = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionName == null) {
        break missingId;
      }

      id = R.id.tvSectionType;
      TextView tvSectionType = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionType == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; another root type throws ClassCastException.
      return new SectionBinding((ConstraintLayout) rootView, btnSeeAll, rvItems, tvSectionName,
          tvSectionType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

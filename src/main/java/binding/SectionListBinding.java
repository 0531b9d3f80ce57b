/*
 * Binds a section layout through bind only, with no inflate method. The children are looked up in
 * the order btnSeeAll, rvItems, tvSectionName, then the root is cast to ConstraintLayout, and the
 * holder keeps all four in final fields. Failure at any lookup throws a NullPointerException
 * carrying that child's resource name.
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

/**
 * Holds a section's ConstraintLayout root, see-all button, item list and name text. It uses the
 * same ids and types as HomeSectionBinding.
 */
public final class SectionListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView seeAllButton;

  @NonNull
  public final RecyclerView itemsList;

  @NonNull
  public final TextView sectionNameText;

  private SectionListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView seeAllButton,
      @NonNull RecyclerView itemsList, @NonNull TextView sectionNameText) {
    this.rootView = rootView;
    this.seeAllButton = seeAllButton;
    this.itemsList = itemsList;
    this.sectionNameText = sectionNameText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.btnSeeAll;
      TextView seeAllButton = ViewBindings.findChildViewById(rootView, id);
      if (seeAllButton == null) {
        break missingId;
      }

      id = R.id.rvItems;
      // A view with this id that is not a RecyclerView fails with ClassCastException on this
      // assignment, not with the missing-view error.
      RecyclerView itemsList = ViewBindings.findChildViewById(rootView, id);
      if (itemsList == null) {
        break missingId;
      }

      id = R.id.tvSectionName;
      TextView sectionNameText = ViewBindings.findChildViewById(rootView, id);
      if (sectionNameText == null) {
        break missingId;
      }

      // Constructed only after every lookup succeeds, so each field is non-null as annotated.
      return new SectionListBinding((ConstraintLayout) rootView, seeAllButton, itemsList,
          sectionNameText);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

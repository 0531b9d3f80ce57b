/*
 * Inflates or wraps the moderation controls and checks that the two tab TextViews and the
 * ViewFlipper exist before handing them out. Both inflate overloads end in bind, which looks the
 * children up in a fixed order and throws on the first missing one.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.meltelor.media.R;

/** Binding of layout view_import_moderation_controls (io.meltelor.media): the two post-type tabs of the import preview; tabFirst is the multi-post tab, tabSecond the single-post tab, flipper the icon that switches between them. */
public final class ImportModerationControlsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tabFirst;

  @NonNull
  public final TextView tabSecond;

  @NonNull
  public final ViewFlipper flipper;

  private ImportModerationControlsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tabFirst, @NonNull TextView tabSecond, @NonNull ViewFlipper flipper) {
    this.rootView = rootView;
    this.tabFirst = tabFirst;
    this.tabSecond = tabSecond;
    this.flipper = flipper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImportModerationControlsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImportModerationControlsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToParent false so that inflate returns the layout's own root, which bind
    // needs; attaching is done by hand afterwards.
    View root = inflater.inflate(R.layout.view_import_moderation_controls, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImportModerationControlsBinding bind(@NonNull View rootView) {
    // id holds the child being checked; a failed lookup breaks out of the labeled block, skipping
    // the return, and the message names that id.
    int id;
    missingId: {
      id = R.id.tvMultiPost;
      TextView tabFirst = ViewBindings.findChildViewById(rootView, id);
      if (tabFirst == null) {
        break missingId;
      }

      id = R.id.tvSinglePost;
      TextView tabSecond = ViewBindings.findChildViewById(rootView, id);
      if (tabSecond == null) {
        break missingId;
      }

      id = R.id.switchIcon;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here.
      return new ImportModerationControlsBinding((ConstraintLayout) rootView, tabFirst, tabSecond, flipper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

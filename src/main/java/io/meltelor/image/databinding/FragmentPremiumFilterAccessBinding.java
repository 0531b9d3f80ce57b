/*
 * Holds typed references to the three required child views of the premium filter layout, under its
 * ConstraintLayout root. Both inflate overloads end in bind, which looks up each child by resource
 * id and builds the holder only when all three are found; otherwise it throws with the missing
 * view's resource name.
 */
package io.meltelor.image.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.meltelor.image.R;

/** Binding of layout fragment_premium_filter_access (io.meltelor.image): the premium filter sheet (PremiumFilterAccessDialogFragment): closeButton is the view btnClose, unlockButton btnGoPremium, cancelButton btnViewAd. */
public final class FragmentPremiumFilterAccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView unlockButton;

  @NonNull
  public final TextView cancelButton;

  private FragmentPremiumFilterAccessBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeButton, @NonNull TextView unlockButton, @NonNull TextView cancelButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.unlockButton = unlockButton;
    this.cancelButton = cancelButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPremiumFilterAccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPremiumFilterAccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching lets the root take layout params from parent;
    // attachToParent set to true needs a non-null parent, because the root is then added here with
    // addView.
    View root = inflater.inflate(R.layout.fragment_premium_filter_access, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPremiumFilterAccessBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so breaking out of this block leaves id holding
    // the first view that was not found, and the message below reports that one.
    missingId: {
      id = R.id.btnClose;
      // findChildViewById searches the descendants of rootView, so the root's own id does not
      // count as a match.
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.btnGoPremium;
      TextView unlockButton = ViewBindings.findChildViewById(rootView, id);
      if (unlockButton == null) {
        break missingId;
      }

      id = R.id.btnViewAd;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the given root is not a ConstraintLayout, even if
      // all three children were found.
      return new FragmentPremiumFilterAccessBinding((ConstraintLayout) rootView, closeButton, unlockButton, cancelButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
